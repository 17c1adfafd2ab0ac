package com.gallavia.ksing.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import com.gallavia.ksing.KShareApplication;

/**
 * Toasts with or without a caller context. The context-free forms use the application and show
 * nothing before it is created.
 */
public class Toaster {

	public static void showShort(Context context, String text) {
		show(context, text, Toast.LENGTH_SHORT, false);
	}

	public static void showShort(Context context, int resId) {
		if (context != null) show(context, context.getString(resId), Toast.LENGTH_SHORT, false);
	}

	public static void showLong(Context context, String text) {
		show(context, text, Toast.LENGTH_LONG, false);
	}

	public static void showLong(Context context, int resId) {
		if (context != null) show(context, context.getString(resId), Toast.LENGTH_LONG, false);
	}

	public static void showLongAtCenter(Context context, String text) {
		show(context, text, Toast.LENGTH_LONG, true);
	}

	public static void showLongAtCenter(Context context, int resId) {
		if (context != null) show(context, context.getString(resId), Toast.LENGTH_LONG, true);
	}

	public static void showShortToast(String text) {
		show(KShareApplication.getInstance(), text, Toast.LENGTH_SHORT, false);
	}

	public static void showShortToast(int resId) {
		Context app = KShareApplication.getInstance();
		if (app != null) show(app, app.getString(resId), Toast.LENGTH_SHORT, false);
	}

	public static void showLongToast(String text) {
		show(KShareApplication.getInstance(), text, Toast.LENGTH_LONG, false);
	}

	public static void showLongToast(int resId) {
		Context app = KShareApplication.getInstance();
		if (app != null) show(app, app.getString(resId), Toast.LENGTH_LONG, false);
	}

	private static void show(Context context, String text, int duration, boolean center) {
		if (context == null) {
			return;
		}
		Toast toast = Toast.makeText(context, text, duration);
		if (center) {
			toast.setGravity(Gravity.CENTER, 0, 0);
		}
		toast.show();
	}
}
