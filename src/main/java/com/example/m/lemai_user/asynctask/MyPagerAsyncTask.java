/*
 * Sends a request through Myhttp on a background thread and turns the JSON array in the reply into
 * one ordered broadcast per item on the main thread. parserJson maps each object's fields into a
 * HashMap under renamed keys, and onPostExecute moves them into Intent extras under a third set of
 * names. An empty reply and an empty parse each show their own Toast instead of broadcasting.
 */
package com.example.m.lemai_user.asynctask;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.example.m.lemai_user.utils.Myhttp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyPagerAsyncTask extends AsyncTask<String, Void, String> {

	/**
	 * Used on the main thread for the Toasts and broadcasts, and held for as long as the task
	 * lives.
	 */
	private Context context;

	public MyPagerAsyncTask(Context context) {
		this.context = context;
	}

	@Override
	protected String doInBackground(String... params) {
		// 访问服务器
		// Only params[0] is read. Calling execute() with no argument throws
		// ArrayIndexOutOfBoundsException.
		return new Myhttp().getPost(params[0]);
	}

	@Override
	protected void onPostExecute(String result) {
		// A null or zero-length reply means the connection failed, which is reported separately
		// from bad data.
		if (result != null && result.length() > 0) {
			// 解析json，得到后台json数据形成的实体对象
			List<HashMap<String, Object>> data = parserJson(result);
			//如果有数据就发广播
			if (data != null && data.size() > 0) {
				for (int i = 0; i < data.size(); i++) {
					// Key chain per field: JSON "id" becomes map "ids8", then extra "ids9";
					// "shop_img_url" becomes "shop_img_url2", then "shop_img".
					String ids9 = data.get(i).get("ids8").toString();
					String shop_kucun = data.get(i).get("shop_stock").toString();
					String shop_qgj = data.get(i).get("shop_robmoney").toString();
					String shop_yuanjia = data.get(i).get("shop_money").toString();
					String shop_img = data.get(i).get("shop_img_url2").toString();
					String shop_jieshao = data.get(i).get("shop_content").toString();
					String shop_name = data.get(i).get("shop_name").toString();
					Intent intent = new Intent();
					intent.setAction("cn.abel.action.broadcast");
					// 攜帶的數據,是鍵值對
					intent.putExtra("ids9",ids9);
					intent.putExtra("shop_kucun",shop_kucun);
					intent.putExtra("shop_qgj",shop_qgj);
					intent.putExtra("shop_yuanjia",shop_yuanjia);
					intent.putExtra("shop_img",shop_img);
					intent.putExtra("shop_jieshao",shop_jieshao);
					intent.putExtra("shop_name",shop_name);
					// One ordered broadcast is sent per parsed item with no receiver permission,
					// so a three-item reply reaches receivers three times.
					context.sendOrderedBroadcast(intent, null);
					Log.e("asdqwdaS", "" + ids9);
				}
			} else {
				Toast.makeText(context, "服务器返回数据异常", Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(context, "无法连接到服务器", Toast.LENGTH_SHORT).show();
		}
		super.onPostExecute(result);
	}

	/**
	 * Returns an empty list, never null, when the text is not a JSON array. Parsing stops at the
	 * first failing object but keeps the earlier maps: for three objects where the second lacks
	 * shop_name, the list holds one map.
	 */
	public List<HashMap<String, Object>> parserJson(String result) {
		// 空集合
		List<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
		try {
			JSONArray jsonArray = new JSONArray(result);
			// 遍历
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				// getString throws JSONException for a missing key, which ends the whole loop
				// instead of skipping the object.
				String ids8 = jsonObject.getString("id");
				String shop_stock = jsonObject.getString("shop_stock");
				String shop_robmoney = jsonObject.getString("shop_robmoney");
				String shop_money = jsonObject.getString("shop_money");
				String shop_img_url2 = jsonObject.getString("shop_img_url");
				String shop_content = jsonObject.getString("shop_content");
				String shop_name = jsonObject.getString("shop_name");

				// 实体对象
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("shop_stock", shop_stock);
				map.put("shop_robmoney", shop_robmoney);
				map.put("shop_money", shop_money);
				map.put("shop_img_url2", shop_img_url2);
				map.put("shop_content", shop_content);
				map.put("shop_name", shop_name);
				map.put("ids8", ids8);
				// 放入到list集合
				data.add(map);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return data;
	}
}
