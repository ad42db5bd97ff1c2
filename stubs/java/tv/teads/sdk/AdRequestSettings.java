// Stand-in for the Teads SDK (ad service), not the real SDK: request settings.
package tv.teads.sdk;

public class AdRequestSettings {
    public static class Builder {
        public AdRequestSettings build() {
            return new AdRequestSettings();
        }
    }
}
