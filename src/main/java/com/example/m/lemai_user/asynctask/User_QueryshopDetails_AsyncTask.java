/*
 * Plugs User_QueryshopDetails_Jsulis into LoadListAsyncTask: the base class downloads the URL
 * passed to execute, appends the parsed String-valued maps to the given list and refreshes the
 * Order_QueryshopDetails_adapter on the main thread.
 */
package com.example.m.lemai_user.asynctask;

import android.content.Context;
import android.widget.ListView;

import com.example.m.lemai_user.adapter.Order_QueryshopDetails_adapter;
import com.example.m.lemai_user.utils.User_QueryshopDetails_Jsulis;

import java.util.HashMap;
import java.util.List;

/**
 * Loads an ordered product's description images.
 */
public class User_QueryshopDetails_AsyncTask extends LoadListAsyncTask<HashMap<String, String>> {

	public User_QueryshopDetails_AsyncTask(ListView listView, Context context, List<HashMap<String, String>> list,
										   Order_QueryshopDetails_adapter adapter) {
		super(context, list, adapter);
	}

	@Override
	public List<HashMap<String, String>> parserJson(String result) {
		return User_QueryshopDetails_Jsulis.parserJson(result);
	}
}
