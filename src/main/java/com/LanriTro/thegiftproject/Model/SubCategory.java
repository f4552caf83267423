package com.LanriTro.thegiftproject.Model;

import java.io.Serializable;

/**
 * One subcategory of a parent category, as the categories grid shows it. The id goes into the
 * link of its products page.
 */
public class SubCategory implements Serializable {

    private int catid;
    private String catname;
    private String catimage;

    public SubCategory(int catid, String catname, String catimage) {
        this.catid = catid;
        this.catname = catname;
        this.catimage = catimage;
    }

    public int getCatid() {
        return catid;
    }

    public String getCatname() {
        return catname;
    }

    public String getCatimage() {
        return catimage;
    }
}
