/*
 * Plugs Details_Jsulis into LoadListAsyncTask: the base class fetches the URL, hands the reply to
 * parserJson, appends the resulting maps to the given list and refreshes the Detailsadapter on the
 * main thread.
 */
package com.example.m.lemai_user.asynctask;

import android.content.Context;
import android.widget.ListView;

import com.example.m.lemai_user.adapter.Detailsadapter;
import com.example.m.lemai_user.utils.Details_Jsulis;

import java.util.HashMap;
import java.util.List;

/**
 * Loads a product page's description images.
 */
public class Details_LoadJsonAsyncTask extends LoadListAsyncTask<HashMap<String, Object>> {

	public Details_LoadJsonAsyncTask(ListView listView, Context context, List<HashMap<String, Object>> list,
									 Detailsadapter adapter) {
		super(context, list, adapter);
	}

	@Override
	public List<HashMap<String, Object>> parserJson(String result) {
		return Details_Jsulis.parserJson(result);
	}
}
