// Stand-in for the outside ad SDK (cn.sirius.nga), which can't be had here: see README.
// It serves one placeholder banner to an app that initialised it with the same appId.
package cn.sirius.nga;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import cn.sirius.nga.properties.NGABannerListener;
import cn.sirius.nga.properties.NGABannerProperties;
import cn.sirius.nga.properties.NGAdController;

public class NGASDK {
    public interface InitCallback {
        void success();
    }

    private String appId;

    /** Initialises at once for a non-empty appId and reports success. */
    public void init(Context context, String appId, InitCallback callback) {
        if (!TextUtils.isEmpty(appId)) {
            this.appId = appId;
            callback.success();
        }
    }

    /** Answers on the main looper, as an ad served over the network would. */
    public void loadAd(final NGABannerProperties properties) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                NGABannerListener listener = properties.getListener();
                if (listener == null) {
                    return;
                }
                if (appId == null) {
                    listener.onErrorAd(1001, "sdk not initialised");
                } else if (!appId.equals(properties.getAppId())) {
                    listener.onErrorAd(1002, "appId " + properties.getAppId() + " is not the initialised one");
                } else if (TextUtils.isEmpty(properties.getPosId())) {
                    listener.onErrorAd(1003, "posId is empty");
                } else {
                    listener.onRequestAd();
                    listener.onReadyAd(new NGAdController() {
                        @Override
                        public void showAd() {
                            properties.showBanner();
                        }
                    });
                }
            }
        });
    }
}
