package com.prilatec.sdk;

/**
 * Options the app sets for every ad request. The cuid (the app's own user id) travels in the
 * ad-list request.
 */
public class AdOption {
    private static final AdOption instance = new AdOption();
    private String cuid = "";

    public static AdOption getInstance() {
        return instance;
    }

    public String getCuid() {
        return cuid;
    }

    public void setCuid(String cuid) {
        this.cuid = cuid == null ? "" : cuid;
    }
}
