/*
 * Shows a form with name and phone fields whose button opens QueryOrderActivity. On a click, the
 * typed text is checked: if either field is empty, an error dialog appears; otherwise both strings
 * are passed to the activity as extras.
 */
package com.example.m.lemai_user.fragment;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.example.m.lemai_user.R;
import com.example.m.lemai_user.activity.QueryOrderActivity;

public class QueryOrderFragment extends Fragment{
    private EditText user_name;
    private EditText user_phone;
    private Button Order_query;



    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // Inflated without a container, so the root's layout_ attributes are ignored.
            View view = inflater.inflate(R.layout.queryorder_layout,null);

        user_name = (EditText) view.findViewById(R.id.user_name);
        user_phone = (EditText) view.findViewById(R.id.user_phone);
        Order_query = (Button) view.findViewById(R.id.Order_query);

        Order_query.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            String query_name = user_name.getText().toString();
            String query_phone = user_phone.getText().toString();
                // Only zero length is rejected; text is not trimmed, so a lone space passes the
                // check.
                if(query_name.length()==0||query_phone.length()==0){
                showQueryErrorDialog();
                }else {
                    Intent intent = new Intent(getActivity(), QueryOrderActivity.class);
                    // The raw text goes out under the extra keys "name" and "phone".
                    intent.putExtra("name", query_name);
                    intent.putExtra("phone",query_phone);
                    startActivity(intent);
                }
            }
        });
            return view;
    }

    public void showQueryErrorDialog(){

        // The positive button has a null listener, so clicking it only dismisses the dialog and
        // the form keeps its text.
        new AlertDialog.Builder(getActivity())
                .setTitle("查询错误")
                .setMessage("请正确填写姓名和手机号！")
                .setPositiveButton("确定",null)
                .show();

    }

}
