// Stand-in for the outside ad SDK (cn.sirius.nga), which can't be had here: see README.
package cn.sirius.nga.properties;

public interface NGAdController {
    void showAd();
}
