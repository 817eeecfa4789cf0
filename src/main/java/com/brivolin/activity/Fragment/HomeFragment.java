/*
 * Drives a home screen whose news, job and exhibition lists are filled page by page from server
 * requests. News and exhibitions first fetch a category group into the shared categories list.
 * When any categories come back, an "all" entry with id 0 is prepended and the category strip is
 * shown. Page 0 is then requested for the chosen category_id, and a strip tap clears that tab's
 * list and starts again at page 0. Jobs have no strip and are filtered only by a company id from
 * the host activity's intent. Each loader reads the page size from the current controller, and on
 * a parse failure it empties its list.
 */
package com.brivolin.activity.Fragment;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jch.lib.util.ImageManager;
import com.jch.lib.view.HorizontalListView;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.brivolin.R;
import com.brivolin.activity.business.EmployInfoActivity;
import com.brivolin.activity.business.ExhibitionInfo;
import com.brivolin.activity.business.MarketNewsInfoActivity;
import com.brivolin.support.CategoryManager;
import com.brivolin.support.Constant;
import com.brivolin.support.HttpHandler;
import com.brivolin.support.MHttpClient;
import com.brivolin.util.ContextUtil;
import com.brivolin.util.JsonUtil;
import com.brivolin.widget.support.ListController;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hosts three tabs (news, jobs, exhibitions) that share one ListView. Switching tabs swaps the
 * adapter and the ListController, and currentTab records which loader onLoadMore should call.
 */
public class HomeFragment extends Fragment implements AdapterView.OnItemClickListener, ListController.Callback {

