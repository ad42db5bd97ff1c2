/*
 * Callback that is given one flag: whether initialisation succeeded.
 */
package ad.helper.openbidding.initialize;

public interface BidmadInitializeListener {
    void onInitialized(boolean isSuccess);
}
