/*
 * Modal dialog that shows a fixed layout and lets callers replace the text of its title view.
 */
package com.gallavia.ksing.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.WindowManager;
import android.widget.TextView;

import com.gallavia.ksing.R;

public class RoundProgressDialog extends Dialog {

    public RoundProgressDialog(Context context) {
        super(context, R.style.MyDialog);
        setContentView(R.layout.dialog_record_layout);
        // The mask excludes FLAG_FULLSCREEN, so the only effect is clearing
        // FLAG_FORCE_NOT_FULLSCREEN.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
    }

    public void setTitle(String title) {
        ((TextView) findViewById(R.id.title)).setText(title);
    }
}
