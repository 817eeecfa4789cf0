/*
 * Requests the category list for one entity type, passing the caller's handler straight to
 * MHttpClient; CategoryBean holds one category's id and name as a serializable object.
 */
package com.brivolin.support;

import com.loopj.android.http.RequestParams;
import com.brivolin.R;
import com.brivolin.util.ContextUtil;

public class CategoryManager {
	
	/**
	 * 获取分类
	 * @param entity_type 实体类别
	 */
	public static void getCategory(int entity_type, HttpHandler handler) {
		RequestParams params = ContextUtil.newRequestParams();
		params.put("entity_type", entity_type);
		MHttpClient.post(R.string._getCategoryList, params, handler);
	}
	
	
	public static class CategoryBean implements java.io.Serializable {
		public Integer id;
		public String name;
	}
	
}