    /**
     * Shows the news tab. Unlike the job and exhibition adapters, it reads the data field directly
     * instead of holding a list reference of its own.
     */
    MarketAdapter adapter;
    EmployAdapter adapterE;
    /**
     * Rebuilt by whichever category fetch last returned at least one category. It reads the shared
     * categories list, so the strip shows the group that was loaded most recently.
     */
    private   CategoryAdapter cateAdapter;
    private ExhibitionAdapter exAdapter;
    private ListView list;
    private RelativeLayout rlOne;
    private RelativeLayout rlTwo;
    private RelativeLayout rlThree;
    private View  one;
    private View  two;
    private View  three;
    private TextView txtDetail;
    private TextView txtRecommend;
    private TextView txtProblem;
    /**
     * Horizontal category strip, with rlLayout as its container. Each tab switch hides it, and
     * only a category callback that received at least one category makes it visible again.
     */
    private HorizontalListView listView;
    private RelativeLayout rlLayout;
    private OnTabClickListener tabClickListener = null;
    /**
     * Replaced by each tab's init method. Every loader reads getPageSize from it while building a
     * request, so a controller must be installed before any loader runs; init installs the first
     * one through initMarket.
     */
    ListController controller;
    /**
     * Category of the news or exhibition list on screen, written by the category callbacks and the
     * strip click handlers. getData and getDataEx compare it with the category a response was
     * requested for, so pages still in flight for an old category are dropped.
     */
    Integer category_id;
    /**
     * Tab selector read by onLoadMore: "1" is news, "2" is jobs, "3" is exhibitions. It must
     * change together with the adapter swap in OnTabClickListener, or paging would fill a list
     * that is not on screen.
     */
    private String currentTab = "1";
    /**
     * exList, data and dataE back the exhibition, news and job lists. Each is cleared when its tab
     * is selected, and news and exhibitions are also cleared on a strip tap, so rows from an
     * earlier visit are gone before page 0 arrives.
     */
    private LinkedList<ExhibitionBean> exList = new LinkedList<ExhibitionBean>();
    LinkedList<NewsBean> data = new LinkedList<NewsBean>();
    LinkedList<EmployBean> dataE = new LinkedList<EmployBean>();
    /**
     * Shared by both category fetches and by CategoryAdapter. Each fetch clears it, so it holds
     * only the last loaded group, and index 0 is the added "all" entry whenever the list is not
     * empty.
     */
    ArrayList<CategoryManager.CategoryBean> categories = new ArrayList<>();
    /**
     * Builds the view and starts loading at once. init wires the tabs, starts the news category
     * fetch and installs the news adapter, so the news tab is the one shown first.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v=inflater.inflate(R.layout.fragment_home, null);
        init(v);
        return v;
    }

    private void init(View view) {
        rlOne = (RelativeLayout) view.findViewById(R.id.rlOne);
        rlTwo = (RelativeLayout) view.findViewById(R.id.rlTwo);
        rlThree = (RelativeLayout) view.findViewById(R.id.rlThree);
        one = view.findViewById(R.id.viewOne);
        two = view.findViewById(R.id.viewTwo);
        three = view.findViewById(R.id.viewThree);
        tabClickListener = new OnTabClickListener();
        rlOne.setOnClickListener(tabClickListener);
        rlTwo.setOnClickListener(tabClickListener);
        rlThree.setOnClickListener(tabClickListener);
        txtDetail = (TextView) view.findViewById(R.id.txtDetail);
        txtRecommend = (TextView) view.findViewById(R.id.txtRecommend);
        txtProblem = (TextView) view.findViewById(R.id.txtProblem);
        list = (ListView) view.findViewById(R.id.list);
        listView = (HorizontalListView) view.findViewById(R.id.listView);
        rlLayout = (RelativeLayout) view.findViewById(R.id.rlLayout);
        // The category callback later uses listView and rlLayout, which are looked up above.
        // Through getData it also uses the adapter and controller that initMarket installs on the
        // next line.
        getCategoriesFromServer();
        initMarket();
    }

    /**
     * 获取分类列表
     */
    void getExhibitionCategories() {
        // Same flow as getCategoriesFromServer, but with a different category group. Selecting a
        // category reloads exhibitions into exList and keeps the category_id field in step, since
        // onLoadMore asks for the next page of that field's category.
        CategoryManager.getCategory(Constant.TYPE_EXHIBITION, new HttpHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                try {
                    // Cleared first so that categories from the previous fetch, possibly of the
                    // news group, are not kept beside the new ones.
                    categories.clear();
                    JsonUtil.getArray(response.getJSONArray("data"), CategoryManager.CategoryBean.class, categories);
                    if (categories.size() != 0) {
                        // Adds an "all" entry with id 0 at index 0. Because of this, a click
                        // position in the strip maps straight to an index in categories.
                        CategoryManager.CategoryBean all = new CategoryManager.CategoryBean();
                        all.name = getString(R.string.all);
                        all.id = 0;
                        categories.add(0, all);
                        listView.setVisibility(View.VISIBLE);
                        rlLayout.setVisibility(View.VISIBLE);
                        // A new adapter is made for each response. select(0) highlights the "all"
                        // entry, which matches the first page requested below.
                        cateAdapter = new CategoryAdapter(getActivity());
                        listView.setAdapter(cateAdapter);
                        cateAdapter.select(0);
                        cateAdapter.notifyDataSetChanged();
                        // Replaces any listener set by the news category fetch, since both fetches
                        // share listView.
                        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                                // exList is cleared before the request so that the list holds only
                                // the tapped category's rows.
                                exList.clear();
                                // category_id is set before getDataEx is called. That way the
                                // response check in getDataEx accepts this category's pages and
                                // drops those of the previous one.
                                category_id = categories.get(position).id;
                                getDataEx(category_id, 0);
                                cateAdapter.select(position);
                                cateAdapter.notifyDataSetChanged();
                            }
                        });
                    }
                    // Loads the first entry, which is the "all" entry whenever the server returned
                    // categories; without categories, all exhibitions (id 0).
                    category_id = categories.isEmpty() ? 0 : categories.get(0).id;
                    getDataEx(category_id, 0);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Loads one page of exhibitions into exList and refreshes exAdapter. If "data" is missing or
     * not an array, the list is emptied instead.
     */
    void getDataEx(int category_id, int page) {
        // Page numbers start at 0: the category callbacks and strip taps request page 0, and later
        // pages come from onLoadMore.
        RequestParams params = ContextUtil.newRequestParams();
        params.put("category_id", category_id);
        params.put("page", page);
        // The rlThree tab calls getExhibitionCategories before initEx. This therefore relies on the
        // response arriving after initEx has set controller and exAdapter.
        params.put("pageSize", controller.getPageSize());
        MHttpClient.post(R.string._getShowList, params, new HttpHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                // A page of a category that has since been left is dropped.
                if (category_id != HomeFragment.this.category_id) return;
                try {
                    JsonUtil.getArray(response.getJSONArray("data"), ExhibitionBean.class, exList);
                    exAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                    exList.clear();
                    exAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Does not fetch anything itself; the first page is requested by the getExhibitionCategories
     * callback.
     */
    private void initEx() {
        // exAdapter is given exList itself, so a loader only has to fill exList and call
        // notifyDataSetChanged to update the screen.
        exAdapter = new ExhibitionAdapter(getActivity(), exList);
        list.setAdapter(exAdapter);
        list.setOnItemClickListener(exAdapter.getOnItemClickListener());
        list.setTag(this.category_id);
        // Registers this fragment as the ListController.Callback, so further pages go through
        // onLoadMore. currentTab is set to "3" right after initEx returns, which makes onLoadMore
        // pick getDataEx.
        controller = new ListController();
        controller.control(list, this);
    }
    /**
     * Jobs have no category strip, so unlike the other tabs this requests page 0 itself. The call
     * comes after the new controller exists, because getDataE reads its page size from it.
     */
    private  void initJob(){
        adapterE = new EmployAdapter(getActivity(), dataE);
        list.setAdapter(adapterE);
        list.setOnItemClickListener(adapterE.getOnItemClickListener());
        controller = new ListController();
        controller.control(list, this);
        getDataE(0);
    }

    /**
     * Installs the news adapter with the fragment itself as item click listener, so a tap reaches
     * onItemClick, which reads data. No request is made here; getData(0) comes from the category
     * callback.
     */
    private void initMarket() {
        adapter = new MarketAdapter(getActivity());
        list.setAdapter(adapter);
        list.setOnItemClickListener(this);
        controller = new ListController(list, this);
    }

    /**
     * Loads one page of news for the current category_id into data and refreshes adapter. If
     * "data" is missing or not an array, the list is emptied instead.
     */
    void getData(int page) {
        RequestParams params = ContextUtil.newRequestParams();
        params.put("page", page);
        params.put("pagesize", controller.getPageSize());
        params.put("category_id", category_id);
        // The category is captured when the request is built. For example, a request for category
        // 3 is sent, the user taps category 5, and the late page for 3 arrives: requested is 3 and
        // category_id is 5, so the page is dropped. Both values are Integer, so the check uses
        // equals instead of a reference comparison.
        final Integer requested = category_id;
        MHttpClient.post(R.string._getNewsList, params, new HttpHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                // A page of a category that has since been left is dropped.
                if (!requested.equals(category_id)) return;
                try {
                    JsonUtil.getArray(response.getJSONArray("data"), NewsBean.class, data);
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                    data.clear();
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * 获取服务器分类
     */
    void getCategoriesFromServer() {
        CategoryManager.getCategory(Constant.TYPE_NEWS, new HttpHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                try {
                    categories.clear();
                    JsonUtil.getArray(response.getJSONArray("data"), CategoryManager.CategoryBean.class, categories);
                    if (categories.size() != 0) {
                        CategoryManager.CategoryBean all = new CategoryManager.CategoryBean();
                        all.name = getString(R.string.all);
                        all.id = 0;
                        categories.add(0, all);
                        listView.setVisibility(View.VISIBLE);
                        rlLayout.setVisibility(View.VISIBLE);
                        cateAdapter = new CategoryAdapter(getActivity());
                        listView.setAdapter(cateAdapter);
                        cateAdapter.select(0);
                        cateAdapter.notifyDataSetChanged();
                        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                                // data is cleared and category_id is set before getData runs. The
                                // new page 0 then fills an empty list and passes the category
                                // check in getData's callback.
                                data.clear();
                                category_id = categories.get(position).id;
                                getData(0);
                                cateAdapter.select(position);
                                cateAdapter.notifyDataSetChanged();
                            }
                        });
                    }
                    // Without categories, all news (id 0).
                    category_id = categories.isEmpty() ? 0 : categories.get(0).id;
                    getData(0);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Opens the news detail screen for the tapped row. position is used directly as an index into
     * data, the same list that MarketAdapter draws from.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(getActivity(), MarketNewsInfoActivity.class);
        intent.putExtra("id", data.get(position).id);
        startActivity(intent);
    }


    /**
     * Called by the controller when a further page is needed, and currentTab picks the loader.
     * Exhibitions pass the current category_id, so the new page belongs to the category on screen.
     * A currentTab other than "1", "2" or "3" loads nothing.
     */
    @Override
    public void onLoadMore(ListView list, int page) {
        if(currentTab.equals("1")) {
            getData(page);
        }
        if(currentTab.equals("2")) {
            getDataE(page);
        }
        if(currentTab.equals("3")) {
            getDataEx(category_id,page);
        }
    }

    /**
     * Row views for the news list, stored as each row's tag so that a recycled row skips the
     * findViewById lookups.
     */
    class ViewHolder {
        TextView title;
        ImageView cover;
        TextView from;
        TextView create_time;
    }

    class MarketAdapter extends BaseAdapter {

        private Context context;
        private DisplayImageOptions options;

        MarketAdapter(Context context) {
            this.context = context;
            this.options = ContextUtil.getSquareImgOptions();
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.list_item_market, null);
                holder.title = (TextView) convertView.findViewById(R.id.title);
                holder.from = (TextView) convertView.findViewById(R.id.source);
                holder.create_time = (TextView) convertView.findViewById(R.id.time);
                holder.cover = (ImageView) convertView.findViewById(R.id.cover);
            } else {
                // A recycled row reuses the holder that an earlier getView stored with setTag at
                // its end.
                holder = (ViewHolder) convertView.getTag();
            }
            NewsBean bean = data.get(position);
            holder.title.setText(bean.title);
            holder.from.setText(bean.from);
            holder.create_time.setText(bean.create_time);
            // Loads the cover with the square image options chosen in the constructor.
            ImageManager.load(bean.cover, holder.cover, options);
            convertView.setTag(holder);
            return convertView;
        }
    }

    /**
     * One news item, parsed from an element of the response's "data" array. id is the value
     * onItemClick passes to the detail screen.
     */
    public static class NewsBean implements Serializable {
        String cover;
        String from;
        int id;
        String title;
        String create_time;
        String read_num;
        String author;
    }

    /**
     * Row views for the job list; from shows the company name.
     */
    static class EmployViewHolder {
        TextView title;
        TextView time;
        TextView from;
    }

    /**
     * One job item as parsed by getDataE. toString leaves out job_url, company_url and
     * collection_id.
     */
    public static class EmployBean implements Serializable {
        public int company_id;
        public int id;
        public String create_time;
        public String title;
        public String content;
        public String read_num;
        public String company_name;
        public String job_url;
        public String company_url;
        public int collection_id;

        @Override
        public String toString() {
            return "EmployBean{" +
                    "company_id=" + company_id +
                    ", id=" + id +
                    ", create_time='" + create_time + '\'' +
                    ", title='" + title + '\'' +
                    ", content='" + content + '\'' +
                    ", read_num='" + read_num + '\'' +
                    ", company_name='" + company_name + '\'' +
                    '}';
        }
    }

    /**
     * Static, so it keeps its own context and list reference instead of reaching into the
     * fragment. initJob passes getActivity() and dataE, so changes to dataE show after
     * notifyDataSetChanged.
     */
    public static class EmployAdapter extends BaseAdapter {

        private Context context;
        private List<EmployBean> data;

        EmployAdapter(Context context, List<EmployBean> data) {
            this.context = context;
            this.data = data;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            EmployViewHolder holder = null;
            if (convertView == null) {
                holder = new EmployViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.list_item_employ, null);
                holder.title = (TextView) convertView.findViewById(R.id.title);
                holder.time = (TextView) convertView.findViewById(R.id.time);
                holder.from = (TextView) convertView.findViewById(R.id.from);

            } else {
                holder = (EmployViewHolder) convertView.getTag();
            }
            EmployBean bean = data.get(position);
            holder.title.setText(bean.title);
            holder.time.setText(bean.create_time);
            holder.from.setText(bean.company_name);
            convertView.setTag(holder);
            return convertView;
        }
        /**
         * Returns a new listener on each call. The listener opens the job detail screen with the
         * tapped job's id and starts it through the stored context.
         */
        public AdapterView.OnItemClickListener getOnItemClickListener() {
            return new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent(context, EmployInfoActivity.class);
                    intent.putExtra("id", data.get(position).id);
                    context.startActivity(intent);
                }
            };
        }
    }

