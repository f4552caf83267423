/*
 * Holds one comment: its id, an owner string, a rating, the content, and the ids of the owner and
 * the product it belongs to; it is Serializable and has only a no-argument and a full constructor.
 */
package com.LanriTro.thegiftproject.Model;

import java.io.Serializable;

public class Comments implements Serializable {

    private int comid;
    private String comowner;
    /**
     * The rating is kept as a String, so any averaging must parse it first.
     */
    private String comrate;
    private String comcontent;
    private int comownerid;
    private int comproid;

    public Comments() {

    }

    /**
     * Arguments follow field order; the last two are the owner id and then the product id, and
     * since both are int, swapping them would still compile.
     */
    public Comments(int comid, String comowner, String comrate, String comcontent, int comownerid, int comproid) {
        this.comid = comid;
        this.comowner = comowner;
        this.comrate = comrate;
        this.comcontent = comcontent;
        this.comownerid = comownerid;
        this.comproid = comproid;
    }

    public int getComid() {
        return comid;
    }

    public void setComid(int comid) {
        this.comid = comid;
    }

    public String getComowner() {
        return comowner;
    }

    public void setComowner(String comowner) {
        this.comowner = comowner;
    }

    public String getComrate() {
        return comrate;
    }

    public void setComrate(String comrate) {
        this.comrate = comrate;
    }

    public String getComcontent() {
        return comcontent;
    }

    public void setComcontent(String comcontent) {
        this.comcontent = comcontent;
    }

    public int getComownerid() {
        return comownerid;
    }

    public void setComownerid(int comownerid) {
        this.comownerid = comownerid;
    }

    public int getComproid() {
        return comproid;
    }

    public void setComproid(int comproid) {
        this.comproid = comproid;
    }
}
