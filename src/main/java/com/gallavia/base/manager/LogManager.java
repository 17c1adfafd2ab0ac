/*
 * Collects log lines in an in-memory buffer and shows them in a dialog when the device is shaken
 * hard. Text goes in through addLog, gated by the isUse flag. The accelerometer listener detects a
 * shake and posts showLogDialog to the main thread. The dialog lets the user copy or clear the
 * buffer. The isShake flag and the cached logDialog together allow one dialog per shake, until
 * that dialog is dismissed.
 */
package com.gallavia.base.manager;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.gallavia.base.R;
import com.gallavia.base.utils.ToastUtil;

public class LogManager {

    /**
     * Returns the one instance, which is built when SingletonHolder is first loaded, that is, on
     * the first call to get.
     */
    public static LogManager get() {
        return SingletonHolder.instance;
    }

    public void init() {
    }

    /**
     * Each entry is followed by two newlines, so entries show separated by a blank line;
     * addLog("a") then addLog("b") gives "a\n\nb\n\n". Nothing is stored while isUse is false.
     */
    public void addLog(String log) {
        if (isUse) {
            logBuilder.append(log).append("\n").append("\n");
        }
    }

    public void clearLog() {
        if (isUse) {
            logBuilder.setLength(0);
        }
    }

    public void onResume(Context context) {

    }
    public void onPause() {
    }

    /**
     * A StringBuffer, so its append and setLength calls are synchronized; the dialog reads it
     * directly through toString.
     */
    public StringBuffer logBuilder = new StringBuffer();

    private boolean isUse = false;
    //感应器管理者
    private SensorManager mSensorManager;
    //重力感应器
    private Sensor mAccelerometerSensor;

    /**
     * Set on the first qualifying reading and cleared only in the dialog's dismiss listener, so
     * further readings during a shake post no more dialogs.
     */
    private boolean isShake;

    private SensorEventListener sensorEventListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            // Readings are dropped entirely while logging is off, so isShake is never set then.
            if (!isUse) return;

            int type = event.sensor.getType();
            switch (type) {
                case Sensor.TYPE_ACCELEROMETER: //加速度传感器
                    float[] values = event.values;
                    float x = values[0]; // x轴方向的重力加速度，向右为正
                    float y = values[1]; // y轴方向的重力加速度，向前为正
                    float z = values[2]; // z轴方向的重力加速度，向上为正

                    // A shake is any axis above 17 m/s² in either direction; a device lying still
                    // reads about 9.8 on z, so it stays below, while x = -18 triggers.
                    if (Math.abs(x) > 17 || Math.abs(y) > 17 || Math.abs(z) > 17) {
                        if (!isShake) {
                            isShake = true;
                            // The dialog must be built and shown on the UI thread, so the call is
                            // posted to the main looper rather than run in the sensor callback.
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    showLogDialog();
                                }
                            });
                        }
                    }

                    break;
                default:
                    break;
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
    };

    private Context context;
    private AlertDialog logDialog;

    private void showLogDialog() {
        // Without a context the dialog cannot be inflated, so the call does nothing.
        if (!isUse || context == null) return;

        if (logDialog == null) {
            LinearLayout contentView = (LinearLayout) LinearLayout.inflate(context, R.layout.dialog_alert_log, null);
            EditText mainEt = (EditText) contentView.findViewById(R.id.dialog_main_et);
            Button copyBtn = (Button) contentView.findViewById(R.id.dialog_copy_btn);
            Button clearBtn = (Button) contentView.findViewById(R.id.dialog_clear_btn);
            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int id = v.getId();
                    if (id == R.id.dialog_copy_btn) {
                        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                        cmb.setText(logBuilder.toString());
                        ToastUtil.toast(context, "已复制到剪切板");
                    } else if (id == R.id.dialog_clear_btn) {
                        clearLog();
                        mainEt.setText("");
                    }
                }
            };
            copyBtn.setOnClickListener(onClickListener);
            clearBtn.setOnClickListener(onClickListener);
            // The text is a snapshot taken when the dialog is built; entries added while it is
            // open do not appear until it is rebuilt.
            mainEt.setText(logBuilder.toString());
            logDialog = new AlertDialog.Builder(context).setView(contentView).create();
            logDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Resetting both lets the next shake build a fresh dialog with the current
                    // buffer contents.
                    isShake = false;
                    logDialog = null;
                }
            });
            logDialog.show();
        } else if (!logDialog.isShowing()) {
            logDialog.show();
        }
    }

    private static class SingletonHolder {
        private static LogManager instance = new LogManager();
    }
}
