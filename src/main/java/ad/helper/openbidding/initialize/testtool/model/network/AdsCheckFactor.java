/*
 * Detects by reflection whether each listed ad SDK is present, and reads its version. Each
 * constant holds a fully qualified class name; isAttach splits it into class and package names,
 * builds a Reflection, stores it in the constant's own field and returns what setStatic reports.
 * getVersion then reads the version from that stored Reflection in one of three ways: a static
 * no-arg method, a public static field, or an instance obtained from a static accessor. isAttach
 * must be called first, or getVersion returns null. Because enum constants are single shared
 * instances, the stored Reflection is shared by every caller and replaced by each new isAttach
 * call.
 */
package ad.helper.openbidding.initialize.testtool.model.network;

import com.prilatec.sdk.Reflection;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public enum AdsCheckFactor {
    ADMOB("com.google.android.gms.ads.MobileAds") {
        // Null until isAttach runs; the field in every other constant follows the same pattern.
        Reflection admob = null;
        @Override
        public boolean isAttach() {
            // The Reflection is stored before setStatic runs, so getVersion goes ahead whenever
            // isAttach has been called, whatever it returned.
            admob = new Reflection(getClassValue(AdsCheckFactor.ADMOB.value));
            return admob.setStatic(getPackageValue(AdsCheckFactor.ADMOB.value));
        }
        @Override
        public String getVersion() {
            String ver = null;
            if (admob != null) {
                try {
                    // The result is turned into text by a reflective toString call, so the version
                    // method need not return a String. Any failure here falls into the catch and
                    // leaves ver null.
                    Object obj = admob.getStaticClass().getMethod("getVersion").invoke(null);
                    ver = (String) obj.getClass().getMethod("toString").invoke(obj);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return ver;
        }
    },
    /**
     * Uses the same class name as the first constant, so both report the same attach state and the
     * same version.
     */
    ADMANAGER("com.google.android.gms.ads.MobileAds") {
        Reflection admanager = null;

        @Override
        public boolean isAttach() {
            admanager = new Reflection(getClassValue(AdsCheckFactor.ADMANAGER.value));
            return admanager.setStatic(getPackageValue(AdsCheckFactor.ADMANAGER.value));
        }
        @Override
        public String getVersion() {
            String ver = null;
            if (admanager != null) {
                try {
                    Object obj = admanager.getStaticClass().getMethod("getVersion").invoke(null);
                    ver = (String) obj.getClass().getMethod("toString").invoke(obj);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return ver;
        }
    },
    ADCOLONY("com.adcolony.sdk.AdColony"){
        Reflection adcolony = null;
        @Override
        public boolean isAttach(){
            adcolony = new Reflection(getClassValue(AdsCheckFactor.ADCOLONY.value));
            return adcolony.setStatic(getPackageValue(AdsCheckFactor.ADCOLONY.value));
        }

        @Override
        public String getVersion() {
            // Reads the version from a public static no-arg method through getMethod.
            return adcolony != null? getMethod(adcolony, "getSDKVersion") : null;
        }
    },
    /**
     * Shares its class name with COUPANG and ADOPCOUPANG, so all three read the same API_VERSION
     * field and report alike.
     */
    ATOM("com.prilatec.adapter.fnc.Constant"){
        Reflection atom = null;
        @Override
        public boolean isAttach(){
            atom = new Reflection(getClassValue(AdsCheckFactor.ATOM.value));
            return atom.setStatic(getPackageValue(AdsCheckFactor.ATOM.value));
        }
        @Override
        public String getVersion() {
            return atom != null? getField(atom, "API_VERSION") : null;
        }
    },
    ADPIE("com.gomfactory.adpie.sdk.AdPieSDK"){
        Reflection adpie = null;
        @Override
        public boolean isAttach(){
            adpie = new Reflection(getClassValue(AdsCheckFactor.ADPIE.value));
            return adpie.setStatic(getPackageValue(AdsCheckFactor.ADPIE.value));
        }

        @Override
        public String getVersion() {
            String ver = null;
            if (adpie != null) {
                try {
                    // Here the version method is on an instance: a static getInstance call
                    // supplies the object, and getVersion is then looked up on its runtime class
                    // and invoked on it.
                    Object obj = adpie.getStaticClass().getMethod("getInstance").invoke(null);
                    ver = (String) obj.getClass().getMethod("getVersion").invoke(obj);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return ver;
        }
    },
    APPLOVIN("com.applovin.sdk.AppLovinSdk"){
        Reflection applovin = null;
        @Override
        public boolean isAttach(){
            applovin = new Reflection(getClassValue(AdsCheckFactor.APPLOVIN.value));
            return applovin.setStatic(getPackageValue(AdsCheckFactor.APPLOVIN.value));
        }
        @Override
        public String getVersion() {
            return applovin != null? getField(applovin, "VERSION") : null;
        }
    },
    IRONSOURCE("com.ironsource.mediationsdk.utils.IronSourceUtils"){
        Reflection ironsource = null;
        @Override
        public boolean isAttach(){
            ironsource = new Reflection(getClassValue(AdsCheckFactor.IRONSOURCE.value));
            return ironsource.setStatic(getPackageValue(AdsCheckFactor.IRONSOURCE.value));
        }

        @Override
        public String getVersion() {
            return ironsource != null? getMethod(ironsource, "getSDKVersion") : null;
        }
    },
    UNITYADS("com.unity3d.ads.UnityAds"){
        Reflection unityAds = null;
        @Override
        public boolean isAttach(){
            unityAds = new Reflection(getClassValue(AdsCheckFactor.UNITYADS.value));
            return unityAds.setStatic(getPackageValue(AdsCheckFactor.UNITYADS.value));
        }
        @Override
        public String getVersion() {
            return unityAds != null? getMethod(unityAds, "getVersion") : null;
        }
    },
    VUNGLE("com.vungle.warren.BuildConfig"){
        Reflection vungle = null;
        @Override
        public boolean isAttach(){
            vungle = new Reflection(getClassValue(AdsCheckFactor.VUNGLE.value));
            return vungle.setStatic(getPackageValue(AdsCheckFactor.VUNGLE.value));
        }
        @Override
        public String getVersion() {
            return vungle != null? getField(vungle, "VERSION_NAME") : null;
        }
    },
    ADFIT("com.kakao.adfit.AdFitSdk"){
        Reflection adfit = null;
        @Override
        public boolean isAttach(){
            adfit = new Reflection(getClassValue(AdsCheckFactor.ADFIT.value));
            return adfit.setStatic(getPackageValue(AdsCheckFactor.ADFIT.value));
        }
        @Override
        public String getVersion() {
            return adfit != null? getField(adfit, "SDK_VERSION") : null;
        }
    },
    FYBER("com.fyber.inneractive.sdk.external.InneractiveAdManager"){
        Reflection fyber = null;
        @Override
        public boolean isAttach(){
            fyber = new Reflection(getClassValue(AdsCheckFactor.FYBER.value));
            return fyber.setStatic(getPackageValue(AdsCheckFactor.FYBER.value));
        }
        @Override
        public String getVersion() {
            return fyber != null? getMethod(fyber, "getVersion") : null;
        }
    },
    PANGLE("com.bytedance.sdk.openadsdk.TTAdSdk"){
        Reflection pangle = null;
        @Override
        public boolean isAttach(){
            pangle = new Reflection(getClassValue(AdsCheckFactor.PANGLE.value));
            return pangle.setStatic(getPackageValue(AdsCheckFactor.PANGLE.value));
        }

        @Override
        public String getVersion() {
            String ver = null;
            if (pangle != null) {
                try {
                    // Same two-step pattern: the static getAdManager result is the object whose
                    // getSDKVersion is invoked.
                    Object obj = pangle.getStaticClass().getMethod("getAdManager").invoke(null);
                    ver = (String) obj.getClass().getMethod("getSDKVersion").invoke(obj);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return ver;
        }
    },
    PUBMATIC("com.pubmatic.sdk.common.OpenWrapSDK"){
        Reflection pubmatic = null;
        @Override
        public boolean isAttach(){
            pubmatic = new Reflection(getClassValue(AdsCheckFactor.PUBMATIC.value));
            return pubmatic.setStatic(getPackageValue(AdsCheckFactor.PUBMATIC.value));
        }
        @Override
        public String getVersion() {
            return pubmatic != null? getMethod(pubmatic, "getVersion") : null;
        }
    },
    MOBON("com.mobon.sdk.BuildConfig"){
        Reflection mobon = null;
        @Override
        public boolean isAttach(){
            mobon = new Reflection(getClassValue(AdsCheckFactor.MOBON.value));
            return mobon.setStatic(getPackageValue(AdsCheckFactor.MOBON.value));
        }
        @Override
        public String getVersion() {
            return mobon != null? getField(mobon, "MOBON_LIB_VERSION") : null;
        }
    },
    COUPANG("com.prilatec.adapter.fnc.Constant"){
        Reflection coupang = null;
        @Override
        public boolean isAttach(){
            coupang = new Reflection(getClassValue(AdsCheckFactor.COUPANG.value));
            return coupang.setStatic(getPackageValue(AdsCheckFactor.COUPANG.value));
        }
        @Override
        public String getVersion() {
            return coupang != null? getField(coupang, "API_VERSION") : null;
        }
    },
    ADOPCOUPANG("com.prilatec.adapter.fnc.Constant"){
        Reflection adopCoupang = null;
        @Override
        public boolean isAttach(){
            adopCoupang = new Reflection(getClassValue(AdsCheckFactor.ADOPCOUPANG.value));
            return adopCoupang.setStatic(getPackageValue(AdsCheckFactor.ADOPCOUPANG.value));
        }
        @Override
        public String getVersion() {
            return adopCoupang != null? getField(adopCoupang, "API_VERSION") : null;
        }
    };

    /**
     * Fully qualified class name; every class and package name used in lookups is derived from it.
     */
    private final String value;

    AdsCheckFactor(String value) {
        this.value = value;
    }

    /**
     * Returns the last dot-separated segment: "a.b.C" splits into ["a","b","C"] and gives "C". A
     * name with no dot comes back whole.
     */
    protected String  getClassValue(String factor){
        String[] arr = factor.split("\\.");
        return arr[arr.length-1];
    }

    /**
     * Removes "." plus the class name, so "a.b.C" gives "a.b". String.replace removes every match,
     * so "a.C.b.C" would give "a.b". A name with no dot has no match and comes back unchanged.
     */
    protected String getPackageValue(String factor){
        String classValue = getClassValue(factor);
        return factor.replace("."+classValue,"");
    }

    /**
     * Looks up a public no-arg method, inherited ones included, and invokes it with a null
     * receiver, so the method must be static. A missing method, a null class, an instance method
     * or a non-String result each raises an exception here that is caught, leaving null.
     */
    protected String getMethod(Reflection ref, String name){
        String ver = null;
        try {
            Class clazz = ref.getStaticClass();
            Method receiverMethod = clazz.getMethod(name);
            ver = (String) receiverMethod.invoke(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ver;
    }

    /**
     * Reads a public static field with a null receiver. A non-String field, such as an int, throws
     * ClassCastException at the cast and, like a missing field, leaves null.
     */
    protected String getField(Reflection ref, String name){
        String ver = null;
        try {
            Class clazz = ref.getStaticClass();
            Field receiverField = clazz.getField(name);
            ver = (String) receiverField.get(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ver;
    }

    /**
     * Must run before getVersion on the same constant, since it creates the Reflection that
     * getVersion reads; each call replaces the earlier one.
     */
    public abstract boolean isAttach();
    public abstract String getVersion();
}
