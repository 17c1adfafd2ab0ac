package com.gallavia.ksing.bean;

import android.os.Build;

/**
 * Facts about the device that the audio and video code adapt to, read once from Build.
 */
public class SystemDevice {

	/**
	 * Performance tier of the device, saved per device for video recording.
	 */
	public enum MachineLever {
		High, Mid, Low, Super
	}

	private static SystemDevice instance;

	public final String BRAND;
	public final String MANUFACTURER;
	public final String MODEL;
	// Meizu MX3 (models M351/M353/M355/M356): its microphone needs other handling.
	public final boolean isMeizu3;

	private SystemDevice() {
		BRAND = Build.BRAND == null ? "" : Build.BRAND;
		MANUFACTURER = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER;
		MODEL = Build.MODEL == null ? "" : Build.MODEL;
		String model = MODEL.toUpperCase();
		isMeizu3 = MANUFACTURER.equalsIgnoreCase("meizu") && (model.contains("MX3") || model.startsWith("M35"));
	}

	public static synchronized SystemDevice getInstance() {
		if (instance == null) {
			instance = new SystemDevice();
		}
		return instance;
	}
}
