/*
 * Full-screen dialog that shows a song's score and grade badge, growing out of a given on-screen
 * view and shrinking away when closed. initView sizes a square content area from the screen width
 * and computes contentRect. show(View, Song) uses contentRect to turn the anchor view's center
 * into a scale pivot, and the show listener then scales content from 0 to 1. The close icon, the
 * back key and the line-score button each shrink content to 0 and dismiss when that animation
 * ends; the button also calls OnChildClickListener. The plain show() is blocked, so every display
 * goes through show(View, Song).
 */
package com.gallavia.ksing.dialog;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gallavia.ksing.R;
import com.gallavia.ksing.bean.Song;
import com.gallavia.ksing.utils.DisplayUtils;
import com.gallavia.ksing.utils.ULog;
import com.gallavia.ksing.view.GLScoreView;

/**
 * 分数对话框
 */
public class ScoreDialog extends Dialog {

    private View mContentView;
    private Context mContext;

    @BindView(R.id.content)
    public View content;
    @BindView(R.id.iv_achievement)
    public ImageView iv_achievement;
    @BindView(R.id.iv_close)
    public ImageView iv_close;
    @BindView(R.id.iv_light)
    public ImageView iv_light;
    @BindView(R.id.v_overlay)
    public View v_overlay;
    @BindView(R.id.tv_score)
    public TextView tv_score;
    @BindView(R.id.tv_line_score)
    public View tv_line_score;

    /**
     * dialogAnimHelper scales content for opening and closing; lightAnimHelper spins iv_light.
     */
    private GLScoreView.AnimatorHelper dialogAnimHelper;
    private GLScoreView.AnimatorHelper lightAnimHelper;

    /**
     * Offsets of content used to map screen coordinates to pivot coordinates; only left and top
     * are read, in show().
     */
    private Rect contentRect;

    /**
     * Optional; only the line-score button uses it, after the dialog has dismissed.
     */
    private OnChildClickListener mChildClickListener;

    public OnChildClickListener getChildClickListener() {
        return mChildClickListener;
    }

    public void setChildClickListener(OnChildClickListener childClickListener) {
        mChildClickListener = childClickListener;
    }

    public interface OnChildClickListener {
        void onLineScoreClicked();
    }

    public ScoreDialog(@NonNull Context context) {
        super(context, R.style.MyDialogStyle);
        mContext = context;
        initView();
        initListener();
    }

    /**
     * Must run before initListener, because the listeners use the views and helpers bound and
     * built here.
     */
    private void initView() {
        mContentView = View.inflate(getContext(), R.layout.layout_score_pop_window, null);
        setContentView(mContentView);
        // Runs after setContentView because the binding looks views up in the window's decor view.
        ButterKnife.bind(this);

        // The window takes the full display width and app height with decor padding removed, so
        // decorW is the screen width.
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = DisplayUtils.getDisplayWidth(mContext);
        layoutParams.height = DisplayUtils.getAppHeight(mContext);
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setAttributes(layoutParams);

        int decorW = layoutParams.width;

        // 计算布局中几处 view 的坐标位置
        ViewGroup.LayoutParams params = content.getLayoutParams();
        // content is made square, as tall as the screen is wide.
        params.height = decorW;

        // measure(0, 0) passes UNSPECIFIED specs, giving the text's natural height before any
        // layout pass; without it getMeasuredHeight would still be 0 here.
        tv_score.measure(0, 0);
        int paddingTop = (int) (0.2777778F * decorW);
        int paddingBottom = (int) (0.18274854F * decorW);
        // For a 1080 px wide screen at density 3: paddingTop is 300, paddingBottom is 197 and 15
        // dp is 45. With a measured height of 100, the bottom margin is 103 - 100 + 197 + 45 =
        // 245.
        int marginBottom = Math.abs(paddingTop - paddingBottom) - tv_score.getMeasuredHeight() + paddingBottom + DisplayUtils.dip2px(getContext(), 15);
        ULog.out("tv_score.getMeasuredHeight:"+tv_score.getMeasuredHeight());
        RelativeLayout.LayoutParams tvScoreParams = (RelativeLayout.LayoutParams) tv_score.getLayoutParams();
        tvScoreParams.setMargins(0, 0, 0, marginBottom);

        RelativeLayout.LayoutParams overlayParams = (RelativeLayout.LayoutParams) v_overlay.getLayoutParams();
        // Five eighths of the width, 675 px on a 1080 px screen.
        overlayParams.height = (int) (decorW * 5f / 8);

        contentRect = new Rect();
        // top and left are the offsets subtracted in show(); bottom holds paddingBottom itself
        // rather than a coordinate.
        contentRect.top = paddingTop - DisplayUtils.dip2px(mContext, 15);
        contentRect.bottom = paddingBottom;
        contentRect.left = DisplayUtils.dip2px(mContext, 10);
        contentRect.right = contentRect.left + content.getLayoutParams().width;

        // 光图标旋转动画
        lightAnimHelper = new GLScoreView.AnimatorHelper(iv_light, 3000)
                .setInterpolator(new LinearInterpolator());
        // One full turn every 3000 ms, repeated for as long as the dialog shows.
        lightAnimHelper.updateProp(new GLScoreView.PropHolder("rotation", 0f, 359f)
                .setRepeatMode(ObjectAnimator.RESTART)
                .setRepeatCount(ValueAnimator.INFINITE));

        // 主体内容拉伸动画
        dialogAnimHelper = new GLScoreView.AnimatorHelper(content, 1000);
    }

