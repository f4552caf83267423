package com.LanriTro.thegiftproject.Model;

import java.io.Serializable;

/**
 * One trader of the search results. The id goes into the link of the trader's page.
 */
public class Trader implements Serializable {

    private int traderid;
    private String tradername;
    private String traderimage;

    public Trader(int traderid, String tradername, String traderimage) {
        this.traderid = traderid;
        this.tradername = tradername;
        this.traderimage = traderimage;
    }

    public int getTraderid() {
        return traderid;
    }

    public String getTradername() {
        return tradername;
    }

    public String getTraderimage() {
        return traderimage;
    }
}
