/*
 * Keeps audio feature flags in a single lazily created instance shared by every getInstance
 * caller, plus checks on the device brand, manufacturer and model read from SystemDevice. Most
 * getters simply return their flag.
 */
package com.gallavia.ksing.bean;

import android.os.Build;
import android.text.TextUtils;

import com.gallavia.ksing.utils.ULog;

public class OpenSLConfig {

	private static final String TAG = OpenSLConfig.class.getSimpleName();
	private static OpenSLConfig instance = null;

	public boolean useOpenSL = true;
	public boolean useEcho = true;
	public boolean useEchoEffect = true;
	public boolean useAutoDelay = true;
	public long mDelay = 0;

	public int mSupportOriginal = -1;

	public static OpenSLConfig getInstance() {
		if (instance == null) {
			instance = new OpenSLConfig();

			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN)
				instance.useOpenSL = true;

		}
		return instance;
	}

	public boolean isSupport() {
		return useOpenSL;
	}

	/**
	 * True for a samsung brand or manufacturer only above API 22 (LOLLIPOP_MR1); the comparisons
	 * ignore case, and BRAND and MANUFACTURER must be non-null.
	 */
	public boolean isSamsung() {
		return (SystemDevice.getInstance().BRAND.equalsIgnoreCase("samsung") || SystemDevice.getInstance().MANUFACTURER.equalsIgnoreCase("samsung")) && Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1;
	}

	public boolean isSamsungLowLatency() {
		return false;
	}

	public boolean hasSetSamsungLowLatency() {
		return true;
	}

	public void setSamsungLowLatency(boolean check) {
	}

	public boolean isNormalOpensl() {
        // 三星(API 23 以上)与 vivo 机型使用正常 opensl
        ULog.d(TAG, "brand: " + SystemDevice.getInstance().BRAND);
        String s = SystemDevice.getInstance().BRAND;
        // The vivo check ignores case and applies at any API level, but it is reached only after
        // the samsung test, which needs a non-null BRAND.
        return (SystemDevice.getInstance().BRAND.equalsIgnoreCase("samsung") || SystemDevice.getInstance().MANUFACTURER.equalsIgnoreCase("samsung")) && Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1
				|| SystemDevice.getInstance().BRAND.equalsIgnoreCase("vivo");
	}

	public boolean isSupportEcho() {
		return useEcho;
	}

	public boolean isUserSetEcho() {
		return useEcho;
	}

	public boolean isSupportEchoEffect() {
		return useEchoEffect;
	}

	/**
	 * With useAutoDelay true, its default, the caller's autodelay is returned, so getDelay(120)
	 * gives 120; otherwise the fixed mDelay is returned.
	 */
	public long getDelay(long autodelay) {
		return !useAutoDelay ? mDelay : autodelay;
	}

	/**
	 * 支持1/16 开启原唱伴唱
	 */
	public int getSupportOriginal() {
		return mSupportOriginal;
	}

	/**
	 * Lowercases the model and matches two prefixes, so "OPPO R9s Plus" returns true; a null or
	 * empty model returns false.
	 */
	public boolean isUseVoiceRecogntion(){
		if (!TextUtils.isEmpty(SystemDevice.getInstance().MODEL)) {
			String lowmodel = SystemDevice.getInstance().MODEL.toLowerCase();
			ULog.d(TAG, "use vr: " + lowmodel);
			if (lowmodel.startsWith("oppo r9s") || lowmodel.startsWith("oppo a57"))
				return true;
		}
		return false;
	}

}
