package com.brivolin.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns server JSON into beans with Gson. JSON keys are the beans' field names.
 */
public class JsonUtil {
	private static final Gson gson = new Gson();

	public static <T> T get(String json, Class<T> clazz) {
		return gson.fromJson(json, clazz);
	}

	/** Appends the array's items to list and returns the same list. */
	public static <T> List<T> getArray(JSONArray array, Class<T> clazz, List<T> list) {
		list.addAll(getArray(array, clazz));
		return list;
	}

	/** The array's items in a new list. */
	@SuppressWarnings("unchecked")
	public static <T> ArrayList<T> getArray(JSONArray array, Class<T> clazz) {
		return (ArrayList<T>) gson.fromJson(array.toString(),
				TypeToken.getParameterized(ArrayList.class, clazz).getType());
	}
}
