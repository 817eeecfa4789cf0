/*
 * Shows the log lines stored under the "debugs" file as red text rows and offers a clear button in
 * the title bar. onCreate reads the stored list into logs and attaches a DebugAdapter over that
 * same list. The clear button deletes the file, empties the list and refreshes the adapter.
 */
package com.brivolin.activity.other;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brivolin.R;
import com.brivolin.activity.BaseActivity;
import com.brivolin.util.FileUtil;

import java.util.LinkedList;

public class DEBUGActivity extends BaseActivity {

    ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_log_info);
        listView = (ListView) findViewById(R.id.list);

        logs = (LinkedList<String>) FileUtil.readFile(this, "debugs");
        // When nothing is stored, no adapter is set, so the list stays blank and clearing only
        // deletes the file.
        if (logs != null) {
            listView.setAdapter(new DebugAdapter(this, logs));
        }
        setTitleButtonText("clear");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_btn:
                FileUtil.deleteFile(this, "debugs");
                if (logs != null) {
                    // The adapter holds this same LinkedList, so clearing it here and notifying is
                    // enough to empty the visible list.
                    logs.clear();
                    ((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
                }
                break;
        }
        // Runs after the switch for every click, the clear button included.
        super.onClick(v);
    }

    LinkedList<String> logs;

    class DebugAdapter extends BaseAdapter {
        Context context;
        LinkedList<String> logs;

        DebugAdapter(Context context, LinkedList<String> logs) {
            this.context = context;
            this.logs = logs;
        }

        @Override
        public int getCount() {
            return logs.size();
        }

        @Override
        public Object getItem(int position) {
            return logs.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder vh;
            if (convertView == null) {
                vh = new ViewHolder();
                // Each row is a bare TextView, so the row view and the holder's tv are the same
                // object.
                vh.tv = new TextView(context);
                vh.tv.setTextColor(Color.RED);
                convertView = vh.tv;
            } else {
                vh = (ViewHolder) convertView.getTag();
            }
            vh.tv.setText(logs.get(position));
            convertView.setTag(vh);
            return convertView;
        }
    }

    static class ViewHolder {
        TextView tv;
    }
}
