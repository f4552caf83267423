/*
 * Keeps favourite products in a local SQLite database named FavouriteProducts, at version 1, with
 * one products table keyed by proid. The constructor opens a writable connection at once and keeps
 * it in a field that every insert, update, delete and query on this helper reuses. Callers
 * therefore create a helper, call its methods, then close it. Writes report success as a boolean
 * derived from the returned row id or the count of affected rows. Queries copy cursor rows into
 * FavouriteItems objects or a plain list of ids.
 */
package com.LanriTro.thegiftproject.DBDir;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.LanriTro.thegiftproject.Model.FavouriteItems;

import java.util.ArrayList;

public class DbHelper extends SQLiteOpenHelper {
    /**
     * The one connection shared by every method of this helper; it stays open until the helper is
     * closed.
     */
    SQLiteDatabase database;

    public DbHelper( Context context) {
        super(context, "FavouriteProducts", null, 1);
       // Opening the database runs onCreate the first time, so the products table exists before
       // any other method uses the field.
       database = this.getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // Callers pass proid themselves, so the key is the product's own id. Omitted columns
        // default to null for protrader and prodescription, 5 for prorate and 1 for isfavourite.
        // SQLite does not enforce the varchar lengths.
        sqLiteDatabase.execSQL("create table products(proid integer primary key autoincrement ,proimage varchar(300) ,protrader varchar(50) default null ,proname varchar(50) ,prooldprice varchar(300), prorealprice varchar(300), prorate integer(300) default 5, prodescription varchar(300) default null , isfavourite integer default 1)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {
        // Any version change drops the table, and every saved favourite with it, before recreating
        // the table empty.
        sqLiteDatabase.execSQL("drop table if exists products");
        onCreate(sqLiteDatabase);
    }


    /**
     * Writes only six columns; the rest take their defaults, so the row is stored with isfavourite
     * 1.
     */
    public boolean insertnewslittle (int proid,String proimage, String proname ,String proprice1, String proprice2, int prorate){
        ContentValues values = new ContentValues();

        values.put("proid",proid);
        values.put("proimage",proimage);
        values.put("proname",proname);
        values.put("prooldprice",proprice1);
        values.put("prorealprice",proprice2);
        values.put("prorate",prorate);

      // SQLiteDatabase.insert returns -1 on failure, such as a proid that is already stored, and
      // that gives false. Because proid is the integer primary key, the row id equals proid, so a
      // row saved with proid 0 also gives false.
      long rowid =   database.insert("products",null,values);

        return rowid > 0;

    }

    /**
     * Stores every column, with the image kept as raw bytes in proimage.
     */
    public boolean insertnews (int proid,byte[] proimage,String protrader,String proname ,String proprice1, String proprice2, int prorate, String prodescription, int proisfavourite){
        ContentValues values = new ContentValues();

        values.put("proid",proid);
        values.put("proimage",proimage);
        values.put("protrader",protrader);
        values.put("proname",proname);
        values.put("prooldprice",proprice1);
        values.put("prorealprice",proprice2);
        values.put("prorate",prorate);
        values.put("prodescription",prodescription);
        values.put("isfavourite",proisfavourite);

      long rowid =   database.insert("products",null,values);

        return rowid > 0;

    }

    public boolean updatenews( int proid, byte[] proimage,String protrader ,String proname ,String proprice1 , String proprice2, int prorate ,String prodescription,int proisfavourite){
        ContentValues values = new ContentValues();

        values.put("proid",proid);
        values.put("proimage",proimage);
        values.put("protrader",protrader);
        values.put("proname",proname);
        values.put("prooldprice",proprice1);
        values.put("prorealprice",proprice2);
        values.put("prorate",prorate);
        values.put("prodescription",prodescription);
        values.put("isfavourite",proisfavourite);

        // Matches the row by proid bound as a string argument. It returns the count of rows
        // changed, which is 0, and so false, when no row has that proid.
        long rows =   database.update("products",values,"proid = ?",new String[]{String.valueOf(proid)});

        return rows > 0;

    }


    public boolean deleteitem(int  proid) {

        // False when no row has this proid, for example after an earlier delete of the same
        // product.
        long rows = database.delete("products","proid = ?",new String[]{String.valueOf(proid)});

        return rows > 0;

    }

    /**
     * Changes only the isfavourite flag and keeps the row with its other columns.
     */
    public boolean updatefavourite( int proid ,int proisfavourite){
        ContentValues values = new ContentValues();

        values.put("isfavourite",proisfavourite);

        long rows =   database.update("products",values,"proid = ?",new String[]{String.valueOf(proid)});

        return rows > 0;

    }


    @SuppressLint("Range")
    public ArrayList<FavouriteItems> getallfavorite() {

        ArrayList<FavouriteItems> list =new ArrayList<>();

        // Highest proid first; every column is read into the result.
        Cursor cursor = database.rawQuery("select * from products order by proid desc",null);

        // An empty table makes moveToFirst return false, so the method returns an empty list.
        if (cursor.moveToFirst()){

            do {
                FavouriteItems favouriteItems = new FavouriteItems();

                // Columns are found by name. The Range lint check, which warns that getColumnIndex
                // can return -1, is suppressed for this method.
                favouriteItems.setProId(cursor.getInt(cursor.getColumnIndex("proid")));
                favouriteItems.setProimage(cursor.getString(cursor.getColumnIndex("proimage")));
                favouriteItems.setProtrader(cursor.getString(cursor.getColumnIndex("protrader")));

                favouriteItems.setProname(cursor.getString(cursor.getColumnIndex("proname")));
                favouriteItems.setProoldprice(cursor.getString(cursor.getColumnIndex("prooldprice")));

                favouriteItems.setProrealprice(cursor.getString(cursor.getColumnIndex("prorealprice")));
                favouriteItems.setProrate(cursor.getInt(cursor.getColumnIndex("prorate")));

                favouriteItems.setProdescription(cursor.getString(cursor.getColumnIndex("prodescription")));
                favouriteItems.setProisfavourite(cursor.getInt(cursor.getColumnIndex("isfavourite")));


                list.add(favouriteItems);

            }while (cursor.moveToNext());
        }

        // Only the cursor is closed; the shared connection stays open for later calls.
        cursor.close();

        return list;
    }

    @SuppressLint("Range")
    public ArrayList<Integer> getallfavoriteids() {

        ArrayList<Integer> list =new ArrayList<>();

        // Returns only the ids, in the same descending order as getallfavorite.
        Cursor cursor = database.rawQuery("select proid from products order by proid desc",null);

        if (cursor.moveToFirst()){

            do {

                list.add(cursor.getInt(cursor.getColumnIndex("proid")));


            }while (cursor.moveToNext());
        }

        cursor.close();

        return list;
    }



    @SuppressLint("Range")
    public ArrayList<FavouriteItems> getallfavoriteenhanced() {

        ArrayList<FavouriteItems> list =new ArrayList<>();

        // Without ORDER BY, the order of rows is whatever SQLite returns.
        Cursor cursor = database.rawQuery("select * from products ",null);

        if (cursor.moveToFirst()){

            do {
                // protrader, prodescription and isfavourite are not copied into these items.
                FavouriteItems favouriteItems = new FavouriteItems();

                favouriteItems.setProId(cursor.getInt(cursor.getColumnIndex("proid")));
                favouriteItems.setProimage(cursor.getString(cursor.getColumnIndex("proimage")));
                favouriteItems.setProname(cursor.getString(cursor.getColumnIndex("proname")));
                favouriteItems.setProoldprice(cursor.getString(cursor.getColumnIndex("prooldprice")));

                favouriteItems.setProrealprice(cursor.getString(cursor.getColumnIndex("prorealprice")));
                favouriteItems.setProrate(cursor.getInt(cursor.getColumnIndex("prorate")));


                list.add(favouriteItems);

            }while (cursor.moveToNext());
        }

        cursor.close();

        return list;
    }


}
