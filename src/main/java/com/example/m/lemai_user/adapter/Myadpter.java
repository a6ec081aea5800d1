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
        ViewHodler viewHodler;
        if(convertView == null) {
            convertView = View.inflate(context, R.layout.listmain, null);

            viewHodler = new ViewHodler();

            viewHodler.iv= (ImageView) convertView.findViewById(R.id.test_image);
            viewHodler.textView1= (TextView) convertView.findViewById(R.id.tv23);
            viewHodler.textView2= (TextView) convertView.findViewById(R.id.test_yuanjia);
            viewHodler.textView3= (TextView) convertView.findViewById(R.id.test_kucuns);
            viewHodler.textView4= (TextView) convertView.findViewById(R.id.content);
            viewHodler.textView5= (TextView) convertView.findViewById(R.id.spname);
            convertView.setTag(viewHodler);
        }
        else viewHodler= (ViewHodler) convertView.getTag();


        String  imgres = data.get(position).get("img").toString();

        viewHodler.textView2.setText(data.get(position).get("qian").toString());
        viewHodler.textView1.setText(data.get(position).get("shop_robmoney").toString());
        viewHodler.textView3.setText(data.get(position).get("kc").toString());
        viewHodler.textView4.setText(data.get(position).get("js").toString());
        viewHodler.textView5.setText(data.get(position).get("name").toString());


        //使用第三方配置的工具类模板加载图片

        BitmapUtils bitmapUtils = new BitmapUtils(context);

        //设置默认未加载图片

        bitmapUtils.configDefaultLoadingImage(R.mipmap.img);
        bitmapUtils.configDefaultLoadFailedImage(R.mipmap.img);
        bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
        bitmapUtils.display(viewHodler.iv,imgres);



        return convertView;
    }

    class ViewHodler{
        TextView  textView1;
        TextView  textView2;
        TextView  textView3;
        TextView  textView4;

        TextView  textView5;




        ImageView  iv;
    }
}
