/*
 * Lists KTopic items in rows that reuse the audio list's item_main_sermon_pager_audio layout. It
 * binds the same two Glide images and title, album and artist text, and passes row taps and
 * user-area taps to an optional listener. For paging, addListWeibo appends a page and refreshes,
 * clearItem empties the list, getLastItem returns the final entry, and getmList exposes the list
 * itself. All of these work on the constructor's list, which must be non-null for adding and
 * clearing.
 */
package com.gallavia.yage.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gallavia.base.bean.KTopic;
import com.gallavia.base.utils.GlideUtil;
import com.gallavia.yage.R;
import com.bumptech.glide.Glide;

import java.util.List;

public class MainSermonPagerFriendRecyclerAdapter extends RecyclerView.Adapter<MainSermonPagerFriendRecyclerAdapter.MainRecommendViewHolder> {

	/**
	 * Read when a tap happens, so a listener set after binding still takes effect; null ignores
	 * taps.
	 */
	private OnClickListener onClickListener;

	public void setOnClickListener(OnClickListener onClickListener) {
		this.onClickListener = onClickListener;
	}

	public class MainRecommendViewHolder extends RecyclerView.ViewHolder {
		public Context context;
		@BindView(R.id.item_video_icon_iv)
		ImageView videoIconIv;
		@BindView(R.id.item_user_icon_iv)
		ImageView userIconIv;
		@BindView(R.id.item_title_tv)
		TextView titleTv;
		@BindView(R.id.item_album_name_tv)
		TextView albumNameTv;
		@BindView(R.id.item_user_name_tv)
		TextView userNameTv;
		@BindView(R.id.item_user_info_ll)
		LinearLayout itemUserInfoLL;

		public MainRecommendViewHolder(View itemView, Context context) {
			super(itemView);
			this.context = context;
			ButterKnife.bind(this, itemView);
		}
	}

	private List<KTopic> data;

	public MainSermonPagerFriendRecyclerAdapter(List<KTopic> data) {
		this.data = data;
	}

	@Override
	public MainRecommendViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_main_sermon_pager_audio, parent, false);
		return new MainRecommendViewHolder(layout, parent.getContext());
	}

	/**
	 * 将列表位置映射为数据中的位置
	 */
	public int getMainPosition(int position) {

		// Returns the position unchanged, so row 5 reads data index 5.
		return position;
	}


	@Override
	public void onBindViewHolder(MainRecommendViewHolder holder, int pos) {
		int position = getMainPosition(pos);
		final KTopic album = data.get(position);
		// A null entry skips all binding, so a recycled holder keeps its previous content and
		// listeners.
		if (album != null) {
			Glide.with(holder.context).load(album.getSermonCoverImageUrl())
					.apply(GlideUtil.defaultRequestOption())
					.into(holder.videoIconIv);
			Glide.with(holder.context).load(album.getFace())
					.apply(GlideUtil.defaultRequestOption())
					.into(holder.userIconIv);
			// Expects getkTopicContent() to be non-null for every non-null topic.
			holder.titleTv.setText(album.getkTopicContent().getName());
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (onClickListener != null) {
						onClickListener.onClick(album);
					}
				}
			});
			holder.itemUserInfoLL.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (onClickListener != null) {
						onClickListener.openUser(album.getUid());
					}
				}
			});
			holder.albumNameTv.setText("专辑：" + album.getAlbumname());
			holder.userNameTv.setText(album.getkTopicContent().getArtist());
		}
	}

	@Override
	public int getItemCount() {
		return data == null ? 0 : data.size();
	}

	public interface OnClickListener {
		void onClick(KTopic playList);

		void openUser(String uid);
	}

	/**
	 * Returns the live list, so a caller's edits change what is shown once the adapter is
	 * notified.
	 */
	public List<KTopic> getmList() {
		return data;
	}

	public void addListWeibo(List<KTopic> listWeibo) {
		// A null or empty page returns early, and no refresh is triggered.
		if (listWeibo == null || listWeibo.size() == 0) {
			return;
		}
		for (int i = 0; i < listWeibo.size(); i++) {
			// Tags every incoming item with datatype "topic" in place, before it joins the shown
			// list.
			listWeibo.get(i).setDatatype("topic");
		}
		data.addAll(listWeibo);
		// Redraws every row, not only the appended range.
		notifyDataSetChanged();
	}

	public void clearItem() {
		// Does not notify. Until the caller calls notifyDataSetChanged, the RecyclerView still
		// assumes the old row count.
		data.clear();
	}

	public KTopic getLastItem() {
		// A null or empty list returns null. Otherwise, for example, 3 items return the entry at
		// index 2.
		if (data == null || data.size() <= 0) {
			return null;
		}

		return data.get(data.size() - 1);
	}
}
