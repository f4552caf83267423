/*
 * Holds one ordered product line: product id, name, unit price and image, quantity, total, an
 * integer status and a date string. Unlike the other model types, it is not Serializable.
 */
package com.LanriTro.thegiftproject.Model;

public class Orders {

    private int    OrderProId;
    private String OrderProName;
    private int    OrderProPrice;
    private String OrderProImage;
    private int    OrderQuant;
    /**
     * The total is stored as given and never derived here, so for price 30 and quantity 2 to show
     * 60, the caller must pass 60 itself.
     */
    private int    OrderTotal;
    private int    OrderStatus;
    /**
     * The date is kept as a plain string; nothing here parses or checks its format.
     */
    private String OrderDate;

    public Orders(){

    }

    public Orders(int orderProId, String orderProName, int orderProPrice, String orderProImage, int orderQuant, int orderTotal, int orderStatus, String orderDate) {
        // Fields start with a capital letter and parameters do not, so these assignments need no
        // this.
        OrderProId = orderProId;
        OrderProName = orderProName;
        OrderProPrice = orderProPrice;
        OrderProImage = orderProImage;
        OrderQuant = orderQuant;
        OrderTotal = orderTotal;
        OrderStatus = orderStatus;
        OrderDate = orderDate;
    }

    public int getOrderProId() {
        return OrderProId;
    }

    public void setOrderProId(int orderProId) {
        OrderProId = orderProId;
    }

    public String getOrderProName() {
        return OrderProName;
    }

    public void setOrderProName(String orderProName) {
        OrderProName = orderProName;
    }

    public int getOrderProPrice() {
        return OrderProPrice;
    }

    public void setOrderProPrice(int orderProPrice) {
        OrderProPrice = orderProPrice;
    }

    public String getOrderProImage() {
        return OrderProImage;
    }

    public void setOrderProImage(String orderProImage) {
        OrderProImage = orderProImage;
    }

    public int getOrderQuant() {
        return OrderQuant;
    }

    public void setOrderQuant(int orderQuant) {
        OrderQuant = orderQuant;
    }

    public int getOrderTotal() {
        return OrderTotal;
    }

    public void setOrderTotal(int orderTotal) {
        OrderTotal = orderTotal;
    }

    public int getOrderStatus() {
        return OrderStatus;
    }

    public void setOrderStatus(int orderStatus) {
        OrderStatus = orderStatus;
    }

    public String getOrderDate() {
        return OrderDate;
    }

    public void setOrderDate(String orderDate) {
        OrderDate = orderDate;
    }
}
