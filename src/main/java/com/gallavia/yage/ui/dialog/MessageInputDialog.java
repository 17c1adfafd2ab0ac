/*
 * A dialog for typing and sending one chat message, with an emoji panel that can replace the soft
 * keyboard. onCreate widens the window to the screen, wires the views and opens the keyboard.
 * After a delay it attaches a listener that treats a large height increase of the outer layout as
 * the keyboard closing and closes the dialog. The emoji button switches between keyboard and emoji
 * grid, detaching that listener while the grid shows. Sending passes the text to the listener and
 * closes the dialog through cancelDialog, which also drops the handler, activity and view
 * references.
 */
package com.gallavia.yage.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallavia.base.utils.DisplayUtil;
import com.gallavia.ksing.utils.KShareUtil;
import com.gallavia.ksing.utils.StringUtil;
import com.gallavia.ksing.utils.ToastUtils;
import com.gallavia.ksing.utils.Toaster;
import com.gallavia.yage.R;
import com.gallavia.yage.ui.view.HorizontalScrollViewGridView;
import com.gallavia.yage.ui.view.ResizeRelativeLayout;
import com.gallavia.yage.vendor.emoji.EmojiParser;

import java.util.Arrays;
import java.util.List;

/**
 * 发消息框
 */
public class MessageInputDialog extends Dialog implements View.OnClickListener {
    private LinearLayout emotion_grid_layout;//表情
    private ImageView mIconOrInput;
    private EditText inputMessage;
    private View view;
    private String hintMessage = "";
    private Activity mActivity;
    /**
     * The handler is used only for the delayed listener attach in onCreate, and its queue is
     * cleared in onDestroyView.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };
    private ResizeRelativeLayout mMenuLayout;
    private OnMessageInputDialogListener onMessageInputDialogListener;

    public interface OnMessageInputDialogListener {
        void onSendMessage(String msg);
    }

    public MessageInputDialog(Activity ctx, int theme, String hintMessage) {
        super(ctx, theme);
        mActivity = ctx;
        this.hintMessage = hintMessage;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        view = LayoutInflater.from(mActivity).inflate(R.layout.dialog_input_view, null);
        setContentView(view);
        WindowManager.LayoutParams p = getWindow().getAttributes();  //获取对话框当前的参数值
        // Only the width is changed; the height stays as the theme and layout set it.
        p.width = DisplayUtil.getScreenWidth(getContext());    //宽度设置为屏幕宽度
        getWindow().setAttributes(p);     //设置生效

        initView();
        initData();
        // The resize listener is attached only after 200 ms, so resize events before then reach no
        // listener.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mMenuLayout.setOnResizeRelativeListener(new MyOnResizeRelativeListener());
            }
        }, 200);
    }

    private void initData() {
        inputMessage.setText("");
        inputMessage.setHint(hintMessage);
    }

    private void initView() {
        findViewById(R.id.rl_resize).setOnClickListener(this);
        mMenuLayout = (ResizeRelativeLayout) findViewById(R.id.rl_resize);
        findViewById(R.id.room_message_send_btn).setOnClickListener(this);
        inputMessage = (EditText) findViewById(R.id.room_message_input);
        // Caps input at a weighted length of 280, using the count rules in NameLengthFilter.
        inputMessage.setFilters(new InputFilter[]{new NameLengthFilter(280)});
        inputMessage.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The send button is drawn selected only while there is text. It stays clickable
                // either way, and sendMessage itself rejects empty text.
                if (TextUtils.isEmpty(inputMessage.getText())) {
                    findViewById(R.id.room_message_send_btn).setSelected(false);
                } else {
                    findViewById(R.id.room_message_send_btn).setSelected(true);
                }
            }
        });
        inputMessage.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    sendMessage();
                }
                // Returning true for every action, not only send, consumes all editor actions from
                // the keyboard.
                return true;
            }
        });
        inputMessage.setOnClickListener(this);
        mIconOrInput = (ImageView) findViewById(R.id.room_message_gif);
        mIconOrInput.setOnClickListener(this);
        emotion_grid_layout = (LinearLayout) findViewById(R.id.emotion_grid_layout);
        emotion_grid_layout.setVisibility(View.GONE);
        emotion_grid_layout.removeAllViews();
        inputMessage.setFocusable(true);
        inputMessage.requestFocus();
        inputMessage.setFocusableInTouchMode(true);
        // The dialog starts in typing mode, with the keyboard requested and the emoji grid hidden
        // and empty.
        KShareUtil.showSoftInputFromActivity(mActivity, inputMessage);
    }


    /**
     * Both tracking values are locals, so they start fresh on each call and nothing from earlier
     * resizes is kept.
     */
    class MyOnResizeRelativeListener implements ResizeRelativeLayout.OnResizeRelativeListener {

