/*
 * A bottom sheet listing sermons, with one marked as current. The constructor inflates and binds
 * the layout, attaches an adapter over the internal data list and sizes the sheet. show refills
 * that same list, sets each item's isSelected flag from the given current item and scrolls near
 * it. Tapping a row marks it selected, reports it to the listener and dismisses the sheet.
 */
package com.gallavia.yage.ui.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.gallavia.base.bean.KTopic;
import com.gallavia.base.utils.DisplayUtil;
import com.gallavia.yage.R;
import com.gallavia.yage.ui.adapter.SermonAlbumSongListRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

public class SermonPlayListDialog {
    private Activity context;
    private BottomSheetDialog bottomSheetDialog;
    @BindView(R.id.main_rv)
    RecyclerView mainRv;
    /**
     * The adapter is built over this list, so show clears and refills it in place instead of
     * replacing it.
     */
    private List<KTopic> data = new ArrayList<>();
    private SermonAlbumSongListRecyclerAdapter adapter;
    private OnPlayChangeListener onPlayChangeListener;
    private float heightDp;

    public SermonPlayListDialog(Activity activity, OnPlayChangeListener onPlayChangeListener) {
        this.context = activity;
        this.onPlayChangeListener = onPlayChangeListener;
        initView();
    }

    private void initView() {
        View layout = LayoutInflater.from(context).inflate(R.layout.dialog_sermon_play_list, null);
        // Binding fills mainRv and wires onClick for list_short_iv, so it must run before mainRv
        // is used.
        ButterKnife.bind(this, layout);
        bottomSheetDialog = new BottomSheetDialog(context);
        adapter = new SermonAlbumSongListRecyclerAdapter(data);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        mainRv.setLayoutManager(linearLayoutManager);
        mainRv.setAdapter(adapter);


        adapter.setOnClickListener(new SermonAlbumSongListRecyclerAdapter.OnClickListener() {
            @Override
            public void onClick(KTopic sermon) {
                // With no listener a tap does nothing, not even marking the row.
                if (onPlayChangeListener != null) {
                    sermon.isSelected = true;
                    // indexOf uses KTopic equality to find the row to redraw.
                    adapter.notifyItemChanged(data.indexOf(sermon));
                    onPlayChangeListener.onPlay(sermon);
                    if (bottomSheetDialog != null && bottomSheetDialog.isShowing()) {
                        bottomSheetDialog.dismiss();
                    }
                }
            }
        });
        bottomSheetDialog.setContentView(layout);

        // The behaviour is read from the layout's parent, which exists only after setContentView.
        BottomSheetBehavior mBehavior = BottomSheetBehavior.from((View) layout.getParent());
        // For example, a screen height of 1920, dp2px(224) of 672 and a navigation bar of 0 give
        // 1248. The same value sets the peek height here and the window height in show.
        heightDp = DisplayUtil.getScreenHeight(context) - DisplayUtil.dp2px(context, 60 + 160 + 4) + DisplayUtil.getNavigationBarHeight(context);
        mBehavior.setPeekHeight((int) heightDp);
        bottomSheetDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });

        // The design library's sheet container is made transparent, so only the inflated layout's
        // own background shows.
        View bgView = bottomSheetDialog.getWindow().findViewById(R.id.design_bottom_sheet);
        if (bgView != null) {
            bgView.setBackgroundResource(android.R.color.transparent);
        }
    }

    public void show(List<KTopic> sermons, KTopic sermon) {
        if (bottomSheetDialog != null) {
            bottomSheetDialog.show();
            // Each show resets the window to full width and the precomputed height, anchored to
            // the bottom.
            bottomSheetDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, (int) heightDp);
            bottomSheetDialog.getWindow().setGravity(Gravity.BOTTOM);

            data.clear();
            data.addAll(sermons);
            // A sermon that is not in the list gives -1, so no item is marked.
            int position = sermons.indexOf(sermon);
            // The flags are set on the caller's objects, which are the same objects now in data,
            // so the adapter sees them.
            for (int i = 0; i < sermons.size(); i++) {
                if (i == position) {
                    sermons.get(i).isSelected = true;
                } else {
                    sermons.get(i).isSelected = false;
                }
            }
            adapter.notifyDataSetChanged();

            // Places the current item up to three rows below the top: position 10 scrolls to 7,
            // and position 2 scrolls to 2.
            mainRv.scrollToPosition(position > 3 ? position - 3 : position);
        }
    }

    @OnClick({R.id.list_short_iv})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.list_short_iv:
                if (bottomSheetDialog != null && bottomSheetDialog.isShowing()) {
                    bottomSheetDialog.dismiss();
                }
                break;
        }
    }


    public interface OnPlayChangeListener {
        void onPlay(KTopic sermon);
    }
}
