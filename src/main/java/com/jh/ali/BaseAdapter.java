/*
 * Common base for ad-platform adapters: subclasses request ads into rootView and report each
 * outcome through the protected notify methods, which forward to the listener only while it is
 * set.
 */
package com.jh.ali;

import android.content.Context;
import android.view.ViewGroup;

import com.jh.config.AdPlatConfig;
import com.jh.config.AdzConfig;
import com.jh.listener.AdapterListener;

/** An ad platform's adapter: it requests into rootView and hands each event to its listener. */
public abstract class BaseAdapter {
    protected ViewGroup rootView;
    protected Context ctx;
    protected AdzConfig adzConfig;
    protected AdPlatConfig adPlatConfig;
    private AdapterListener listener;

    public BaseAdapter(ViewGroup viewGroup, Context context, AdzConfig adzConfig, AdPlatConfig platConfig,
            AdapterListener listener) {
        this.rootView = viewGroup;
        this.ctx = context;
        this.adzConfig = adzConfig;
        this.adPlatConfig = platConfig;
        this.listener = listener;
    }

    /**
     * The banner adapter's tests show false both when the call only started the SDK and when the
     * request was refused.
     */
    public abstract boolean startRequestAd();

    public abstract void onFinishClearCache();

    public abstract void requestTimeOut();

    public abstract void onPause();

    public abstract void onResume();

    /** Ends the adapter: its listener hears no more, and its resources are cleared. */
    public void finish() {
        // Clearing the listener before cleanup means a late callback, such as an ad arriving after
        // requestTimeOut, hits the null checks below and is dropped.
        listener = null;
        onFinishClearCache();
    }

    /**
     * Each notify method checks the listener first, so calls after finish do nothing.
     */
    protected void notifyRequestAdSuccess() {
        if (listener != null) {
            listener.onRequestAdSuccess();
        }
    }

    protected void notifyRequestAdFail(String error) {
        if (listener != null) {
            listener.onRequestAdFail(error);
        }
    }

    protected void notifyShowAd() {
        if (listener != null) {
            listener.onShowAd();
        }
    }

    protected void notifyClickAd() {
        if (listener != null) {
            listener.onClickAd();
        }
    }

    protected void notifyCloseAd() {
        if (listener != null) {
            listener.onCloseAd();
        }
    }
}
