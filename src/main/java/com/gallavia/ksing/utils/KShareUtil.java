/*
 * Static Android helpers that keep no state of their own. They show toasts, clean up and delete
 * files, show or hide the soft keyboard, copy text to the clipboard, start activities with
 * optional slide transitions, swap support-library fragments in and out, set badge visibility and
 * open a mail chooser. Each method works only on the Context, Activity, Fragment or View passed to
 * it. The fragment helpers commit with state loss allowed and then run pending transactions at
 * once. clearFile is the only method that sleeps.
 */
package com.gallavia.ksing.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.gallavia.ksing.R;

import java.io.File;
import java.io.Serializable;

public class KShareUtil {

    /**
     * Shows a short toast for a string resource. A null context is only logged, so callers need
     * not guard against it.
     */
    public static void showToast(Context context, int res) {
        if (context != null) {
            Toast.makeText(context, res, Toast.LENGTH_SHORT).show();
        } else {
            ULog.d("error", "Toast IS ERROR");
        }
    }

    /**
     * Hands a non-empty message to Toaster.showLongToast, so the context is used only for the null
     * check. An empty or null message, or a null context, is only logged.
     */
    public static void showToast(Context context, String message) {
        if (!TextUtils.isEmpty(message) && context != null) {
            Toaster.showLongToast(message);
        } else {
            ULog.d("error", "Toast IS ERROR");
        }
    }

    /**
     * Sends a fixed network-error text through the string overload, so it shows nothing when the
     * context is null.
     */
    public static void showToastNetWorkInfo(Context context) {
        showToast(context, "网络异常");
    }