    /**
     * Loads one page of jobs into dataE and refreshes adapterE. The host activity's intent extra
     * "id" narrows the list to one company; -1 is the default when that extra is absent, and then
     * company_id is left out. For example, an intent with id 12 adds company_id=12. There is no
     * category here, so no response is checked or dropped.
     */
    void getDataE(int page) {
        RequestParams params = ContextUtil.newRequestParams();
        params.put("page", page);
        params.put("pagesize", controller.getPageSize());
        int company_id = getActivity().getIntent().getIntExtra("id", -1);
        if (company_id != -1) {
            params.put("company_id", company_id);
        }
        MHttpClient.post(R.string._getJobList, params, new HttpHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                try {
                    JsonUtil.getArray(response.getJSONArray("data"), EmployBean.class, dataE);
                    adapterE.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                    dataE.clear();
                    adapterE.notifyDataSetChanged();
                }
            }
        });
    }
    /**
     * Each case colors its own label with home_text_color and the other two with tab_black_tab,
     * and shows only its own indicator view. It then clears its own list and hides the strip
     * before starting that tab's loads.
     */
    private class OnTabClickListener implements  View.OnClickListener{
        @Override
        public void onClick(View v) {
            int checkedId = v.getId();
            switch(checkedId){
                case R.id.rlOne:
                    txtDetail.setTextColor(getResources().getColor(R.color.home_text_color));
                    one.setVisibility(View.VISIBLE);
                    txtRecommend.setTextColor(getResources().getColor(R.color.tab_black_tab));
                    two.setVisibility(View.INVISIBLE);
                    txtProblem.setTextColor(getResources().getColor(R.color.tab_black_tab));
                    three.setVisibility(View.INVISIBLE);
                    data.clear();
                    rlLayout.setVisibility(View.GONE);
                    // The category request goes out before initMarket installs the adapter and
                    // controller. getData needs both, and it runs only from the callback.
                    getCategoriesFromServer();
                    initMarket();
                    currentTab="1";
                    break;
                case R.id.rlTwo:
                    txtDetail.setTextColor(getResources().getColor(R.color.tab_black_tab));
                    one.setVisibility(View.INVISIBLE);
                    txtRecommend.setTextColor(getResources().getColor(R.color.home_text_color));
                    two.setVisibility(View.VISIBLE);
                    txtProblem.setTextColor(getResources().getColor(R.color.tab_black_tab));
                    three.setVisibility(View.INVISIBLE);
                    dataE.clear();
                    rlLayout.setVisibility(View.GONE);
                    // Jobs have no strip, so rlLayout stays hidden for this tab.
                    initJob();
                    currentTab="2";
                    break;
                case R.id.rlThree:
                    txtDetail.setTextColor(getResources().getColor(R.color.tab_black_tab));
                    one.setVisibility(View.INVISIBLE);
                    txtRecommend.setTextColor(getResources().getColor(R.color.tab_black_tab));
                    two.setVisibility(View.INVISIBLE);
                    txtProblem.setTextColor(getResources().getColor(R.color.home_text_color));
                    three.setVisibility(View.VISIBLE);
                    exList.clear();
                    rlLayout.setVisibility(View.GONE);
                    getExhibitionCategories();
                    initEx();
                    currentTab="3";
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 分类适配器
     */
    class CategoryAdapter extends BaseAdapter {
        private Context context;
        /**
         * Index of the highlighted category. It stays -1, so nothing is highlighted, until select
         * is called, and each category fetch calls select(0).
         */
        int selected = -1;

        CategoryAdapter(Context context) {
            this.context = context;
        }

        /**
         * Also calls notifyDataSetChanged, so the highlight moves at once.
         */
        public void select(int selected) {
            this.selected = selected;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return categories.size();
        }

        @Override
        public Object getItem(int position) {
            return categories.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CategoryViewHolder holder;
            if (convertView == null) {
                holder = new CategoryViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.list_item_market_news_category, null);
                holder.iv = (ImageView) convertView.findViewById(R.id.icon);
                holder.tv = (TextView) convertView.findViewById(R.id.title);
            } else {
                holder = (CategoryViewHolder) convertView.getTag();
            }
            holder.tv.setText(categories.get(position).name);

            // The selected entry gets white text on bg_tip_blue and every other entry gets gray
            // text on new_item_bg. Both branches set both values because a recycled view keeps
            // whatever it showed last.
            if (selected == position) {
                holder.tv.setTextColor(getActivity().getResources().getColor(R.color.white));
                holder.tv.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.bg_tip_blue));
            } else {
                holder.tv.setTextColor(getActivity().getResources().getColor(R.color.gray));
                holder.tv.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.new_item_bg));
            }

            convertView.setTag(holder);
            return convertView;
        }
    }

    static class CategoryViewHolder {
        TextView tv;
        ImageView iv;
    }

