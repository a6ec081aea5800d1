/*
 * Opens the SQLite database shou.db at schema version 1 and builds its single table, list, the
 * first time the file is created.
 */
package com.example.m.lemai_user.sql;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SQLiteOpen extends SQLiteOpenHelper {
    public SQLiteOpen(Context context) {
        super(context, "shou.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Because _id is declared integer primary key, it serves as the row id; the separate id
        // column has no constraint, so it accepts repeated values.
        String sql="create table list(_id integer primary key,id integer,title varchar,info varchar," +
                "description varchar,robmoney varchar,number varchar)";
        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
