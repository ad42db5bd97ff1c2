/*
 * Holds the data of one ad-list entry or of one zone request; every string field except zoneid and
 * country starts empty rather than null. CompareFPDesc ranks entries by the number parsed from the
 * price string. processNewAdList stamps each entry's try order from its list position, so sorting
 * with the comparator first gives highest-price-first orders.
 */
package com.prilatec.sdk;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * One entry of a zone's ad list: the network (adtype), its codes and its price. The zone request
 * itself is also an AdEntry (zone id, ad id, country, version).
 */
public class AdEntry {
    private String zoneid;
    private String realzoneid = "";
    private String adid = "";
    private String uuid = "";
    /**
     * Read from the default locale when the entry is created and never changed afterwards, since
     * it has no setter; on a device set to en_US it is "US".
     */
    private String country = Locale.getDefault().getCountry();
    private String obhversion = "";
    private String width = "";
    private String height = "";
    private String bSize = "";
    private String adcode = "";
    private String pubid = "";
    private String adtype = "";
    private String advidx = "";
    private String areaidx = "";
    private String passback = "";
    private String price = "";
    private int weight = 0;
    /**
     * Stays zero until processNewAdList or setOrder sets it; renumbered positions start at 1.
     */
    private int order = 0;
    private boolean crossCall = false;

    public AdEntry(String zoneid) {
        this.zoneid = zoneid;
    }

    /** Highest price first; a price that is no number counts as 0. */
    public static class CompareFPDesc implements Comparator<AdEntry> {
        @Override
        public int compare(AdEntry a, AdEntry b) {
            // The arguments are swapped so a larger price sorts first: prices "2.5", "abc" and "1"
            // sort as 2.5, then 1, then "abc", which counts as 0.
            return Double.compare(b.getPriceValue(), a.getPriceValue());
        }
    }

    /**
     * The list in its given order with the orders renumbered 1, 2, 3 …, the order in which the
     * modules try the entries.
     */
    public static List<AdEntry> processNewAdList(List<AdEntry> adList) {
        // The copy leaves the caller's list order alone, but it holds the same entry objects, so
        // their orders change too; for [x, y, z], x gets 1, y gets 2 and z gets 3.
        List<AdEntry> newList = new ArrayList<>(adList);
        for (int i = 0; i < newList.size(); i++) {
            newList.get(i).setOrder(i + 1);
        }
        return newList;
    }

    /**
     * A null price throws NullPointerException and text such as "" or "abc" throws
     * NumberFormatException; both cases give 0.
     */
    private double getPriceValue() {
        try {
            return Double.parseDouble(price);
        } catch (NumberFormatException | NullPointerException e) {
            return 0;
        }
    }

    public String getZoneid() { return zoneid; }
    public void setZoneid(String zoneid) { this.zoneid = zoneid; }
    public String getRealzoneid() { return realzoneid; }
    public void setRealzoneid(String realzoneid) { this.realzoneid = realzoneid; }
    public String getAdid() { return adid; }
    public void setAdid(String adid) { this.adid = adid; }
    public String getUuid() { return uuid; }
    public void setUuid(String uuid) { this.uuid = uuid; }
    public String getCountry() { return country; }
    public String getObhversion() { return obhversion; }
    public void setObhversion(String obhversion) { this.obhversion = obhversion; }
    public void setWidth(String width) { this.width = width; }
    public void setHeight(String height) { this.height = height; }
    public String getbSize() { return bSize; }
    public void setbSize(String bSize) { this.bSize = bSize; }
    public String getAdcode() { return adcode; }
    public void setAdcode(String adcode) { this.adcode = adcode; }
    public String getPubid() { return pubid; }
    public void setPubid(String pubid) { this.pubid = pubid; }
    public String getAdtype() { return adtype; }
    public void setAdtype(String adtype) { this.adtype = adtype; }
    public String getAdvidx() { return advidx; }
    public void setAdvidx(String advidx) { this.advidx = advidx; }
    public void setAreaidx(String areaidx) { this.areaidx = areaidx; }
    public void setPassback(String passback) { this.passback = passback; }
    public void setPrice(String price) { this.price = price; }
    public void setWeight(int weight) { this.weight = weight; }
    public int getOrder() { return order; }
    public void setOrder(int order) { this.order = order; }
    public void setCrossCall(boolean crossCall) { this.crossCall = crossCall; }
}
