/*
 * Shows a grade string as coloured text. After storing the text, it hides the view when the text
 * is empty. Otherwise it upper-cases the text and, if the result is one of seven known grades,
 * uses that grade's colour resource.
 */
package com.gallavia.yage.ui.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.gallavia.yage.R;

public class GradeTextView extends AppCompatTextView{
    public GradeTextView(Context context,@Nullable AttributeSet attrs) {
        super(context,attrs);
    }
    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        // The text is stored first, even for grades that end up hidden, so getText() still returns
        // it.
        super.setText(text, type);
        if (TextUtils.isEmpty(text)){
            setVisibility(GONE);
        }else {
            // Matching is case-insensitive: "ss" becomes "SS" and gets the SS colour.
            String ranking = text.toString().toUpperCase();
            // Visibility is set before the match so a known grade shows; the final else hides it
            // again for any other value.
            setVisibility(VISIBLE);
            if ("SSS".equals(ranking)) {
                setTextColor(getResources().getColor(R.color.SSS));
            } else if ("SS".equals(ranking)) {
                setTextColor(getResources().getColor(R.color.SS));
            } else if ("S".equals(ranking)) {
                setTextColor(getResources().getColor(R.color.S));
            } else if ("A".equals(ranking)) {
                setTextColor(getResources().getColor(R.color.A));
            } else if ("B".equals(ranking)) {
                setTextColor(getResources().getColor(R.color.B));
            } else if ("C".equals(ranking)) {
                setTextColor(getResources().getColor(R.color.C));
            } else if ("D".equals(ranking)) {
                setTextColor(getResources().getColor(R.color.D));
            }else {
                // 未知等级不显示
                setVisibility(GONE);
            }
        }
    }
}
