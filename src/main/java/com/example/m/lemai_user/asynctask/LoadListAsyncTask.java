/*
 * Shares the fetch, parse and merge steps of every list screen, so a subclass only supplies
 * parserJson.
 */
package com.example.m.lemai_user.asynctask;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.BaseAdapter;
import android.widget.Toast;

import com.example.m.lemai_user.utils.Myhttp;

import java.util.List;

/**
 * GETs the URL in params[0], parses the reply into rows, adds them to the caller's list and
 * refreshes the caller's adapter.
 */
public abstract class LoadListAsyncTask<T> extends AsyncTask<String, Void, String> {

	private Context context;
	private List<T> list;
	private BaseAdapter adapter;

	public LoadListAsyncTask(Context context, List<T> list, BaseAdapter adapter) {
		this.context = context;
		this.list = list;
		this.adapter = adapter;
	}

	/**
	 * Runs on a worker thread, so it only fetches; params[0] must be present.
	 */
	@Override
	protected String doInBackground(String... params) {
		// 访问服务器
		return new Myhttp().getPost(params[0]);
	}

	@Override
	protected void onPostExecute(String result) {
		// A null or empty reply is treated as a connection failure.
		if (result != null && result.length() > 0) {
			// Runs on the main thread, where the adapter may be touched; rows are appended, never
			// replaced, so a caller that reloads must clear the list first.
			list.addAll(parserJson(result));
			adapter.notifyDataSetChanged();
		} else {
			Toast.makeText(context, "无法连接到服务器", Toast.LENGTH_SHORT).show();
		}
		// Subclasses that override this and call super first, as the home screen does, see the
		// list already filled.
		super.onPostExecute(result);
	}

	public abstract List<T> parserJson(String result);
}
