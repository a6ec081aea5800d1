/*
 * Loads one order's lines through LoadListAsyncTask, parsing the reply itself into maps whose keys
 * are the JSON keys.
 */
package com.example.m.lemai_user.asynctask;

import android.content.Context;
import android.widget.ListView;

import com.example.m.lemai_user.adapter.User_QueryOrdershop_Adapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads the lines of one order.
 */
public class User_QueryOrdershop_AsyncTask extends LoadListAsyncTask<HashMap<String, String>> {

	/**
	 * Each name is both read from the JSON object and used as the map key, so adding one here adds
	 * it to every line and makes a reply without it stop parsing.
	 */
	private static final String[] KEYS = {"id", "order_name", "order_content", "order_each",
			"order_imgUrl", "order_quantity", "order_shopId"};

	public User_QueryOrdershop_AsyncTask(ListView listView, Context context, List<HashMap<String, String>> list,
										 User_QueryOrdershop_Adapter adapter) {
		super(context, list, adapter);
	}

	/**
	 * Keeps the JSON keys as the map keys. A missing key or bad JSON stops parsing, and only the
	 * lines read before it are kept.
	 */
	@Override
	public List<HashMap<String, String>> parserJson(String result) {
		List<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();
		try {
			// A reply that is not a JSON array throws here and yields an empty list, so nothing is
			// added. Example: three objects, the second missing order_shopId, give one line.
			JSONArray jsonArray = new JSONArray(result);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				HashMap<String, String> map = new HashMap<String, String>();
				for (String key : KEYS) {
					map.put(key, jsonObject.getString(key));
				}
				data.add(map);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return data;
	}
}
