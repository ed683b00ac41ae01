/*
 * Requests one banner ad from the NGA SDK and shows it centred in the adapter's root view.
 * startRequestAd checks the "appid,pid" config, waits out a cool-down after a banner was closed,
 * and starts SDK init if needed. It then builds a new container on the UI thread and loads the ad
 * with the shared listener. onReadyAd adds that container once per request, guarded by mIsLoad,
 * and reports success and show; close and error callbacks report through the inherited notify
 * methods. The close time is a static field of AdSdkManager, so all banner instances share one
 * cool-down.
 */
package com.jh.ali;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import cn.sirius.nga.NGASDK;
import cn.sirius.nga.NGASDKFactory;
import cn.sirius.nga.properties.NGABannerListener;
import cn.sirius.nga.properties.NGABannerProperties;
import cn.sirius.nga.properties.NGAdController;

import com.jh.config.AdPlatConfig;
import com.jh.config.AdzConfig;
import com.jh.listener.AdapterListener;
import com.jh.utils.AdLogger;
import com.pdragon.common.UserApp;
import com.pdragon.common.utils.CommonUtil;

// Banner 广告的实现类
public class AliBannerAd extends BaseAdapter {

     /** 广告的平台id **/
	public static final int ADPLAT_ID = 654;
	/** log的tag **/
	private static String TAG = ADPLAT_ID + "------Ali Banner ";
    /** Banner的广告对象 **/
    private RelativeLayout adView;
    /** 是否请求完成 **/
    private boolean mIsLoad = false; 
    /** banner的广告回调监听 **/
    private NGABannerListener bannerAdListener =  new NGABannerListener()
    {

		@Override
		public void onClickAd()
		{
			log("onClickAd");
			notifyClickAd();
		}

		@Override
		public void onCloseAd()
		{
			// Stored so that startRequestAd can refuse new requests until the cool-down has
			// passed.
			AdSdkManager.closeBannerTime = System.currentTimeMillis();
			log("onCloseAd:"+AdSdkManager.closeBannerTime);
			rootView.removeAllViews();
			notifyCloseAd();
			finish();
		}

		@Override
		public void onErrorAd(int errorCode, String message)
		{
			log("onErrorAd errorCode:" + errorCode + ", message:" + message);
			notifyRequestAdFail(message);
		}

		@Override
		public void onRequestAd()
		{
			log("onRequestAd");
		}

		@Override
		public void onShowAd()
		{
			log("onShowAd");
		}

		@Override
		public <T extends NGAdController> void onReadyAd(T controller)
		{
			log("onReadyAd ctx : " + ctx);

			// The context is cast to Activity, so a non-Activity context would throw
			// ClassCastException here.
			if (ctx == null || (((Activity) ctx).isFinishing()))
			{
				return;
			}

			// mIsLoad is reset only in startRequestAd, so a repeated ready callback for the same
			// request adds nothing; adView is null once the cache has been cleared.
			if (mIsLoad || adView == null)
			{
				return;
			}
			
			mIsLoad = true;
			if (controller != null)
			{
				RelativeLayout.LayoutParams layoutParams;
				// Landscape screens, where width is greater than height, get a fixed 320dp width;
				// portrait screens wrap the content.
				if (CommonUtil.getScreenWidth(UserApp.curApp()) > CommonUtil.getScreenHeight(UserApp.curApp())){
					layoutParams = new RelativeLayout.LayoutParams(CommonUtil.dip2px(UserApp.curApp(),320), RelativeLayout.LayoutParams.WRAP_CONTENT);
				}else{
					layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);}
				layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT,RelativeLayout.TRUE);
				if (rootView != null)
				{
					rootView.removeAllViews();
					rootView.addView(adView, layoutParams);
				}
				notifyRequestAdSuccess();
				notifyShowAd();
				controller.showAd();
			}
		}
    };
    
	public AliBannerAd(ViewGroup viewGroup, Context context, AdzConfig adzConfig, AdPlatConfig platConfig,
			AdapterListener listener) {
		super(viewGroup, context, adzConfig, platConfig, listener);
		
	}
	
	@Override
	public boolean startRequestAd()
	{
		
		// M is API level 23, so devices on level 23 and below never request.
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M)
		{
			log("android版本低于23,bugly 阿里广告报错过高");
			return false;
		}
		log("广告开始");
		// Fields past the second are ignored; fewer than two fields ends the request with false.
		String[] strs = adPlatConfig.adIdVals.split(",");//格式：appid,pid
		final String appid;
		final String pid;
		mIsLoad = false;
		if (strs.length >= 2)
		{
			appid = strs[0];
			pid = strs[1];
			log("appid : " + appid);
			log("pid : " + pid);
		} else
		{
			return false;
		}
		if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(pid))
		{
			return false;
		}
		if (ctx == null || ((Activity) ctx).isFinishing())
		{
			return false;
		}
		
		// A non-numeric value makes Double.valueOf throw NumberFormatException. For example, "10"
		// falls below 15 and becomes 60 seconds, while "30" stays 30 seconds.
		int closeTime = Double.valueOf(adzConfig.banCloseTime).intValue();
		if(closeTime<15)
			closeTime = 60;
		
		// 关闭后的间隔时间内不再请求
		log("closeTime : "+(System.currentTimeMillis()-AdSdkManager.closeBannerTime));
		// For example, with a banner closed 40 s ago and closeTime 60, 40000 <= 60000, so the
		// request is refused.
		if(System.currentTimeMillis()-AdSdkManager.closeBannerTime<=closeTime*1000.0)
			return false;
		
		if(!AdSdkManager.getInstance().isInit())
		{
			log("广告未初始化");
			// Init starts here, but this request still returns false; a later request goes ahead
			// once isInit reports true.
			AdSdkManager.getInstance().init(ctx,appid);
			return false;
		}
		
		((Activity) ctx).runOnUiThread(new Runnable()
		{

			@Override
			public void run()
			{
				// 广告位容器
				 adView = new RelativeLayout(ctx);
                 //配置广告属性
                 NGABannerProperties prop = new NGABannerProperties((Activity)ctx, appid, pid, adView);
                 //设置广告监听
                 prop.setListener(bannerAdListener);
                 //请求广告
                 NGASDK sdk = NGASDKFactory.getNGASDK();
	             log("开始请求广告");
                 sdk.loadAd(prop);
			}
		});
		// True only means the load was dispatched; the outcome comes through bannerAdListener.
		return true;

	}

	
	@Override
	public void onFinishClearCache() {
		
		 if (bannerAdListener != null){
			 	
	            bannerAdListener = null;
	        }
	        if (adView != null){
	            adView = null;
	        }
	}
	
	/** 请求超时，会回调这个方法,这个时候需要销毁一些资源 **/
	@Override
	public void requestTimeOut() {
		finish();
	}
	
    /** log日志 **/    
    private void log(String msg){
    	// Rebuilt on each call from the configured platId, so logs show that id rather than
    	// ADPLAT_ID.
    	TAG = adPlatConfig.platId+"------Ali Banner ";
    	AdLogger.LogDByDebug(TAG + msg);
	}

	@Override
	public void onPause() {
	}

	@Override
	public void onResume() {
	}
}
