/*
 * Holds one favourite product together with the SQL schema for storing it, so the Java fields and
 * the table share one set of column names. Prices are kept as text and the rating as an int;
 * instances are Serializable.
 */
package com.LanriTro.thegiftproject.Model;

import java.io.Serializable;

public class FavouriteItems implements Serializable {

    private int proid;
    private String proimage;
    private String protrader;
    private String proname;
    private String prooldprice;
    private String prorealprice;
    private int prorate;
    private String prodescription;
    private int proisfavourite;

    public static final String DB_NAME = "FavouriteProducts";
    public static final String TABLE_NAME = "products";
    /**
     * Column name constants; queries built from them stay in step with CREATE_TABLE.
     */
    public static final String COL_PROID = "proid";
    public static final String COL_PROIMAGE = "proimage";
    public static final String COL_PROTRADER = "protrader";
    public static final String COL_PRONAME = "proname";
    public static final String COL_PROOLDPRICE = "prooldprice";
    public static final String COL_PROREALPRICE = "prorealprice";
    public static final String COL_PRORATE = "prorate";
    public static final String COL_PRODESCRIPTION = "prodescription";
    public static final String COL_ISFAVOURITE = "isfavourite";
    /**
     * The statement is built from the constants: proid autoincrements, prorate defaults to 5 and
     * isfavourite to 1, so a row inserted without those columns is rated 5 and counted as a
     * favourite. The last column name is written out literally, so it must match COL_ISFAVOURITE
     * if either changes. SQLite does not enforce the varchar and integer lengths given here.
     */
    public static final String CREATE_TABLE = "create table "
            +TABLE_NAME+"("+COL_PROID+" integer primary key autoincrement ,"+COL_PROIMAGE+" varchar(300) ,"+
            COL_PROTRADER+" varchar(50) default null ,"+COL_PRONAME+" varchar(50) ,"+COL_PROOLDPRICE+" varchar(300), "+
            COL_PROREALPRICE+" varchar(300), "+COL_PRORATE+" integer(300) default 5, "+COL_PRODESCRIPTION+" varchar(300) default null , "+
            "isfavourite integer default 1)";

            /**
             * Full constructor, one argument per field in the table's column order.
             */
            public FavouriteItems(int proid, String proimage, String protrader, String proname, String prooldprice, String prorealprice, int prorate, String prodescription, int proisfavourite) {
        this.proid = proid;
        this.proimage = proimage;
        this.protrader = protrader;
        this.proname = proname;
        this.prooldprice = prooldprice;
        this.prorealprice = prorealprice;
        this.prorate = prorate;
        this.prodescription = prodescription;
        this.proisfavourite = proisfavourite;
    }

    /**
     * Short form: protrader and prodescription stay null, and prorate and proisfavourite stay 0,
     * unlike the table defaults of 5 and 1.
     */
    public FavouriteItems(int proid, String proimage, String proname, String prooldprice, String prorealprice) {

        this.proid = proid;
        this.proimage = proimage;
        this.proname = proname;
        this.prooldprice = prooldprice;
        this.prorealprice = prorealprice;

    }

    public FavouriteItems() {

    }

    /**
     * The accessor is spelled getProId, while the field and column are proid.
     */
    public int getProId() {
        return proid;
    }

    public void setProId(int proid) {
        this.proid = proid;
    }

    public String getProimage() {
        return proimage;
    }

    public void setProimage(String proimage) {
        this.proimage = proimage;
    }

    public String getProtrader() {
        return protrader;
    }

    public void setProtrader(String protrader) {
        this.protrader = protrader;
    }

    public String getProname() {
        return proname;
    }

    public void setProname(String proname) {
        this.proname = proname;
    }

    public String getProoldprice() {
        return prooldprice;
    }

    public void setProoldprice(String prooldprice) {
        this.prooldprice = prooldprice;
    }

    public String getProrealprice() {
        return prorealprice;
    }

    public void setProrealprice(String prorealprice) {
        this.prorealprice = prorealprice;
    }

    public int getProrate() {
        return prorate;
    }

    public void setProrate(int prorate) {
        this.prorate = prorate;
    }

    public String getProdescription() {
        return prodescription;
    }

    public void setProdescription(String prodescription) {
        this.prodescription = prodescription;
    }

    public int getProisfavourite() {
        return proisfavourite;
    }

    public void setProisfavourite(int proisfavourite) {
        this.proisfavourite = proisfavourite;
    }
}
