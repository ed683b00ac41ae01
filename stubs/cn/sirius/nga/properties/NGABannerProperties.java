// Stand-in for the outside ad SDK (cn.sirius.nga), which can't be had here: see README.
// Its banner is a placeholder: a blue bar with the word "Ad" and a close control "X".
package cn.sirius.nga.properties;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public class NGABannerProperties {
    private final Activity activity;
    private final String appId;
    private final String posId;
    private final ViewGroup container;
    private NGABannerListener listener;

    public NGABannerProperties(Activity activity, String appId, String posId, ViewGroup container) {
        this.activity = activity;
        this.appId = appId;
        this.posId = posId;
        this.container = container;
    }

    public void setListener(NGABannerListener listener) {
        this.listener = listener;
    }

    public NGABannerListener getListener() {
        return listener;
    }

    public String getAppId() {
        return appId;
    }

    public String getPosId() {
        return posId;
    }

    public void showBanner() {
        float density = activity.getResources().getDisplayMetrics().density;
        LinearLayout bar = new LinearLayout(activity);
        bar.setBackgroundColor(Color.rgb(21, 101, 192));
        bar.addView(label("Ad"), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        TextView close = label("X");
        close.setBackgroundColor(Color.rgb(13, 50, 96));
        bar.addView(close, new LinearLayout.LayoutParams((int) (50 * density), ViewGroup.LayoutParams.MATCH_PARENT));
        bar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClickAd();
                }
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCloseAd();
                }
            }
        });
        container.addView(bar, new ViewGroup.LayoutParams((int) (320 * density), (int) (50 * density)));
        if (listener != null) {
            listener.onShowAd();
        }
    }

    private TextView label(String text) {
        TextView label = new TextView(activity);
        label.setText(text);
        label.setTextColor(Color.WHITE);
        label.setTextSize(20);
        label.setGravity(Gravity.CENTER);
        return label;
    }
}
