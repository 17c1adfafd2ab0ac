/*
 * Displays a list of KSecondTone entries as rows, each made of a time label and twenty tone bar
 * views whose heights come from the entry's tone values. onCreateViewHolder inflates the row and
 * wraps it in a MainViewHolder that ButterKnife fills. onBindViewHolder formats the entry's second
 * count into the label and resizes each bar through setToneHeight. The list is kept by reference,
 * and null entries are skipped when binding.
 */
package com.gallavia.yage.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gallavia.base.bean.KAlbum;
import com.gallavia.base.bean.KSecondTone;
import com.gallavia.base.utils.DisplayUtil;
import com.gallavia.base.utils.TimeUtil;
import com.gallavia.yage.R;

import java.util.List;

public class SecondToneRecyclerAdapter extends RecyclerView.Adapter<SecondToneRecyclerAdapter.MainViewHolder> {

    private List<KSecondTone> data;

    private OnClickListener onClickListener;

    public SecondToneRecyclerAdapter(List<KSecondTone> data) {
        this.data = data;
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    public MainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_second_tone, parent, false);
        return new MainViewHolder(layout, parent.getContext());
    }

    @Override
    public void onBindViewHolder(MainViewHolder holder, int position) {
        KSecondTone value = data.get(position);
        if (value != null) {
            // Only non-negative seconds show a time. A negative value clears the label, so a
            // recycled row does not keep the previous entry's time.
            if (value.getSecond() >= 0) {
                // Seconds are scaled to milliseconds before formatting; for example, 75 seconds is
                // passed as 75000.
                String timeStr = TimeUtil.timeFormat(value.getSecond() * 1000);
                String preTimeStr = holder.itemSecondTv.getText().toString();
                // The text is replaced only when it differs from what the label already shows,
                // which skips a setText call when a recycled holder is rebound to an entry with
                // the same time.
                if (TextUtils.isEmpty(preTimeStr) || !timeStr.equals(preTimeStr)) {
                    holder.itemSecondTv.setText(timeStr);
                }
            } else {
                holder.itemSecondTv.setText("");
            }
            // getTones() must return at least twenty values, and index i feeds bar i+1; for
            // example, tones[0] sizes itemTone1. A shorter array throws
            // ArrayIndexOutOfBoundsException.
            setToneHeight(holder.itemTone1, value.getTones()[0]);
            setToneHeight(holder.itemTone2, value.getTones()[1]);
            setToneHeight(holder.itemTone3, value.getTones()[2]);
            setToneHeight(holder.itemTone4, value.getTones()[3]);
            setToneHeight(holder.itemTone5, value.getTones()[4]);
            setToneHeight(holder.itemTone6, value.getTones()[5]);
            setToneHeight(holder.itemTone7, value.getTones()[6]);
            setToneHeight(holder.itemTone8, value.getTones()[7]);
            setToneHeight(holder.itemTone9, value.getTones()[8]);
            setToneHeight(holder.itemTone10, value.getTones()[9]);
            setToneHeight(holder.itemTone11, value.getTones()[10]);
            setToneHeight(holder.itemTone12, value.getTones()[11]);
            setToneHeight(holder.itemTone13, value.getTones()[12]);
            setToneHeight(holder.itemTone14, value.getTones()[13]);
            setToneHeight(holder.itemTone15, value.getTones()[14]);
            setToneHeight(holder.itemTone16, value.getTones()[15]);
            setToneHeight(holder.itemTone17, value.getTones()[16]);
            setToneHeight(holder.itemTone18, value.getTones()[17]);
            setToneHeight(holder.itemTone19, value.getTones()[18]);
            setToneHeight(holder.itemTone20, value.getTones()[19]);
        }
    }

    /**
     * Sets the view's height from a tone value converted by DisplayUtil.dp2px with the view's
     * context, and leaves the width and the other layout parameters as they are.
     */
    private void setToneHeight(View view, int height) {
        // The bar already has layout parameters from inflation, and they are edited in place.
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.height = DisplayUtil.dp2px(view.getContext(), height);
        // Passing the parameters back through setLayoutParams makes the view request a new layout,
        // so the changed height is applied on screen.
        view.setLayoutParams(layoutParams);
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return data != null ? data.size() : 0;
    }

    public class MainViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.item_second_tv)
        TextView itemSecondTv;
        @BindView(R.id.item_tone_1)
        View itemTone1;
        @BindView(R.id.item_tone_2)
        View itemTone2;
        @BindView(R.id.item_tone_3)
        View itemTone3;
        @BindView(R.id.item_tone_4)
        View itemTone4;
        @BindView(R.id.item_tone_5)
        View itemTone5;
        @BindView(R.id.item_tone_6)
        View itemTone6;
        @BindView(R.id.item_tone_7)
        View itemTone7;
        @BindView(R.id.item_tone_8)
        View itemTone8;
        @BindView(R.id.item_tone_9)
        View itemTone9;
        @BindView(R.id.item_tone_10)
        View itemTone10;
        @BindView(R.id.item_tone_11)
        View itemTone11;
        @BindView(R.id.item_tone_12)
        View itemTone12;
        @BindView(R.id.item_tone_13)
        View itemTone13;
        @BindView(R.id.item_tone_14)
        View itemTone14;
        @BindView(R.id.item_tone_15)
        View itemTone15;
        @BindView(R.id.item_tone_16)
        View itemTone16;
        @BindView(R.id.item_tone_17)
        View itemTone17;
        @BindView(R.id.item_tone_18)
        View itemTone18;
        @BindView(R.id.item_tone_19)
        View itemTone19;
        @BindView(R.id.item_tone_20)
        View itemTone20;

        public Context context;

        public MainViewHolder(View itemView, Context context) {
            super(itemView);
            this.context = context;
            // ButterKnife.bind fills the text view and the twenty bar fields from itemView before
            // onBindViewHolder can use them.
            ButterKnife.bind(this, itemView);
        }
    }

    public interface OnClickListener {
        void onClick(KAlbum album);
    }
}
