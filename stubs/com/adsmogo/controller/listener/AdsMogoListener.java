// Stand-in for the AdsMogo ad SDK: only the callbacks the app implements. No ad is ever
// requested or shown, so nothing calls them.
package com.adsmogo.controller.listener;

import android.view.ViewGroup;

public interface AdsMogoListener {
	void onClickAd(String arg0);

	void onCloseAd();

	void onCloseMogoDialog();

	void onFailedReceiveAd();

	void onRealClickAd();

	void onReceiveAd(ViewGroup arg0, String arg1);

	void onRequestAd(String arg0);
}
