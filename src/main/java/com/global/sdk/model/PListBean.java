package com.global.sdk.model;

import java.util.List;

/**
 * order.purchase_list response: the game's products.
 */
public class PListBean {

    private List<PurchaselistBean> purchaselist;

    public List<PurchaselistBean> getPurchaselist() {
        return purchaselist;
    }

    public static class PurchaselistBean {

        // Google Play product id
        private String employID;
        // display price
        private String price;

        public String getEmployID() {
            return employID;
        }

        public String getPrice() {
            return price;
        }
    }
}