//展会图
    class ExhibitionAdapter extends BaseAdapter {
        private Context context;
        private DisplayImageOptions options;
        /**
         * initEx passes exList, so getView reads the same list that the click listener below
         * indexes through the exList field.
         */
        private LinkedList<ExhibitionBean> data;

        ExhibitionAdapter(Context context, LinkedList<ExhibitionBean> data) {
            this.context = context;
            options = ContextUtil.getSquareImgOptions();
            this.data = data;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ExhibitionViewHolder holder = null;
            if (convertView == null) {
                holder = new ExhibitionViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.list_item_exhibition, null);
                holder.cover = (ImageView) convertView.findViewById(R.id.cover);
                holder.title = (TextView) convertView.findViewById(R.id.title);
                holder.time = (TextView) convertView.findViewById(R.id.time);
            } else {
                holder = (ExhibitionViewHolder) convertView.getTag();
            }
            ExhibitionBean bean = data.get(position);
            ImageManager.load(bean.cover, holder.cover, options);
            holder.title.setText(bean.title);
            // The date is shown through the exhibition_time format string, with create_time as its
            // argument.
            holder.time.setText(getString(R.string.exhibition_time, bean.create_time));
            convertView.setTag(holder);
            return convertView;
        }



        /**
         * Opens the exhibition detail screen for the tapped row. position indexes exList, the list
         * this adapter draws from.
         */
        public  AdapterView.OnItemClickListener getOnItemClickListener() {
            return  new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent(getActivity(), ExhibitionInfo.class);
                    intent.putExtra("id", exList.get(position).id);
                    startActivity(intent);
                }
            };
        }
    }

    class ExhibitionViewHolder {
        TextView title;
        ImageView cover;
        TextView time;
    }

    /**
     * One exhibition as parsed by getDataEx. The adapter shows cover, title and create_time, and
     * the click listener passes id.
     */
    public static class ExhibitionBean implements Serializable {
        String cover;
        String from;
        int id;
        int company_id;
        String company_name;
        String title;
        String create_time;
        String wapUrl;
        String read_num;
        int collection_id;
        String start_time;
    }
}
