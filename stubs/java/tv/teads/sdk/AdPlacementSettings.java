// Stand-in for the Teads SDK (ad service), not the real SDK: placement settings.
package tv.teads.sdk;

public class AdPlacementSettings {
    public final boolean debug;

    private AdPlacementSettings(boolean debug) {
        this.debug = debug;
    }

    public static class Builder {
        private boolean debug = false;

        public Builder enableDebug() {
            debug = true;
            return this;
        }

        public AdPlacementSettings build() {
            return new AdPlacementSettings(debug);
        }
    }
}
