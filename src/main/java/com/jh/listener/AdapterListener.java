package com.jh.listener;

/** What an adapter tells the ad layer's caller. */
public interface AdapterListener {
    void onRequestAdSuccess();

    void onRequestAdFail(String error);

    void onShowAd();

    void onClickAd();

    void onCloseAd();
}
