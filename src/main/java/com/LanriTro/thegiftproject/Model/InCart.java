/*
 * Holds one cart row together with the schema of the cart table it maps to. Each row records a
 * product id, name, integer unit price, image path, quantity, description and two 0/1 flags. The
 * cart adapter displays these rows and updates quantity, description and the chosen flag by item
 * id.
 */
package com.LanriTro.thegiftproject.Model;

public class InCart {

    private int itemid; //PK
    private int itemproid;
    private String itemproname;
    /**
     * The price is an int, so line totals of price times quantity stay in integer arithmetic.
     */
    private int itemproprice;
    private String itemproimage;
    private int itemquantity;
    /**
     * The field is itemchecked, but its column constant CART_ITEM_ISCHECKED names the column
     * itemcheck.
     */
    private int itemchecked;
    private String itemdescription;
    private int itemchosen;

    public static final String DB_NAME = "cartitems";
    public static final String TABLE_NAME = "items";
    public static final String CART_ITEM_ID = "itemid";
    /**
     * Quantity column; the cart adapter keeps its value between 1 and 99.
     */
    public static final String CART_ITEM_QUANTITY = "itemquantity";
    public static final String CART_ITEM_ISCHECKED = "itemcheck";
    public static final String CART_PRO_ID = "itemproid";
    public static final String CART_PRO_NAME = "itemproname";
    public static final String CART_PRO_PRICE = "itemproprice";
    public static final String CART_PRO_IMAGE = "itemproimage";
    public static final String CART_ITEM_DESC = "itemdescription";
    public static final String CART_ITEM_CHOSEN = "itemchosen";

    /**
     * Only itemid autoincrements. A row inserted with only product data gets quantity 1, check and
     * chosen 0, and a description default written as the number 0. SQLite keeps integer(n) and
     * varchar(n) only as type names and does not cap values at those lengths.
     */
    public static final String CREATE_TABLE = "create table "
            +TABLE_NAME+"( "+CART_ITEM_ID+" integer primary key autoincrement ,"+CART_PRO_ID+" integer(5) ,"+
            CART_PRO_NAME+" varchar(100) default null ,"+CART_PRO_PRICE+" integer(8) ,"+ CART_PRO_IMAGE+
            " varchar(300), "+CART_ITEM_QUANTITY+" integer(2) default 1, "+CART_ITEM_ISCHECKED+
            " integer(1) default 0,"+CART_ITEM_DESC+" varchar(300) default 0,"+CART_ITEM_CHOSEN+" integer(1) default 0 )";

    public InCart() {

    }

    /**
     * Full constructor covering every column.
     */
    public InCart(int itemid, int itemproid, String itemproname, int itemproprice, String itemproimage, int itemquantity, int itemchecked, String itemdescription, int itemchosen) {

        this.itemid = itemid;
        this.itemproid = itemproid;
        this.itemproname = itemproname;
        this.itemproprice = itemproprice;
        this.itemproimage = itemproimage;
        this.itemquantity = itemquantity;
        this.itemchecked = itemchecked;
        this.itemdescription = itemdescription;
        this.itemchosen = itemchosen;

    }

    /**
     * Partial constructor: itemid stays 0, name and image stay null and both flags stay 0, so the
     * object has no database id until one is set.
     */
    public InCart(int itemproid, int itemproprice, int itemquantity, String itemdescription) {

        this.itemproid = itemproid;
        this.itemproprice = itemproprice;
        this.itemquantity = itemquantity;
        this.itemdescription = itemdescription;

    }

    public int getItemid() {
        return itemid;
    }

    public void setItemid(int itemid) {
        this.itemid = itemid;
    }

    public int getItemproid() {
        return itemproid;
    }

    public void setItemproid(int itemproid) {
        this.itemproid = itemproid;
    }

    public String getItemproname() {
        return itemproname;
    }

    public void setItemproname(String itemproname) {
        this.itemproname = itemproname;
    }

    public int getItemproprice() {
        return itemproprice;
    }

    public void setItemproprice(int itemproprice) {
        this.itemproprice = itemproprice;
    }

    public String getItemproimage() {
        return itemproimage;
    }

    public void setItemproimage(String itemproimage) {
        this.itemproimage = itemproimage;
    }

    public int getItemquantity() {
        return itemquantity;
    }

    public void setItemquantity(int itemquantity) {
        this.itemquantity = itemquantity;
    }

    public int getItemchecked() {
        return itemchecked;
    }

    public void setItemchecked(int itemchecked) {
        this.itemchecked = itemchecked;
    }

    public String getItemdescription() {
        return itemdescription;
    }

    public void setItemdescription(String itemdescription) {
        this.itemdescription = itemdescription;
    }

    public int getItemchosen() {
        return itemchosen;
    }

    public void setItemchosen(int itemchosen) {
        this.itemchosen = itemchosen;
    }
}
