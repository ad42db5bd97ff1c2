/*
 * A plain holder for one product of a product-ad reply, with one getter and one setter per field
 * and no checks or conversion.
 */
package com.prilatec.adapter.fnc;

/**
 * One product of a product-ad reply. product_url is the product's link in Base64, escaped for the
 * report page's query.
 */
public class CoupangEntry {
    /**
     * Until a setter runs, each string field is null and price is 0.
     */
    private String image;
    private String title;
    /**
     * A whole number, so a fractional price cannot be stored here.
     */
    private int price;
    private String landing_url;
    private String imp_url;
    private String product_url;

    public String getImage() { return image; }
    public void setImage(String image) { this.image = image; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public int getPrice() { return price; }
    public void setPrice(int price) { this.price = price; }
    public String getLanding_url() { return landing_url; }
    public void setLanding_url(String landing_url) { this.landing_url = landing_url; }
    public String getImp_url() { return imp_url; }
    public void setImp_url(String imp_url) { this.imp_url = imp_url; }
    public String getProduct_url() { return product_url; }
    public void setProduct_url(String product_url) { this.product_url = product_url; }
}
