/*
 * Each public method checks its inputs, picks the application context, and hands the work of
 * building and showing the toast to runOnMain. The text toasts use the platform's standard layout.
 * imageToast and showBitmap build a view in code and place it at the screen centre. The resId
 * overload and toastD both pass through toast(Context, String), so its null and empty checks apply
 * to them too.
 */
package com.gallavia.base.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gallavia.base.Const;

/**
 * Short toasts, shown on the main thread whatever thread calls.
 */
public class ToastUtil {

    public static void toast(Context context, String msg) {
        if (context == null || TextUtils.isEmpty(msg)) {
            return;
        }
        // The application context is used if there is one, so the runnable, which may run later,
        // holds no reference to a caller such as an activity. Otherwise it falls back to the given
        // context.
        final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        final String text = msg;
        runOnMain(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(appContext, text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void toast(Context context, int resId) {
        if (context == null) {
            return;
        }
        // An empty string resource is dropped by the empty check of the String overload.
        toast(context, context.getString(resId));
    }

    /**
     * Shown only in debug builds (Const.D).
     */
    public static void toastD(Context context, String msg) {
        if (Const.D) {
            toast(context, msg);
        }
    }

    /**
     * A toast with an icon above the text.
     */
    public static void imageToast(Context context, final String msg, final int drawableRes) {
        // Unlike toast, a null or empty msg is not dropped here. The toast then shows the icon
        // alone.
        if (context == null) {
            return;
        }
        final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        runOnMain(new Runnable() {
            @Override
            public void run() {
                LinearLayout layout = new LinearLayout(appContext);
                layout.setOrientation(LinearLayout.VERTICAL);
                layout.setGravity(Gravity.CENTER);
                ImageView imageView = new ImageView(appContext);
                imageView.setImageResource(drawableRes);
                layout.addView(imageView);
                TextView textView = new TextView(appContext);
                textView.setText(msg);
                layout.addView(textView);
                Toast toast = new Toast(appContext);
                toast.setView(layout);
                // Centre of the screen with zero offsets, rather than the default position near
                // the bottom.
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.setDuration(Toast.LENGTH_SHORT);
                toast.show();
            }
        });
    }

    /**
     * A toast showing the bitmap, used to preview a generated image.
     */
    public static void showBitmap(Context context, final Bitmap bitmap) {
        if (context == null || bitmap == null) {
            return;
        }
        final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        runOnMain(new Runnable() {
            @Override
            public void run() {
                ImageView imageView = new ImageView(appContext);
                imageView.setImageBitmap(bitmap);
                Toast toast = new Toast(appContext);
                toast.setView(imageView);
                toast.setGravity(Gravity.CENTER, 0, 0);
                // LENGTH_LONG, unlike the other toasts, so a preview stays up longer.
                toast.setDuration(Toast.LENGTH_LONG);
                toast.show();
            }
        });
    }

    private static void runOnMain(Runnable runnable) {
        // When the caller is already on the main thread, the toast is shown at once instead of
        // waiting in the queue.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            // A new Handler per call is enough, because it only posts the runnable to the main
            // looper's queue.
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }
}
