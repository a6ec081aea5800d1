/*
 * Binds a list of order rows, each a string map, to list items built from dd_list_item, and shows
 * each order's name, content, unit price, quantity and image. getView reuses a row view when it
 * has one and finds its child views only once, through a ViewHolder01 kept in the row's tag. It
 * then fills the text fields from the row map and loads the image from the row's order_imgUrl.
 */
package com.example.m.lemai_user.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.m.lemai_user.R;
import com.lidroid.xutils.BitmapUtils;

import java.util.HashMap;
import java.util.List;

/**
 * 查询订单--适配器
 * */
public class User_QueryOrdershop_Adapter extends BaseAdapter {

    /**
     * Stored as passed, not copied: getCount, getItem and getView all read this list on each call,
     * and a null list makes getCount throw.
     */
    private List<HashMap<String,String>> data2 ;


    private Context context;

    public User_QueryOrdershop_Adapter(List<HashMap<String,String>> data2, Context context) {
        this.data2 = data2;
        this.context = context;
    }




    @Override
    public int getCount() {
        return data2.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the row's own map, so changes a caller makes to it show up in the next getView
        // for that position.
        return data2.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it follows the row's place in the list rather than the
        // order itself.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder01 holder01 = null;
        // A null convertView means no recycled row is available, so the row is inflated and its
        // child views are looked up once.
        if(convertView == null){
            // No parent is passed, so the layout's root layout_ attributes are not applied against
            // the list.
            convertView = View.inflate(context, R.layout.dd_list_item,null);
            holder01 = new ViewHolder01();
            //获取商品图片
            holder01.dd_image = (ImageView) convertView.findViewById(R.id.dd_image);
            //获取商品名称
            holder01.dd_title= (TextView) convertView.findViewById(R.id.dd_title);
            //获取商品内容
            holder01.dd_neirong= (TextView) convertView.findViewById(R.id.dd_neirong);
            //获取商品单价数
            holder01.dd_danjiashu= (TextView) convertView.findViewById(R.id.dd_danjiashu);
            //获取商品数量
            holder01.dd_shuls= (TextView) convertView.findViewById(R.id.dd_shuls);

            // The holder is stored in the tag so the else branch can get the child views back
            // without calling findViewById again.
            convertView.setTag(holder01);
        }else{
            //2、有就复用
            holder01 = (ViewHolder01) convertView.getTag();
        }

        // Every row map must hold order_name, order_content, order_each, order_imgUrl and
        // order_quantity. A missing key makes toString() throw NullPointerException.
        //获取商品名称
        String dd_title = data2.get(position).get("order_name").toString();
        //获取商品内容
        String nr = data2.get(position).get("order_content").toString();
        //获取商品单价数
        String order_each = data2.get(position).get("order_each").toString();
        //商品地址
        String order_imgUrl = data2.get(position).get("order_imgUrl").toString();
        //购买商品总数量
        String order_quantity = data2.get(position).get("order_quantity").toString();
        // Logs each row's quantity at error level every time a row is bound.
        Log.e("YYuuu","Y=" + order_quantity);
        //刷新数据
        holder01.dd_title.setText(dd_title);
        holder01.dd_neirong.setText(nr);
        holder01.dd_danjiashu.setText(order_each);
        holder01.dd_shuls.setText(order_quantity);


        //展示网络url图片
        //创建一个联网加载图片对象
        BitmapUtils bitmapUtils = new BitmapUtils(context);
        //加载默认图片
        bitmapUtils.configDefaultLoadingImage(R.mipmap.img);
        //加载失败的时候的默认图
        bitmapUtils.configDefaultLoadFailedImage(R.mipmap.img);
        //设置加载的质量
        bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
        //加载网络地址展示图片
        bitmapUtils.display(holder01.dd_image,order_imgUrl);
        // Each call creates and configures a new BitmapUtils before display loads order_imgUrl
        // into dd_image, with R.mipmap.img shown while loading and when loading fails.
        return convertView;
    }
    class ViewHolder01{
        //商品图片
       private ImageView dd_image;
        //商品名称
        private TextView dd_title;
        //商品内容
        private TextView dd_neirong;
        //商品单价数
        private TextView dd_danjiashu;
        //商品数量
        private TextView dd_shuls;
    }
}
