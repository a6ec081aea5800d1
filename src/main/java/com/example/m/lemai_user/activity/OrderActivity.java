/*
 * Hosts one of two fragments in the R.id.dindan container, switched by a two-button RadioGroup.
 * The "tag" extra picks the starting content: "1" checks the second button, which loads
 * QueryOrderFragment through onCheckedChanged, and "2" adds SubmitFragment directly. Clicking the
 * first button also calls DBIDUS.updateDB_num("0").
 */
package com.example.m.lemai_user.activity;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.example.m.lemai_user.R;
import com.example.m.lemai_user.fragment.QueryOrderFragment;
import com.example.m.lemai_user.fragment.SubmitFragment;
import com.example.m.lemai_user.sql.DBIDUS;

/**
 * 购物车界面
 */
public class OrderActivity extends AppCompatActivity implements
        RadioGroup.OnCheckedChangeListener {
    private ImageView query_back;
    private RadioButton one, two;
    private RadioGroup radioGroup;
    private FragmentManager fm;
    private Fragment frag;
    private int TAG=1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_query);
        one = (RadioButton) findViewById(R.id.Order_one);
        two = (RadioButton) findViewById(R.id.Order_two);
        query_back = (ImageView) findViewById(R.id.query_back);
        query_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        radioGroup = (RadioGroup) findViewById(R.id.fenlei_radiogroup);
        // Registered before the setChecked call below, so checking the button there already fires
        // onCheckedChanged and loads a fragment.
        radioGroup.setOnCheckedChangeListener(this);
        Intent intent = getIntent();
        String t = intent.getStringExtra("tag");
        // Only "1" and "2" are handled; any other tag leaves the container empty until a button is
        // checked.
        if (t.equals("1")) {
            two.setChecked(true);
        } else if (t.equals("2")) {
            fm = getFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            frag = new SubmitFragment();
            transaction.add(R.id.dindan, frag);
            transaction.commit();
        }
        // When this button becomes checked, both this click handler and onCheckedChanged run, so
        // switching to it both swaps the fragment and calls updateDB_num("0").
        one.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DBIDUS.newInstance(OrderActivity.this);
                DBIDUS.updateDB_num("0");
            }
        });
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        fm = getFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        switch (checkedId) {
            case R.id.Order_one:
                 frag = new SubmitFragment();
                break;
            case R.id.Order_two:
                frag = new QueryOrderFragment();
                break;
        }
        // Replace removes whatever is in dindan, including the SubmitFragment added in onCreate,
        // so only one fragment is shown at a time.
        transaction.replace(R.id.dindan, frag);
        transaction.commit();
    }
}