    private void initListener() {
        // 关闭图标点击的点击回调
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is set before the scale props so that dismiss() runs when the
                // shrink finishes. Scaling starts from the current scale, so a tap during the
                // opening animation shrinks from wherever it is.
                dialogAnimHelper.setAnimatorListener(new GLScoreView.SimpleAnimatorListener() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        dismiss();
                    }
                });
                dialogAnimHelper.updateProp(new GLScoreView.PropHolder("scaleX", content.getScaleX(), 0f),
                        new GLScoreView.PropHolder("scaleY", content.getScaleY(), 0f));
            }
        });
        setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // Grows content from nothing about the pivot that show(View, Song) set just before
                // super.show().
                dialogAnimHelper.updateProp(new GLScoreView.PropHolder("scaleX", 0f, 1f),
                        new GLScoreView.PropHolder("scaleY", 0f, 1f));
            }
        });
        // 谱分按钮的点击回调
        tv_line_score.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses first, then calls the optional callback; any exception the callback
                // throws is caught and dropped.
                dialogAnimHelper.setAnimatorListener(new GLScoreView.SimpleAnimatorListener() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        dismiss();
                        try {
                            if (mChildClickListener != null) {
                                mChildClickListener.onLineScoreClicked();
                            }
                        } catch (Exception exp) {

                        }
                    }
                });
                dialogAnimHelper.updateProp(new GLScoreView.PropHolder("scaleX", content.getScaleX(), 0f),
                        new GLScoreView.PropHolder("scaleY", content.getScaleY(), 0f));
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        // Back goes through the close icon so that it gets the same shrink-then-dismiss; returning
        // true keeps the default back handling from cancelling the dialog at once.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            iv_close.performClick();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Always throws, so callers must use show(View, Song).
     */
    @Override
    public void show() {
        throw new RuntimeException("please use show(View view) method!");
    }

    /**
     * Show the popups window with animation.
     *
     * @param view animation start point
     * @param song the song who show result
     */
    public void show(View view, Song song) {
        // A null view throws; a null song makes the call do nothing, so the dialog stays hidden.
        if (view == null) {
            throw new RuntimeException("target view can not to be null!");
        }
        if (song != null) {
            changeContent(song);
            ULog.out("appHeight:" + DisplayUtils.getAppHeight(mContext));
            ULog.out("displayHeight:" + DisplayUtils.getDisplayHeight(mContext));
            ULog.out("dailogRect:" + contentRect);
            int locationWndow[] = new int[2];
            view.getLocationOnScreen(locationWndow);

            // compute the animation target point of the dialog
            int targetX = locationWndow[0] + view.getWidth() / 2;
            int targetY = locationWndow[1] + view.getHeight() / 2;

            // The anchor's screen center minus content's offsets gives the pivot in content's
            // coordinates. Example: an 80x80 view at (500, 1600) has its center at (540, 1640);
            // with left 30 and top 255, the pivot is (510, 1385).
            int pivotX = targetX - contentRect.left;
            int pivotY = targetY - contentRect.top;

            ULog.out("locationX:" + locationWndow[0]);
            ULog.out("locationY:" + locationWndow[1]);
            ULog.out("targetCenterX:" + targetX);
            ULog.out("targetCenterY:" + targetY);
            ULog.out("pivotX:" + pivotX);
            ULog.out("pivotY:" + pivotY);
            content.setPivotX(pivotX);
            content.setPivotY(pivotY);
            super.show();
        }
    }

    /**
     * 通过 Song 对象显示数据
     *
     * @param song Song
     */
    private void changeContent(Song song) {
        // The int cast drops any fraction, so a score of 87.9 shows as 87分.
        tv_score.setText((int) song.score + "分");

        // An invite clears grade on the passed Song itself and shows the empty badge whatever the
        // grade was.
        if (song.is_invite){
            song.grade = "";
            iv_achievement.setImageResource(R.drawable.icon_achievement_null);
        } else
        if ("SSS".equalsIgnoreCase(song.grade)) {
            iv_achievement.setImageResource(R.drawable.icon_achievement_sss);
        } else if ("SS".equalsIgnoreCase(song.grade)) {
            iv_achievement.setImageResource(R.drawable.icon_achievement_ss);
        } else if ("S".equalsIgnoreCase(song.grade)) {
            iv_achievement.setImageResource(R.drawable.icon_achievement_s);
        } else if ("A".equalsIgnoreCase(song.grade)) {
            iv_achievement.setImageResource(R.drawable.icon_achievement_a);
        } else if ("B".equalsIgnoreCase(song.grade)) {
            iv_achievement.setImageResource(R.drawable.icon_achievement_b);
        } else if ("C".equalsIgnoreCase(song.grade)) {
            iv_achievement.setImageResource(R.drawable.icon_achievement_c);
        } else if ("D".equalsIgnoreCase(song.grade)) {
            iv_achievement.setImageResource(R.drawable.icon_achievement_d);
        } else {
            // Reached by a null grade or any grade other than the seven matched above, ignoring
            // case.
            iv_achievement.setImageResource(R.drawable.icon_achievement_null);
        }
    }
}
