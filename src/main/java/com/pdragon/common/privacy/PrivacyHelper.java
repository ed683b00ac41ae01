/*
 * Reads whether the agreement is shown, and opens the terms or privacy page, whose URLs are string
 * resources looked up by name.
 */
package com.pdragon.common.privacy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.pdragon.ad.AdsContantReader;

public class PrivacyHelper {
    /** AdsContant ShowAgreement, shown unless it is 0. */
    public static boolean isShowAgreement(Context context) {
        // Defaults to 1, so an app without this meta-data shows the agreement.
        return AdsContantReader.getAdsContantValueInt("ShowAgreement", 1) != 0;
    }

    public static void gotoTermsServiceStatic(Activity activity) {
        openPage(activity, "dbt_terms_url");
    }

    public static void gotoPrivacyPolicyStatic(Activity activity) {
        openPage(activity, "dbt_privacy_url");
    }

    private static void openPage(Activity activity, String urlName) {
        // getIdentifier returns 0 for an unknown name, and getString(0) then throws.
        int urlId = activity.getResources().getIdentifier(urlName, "string", activity.getPackageName());
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(activity.getString(urlId))));
    }
}
