// Stand-in for the outside ad SDK (cn.sirius.nga), which can't be had here: see README.
package cn.sirius.nga;

public class NGASDKFactory {
    private static final NGASDK sdk = new NGASDK();

    public static NGASDK getNGASDK() {
        return sdk;
    }
}
