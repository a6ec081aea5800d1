/*
 * Binds product maps to listmain rows that show an image, two prices, the stock, a description and
 * a name. Each row must hold the keys "img", "qian", "shop_robmoney", "kc", "js" and "name", and
 * every value is shown through toString. The adapter keeps the caller's list rather than a copy.
 * add() makes the ListView rebind it.
 */
package com.example.m.lemai_user.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.m.lemai_user.R;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Myadpter extends BaseAdapter {

    private  List<HashMap<String,Object>>data;

    private Context context;



    public Myadpter(Context context, List<HashMap<String, Object>> data) {
        this.context = context;
        this.data = data;
    }



    /**
     * The rows are copied before clearing so they survive. The list ends with the same rows in the
     * same order, and notifyDataSetChanged makes the ListView redraw them. With a null list
     * nothing happens and no redraw occurs.
     */
    public void add(){
        if(data!=null){
            List<HashMap<String,Object>> rows = new ArrayList<>(data);
            data.clear();
            data.addAll(rows);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {

        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if(convertView == null) {
            convertView = View.inflate(context, R.layout.listmain, null);

            viewHolder = new ViewHolder();

            viewHolder.iv= (ImageView) convertView.findViewById(R.id.test_image);
            viewHolder.textView1= (TextView) convertView.findViewById(R.id.tv23);
            viewHolder.textView2= (TextView) convertView.findViewById(R.id.test_yuanjia);
            viewHolder.textView3= (TextView) convertView.findViewById(R.id.test_kucuns);
            viewHolder.textView4= (TextView) convertView.findViewById(R.id.content);
            viewHolder.textView5= (TextView) convertView.findViewById(R.id.spname);
            convertView.setTag(viewHolder);
        }
        else viewHolder= (ViewHolder) convertView.getTag();


        // Any missing key gives null from get, and toString then throws NullPointerException.
        String  imgres = data.get(position).get("img").toString();

        // Pairing of keys to views: "qian" fills test_yuanjia, "shop_robmoney" fills tv23, "kc"
        // fills test_kucuns, "js" fills content and "name" fills spname.
        viewHolder.textView2.setText(data.get(position).get("qian").toString());
        viewHolder.textView1.setText(data.get(position).get("shop_robmoney").toString());
        viewHolder.textView3.setText(data.get(position).get("kc").toString());
        viewHolder.textView4.setText(data.get(position).get("js").toString());
        viewHolder.textView5.setText(data.get(position).get("name").toString());


        //使用第三方配置的工具类模板加载图片

        BitmapUtils bitmapUtils = new BitmapUtils(context);

        //设置默认未加载图片

        bitmapUtils.configDefaultLoadingImage(R.mipmap.img);
        bitmapUtils.configDefaultLoadFailedImage(R.mipmap.img);
        // RGB_565 uses 2 bytes per pixel, so a 100 x 100 image needs 20,000 bytes instead of
        // 40,000 at 4 bytes. There is no alpha channel.
        bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
        bitmapUtils.display(viewHolder.iv,imgres);



        return convertView;
    }

    /**
     * Widgets of one row, looked up once on inflate and reused through the row's tag. iv holds the
     * test_image view.
     */
    class ViewHolder{
        TextView  textView1;
        TextView  textView2;
        TextView  textView3;
        TextView  textView4;

        TextView  textView5;




        ImageView  iv;
    }
}
