/*
 * Static dialog helpers for the singing screens. They cover an alert wrapping a view, opening the
 * record screen with a copy of a song, bottom-sheet menus built from KMenu lists with nested
 * submenus, and a playback-speed sheet. The speed sheet saves the choice with SPUtils under
 * "SETTING_VIDEO_SPEED" and marks the saved value when it opens. A last dialog lists denied
 * camera, microphone and storage permissions and links to the app's settings page. Each helper
 * shows its dialog as soon as it is built; the speed sheet, alert and permission dialog report
 * back through callbacks or listeners passed in.
 */
package com.gallavia.ksing.utils;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.design.widget.BottomSheetDialog;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallavia.base.utils.DisplayUtil;
import com.gallavia.base.utils.ParseUtils;
import com.gallavia.base.utils.PermissionUtil;
import com.gallavia.base.utils.SPUtils;
import com.gallavia.ksing.R;
import com.gallavia.ksing.RecordFragmentActivity;
import com.gallavia.ksing.bean.KMenu;
import com.gallavia.ksing.bean.Song;

import java.util.List;

public class DialogUtil
{


    /**
     * Wraps view in an untitled dialog that cancels when the view is tapped or the user touches
     * outside, so mOnCancelListener runs in all of these cases.
     */
    public static Dialog showMyAlertDialog(Activity activity, View view, DialogInterface.OnCancelListener mOnCancelListener)
    {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(R.color.white);// 去掉dialog框大背景
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnCancelListener(mOnCancelListener);
        // A newly built Dialog is not showing, so the else branch runs and the dialog is shown.
        if (dialog.isShowing())
        {
            dialog.cancel();
        } else
        {
            view.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    dialog.cancel();
                }
            });
            dialog.show();
        }
        return dialog;
    }

    /**
     * 显示录制对话框
     *
     * @param song
     * @param context
     */
    public static void showRecordDialog(final Song song, final Activity context)
    {
        // Defaults isStopMusic to true.
        showRecordDialog(song, context, true);
    }

    /**
     * 显示录制对话框
     *
     * @param song
     * @param context
     */
    public static void showRecordDialog(final Song song, final Activity context, boolean isStopMusic)
    {
        // Defaults isAddVideo to false.
        showRecordDialog(song, context, isStopMusic, false);
    }

    public static void showRecordDialog(final Song song, final Activity context, boolean isStopMusic, boolean isAddVideo)
    {
        // Hides the soft keyboard before leaving the current screen.
        KShareUtil.hideSoftInputFromActivity(context);
        try
        {
            // The record screen gets a clone, not the caller's Song; for invites fcid and userId
            // are assigned again from the original.
            Song cloneSong = (Song) song.clone();
            if (song.is_invite)
            {
                cloneSong.fcid = song.fcid;
                cloneSong.userId = song.userId;
            }
            RecordFragmentActivity.launch(context, cloneSong, isStopMusic, isAddVideo);
        } catch (CloneNotSupportedException e)
        {
            e.printStackTrace();
        }
    }


    /**
     * Builds one centred TextView per KMenu, each followed by a divider. Tapping an item that has
     * a submenu opens a new sheet for it by calling this method again; tapping any other item
     * forwards the view to listener. The current sheet is dismissed after every tap.
     */
    public static void showBottomMenuDialog(final Context context, final List<KMenu> menus, final View.OnClickListener listener)
    {
        final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(context);
        final View.OnClickListener onClickListener = new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

                Object tag = v.getTag();
                // Every row gets its KMenu as the tag below, so this check passes for all rows
                // built here.
                if (tag instanceof KMenu)
                {
                    KMenu menu = (KMenu) tag;
                    if (menu.getSubMenu() != null && menu.getSubMenu().size() != 0)
                    {
                        showBottomMenuDialog(context, menu.getSubMenu(), listener);
                    } else
                    {
                        // listener receives the row view, whose id is menu.getId() and whose tag
                        // is the KMenu.
                        listener.onClick(v);
                    }
                }
                // Runs after a submenu has been opened too, so the new sheet replaces this one.
                if (bottomSheetDialog.isShowing())
                {
                    bottomSheetDialog.dismiss();

                }
            }
        };


        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        int itemPadding = DisplayUtil.dp2px(context, 16);
        int dividerHeight = DisplayUtil.dp2px(context, 1);

        TypedValue outValue = new TypedValue();
        // Resolves the theme's selectableItemBackground so the rows show touch feedback.
        context.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);


        for (KMenu menu : menus)
        {

            TextView menuTV = new TextView(context);
            menuTV.setText(menu.getTitle());
            menuTV.setPadding(itemPadding, itemPadding, itemPadding, itemPadding);
            menuTV.setGravity(Gravity.CENTER);
            menuTV.setId(menu.getId());
            menuTV.setOnClickListener(onClickListener);
            menuTV.setTag(menu);
            menuTV.setBackgroundResource(outValue.resourceId);
            linearLayout.addView(menuTV, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));


            // A divider follows every item, the last one included.
            View divideView = LayoutInflater.from(context).inflate(R.layout.layout_horizontal_divider_30p, null);
            linearLayout.addView(divideView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dividerHeight));

        }

        bottomSheetDialog.setContentView(linearLayout);
        bottomSheetDialog.show();

    }


    /**
     * Offers five fixed speeds, saves the choice and closes the sheet on any tap; the sheet is
     * returned so the caller can dismiss it.
     */
    public static BottomSheetDialog showSpeedBottomDialog(final Context context, final OnSpeedChangeListener listener)
    {

        final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(context);
        final View.OnClickListener onClickListener = new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                int id = v.getId();


                if (id == R.id.speed75_tv)
                {
                    if (listener != null)
                    {
                        // The speed is saved only when a listener exists; with a null listener a
                        // tap just closes the sheet.
                        listener.onChange(0.75f);
                        SPUtils.put(context, "SETTING_VIDEO_SPEED", 0.75f);
                    }
                } else if (id == R.id.speed100_tv)
                {
                    if (listener != null)
                    {
                        listener.onChange(1.0f);
                        SPUtils.put(context, "SETTING_VIDEO_SPEED", 1.0f);
                    }
                } else if (id == R.id.speed125_tv)
                {
                    if (listener != null)
                    {
                        listener.onChange(1.25f);
                        SPUtils.put(context, "SETTING_VIDEO_SPEED", 1.25f);
                    }
                } else if (id == R.id.speed150_tv)
                {
                    if (listener != null)
                    {
                        listener.onChange(1.5f);
                        SPUtils.put(context, "SETTING_VIDEO_SPEED", 1.5f);
                    }
                } else if (id == R.id.speed200_tv)
                {
                    if (listener != null)
                    {
                        listener.onChange(2.0f);
                        SPUtils.put(context, "SETTING_VIDEO_SPEED", 2.0f);
                    }
                } else if (id == R.id.cancel_tv)
                {

                }
                if (bottomSheetDialog.isShowing())
                {
                    bottomSheetDialog.dismiss();

                }
            }
        };

        LinearLayout layout1 = (LinearLayout) LinearLayout.inflate(context, R.layout.dialog_video_speed_change, null);
        TextView speed75Tv = (TextView) layout1.findViewById(R.id.speed75_tv);
        speed75Tv.setOnClickListener(onClickListener);

        TextView speed100Tv = (TextView) layout1.findViewById(R.id.speed100_tv);
        speed100Tv.setOnClickListener(onClickListener);


        TextView speed125Tv = (TextView) layout1.findViewById(R.id.speed125_tv);
        speed125Tv.setOnClickListener(onClickListener);


        TextView speed150Tv = (TextView) layout1.findViewById(R.id.speed150_tv);
        speed150Tv.setOnClickListener(onClickListener);


        TextView speed200Tv = (TextView) layout1.findViewById(R.id.speed200_tv);
        speed200Tv.setOnClickListener(onClickListener);

        TextView cancelTv = (TextView) layout1.findViewById(R.id.cancel_tv);
        cancelTv.setOnClickListener(onClickListener);

        // The saved value goes through ParseUtils.parseFloat; zero or negative falls back to 1.0.
        float speed = ParseUtils.parseFloat(SPUtils.get(context, "SETTING_VIDEO_SPEED", 1.0f));
        if (speed <= 0)
        {
            speed = 1.0f;
        }

        // Exact float comparison works because the saved values are these same literals; any other
        // value, such as 0.9, leaves no row selected.
        if (speed == 0.75f)
        {
            speed75Tv.setSelected(true);
            speed100Tv.setSelected(false);
            speed125Tv.setSelected(false);
            speed150Tv.setSelected(false);
            speed200Tv.setSelected(false);
        } else if (speed == 1.0f)
        {
            speed75Tv.setSelected(false);
            speed100Tv.setSelected(true);
            speed125Tv.setSelected(false);
            speed150Tv.setSelected(false);
            speed200Tv.setSelected(false);
        } else if (speed == 1.25f)
        {
            speed75Tv.setSelected(false);
            speed100Tv.setSelected(false);
            speed125Tv.setSelected(true);
            speed150Tv.setSelected(false);
            speed200Tv.setSelected(false);
        } else if (speed == 1.5f)
        {
            speed75Tv.setSelected(false);
            speed100Tv.setSelected(false);
            speed125Tv.setSelected(false);
            speed150Tv.setSelected(true);
            speed200Tv.setSelected(false);
        } else if (speed == 2.0f)
        {
            speed75Tv.setSelected(false);
            speed100Tv.setSelected(false);
            speed125Tv.setSelected(false);
            speed150Tv.setSelected(false);
            speed200Tv.setSelected(true);
        }
        bottomSheetDialog.setContentView(layout1);
        bottomSheetDialog.show();
        return bottomSheetDialog;

    }


    /**
     * Shows nothing when every permission in group is already granted.
     */
    public static void showPermissionDialog(final Context context, final OnPermissionListener onPermissionListener, String... group)
    {
        List<String> deniedPermissions = PermissionUtil.getDeniedPermissions(context, group);

        if (deniedPermissions == null || deniedPermissions.size() == 0)
        {
            return;
        }


        StringBuilder message = new StringBuilder();
        for (String permission : deniedPermissions)
        {
            String humanMsg = "";
            // Only camera, audio recording and external-storage writing have labels; other denied
            // permissions add no line, so the message can be empty while the dialog still shows.
            switch (permission)
            {
                case Manifest.permission.CAMERA:
                    humanMsg = "访问相机权限";
                    break;
                case Manifest.permission.RECORD_AUDIO:
                    humanMsg = "录音权限";
                    break;

                case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                    humanMsg = "SD卡读写权限";
                    break;
            }
            if (!TextUtils.isEmpty(humanMsg))
            {
                message.append(" * ").append(humanMsg).append("\n");
            }
        }

        // The dialog cannot be cancelled, so the user must press one of its two buttons; the
        // settings button does not call the listener.
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle("以下权限获取失败")
                .setMessage(message.toString())
                .setCancelable(false)
                .setPositiveButton("去设置", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        Intent intent = new Intent();
                        intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);

                        // A "package" URI with the app's package name opens this app's details
                        // page in Settings.
                        Uri uri = Uri.fromParts("package", context.getPackageName(), null);
                        intent.setData(uri);
                        context.startActivity(intent);

                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        if (onPermissionListener != null)
                        {
                            // onDenied is reached only through the cancel button.
                            onPermissionListener.onDenied();
                        }
                    }
                });


        builder.create().show();
    }

    /**
     * Told when the user declines to open settings from the permission dialog.
     */
    public interface OnPermissionListener
    {
        void onDenied();
    }

    /**
     * Receives the chosen speed multiplier, one of 0.75, 1.0, 1.25, 1.5 or 2.0.
     */
    public interface OnSpeedChangeListener
    {
        void onChange(float speed);
    }

}
