/*
 * Holds one product's fields as read from the product list; after construction only the price can
 * change, through setProductPrice.
 */
package com.garlavel.config.model;

/**
 * One product of the product list (assets/iapConfig.json or the remote config).
 */
public class IFIapInfo {
    private String productID;
    private String productName;
    private String productDescription;
    // price in yuan
    private float productPrice;
    private boolean managed;

    /**
     * All fields are stored exactly as given, with no checks on null text or on the price.
     */
    public IFIapInfo(String productID, String productName, String productDescription, float productPrice, boolean managed) {
        this.productID = productID;
        this.productName = productName;
        this.productDescription = productDescription;
        this.productPrice = productPrice;
        this.managed = managed;
    }

    public String getProductID() {
        return productID;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductDescription() {
        return productDescription;
    }

    public float getProductPrice() {
        return productPrice;
    }

    /**
     * Takes the price in yuan, the same unit as the field; PayTypeChooseDialog shows it with two
     * decimals.
     */
    public void setProductPrice(float productPrice) {
        this.productPrice = productPrice;
    }

    /**
     * Returns the managed flag given to the constructor, under this exact method name.
     */
    public boolean Ismanaged() {
        return managed;
    }
}
