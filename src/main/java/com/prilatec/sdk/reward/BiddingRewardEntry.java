package com.prilatec.sdk.reward;

import com.prilatec.adapter.fc.reward.RewardAdColony;
import com.prilatec.adapter.fnc.reward.RewardAdop;
import com.prilatec.adapter.fnc.reward.RewardAdpie;
import com.prilatec.adapter.fnc.reward.RewardAtom;
import com.prilatec.adapter.fnc.reward.RewardFyber;

/**
 * Holds one reward adapter per network and remembers which network was set last. show() displays
 * only that one.
 */
public class BiddingRewardEntry {

	/* === 광고 어댑터 객체 생성 === */
	private RewardGoogleAdMob AdnetworkGoogleAdMob = null;
	private RewardGoogleAdManager AdNetworkGoogleAdManager = null;

	/* === 자사 광고 어댑터 객체 생성 === */
	private RewardAdop AdNetworkAdop = null;
	private RewardAtom AdNetworkAdopNew = null;

	/* === AdPie Adapter 객체 생성 === */
	private RewardAdpie AdNetworkAdpie = null;

	/* === Fyber 광고 어댑터 객체 생성 === */
    private RewardFyber AdNetworkFyber = null;

	/* === AdColony 광고 어댑터 객체 생성 === */
	private RewardAdColony AdNetworkAdColony = null;

	private String EntryId = "";
	/**
	 * The floor price is kept as a string and stays "0" until it is set.
	 */
	private String floorPrice = "0";

	/* 마지막으로 설정된 광고망 ID, show() 에서 어떤 어댑터를 띄울지 결정한다. */
	private String loadNetwork = null;

	/**
	 * <pre>
	 * * @description Google AdMob Entry RewardGoogleAdMob 을 설정한다.
	 * &#064;param adnetworkGoogleAdMob
	 * &#064;return void
	 * RewardGoogleAdMob Object
	 */
	public void setAdnetworkGoogleAdMob(RewardGoogleAdMob adnetworkGoogleAdMob) {
		AdnetworkGoogleAdMob = adnetworkGoogleAdMob;
		// Each setter overwrites loadNetwork, so the last setter called decides which network
		// show() uses. Adapters set earlier stay stored but are not shown.
		loadNetwork = "ce56da00-1a18-11e9-9ed2-02c31b446301";
	}

	public void setAdNetworkGoogleAdManager(RewardGoogleAdManager adNetworkGoogleAdManager) {
		AdNetworkGoogleAdManager = adNetworkGoogleAdManager;
		loadNetwork = "41350b05-4415-44b2-8e17-b5fe52d1bd6e";
	}

	/**
	 * <pre>
	 * * @description 자사광고의 Entry RewardAdop 을 설정한다.
	 * &#064;param adNetworkAdop
	 * &#064;return void
	 * RewardAdop Class Object
	 */
	public void setAdNetworkAdop(RewardAdop adNetworkAdop) {
		AdNetworkAdop = adNetworkAdop;
		loadNetwork = "143e7311-4538-11e9-9e1d-02c31b446301";
	}

    /**
     * <pre>
     * * @description 자사광고의 Entry RewardAtom 을 설정한다.
     * &#064;param adNetworkAdopNew
     * &#064;return void
     * RewardAtom Class Object
     */
    public void setAdNetworkAdopNew(RewardAtom adNetworkAdopNew) {
        AdNetworkAdopNew = adNetworkAdopNew;
        loadNetwork = "ee5efa3b-6dd9-11ec-8e02-021baddf8c08";
    }

	/**
	 * <pre>
	 * * @description AdPie 의  Entry Class(RewardAdpie) 를 설정한다.
	 * &#064;param adNetworkAdpie
	 * &#064;return void
	 *  RewardAdpie Class Object
	 */
	public void setAdNetworkAdpie(RewardAdpie adNetworkAdpie) {
		AdNetworkAdpie = adNetworkAdpie;
		loadNetwork = "c7923801-a94e-11ea-8e02-021baddf8c08";
	}

	/* Applovin 설정은 아무 동작도 하지 않는다. */
	public void setAdNetworkApplovin() {
	}

    public void setAdNetworkFyber(RewardFyber adNetworkFyber) {
        AdNetworkFyber = adNetworkFyber;
        loadNetwork = "b0745bea-6069-11eb-8e02-021baddf8c08";
    }

	public void setAdNetworkAdColony(RewardAdColony adNetworkAdColony) {
		AdNetworkAdColony = adNetworkAdColony;
		loadNetwork = "e0d7c94e-d391-11e9-9e1d-02c31b446301";
	}


	public String getEntryId() {
		return EntryId;
	}

	public void setEntryId(String EntryId) {
		this.EntryId = EntryId;
	}

	public String getFloorPrice() {
		return floorPrice;
	}

	public void setFloorPrice(String floorPrice) {
		this.floorPrice = floorPrice;
	}

	public void show() {

		// If no setter has been called yet, there is nothing to show and the call returns without
		// effect.
		if (loadNetwork == null) {
			return;
		}

		// Each case string must equal the one its setter stores. An ID with no matching case shows
		// nothing.
		switch (loadNetwork) {
			case "ce56da00-1a18-11e9-9ed2-02c31b446301":      //GOOGLE_ADMOB
				// The chosen adapter is called without a null check, so the setter must have
				// received a non-null adapter before show() runs.
				AdnetworkGoogleAdMob.Show();
				break;

			case "41350b05-4415-44b2-8e17-b5fe52d1bd6e":    //GOOGLE_AD_MANAGER
				AdNetworkGoogleAdManager.Show();
				break;

			case "143e7311-4538-11e9-9e1d-02c31b446301":      //ADOP
				AdNetworkAdop.Show();
				break;

            case "ee5efa3b-6dd9-11ec-8e02-021baddf8c08":      //ADOP (ATOM)
                AdNetworkAdopNew.Show();
                break;

			case "c7923801-a94e-11ea-8e02-021baddf8c08":    //ADPIE
				AdNetworkAdpie.Show();
				break;

            case "b0745bea-6069-11eb-8e02-021baddf8c08":
                AdNetworkFyber.Show();
                break;
			case "e0d7c94e-d391-11e9-9e1d-02c31b446301":
				AdNetworkAdColony.Show();
				break;

		}

	}
}
