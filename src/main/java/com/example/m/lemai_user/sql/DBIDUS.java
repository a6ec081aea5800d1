/*
 * Keeps the cart lines in the SQLite table list, one row per added product with its id, title,
 * info, description, robmoney and number. All state is static, so every screen shares one open
 * database, and newInstance must run before any other method because db starts null. Reads come
 * back as maps keyed by the column names, ordered by _id.
 */
package com.example.m.lemai_user.sql;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;

public class DBIDUS {
    /**
     * Its order is the projection order, so cursor index i reads column COLUMNS[i].
     */
    private static final String[] COLUMNS = {"id", "title", "info", "description", "robmoney", "number"};
    /**
     * The application context that opened db; comparing against it tells whether db can be reused.
     */
    private static Context owner;
    private static SQLiteDatabase db;

    public static void newInstance(Context context) {
        // One open database per application context; the one a former context opened is closed.
        Context app = context.getApplicationContext();
        // Two activities of one app share an application context, so a second call from another
        // screen keeps the open database.
        if (db == null || owner != app) {
            if (db != null) {
                db.close();
            }
            owner = app;
            db = new SQLiteOpen(app).getWritableDatabase();
        }
    }

    public static ArrayList<HashMap<String, String>> selectDB(String id) {
        // A product that has not loaded yet has no id and no rows.
        if (id == null) {
            return new ArrayList<HashMap<String, String>>();
        }
        return selectDB("id=?", id);
    }

    /**
     * The rows matching selection with its one argument; a null selection gives every row.
     */
    public static ArrayList<HashMap<String, String>> selectDB(String selection, String arg) {
        ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
        // A null arg passes no selection arguments, so a selection containing ? must always come
        // with an arg.
        Cursor cursor = db.query("list", COLUMNS, selection, arg == null ? null : new String[]{arg},
                null, null, "_id");
        while (cursor.moveToNext()) {
            HashMap<String, String> map = new HashMap<String, String>();
            for (int i = 0; i < COLUMNS.length; i++) {
                map.put(COLUMNS[i], cursor.getString(i));
            }
            list.add(map);
        }
        cursor.close();
        return list;
    }

    public static void insertDB(String id, String title, String info, String description,
                                String robmoney, String number) {
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("title", title);
        values.put("info", info);
        values.put("description", description);
        values.put("robmoney", robmoney);
        values.put("number", number);
        // There is no check for an existing id: inserting the same id twice gives two rows, which
        // selectDB(id) returns and deleteDB removes together.
        db.insert("list", null, values);
    }

    public static void deleteDB(String id) {
        db.delete("list", "id=?", new String[]{id});
    }

    /**
     * Sets number on every row.
     */
    public static void updateDB_num(String number) {
        ContentValues values = new ContentValues();
        values.put("number", number);
        db.update("list", values, null, null);
    }

    public static void updateDB_number(String number, String id) {
        ContentValues values = new ContentValues();
        values.put("number", number);
        db.update("list", values, "id=?", new String[]{id});
    }

    /**
     * The rows whose number is not the given one, i.e. the ordered lines for "0".
     */
    public static ArrayList<HashMap<String, String>> selectDB_number(String number) {
        return selectDB("number<>?", number);
    }

    /**
     * Deletes the rows whose number is not the given one.
     */
    public static void deleteDB_number(String number) {
        db.delete("list", "number<>?", new String[]{number});
    }
}
