/*
 * Holds a product's catalogue data: category, ids, title and name, status, trader id, last and
 * current price, description, image path, view count, rating and start and end strings. Three
 * constructors fill different subsets of the fields and leave the rest at Java defaults; instances
 * are Serializable.
 */
package com.LanriTro.thegiftproject.Model;

import java.io.Serializable;

public class Product implements Serializable {

    private int catid;
    private int proid;
    private String protitle;
    private int prostatus;
    private String proname;
    /**
     * The trader is an int here, while FavouriteItems keeps its trader as a String.
     */
    private int protrader;
    /**
     * Both prices are ints; prolastprice and proprice are set separately, and nothing enforces a
     * relation between them.
     */
    private int prolastprice;
    private String prodesc;
    private int proprice;
    private String proimage;
    private int proviewcount;
    /**
     * The rating is a String here, unlike the int prorate in FavouriteItems, so code that moves
     * data between the two types must convert it.
     */
    private String prorate;
    /**
     * Start and end are unparsed strings; nothing here compares them.
     */
    private String prostart;
    private String proend;

    /**
     * Full constructor taking every field in declaration order.
     */
    public Product(int catid, int proid, String protitle, int prostatus, String proname, int protrader, int prolastprice, String prodesc, int proprice, String proimage, int proviewcount, String prorate, String prostart, String proend) {
        this.catid = catid;
        this.proid = proid;
        this.protitle = protitle;
        this.prostatus = prostatus;
        this.proname = proname;
        this.protrader = protrader;
        this.prolastprice = prolastprice;
        this.prodesc = prodesc;
        this.proprice = proprice;
        this.proimage = proimage;
        this.proviewcount = proviewcount;
        this.prorate = prorate;
        this.prostart = prostart;
        this.proend = proend;
    }

    /**
     * Form with a rating: catid, prostatus, protrader and proviewcount stay 0, and proname,
     * prodesc, prostart and proend stay null.
     */
    public Product(int proid, String protitle, int prolastprice, int proprice, String proimage, String prorate) {
        this.proid = proid;
        this.protitle = protitle;
        this.prolastprice = prolastprice;
        this.proprice = proprice;
        this.proimage = proimage;
        this.prorate = prorate;
    }

    /**
     * Same as the six-argument form without the rating, so prorate also stays null.
     */
    public Product(int proid, String protitle, int prolastprice, int proprice, String proimage) {
        this.proid = proid;
        this.protitle = protitle;
        this.prolastprice = prolastprice;
        this.proprice = proprice;
        this.proimage = proimage;
    }

    /**
     * The no-argument constructor leaves every int at 0 and every string null, to be filled
     * through the setters.
     */
    public Product() {

    }

    public int getCatid() {
        return catid;
    }

    public void setCatid(int catid) {
        this.catid = catid;
    }

    public int getProid() {
        return proid;
    }

    public void setProid(int proid) {
        this.proid = proid;
    }

    public String getProtitle() {
        return protitle;
    }

    public void setProtitle(String protitle) {
        this.protitle = protitle;
    }

    public int getProstatus() {
        return prostatus;
    }

    public void setProstatus(int prostatus) {
        this.prostatus = prostatus;
    }

    public String getProname() {
        return proname;
    }

    public void setProname(String proname) {
        this.proname = proname;
    }

    public int getProtrader() {
        return protrader;
    }

    public void setProtrader(int protrader) {
        this.protrader = protrader;
    }

    public int getProlastprice() {
        return prolastprice;
    }

    public void setProlastprice(int prolastprice) {
        this.prolastprice = prolastprice;
    }

    public String getProdesc() {
        return prodesc;
    }

    public void setProdesc(String prodesc) {
        this.prodesc = prodesc;
    }

    public int getProprice() {
        return proprice;
    }

    public void setProprice(int proprice) {
        this.proprice = proprice;
    }

    public String getProimage() {
        return proimage;
    }

    public void setProimage(String proimage) {
        this.proimage = proimage;
    }

    public int getProviewcount() {
        return proviewcount;
    }

    public void setProviewcount(int proviewcount) {
        this.proviewcount = proviewcount;
    }

    public String getProrate() {
        return prorate;
    }

    public void setProrate(String prorate) {
        this.prorate = prorate;
    }

    public String getProstart() {
        return prostart;
    }

    public void setProstart(String prostart) {
        this.prostart = prostart;
    }

    public String getProend() {
        return proend;
    }

    public void setProend(String proend) {
        this.proend = proend;
    }
}
