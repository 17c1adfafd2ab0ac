package com.gallavia.yage.ui.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.gallavia.base.utils.ParseUtils;
import com.gallavia.yage.R;

/**
 * Asks for a custom donation amount in yuan and hands a positive whole amount to the host
 * activity, which implements OnSupportCustomInputListener. The message names the amount from
 * which ads are removed; amounts from the custom limit on are paid by QR code (the host decides).
 */
public class SupportCustomInputDialog extends DialogFragment {

    private static final String ARG_ADFREE_LIMIT = "adfree_limit";
    private static final String ARG_CUSTOM_LIMIT = "custom_limit";

    public static SupportCustomInputDialog newInstance(int adfreeLimit, int customLimit) {
        SupportCustomInputDialog dialog = new SupportCustomInputDialog();
        Bundle args = new Bundle();
        args.putInt(ARG_ADFREE_LIMIT, adfreeLimit);
        args.putInt(ARG_CUSTOM_LIMIT, customLimit);
        dialog.setArguments(args);
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        int adfreeLimit = getArguments() != null ? getArguments().getInt(ARG_ADFREE_LIMIT) : 0;
        View layout = LinearLayout.inflate(getActivity(), R.layout.dialog_edittext, null);
        final EditText valueEt = (EditText) layout.findViewById(R.id.dialog_et);
        valueEt.setInputType(InputType.TYPE_CLASS_NUMBER);
        valueEt.setHint("输入金额(元)");
        final AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setTitle("自定义金额")
                .setMessage(adfreeLimit > 0 ? "满" + adfreeLimit + "元可免广告" : null)
                .setView(layout)
                .setPositiveButton("确定", null)
                .setNegativeButton("取消", null)
                .create();
        // The positive button is wired after show, so an invalid amount keeps the dialog open.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface d) {
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int value = ParseUtils.parseInt(valueEt.getText().toString().trim());
                        if (value <= 0) {
                            valueEt.setError("请输入金额");
                            return;
                        }
                        if (getActivity() instanceof OnSupportCustomInputListener) {
                            ((OnSupportCustomInputListener) getActivity()).onCustomDonate(value);
                        }
                        dismiss();
                    }
                });
            }
        });
        return dialog;
    }

    public interface OnSupportCustomInputListener {
        void onCustomDonate(int value);
    }
}
