/*
 * Plugs user_queryorder_Json into LoadListAsyncTask, which downloads the reply, appends the parsed
 * maps to the given list and refreshes the User_QueryOrder_Adapter. The list is only appended to,
 * so a reload needs it emptied first or the orders repeat.
 */
package com.example.m.lemai_user.asynctask;

import android.content.Context;

import com.example.m.lemai_user.adapter.User_QueryOrder_Adapter;
import com.example.m.lemai_user.utils.RTPullListView;
import com.example.m.lemai_user.utils.user_queryorder_Json;

import java.util.HashMap;
import java.util.List;

/**
 * Loads a buyer's orders.
 */
public class LoadJsonAsyncTask_queryorder extends LoadListAsyncTask<HashMap<String, String>> {

	public LoadJsonAsyncTask_queryorder(RTPullListView listView, Context context, List<HashMap<String, String>> list,
										User_QueryOrder_Adapter adapter) {
		super(context, list, adapter);
	}

	@Override
	public List<HashMap<String, String>> parserJson(String result) {
		return user_queryorder_Json.parserJson(result);
	}
}
