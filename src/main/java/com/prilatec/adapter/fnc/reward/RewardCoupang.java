/*
 * Loads a product reward ad and shows it in RewardCoupangActivity, passing each ad event back to a
 * RewardModule. loadReward stores the module and entry, splits the ad code on "|", builds the
 * listener and requests ad data. The async response then calls onLoadAd or onFailedAd, which
 * report to the module. Show must follow a successful load: it sends the fetched JSON array to the
 * activity and registers the listener under the entry's UUID so the activity can find it. The
 * listener's click flag decides, on close, whether an ad-free block time is started.
 */
package com.prilatec.adapter.fnc.reward;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.prilatec.adapter.fnc.CoupangConfig;
import com.prilatec.adapter.fnc.FNCLog;
import com.prilatec.adapter.fnc.reward.coupang.RewardCoupangActivity;
import com.prilatec.adapter.fnc.reward.coupang.RewardCoupangListener;
import com.prilatec.sdk.AdEntry;
import com.prilatec.sdk.AdFrequency;
import com.prilatec.sdk.AdOption;
import com.prilatec.sdk.BMAdError;
import com.prilatec.sdk.arpm.model.ARPMEntry;
import com.prilatec.sdk.defined.ADS;
import com.prilatec.sdk.reward.RewardModule;

import org.json.JSONArray;

public class RewardCoupang {
    /**
     * Returned by loadReward, written to the module's nSuccesCode on a successful load, and used
     * as the log tag.
     */
    private String TAG = "d34710de-0e82-11ee-bb90-026864a21938";
    private RewardModule mReward;
    private AdEntry adEntry = null;
    private AdOption adOpt = null;
    private Context mContext;
    private Activity mActivity;
    private RewardCoupangListener mAdopCoupangRewardListener;
    private ARPMEntry mLabelEntry;
    private JSONArray coupangAdData;
    private int serverTimeData;
    /**
     * Set by the listener's onClickAd and read by its onCloseAd; nothing here resets it, so one
     * click counts for the rest of this object's life.
     */
    private boolean isClicked = false;
    private String[] adcode;

    /**
     * Returns TAG whether or not loading succeeds; the real outcome arrives later through the
     * module's loadAd or loadFailed.
     */
    public String loadReward(RewardModule rewardModule, AdEntry adEntry, ARPMEntry mLabelEntry) {
        try {

            this.mLabelEntry = mLabelEntry;
            mReward = rewardModule;
            adOpt = AdOption.getInstance();

            this.adEntry = adEntry;

            mContext = mReward.getContext();
            mActivity = mReward.getCurrentActivity();
            adcode = this.adEntry.getAdcode().split("\\|");

            FNCLog.write(TAG, "loadReward");
            setListener();
            load();
        } catch (Exception e) {
            // An exception during setup, such as getAdcode returning null, is reported as
            // TYPE_FAIL with error 300. An empty response is reported differently, as TYPE_NOFILL
            // through onFailedAd.
            new BMAdError(300).printMsg(TAG, e.getMessage());
            mReward.loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName(), this.adEntry);
        }

        return TAG;

    }

    /**
     * A load counts only when Message is "success" and data holds at least one item. A null
     * response, any other message, an empty array or an error from the request each lead to
     * onFailedAd. The array is kept in coupangAdData for Show even when the load fails.
     */
    private void load(){
        CoupangConfig.requestAd(adEntry)
                .subscribe(adopCoupangResponse -> {
                    if (adopCoupangResponse == null) {
                        mAdopCoupangRewardListener.onFailedAd();

                        FNCLog.write("", "coupangApiResponseData null : " );
                    } else {
                        String message = adopCoupangResponse.getString("Message");
                        coupangAdData = adopCoupangResponse.getJSONArray("data");

                        FNCLog.write("", "coupangApiResponseData : " + adopCoupangResponse.toString());

                        if (message.equals("success") && coupangAdData != null && coupangAdData.length() != 0) {
                            mAdopCoupangRewardListener.onLoadAd();
                        } else {
                            mAdopCoupangRewardListener.onFailedAd();
                            FNCLog.write("", "coupangAdData.length() 0 : " );
                        }
                    }
                }, throwable -> {
                    FNCLog.write("", "AdopCoupang Data Pasing Error : " + throwable.toString());
                    mAdopCoupangRewardListener.onFailedAd();
                });
    }

    private void setListener() {
        mAdopCoupangRewardListener = new RewardCoupangListener() {

            @Override
            public void onLoadAd() {
                FNCLog.write(TAG, "onLoadAd");
                // The module receives TAG as its success code before loadAd, so the code is
                // already set when loadAd runs.
                mReward.nSuccesCode = TAG;
                mReward.loadAd(adEntry);
            }

            @Override
            public void onFailedAd() {
                FNCLog.write(TAG, "onFailedAd");

                new BMAdError(301).printMsg(TAG, "Coupang Ad Data Empty");
                mReward.loadFailed(ADS.LOGTYPE.TYPE_NOFILL.getName(), adEntry);
            }

            @Override
            public void onClickAd() {
                FNCLog.write(TAG, "onClickAd");
                isClicked = true;
                mReward.loadClicked(adEntry);
            }

            @Override
            public void onCompleteAd() {
                FNCLog.write(TAG, "onCompleteAd");
                mReward.loadCompleted(adEntry);
            }

            @Override
            public void onShowAd() {
                FNCLog.write(TAG, "onShowAd");
                mReward.showAd(adEntry);
            }

            @Override
            public void onCloseAd() {
                FNCLog.write(TAG, "onCloseAd");
                if(isClicked){
                    AdFrequency frequency = AdFrequency.getInstance(mContext);
                    // The block time is serverTimeData times 60 * 1000, so a fourth ad-code field
                    // of 5 gives 300000. It is set only after a click inside the activity.
                    frequency.setAdBlockTime(serverTimeData * 60 * 1000);
                    frequency.start();
                }
                mReward.loadClosed(adEntry);
            }

            @Override
            public void onSkipAd() {
                FNCLog.write(TAG, "onSkippedAd");
                mReward.loadSkipped(adEntry);
            }

        };
    }

    /**
     * Registers the listener before starting the activity, because the activity looks it up by the
     * same UUID in onCreate. Uses coupangAdData, so calling this before a load has filled it
     * throws on the null array.
     */
    public void Show(){
        RewardCoupangActivity.setRewardAdopCoupangListener(adEntry.getUuid(), mAdopCoupangRewardListener);

        // Without a numeric fourth field serverTimeData stays 0, so a click gives no ad-free time.
        if(CoupangConfig.hasBlockTime(adcode)) {
            serverTimeData = Integer.parseInt(adcode[3]);
        }

        Intent intent = new Intent(mContext, RewardCoupangActivity.class);
        intent.putExtra("coupangAdData", coupangAdData.toString());
        intent.putExtra("serverTimeData", serverTimeData);
        intent.putExtra("listener_key", adEntry.getUuid());
        mActivity.startActivity(intent);

        // onShowAd is reported as soon as the start request is made, not when the page becomes
        // visible.
        mAdopCoupangRewardListener.onShowAd();
    }
}
