/*
 * A SeekBar whose visible track is a line growing from the centre toward the thumb, drawn by
 * sibling views instead of the bar's own progress drawable. On attach it posts init, which hides
 * the progress drawable and adds a background line plus a centred container holding floatLineView
 * to the RelativeLayout parent. All of these are totalWidth wide. refreshUi then sizes and anchors
 * floatLineView for a progress value. It is reached from the end of init, from the wrapped change
 * listener, and from setProgress while the line view is not yet laid out.
 */
package com.gallavia.ksing.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatSeekBar;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.gallavia.ksing.R;
import com.gallavia.ksing.utils.DisplayUtils;
import com.gallavia.ksing.utils.ULog;

public class CenterSeekBar extends AppCompatSeekBar {

    public CenterSeekBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    private ImageView floatLineView;

    /**
     * Reached only through the post in onAttachedToWindow. The cast throws ClassCastException if
     * the parent is not a RelativeLayout.
     */
    private void init() {
        setProgressDrawable(new ColorDrawable(Color.TRANSPARENT));//设置背景透明，隐藏Seekbar的进度条
        RelativeLayout parent = (RelativeLayout) getParent();

        ULog.out("CenterSeekBar.getWidth:" + getWidth());
        ULog.out("CenterSeekBar.parent.getWidth:" + parent.getWidth());
        // totalWidth is the bar width less 32dp converted to pixels. The background, the container
        // and all of refreshUi's arithmetic use it.
        totalWidth = getWidth()
                - DisplayUtils.dip2px(getContext(), 16 * 2);        //两端缩进16dp

        //CenterSeekBar 的背景线条
        ImageView bg = new ImageView(getContext());
        bg.setImageResource(R.drawable.record_setting_line);
        RelativeLayout.LayoutParams paramsBg = new RelativeLayout.LayoutParams(
                totalWidth,
                DisplayUtils.dip2px(getContext(), 2));
        paramsBg.addRule(RelativeLayout.CENTER_IN_PARENT);
        // Indices 0 and 1 put the background and the float container before existing children, so
        // the bar itself draws on top of them.
        parent.addView(bg, 0, paramsBg);

        //浮动线条的容器层
        RelativeLayout rl = new RelativeLayout(getContext());
        RelativeLayout.LayoutParams paramsRl = new RelativeLayout.LayoutParams(
                totalWidth,
                DisplayUtils.dip2px(getContext(), 2));
        paramsRl.addRule(RelativeLayout.CENTER_IN_PARENT);
        parent.addView(rl, 1, paramsRl);

        //CenterSeekBar 的浮动线条    浮动层
        floatLineView = new ImageView(getContext());
        RelativeLayout.LayoutParams paramsFloatLine = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        rl.addView(floatLineView, paramsFloatLine);

        //初始化位置
        if (getProgress() == getMax() / 2) {
            refreshUi(getMax() / 2);
        } else {
            refreshUi(getProgress());
        }
    }

    int totalWidth;

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ULog.out("floatLineView:"+floatLineView);
        // floatLineView stays null until the posted init has run, so a later reattach does not add
        // the lines a second time.
        if (floatLineView==null) {
            post(new Runnable() {
                @Override
                public void run() {
                    init();
                }
            });
        }
    }

    @Override
    public void setOnSeekBarChangeListener(final OnSeekBarChangeListener l) {
        super.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                l.onProgressChanged(seekBar, progress, fromUser);
                refreshUi(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                l.onStartTrackingTouch(seekBar);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                l.onStopTrackingTouch(seekBar);
            }
        });
    }

    @Override
    public synchronized void setProgress(final int progress) {
        super.setProgress(progress);
        ULog.out("CenterSeekBar.setProgress:"+progress+"---floatLineView is null?"+(floatLineView==null));
        // setProgress queues a refreshUi itself only while the line view is missing or has no
        // layout params. After that, the redraw comes from the wrapped listener's
        // onProgressChanged.
        if (floatLineView==null||floatLineView.getLayoutParams()==null) {
            post(new Runnable() {
                @Override
                public void run() {
                    refreshUi(progress);
                }
            });
        }
    }

    /**
     * 动态修改使用到的  floatLineView,需要先易进行 floatLineView==null 判断
     *
     * @param progress
     */
    private void refreshUi(int progress) {
        if (floatLineView == null || floatLineView.getLayoutParams() == null) {
            return;
        }
        ULog.out("CenterSeekBar.setProgress:" + progress + "--------max:" + getMax());
        int max = getMax();
        // count is the distance from the centre value. With totalWidth 600 and max 100, progress
        // 30 gives count 20, perWidth 6 and width 120. Progress 70 gives the same width on the
        // other side.
        int count = Math.abs(max / 2 - progress);

        int centerX = totalWidth / 2;

        float perWidth = totalWidth * 1f / max;
        int width = (int) (count * perWidth);
        ULog.out("CenterSeekBar.count" + count + "--perWidth" + perWidth + "--width" + width);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) floatLineView.getLayoutParams();

        int pos = 0;
        // The centre value comes from integer division, so with an odd max such as 101 it is 50.
        if (progress < max / 2) {
            pos = -1;//前置
        } else if (progress > max / 2) {
            pos = 1;//后置
        }
        ULog.out("CenterSeekBar.pos:" + pos);

        switch (pos) {
            // Below centre, a right margin of centerX plus right alignment makes the line end at
            // the middle and extend width pixels to the left.
            case -1://前置
                params.setMargins(0, 0, centerX, 0);
                // removeRule exists only from API 17, so older versions skip clearing the opposite
                // alignment.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    params.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
                }
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                floatLineView.setImageResource(R.drawable.seekbar_style_tonging_delay_progress_left);
                params.width = width;
                break;
            case 1://后置
                params.setMargins(centerX, 0, 0, 0);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    params.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                }
                params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                floatLineView.setImageResource(R.drawable.seekbar_style_tonging_delay_progress_right);
                params.width = width;
                break;
            // At exactly the centre value the line shrinks to zero width and drops both
            // alignments.
            case 0:
                params.width = 0;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    params.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    params.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
                }
                break;
        }
        floatLineView.setLayoutParams(params);
    }
}
