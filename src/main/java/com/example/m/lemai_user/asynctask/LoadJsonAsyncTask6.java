/*
 * Plugs Jsulis into LoadListAsyncTask, which downloads the reply, adds the parsed String-valued
 * maps to the given list and refreshes the Describeadapter on the main thread; run it with the URL
 * as the only execute argument.
 */
package com.example.m.lemai_user.asynctask;

import android.content.Context;
import android.widget.ListView;

import com.example.m.lemai_user.adapter.Describeadapter;
import com.example.m.lemai_user.utils.Jsulis;

import java.util.HashMap;
import java.util.List;

/**
 * Loads a carousel product's description images.
 */
public class LoadJsonAsyncTask6 extends LoadListAsyncTask<HashMap<String, String>> {

	public LoadJsonAsyncTask6(ListView listView, Context context, List<HashMap<String, String>> list,
							  Describeadapter adapter) {
		super(context, list, adapter);
	}

	@Override
	public List<HashMap<String, String>> parserJson(String result) {
		return Jsulis.parserJson(result);
	}
}
