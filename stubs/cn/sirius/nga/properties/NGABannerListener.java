// Stand-in for the outside ad SDK (cn.sirius.nga), which can't be had here: see README.
package cn.sirius.nga.properties;

public interface NGABannerListener {
    void onRequestAd();

    <T extends NGAdController> void onReadyAd(T controller);

    void onShowAd();

    void onClickAd();

    void onCloseAd();

    void onErrorAd(int code, String message);
}