    /**
     * 清除文件夹信息
     *
     * @param file
     */
    public static void clearFile(File file, int dp, int dpTime, long dpMaxTimeForFile) {

        // For a directory, deletes each direct child file whose last change is older than
        // dpMaxTimeForFile milliseconds. Subdirectories are never entered or removed. A null file
        // does nothing.
        if (file != null) {
            if (file.exists() && file.isDirectory()) {
                File[] files = file.listFiles();
                int count = 0;
                // A zero or negative age limit falls back to 86400000 ms, which is 24 hours.
                if (dpMaxTimeForFile <= 0) {
                    dpMaxTimeForFile = 86400000;
                }
                long current = System.currentTimeMillis();
                if (files != null) {
                    for (int i = 0; i < files.length; i++) {
                        File entry = files[i];
                        // Every entry is compared against the single timestamp taken before the
                        // loop, so long throttle pauses don't move the cutoff. A failed delete is
                        // ignored.
                        if (entry.isFile() && current - entry.lastModified() > dpMaxTimeForFile) {
                            entry.delete();
                        }
                        // Throttling runs only when dp and dpTime are both positive, and it counts
                        // every entry, deleted or not. With dp=10 and dpTime=50 it sleeps 50 ms
                        // after the 11th, 22nd, 33rd entry and so on.
                        if (dp > 0 && dpTime > 0) {
                            count++;
                            if (count > dp) {
                                try {
                                    Thread.sleep(dpTime);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                count = 0;
                            }
                        }
                    }
                }
            } else {
                // Anything that is not an existing directory, such as a plain file, is deleted
                // outright.
                file.delete();
                return;
            }
        }
    }

    /**
     * Deletes depth-first, because File.delete fails on a non-empty directory. It stops and
     * returns false at the first child that cannot be deleted, which leaves the remaining siblings
     * and the parent in place. A plain file is simply deleted.
     */
    public static boolean deleteDir(File dir) {

        if (dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        return dir.delete();
    }

    /**
     * Deletes a file or a whole tree and returns the bytes freed. A file's length counts only if
     * its delete succeeds. Example: a directory with files of 100 and 200 bytes, where the second
     * delete fails, returns 100.
     */
    public static long deleteDirSize(File dir) {

        long size = 0;
        if (dir.isDirectory()) {
            File[] flist = dir.listFiles();
            if (flist != null) {
                for (File f : flist) {
                    if (f.isDirectory()) {
                        size += deleteDirSize(f);
                        f.delete();
                    } else {
                        // The length is read before deleting, because once the file is gone its
                        // length reads as 0.
                        long length = f.length();
                        if (f.delete()) {
                            size += length;
                        }
                    }
                }
            }
            dir.delete();
        } else {
            long length = dir.length();
            if (dir.delete()) {
                size += length;
            }
        }
        return size;
    }

    /**
     * Counts the direct entries of f, files and subdirectories alike. It returns 0 for null, and
     * also when listFiles returns null, as it does for a non-directory.
     */
    public static int getlist(File f) {

        int size = 0;
        if (f == null) {
            size = 0;
        } else {
            File[] flist = f.listFiles();
            if (flist != null) {
                size = flist.length;
            }
        }
        return size;
    }

    /**
     * 隐藏输入法
     *
     * @param mContext
     * @param view
     */
    public static void hideSoftInputFromWindow(Context mContext, View view) {

        // The view supplies only a window token, so any view attached to the target window works.
        // If either argument is null, nothing happens.
        if (view != null && mContext != null) {
            InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void hideSoftInputFromActivity(Activity activity) {

        // Hides the keyboard for whichever view currently has focus. With no focused view, nothing
        // happens.
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();
        if (view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void showSoftInputFromActivity(Activity activity, View view) {

        // SHOW_FORCED keeps the keyboard up until it is closed explicitly. A null view is skipped,
        // but the activity must not be null.
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (view != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
        }
    }

    public static void showSoftInputFromActivity(Activity activity) {

        // Same as the overload above, but it targets the focused view and does nothing when no
        // view has focus.
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();
        if (view != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
        }
    }

    /**
     * 强制显示键盘
     *
     * @param context
     */
    public static void showSoftInput(Context context) {

        // toggleSoftInput flips the keyboard's current state, so when the keyboard is already
        // showing this call can hide it.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        }
    }

    /**
     * 文字拷贝到剪贴板
     *
     * @param context
     * @param str
     */
    public static void copy2ClipboardManager(Context context, String str) {

        // This android.text ClipboardManager stores plain text only. The confirmation toast goes
        // through the string overload.
        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setText(str);
        showToast(context, "复制成功");
    }

    /**
     * 启动页面
     *
     * @param mActivity
     * @param key
     * @param obj
     * @param clazz
     */
    public static void forwardActivity(Activity mActivity, String key, Serializable obj, Class clazz) {

        // Unlike the String and Parcelable overloads, this one leaves the transition at the system
        // default.
        Intent intent = new Intent(mActivity, clazz);
        intent.putExtra(key, obj);
        mActivity.startActivity(intent);
    }

    public static void forwardActivity(Activity mActivity, String key, String obj, Class clazz) {

        // Passes a String extra and then slides the new screen in from the right. The transition
        // must be set right after startActivity to take effect.
        Intent intent = new Intent(mActivity, clazz);
        intent.putExtra(key, obj);
        mActivity.startActivity(intent);
        mActivity.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }

    public static void forwardActivity(Activity mActivity, Class clazz, boolean animation) {

        // Starts the activity with no extras. The slide transition is applied only when animation
        // is true.
        Intent intent = new Intent(mActivity, clazz);
        mActivity.startActivity(intent);
        if (animation) {
            mActivity.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
        }
    }

    public static void forwardActivity(Activity mActivity, String key, Parcelable obj, Class clazz) {

        // Parcelable variant of the String overload, with the same slide transition.
        Intent intent = new Intent(mActivity, clazz);
        intent.putExtra(key, obj);
        mActivity.startActivity(intent);
        mActivity.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }

    public static void forwardActivityResult(Activity mActivity, String key, Parcelable obj, Class clazz, int requestCode) {
        // The result comes back to mActivity's onActivityResult tagged with requestCode. No custom
        // transition is set.
        Intent intent = new Intent(mActivity, clazz);
        intent.putExtra(key, obj);
        mActivity.startActivityForResult(intent, requestCode);
    }

    /**
     * 加载fragment page
     *
     * @param fa
     * @param fr
     * @param rootResId
     */
    public static void push(FragmentActivity fa, Fragment fr, int rootResId) {

        // Replaces whatever is in container rootResId without adding to the back stack, so Back
        // won't bring the old fragment back. commitAllowingStateLoss lets this run after state is
        // saved, at the cost of the change being lost on restore. executePendingTransactions then
        // applies it before the method returns.
        FragmentTransaction ft = fa.getSupportFragmentManager().beginTransaction();
        ft.replace(rootResId, fr);
        ft.commitAllowingStateLoss();
        fr.getFragmentManager().executePendingTransactions();
    }

    /**
     * 加载fragment page，动画为slide_in_from_bottom,slide_out_to_bottom
     *
     * @param fa
     * @param fr
     * @param rootResId
     */
    public static void pushFromBottom(FragmentActivity fa, Fragment fr, int rootResId) {

        FragmentTransaction ft = fa.getSupportFragmentManager().beginTransaction();
        // The four animations are enter, exit, popEnter and popExit. Because the change is added
        // to the back stack, Back reverses it with the same bottom slide.
        ft.setCustomAnimations(R.anim.slide_in_from_bottom_fast, R.anim.slide_out_to_bottom_fast, R.anim.slide_in_from_bottom_fast, R.anim.slide_out_to_bottom_fast);
        ft.replace(rootResId, fr);
        ft.addToBackStack(null);
        ft.commitAllowingStateLoss();
        fr.getFragmentManager().executePendingTransactions();
    }

    /**
     * 加载fragment page并加入返回栈
     *
     * @param fa
     * @param fr
     * @param rootResId
     */
    public static void pushFromRight(FragmentActivity fa, Fragment fr, int rootResId) {

        // Like push, but the change joins the back stack, so Back restores the previous fragment.
        // No custom animation is set.
        FragmentTransaction ft = fa.getSupportFragmentManager().beginTransaction();
        ft.replace(rootResId, fr);
        ft.addToBackStack(null);
        ft.commitAllowingStateLoss();
        fr.getFragmentManager().executePendingTransactions();
    }

    public static void closeFragment(FragmentActivity fa) {

        // Pops back through the oldest back-stack entry, which is looked up by its name. An empty
        // stack does nothing.
        FragmentManager fm = fa.getSupportFragmentManager();
        if (fm.getBackStackEntryCount() > 0) {
            fm.popBackStack(fm.getBackStackEntryAt(0).getName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    public static void push(Fragment rootFr, Fragment fr, int rootResId) {

        // Uses the root fragment's own FragmentManager, so rootResId must be a container that this
        // manager owns.
        FragmentTransaction ft = rootFr.getFragmentManager().beginTransaction();
        ft.replace(rootResId, fr);
        ft.addToBackStack(null);
        ft.commitAllowingStateLoss();
        fr.getFragmentManager().executePendingTransactions();
    }

    public static void pop(Fragment rootFr) {

        try {
            // Skipped while the fragment is being removed or has no activity. It works on the
            // activity's manager, not the fragment's.
            if (rootFr != null && !rootFr.isRemoving() && rootFr.getActivity() != null) {
                FragmentManager fm = rootFr.getActivity().getSupportFragmentManager();
                if (fm != null) {
                    FragmentTransaction ft = fm.beginTransaction();
                    // An empty transaction is committed first, then the top entry is popped
                    // synchronously. Any exception is swallowed, so a failed pop goes unreported.
                    ft.commitAllowingStateLoss();
                    fm.popBackStackImmediate();
                }
            }
        } catch (Exception e) {

        }
    }


    /**
     * 从父栈界面开始
     *
     * @param rootFr
     */
    public static void popToRoot(Fragment rootFr) {

        FragmentManager fm = rootFr.getFragmentManager();
        if (fm.getBackStackEntryCount() > 0) {
            // Matches the bottom entry by id. With INCLUSIVE, that entry and everything above it
            // are popped, which empties the stack of rootFr's manager.
            fm.popBackStack(fm.getBackStackEntryAt(0).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    /**
     * 关闭弹出框
     *
     * @param mQusetionDialog
     */
    public static void dismissAlerDialog(Dialog mQusetionDialog) {

        // Safe to call with null or with a dialog that is already hidden.
        if (mQusetionDialog != null && mQusetionDialog.isShowing()) {
            mQusetionDialog.dismiss();
        }
    }


    /**
     * 获取状态栏的高度
     *
     * @param act
     * @return
     */
    public static int getstatusBarHeight(Activity act) {

        // The top of the decor view's visible frame is the height taken by the status bar. It
        // reads 0 when the window draws under the status bar or is full screen.
        Rect frame = new Rect();
        act.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        return frame.top;
    }

    /**
     * 显示未读数量或者new
     *
     * @param name
     * @param iv
     */
    public static void showNewUpIcon(String name, Button iv) {

        // Hides the badge when the label is null or empty. Otherwise it shows the label as given.
        if (iv != null) {
            if (TextUtils.isEmpty(name)) {
                iv.setVisibility(View.GONE);
            } else {
                iv.setVisibility(View.VISIBLE);
                iv.setText(name);
            }
        }
    }

    /**
     * 显示未读数量或者new
     *
     * @param num
     * @param iv
     */
    public static void setNumUpIcon(int num, TextView iv) {

        // Counts from 1 to 99 are shown as the number, and 100 or more as "99+". Zero or a
        // negative count hides the badge. For example, 7 shows "7" and 150 shows "99+".
        if (iv != null) {
            if (num > 0) {
                iv.setVisibility(View.VISIBLE);
                if (num < 100) {
                    iv.setText(num + "");
                } else {
                    iv.setText("99+");
                }
            } else {
                iv.setVisibility(View.GONE);
            }
        }
    }

    public static void setNumUpIcon(int num, Button iv) {

        // Button version of the TextView overload, with the same 99+ cap.
        if (iv != null) {
            if (num > 0) {
                iv.setVisibility(View.VISIBLE);
                if (num < 100) {
                    iv.setText(num + "");
                } else {
                    iv.setText("99+");
                }
            } else {
                iv.setVisibility(View.GONE);
            }
        }
    }
    /**
     * 显示未读数量或者new
     *
     * @param num
     * @param iv
     */
    public static void setNewIcon(int num, TextView iv) {

        // The count only decides visibility. The visible text is always the fixed label "new".
        if (iv != null) {
            if (num > 0) {
                iv.setVisibility(View.VISIBLE);
                iv.setText("new");
            } else {
                iv.setVisibility(View.GONE);
            }
        }
    }

    public static void setTip(int num, Button iv) {

        // Changes visibility only and leaves the button's text as it is.
        if (iv != null) {
            if (num > 0) {
                iv.setVisibility(View.VISIBLE);
            } else {
                iv.setVisibility(View.GONE);
            }
        }
    }

    public static void setNewIcon(int num, Button iv) {

        // Button version of the "new" badge above.
        if (iv != null) {
            if (num > 0) {

                iv.setVisibility(View.VISIBLE);
                iv.setText("new");
            } else {
                iv.setVisibility(View.GONE);
            }
        }
    }

    public static int sendMailByIntent(Context mContext, String mFilePathName) {
        // mFilePathName is used as the only recipient address in EXTRA_EMAIL, and no file is
        // attached. The chooser lets the user pick the sending app. The method always returns 1.
        String[] reciver = new String[] { mFilePathName };
        String myCc = "cc";
        String mybody = "android问题或建议：";
        Intent myIntent = new Intent(android.content.Intent.ACTION_SEND);
        myIntent.setType("text/plain");
        myIntent.putExtra(android.content.Intent.EXTRA_EMAIL, reciver);
        myIntent.putExtra(android.content.Intent.EXTRA_CC, myCc);
        myIntent.putExtra(android.content.Intent.EXTRA_TEXT, mybody);
        mContext.startActivity(Intent.createChooser(myIntent, "感谢您的反馈"));
        return 1;
    }
}
