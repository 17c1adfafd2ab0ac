/*
 * Modal dialog that shows a progress layout with a caption passed at construction, which setTitle
 * can change later.
 */
package com.gallavia.ksing.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.gallavia.ksing.R;

public class ProgressLoadingDialog extends Dialog {

    private ProgressBar bar;
    private TextView date;

    public ProgressLoadingDialog(Context context, String data) {

        super(context, R.style.MyDialog);
        setContentView(R.layout.dialog_progress_loading);
        date = (TextView) findViewById(R.id.title);
        bar = ((ProgressBar) findViewById(R.id.dialog_progress));
        date.setText(data);
        // setFlags changes only bits inside the mask, so this clears FLAG_FORCE_NOT_FULLSCREEN
        // without setting FLAG_FULLSCREEN.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
    }

    /**
     * Overloads Dialog.setTitle for String arguments and writes into the layout's title view, not
     * the window title.
     */
    public void setTitle(String title){
        ((TextView) findViewById(R.id.title)).setText(title);
    }
}