        @Override
        public void OnResizeRelative(int w, int h, int oldw, int oldh) {
            /**
             * 底部虚拟按键栏的高度
             */
            int mMenuOpenedHeight = 0;
            /**
             * 判断当前是键盘显示还是隐藏状态
             */
            boolean mIsKeyboardOpened = false;
            if (h < oldh && oldh > 0 && mMenuOpenedHeight == 0) {
                mMenuOpenedHeight = h;
            }
            // A shrink counts as the keyboard opening; any other change is read as closing.
            if (h < oldh) {
                mIsKeyboardOpened = true;
            } else if (h <= mMenuOpenedHeight && mMenuOpenedHeight != 0) {
                mIsKeyboardOpened = true;
            }

            // Only changes of at least 50 dp, converted to pixels, count. For example, oldh 1800
            // to h 1000 shows bottom_layout, while 1000 back to 1800 hides it and closes the
            // dialog. Smaller changes do nothing.
            if (Math.abs(h - oldh) >= DisplayUtil.dp2px(getContext(), 50)) {
                if (mIsKeyboardOpened) {
                    findViewById(R.id.bottom_layout).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.bottom_layout).setVisibility(View.GONE);
                    cancelDialog();
                }
            }
        }
    }

    private void showInput() {
        setVisiableMainTab(false);
        findViewById(R.id.bottom_layout).setVisibility(View.VISIBLE);//显示聊天的bottomView
        inputMessage.setFocusable(true);
        inputMessage.requestFocus();
        inputMessage.setFocusableInTouchMode(true);
        KShareUtil.showSoftInputFromActivity(mActivity, inputMessage);
        // The grid is emptied as well as hidden, so the next emoji open builds a fresh grid view.
        emotion_grid_layout.setVisibility(View.GONE);
        emotion_grid_layout.removeAllViews();
        if (mIconOrInput != null) {
            mIconOrInput.setImageResource(R.drawable.room_message_icon_emoji);
        }
    }

    private void showAndHideEmojiDialog() {
        if (emotion_grid_layout != null) {
            EmojiParser.getInstance();
            if (emotion_grid_layout.getVisibility() == View.GONE) {
                setVisiableMainTab(true);
                // Detaching the resize listener before hiding the keyboard stops the resulting
                // height increase from being read as a close and cancelling the dialog.
                mMenuLayout.setOnResizeRelativeListener(null);
                // Re-registers the outer-area tap listener, which cancelDialog clears.
                findViewById(R.id.rl_resize).setOnClickListener(this);
                KShareUtil.hideSoftInputFromWindow(mActivity, inputMessage);
                emotion_grid_layout.setVisibility(View.VISIBLE);
                mIconOrInput.setImageResource(R.drawable.room_message_icon_input);

                // A grid item is mapped back through this list to an index into mEmojiTexts.
                final List<Integer> itemLists = Arrays.asList(EmojiParser.DEFAULT_EMOJI_RES_IDS);
                View gridView = new HorizontalScrollViewGridView(mActivity, itemLists, false).show(
                        new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                                // The adapter item is found by value in itemLists. An item that is
                                // not found gives -1, and the bounds check then drops the click.
                                int emojiPos = itemLists.indexOf(parent.getAdapter().getItem(pos));
                                if (emojiPos >= 0 && emojiPos < EmojiParser.mEmojiTexts.length) {
                                    CharSequence emoji = EmojiParser.getInstance()
                                            .addEmojiSpans(EmojiParser.mEmojiTexts[emojiPos], mActivity);
                                    if (inputMessage != null) {
                                        // The emoji span is inserted at the cursor position, not
                                        // appended to the end.
                                        inputMessage
                                                .getText()
                                                .insert(inputMessage.getSelectionStart(),
                                                        emoji);
                                    }
                                }
                            }
                        }, inputMessage);
                emotion_grid_layout.addView(gridView);
            } else {
                showInput();
                // Back in keyboard mode, close-on-resize is active again.
                mMenuLayout.setOnResizeRelativeListener(new MyOnResizeRelativeListener());
            }
        }
    }

    private void sendMessage() {
        String m = inputMessage.getText().toString();
        // Empty text shows a toast and leaves the dialog open.
        if (TextUtils.isEmpty(m)) {
            Toaster.showLongAtCenter(mActivity, "信息不能为空");
        } else {
            if (onMessageInputDialogListener != null) {
                // The listener gets the text before the field is cleared. With no listener, the
                // text is discarded but the dialog still closes.
                onMessageInputDialogListener.onSendMessage(m);
            }
            KShareUtil.hideSoftInputFromActivity(mActivity);
            emotion_grid_layout.setVisibility(View.GONE);
            emotion_grid_layout.removeAllViews();
            if (mIconOrInput != null) {
                mIconOrInput.setImageResource(R.drawable.room_message_icon_emoji);
            }
            inputMessage.setText("");
            inputMessage.setHint("");
            findViewById(R.id.bottom_layout).setVisibility(View.GONE);
            // cancelDialog ends with cancel(), so the dialog is dismissed after every non-empty
            // send.
            cancelDialog();
        }
    }


    /**
     * Counts length as character count plus StringUtil.getChineseCount of the same text, and
     * checks the sum against MAX_EN.
     */
    public class NameLengthFilter implements InputFilter {
        int MAX_EN;

        public NameLengthFilter(int mAX_EN) {
            MAX_EN = mAX_EN;
        }

        /**
         * An over-limit insertion is rejected whole, not truncated. The count uses the current
         * text with the range being replaced left out.
         */
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
                                   int dstart, int dend) {
            // The range being replaced is cut out, so only text outside dstart..dend is counted.
            String kept = dest.toString().substring(0, dstart) + dest.toString().substring(dend);
            int destCount = kept.length() + StringUtil.getChineseCount(kept);
            int sourceCount = source.toString().length() + StringUtil.getChineseCount(source.toString());
            // For example, with MAX_EN 280, kept text counted as 279 plus a source counted as 1
            // gives 280 and passes. A source counted as 2 gives 281 and is replaced by "".
            if (destCount + sourceCount > MAX_EN) {
                ToastUtils.show(mActivity, "输入字数达到上限");
                // An InputFilter that returns an empty string makes the edit insert nothing.
                source = "";
            }
            return source;
        }
    }

    public void setVisiableMainTab(boolean isShow) {
    }

    private void setHideInput() {
        findViewById(R.id.bottom_layout).setVisibility(View.GONE);
        KShareUtil.hideSoftInputFromActivity(mActivity);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.room_message_input:
                if (emotion_grid_layout != null && mIconOrInput != null) {
                    emotion_grid_layout.setVisibility(View.GONE);
                    emotion_grid_layout.removeAllViews();
                    mIconOrInput.setImageResource(R.drawable.room_message_icon_emoji);
                    setVisiableMainTab(false);
                    // Tapping the field while the grid is open returns to keyboard mode and
                    // re-attaches the resize listener.
                    mMenuLayout.setOnResizeRelativeListener(new MyOnResizeRelativeListener());
                }
                break;
            case R.id.room_message_gif://表情
                showAndHideEmojiDialog();
                break;
            case R.id.room_message_send_btn://发送
                sendMessage();
                break;
            // Tapping the outer resize layout closes the dialog.
            case R.id.rl_resize:
                findViewById(R.id.bottom_layout).setVisibility(View.GONE);
                cancelDialog();
                break;

        }
    }

    public void cancelDialog() {
        // The outer tap listener is cleared here; showAndHideEmojiDialog sets it again.
        findViewById(R.id.rl_resize).setOnClickListener(null);
        if (mActivity != null) {
            // The keyboard is hidden while mActivity is still set, because onDestroyView clears it
            // right after.
            KShareUtil.hideSoftInputFromWindow(mActivity, inputMessage);
        }
        emotion_grid_layout.setVisibility(View.GONE);
        emotion_grid_layout.removeAllViews();
        setVisiableMainTab(true);
        onDestroyView();
        cancel();
    }

    private void onDestroyView() {
        if (mHandler != null) {
            // Removes pending callbacks, including the delayed listener attach from onCreate if it
            // has not run yet.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        if (mActivity != null) {
            mActivity = null;
        }

        if (view != null) {
            view = null;
        }
    }

    public void setOnMessageInputDialogListener(OnMessageInputDialogListener onMessageInputDialogListener) {
        this.onMessageInputDialogListener = onMessageInputDialogListener;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

    }
}
