/*
 * Holds one poster: its id, a picture path string and a product id, with getters and setters; it
 * is Serializable, so a poster can be written out with Java serialization.
 */
package com.LanriTro.thegiftproject.Model;

import java.io.Serializable;

public class AdvPoster implements Serializable {

    private int posid;
    private String pospic;
    private int posproid;

    public AdvPoster() {

    }

    public AdvPoster(int posid, String pospic, int posproid) {
        this.posid = posid;
        this.pospic = pospic;
        this.posproid = posproid;
    }

    public int getPosid() {
        return posid;
    }

    public void setPosid(int posid) {
        this.posid = posid;
    }

    public String getPospic() {
        return pospic;
    }

    public void setPospic(String pospic) {
        this.pospic = pospic;
    }

    public int getPosproid() {
        return posproid;
    }

    public void setPosproid(int posproid) {
        this.posproid = posproid;
    }
}
