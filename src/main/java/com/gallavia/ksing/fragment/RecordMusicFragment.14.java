package com.gallavia.ksing.fragment;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;
import com.gallavia.ksing.R;
import com.gallavia.ksing.bean.Song;
import com.gallavia.ksing.bean.WeiBo;
import com.gallavia.ksing.lyric.LyricHelper;
import com.gallavia.ksing.lyric.LyricRender;
import com.gallavia.ksing.utils.DisplayUtils;
import com.gallavia.ksing.utils.ToastUtils;
import com.gallavia.ksing.utils.ULog;
import java.util.List;

@SuppressLint({ "ValidFragment", "NewApi" })
public class RecordMusicFragment extends Fragment implements
		View.OnClickListener, LyricRender.SeekToCallback, MediaPlayer.OnPreparedListener,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
	/**
	 * 录制模式（音频/视频，独唱/邀请/合唱）
	 */
	private RecordSongStatus mRecordSongStatus;

	/** 是否重录模式 */
	public boolean isReRecord;
	/*** 是否显示接歌按钮 true 显示 false 不显示 */
	public boolean isShowJieGe;
	// 记录重录的起始区域 行
	public int startLine;
	// 记录重录的结束区域 行
	public int endLine;
	/*** 是否录视频 default is false */
	public boolean isAddVideo;
	public long startTime;
	public long endTime;
	private ViewGroup container;
	private Song mSong;
	protected String lyricContent;
	private LyricRender mLyricView;
	private Handler mHandler;
	private boolean isfristRerecording = false;

	/**
	 * 初始化 录音设置所需的变量
	 */
	private void initSongStatus(Song song) {
		ULog.d("luoleistart", "initSongStatus 001");
		initRecordStatus(song);
		ULog.out("initSongStatus:" + mSong);
		ULog.out("initSongStatus.is_invite:" + mSong.is_invite);
		ULog.out("initSongStatus.is_hechang:" + mSong.is_hechang);
		ULog.out("initSongStatus:" + mRecordSongStatus.name());
		ULog.d("luoleistart", "initSongStatus 002: recordSongStatus: "
				+ mRecordSongStatus);
		// The chorus line is shown only for AudioOne_VideoInvite and hidden for every other
		// status.
		if (mRecordSongStatus == RecordSongStatus.AudioOne_VideoInvite) {
			container.findViewById(R.id.record_video_hechang_line)
					.setVisibility(View.VISIBLE);
		} else {
			container.findViewById(R.id.record_video_hechang_line).setVisibility(View.GONE);
		}
		ULog.d("luoleistart", "initSongStatus 003");

	}

	// Most branches return right after choosing a status, so the closing log is reached only for
	// the solo cases. If the activity is gone or finishing, nothing is changed.
	private void initRecordStatus(Song song) {
		if (getActivity() == null || getActivity().isFinishing()) {
			return;
		}
		ULog.out("initRecordStatus:" + isReRecord);
		ULog.out("initRecordStatus.is_hechang:" + song.is_hechang);
		ULog.out("initRecordStatus.is_invite:" + song.is_invite);
		ULog.out("initRecordStatus.song.getMediaType():" + song.getMediaType());
		if (isReRecord) {
			// In re-record mode the timing, lines and lyric come from mSong, while the branching
			// below reads the song argument.
			lyricContent = mSong.lyricContent;
			startTime = mSong.cut_start_time;
			endTime = mSong.cut_end_time;
			startLine = mSong.startLine;
			endLine = mSong.endLine;
			// 邀请、合唱或不显示接歌时 隐藏接歌按钮
			if (song.is_invite || song.is_hechang || !isShowJieGe) {
				container.findViewById(R.id.record_btn_jiege).setVisibility(View.GONE);
			}
			// 合唱情况
			if (song.is_hechang) {
				if (song.getMediaType() == WeiBo.MediaType.Audio) {
					// 音频 和音频合唱
					mRecordSongStatus = RecordSongStatus.AudioInvite_AudioHe;
					return;
				}
				if (song.getMediaType() == WeiBo.MediaType.VideoHeMissVideo) {
					// 视频合唱少视频的 那么就变成了 视频合唱音频
					mRecordSongStatus = RecordSongStatus.VideoInvite_AudioHe;
					return;
				}
				// 视频和视频合唱
				mRecordSongStatus = RecordSongStatus.VideoInvite_VideoHe;
				return;
			} else if (song.is_invite) {
				if (song.getMediaType() == WeiBo.MediaType.Audio) {
					// 音频 邀请音频唱
					mRecordSongStatus = RecordSongStatus.AudioOne_AudioInvite;
					return;
				} else {
					// 音频 邀请视频唱
					mRecordSongStatus = RecordSongStatus.AudioOne_VideoInvite;
					return;
				}
			} else {
				// 独唱的情况
				if (song.getMediaType() == WeiBo.MediaType.Audio) {
					mRecordSongStatus = RecordSongStatus.AudioOne_AudioOne;
				} else {
					mRecordSongStatus = RecordSongStatus.AudioOne_VideoOne;
				}
			}
		} else {

			// For solo songs the media type is overwritten from the "temp" preferences. Only "v"
			// selects video; a missing key or any other value gives audio.
			String lastMediaType = getActivity().getSharedPreferences("temp",
					Context.MODE_PRIVATE).getString("lastMediaType", "");
			ULog.out("lastMediaType fetch:" + lastMediaType);
			if (!(mSong.is_invite || mSong.is_hechang)) {
				// 如果是独唱状态下 首次的状态取决于上一次的设置
				if (lastMediaType.equals("v")) {
					song.setMediaType(WeiBo.MediaType.Video);
				} else {
					song.setMediaType(WeiBo.MediaType.Audio);
				}
			}
			// 合唱的情况
			if (song.is_hechang) {
				container.findViewById(R.id.record_btn_jiege).setVisibility(View.GONE);
				startTime = song.cut_start_time;
				endTime = song.cut_end_time;

				// Outside re-record, every non-audio type, VideoHeMissVideo included, maps to
				// VideoInvite_VideoHe.
				if (song.getMediaType() == WeiBo.MediaType.Audio) {
					// 音频 和音频合唱
					mRecordSongStatus = RecordSongStatus.AudioInvite_AudioHe;
					return;
				} else {
					// 视频和视频合唱
					mRecordSongStatus = RecordSongStatus.VideoInvite_VideoHe;
					return;
				}
			} else if (song.is_invite) {
				// 邀请的情况
				container.findViewById(R.id.record_btn_jiege).setVisibility(View.GONE);
				startTime = song.cut_start_time;
				endTime = song.cut_end_time;
				// 音频 邀请音频唱
				if (song.getMediaType() == WeiBo.MediaType.Audio) {
					if (isAddVideo) {// 音频 邀请视频唱
						mRecordSongStatus = RecordSongStatus.AudioOne_VideoInvite;
						return;
					}
					mRecordSongStatus = RecordSongStatus.AudioInvite_AudioHe;
					return;
				} else if (song.getMediaType() == WeiBo.MediaType.Video) {
					if (isAddVideo) {// 音频 邀请视频唱
						mRecordSongStatus = RecordSongStatus.AudioOne_VideoInvite;
						return;
					}
					// 视频邀请视频唱
					mRecordSongStatus = RecordSongStatus.VideoInvite_VideoHe;
					return;
				} else {
					// 视频 邀请音频唱
					mRecordSongStatus = RecordSongStatus.VideoInvite_AudioHe;
					return;
				}
			} else {
				// 首次进入 根据缓存 默认独唱的情况
				if (song.getMediaType() == WeiBo.MediaType.Video) {
					mRecordSongStatus = RecordSongStatus.AudioOne_VideoOne;
				} else {
					if (isAddVideo) {
						mRecordSongStatus = RecordSongStatus.AudioOne_VideoOne;
					} else {
						mRecordSongStatus = RecordSongStatus.AudioOne_AudioOne;
					}
				}

			}
		}
		ULog.d("RecordMusicFragment",
				"mRecordSongStatus =" + mRecordSongStatus.toString());
	}

	private void updateBtn() {
		// The button update goes through mHandler, so it runs on that handler's looper.
		mHandler.obtainMessage(6001).sendToTarget();
	}

	private Song mEigenFile;

	private void initEigenFile(Song song) {
		// mEigenFile is created only once, so uid, userId and fcid come from the first song passed
		// in.
		if (mEigenFile == null) {
			mEigenFile = new Song();
			mEigenFile.uid = song.uid;
			mEigenFile.userId = song.userId;
			mEigenFile.fcid = song.fcid;
		}
	}
	/*** 确定特征文件的地址 */
	private void downloadEigenFile(Song song) {
		initEigenFile(song);
		// eigenFileUrl takes priority over uploadEigenFile. If both are empty, mSong takes
		// whatever URL mEigenFile already holds, which may be unset.
		if (!TextUtils.isEmpty(mSong.eigenFileUrl)) {
			mEigenFile.eigenFileUrl = mSong.eigenFileUrl;
		} else if (!TextUtils.isEmpty(mSong.uploadEigenFile)) {
			mEigenFile.eigenFileUrl = mSong.uploadEigenFile;
		} else {
			mSong.eigenFileUrl = mEigenFile.eigenFileUrl;
			ULog.d("SongStudio2", "downloadEigenFile: "
					+ mEigenFile.eigenFileUrl);
		}
	}

	TextSwitcher mSwitcher;
	String[] data;
	private int i;

	public void initTextSwitcher() {
		// The factory and animations are set only once. Calling setFactory again would add more
		// child views.
		if (mSwitcher == null) {
			mSwitcher = (TextSwitcher) container.findViewById(R.id.tip_text);
			mSwitcher.setFactory(new ViewSwitcher.ViewFactory() {
				@Override
				public View makeView() {
					TextView tv = new TextView(getActivity());
					tv.setTextAppearance(getActivity(),
							R.style.record_tip_text_style);
					tv.setGravity(Gravity.CENTER);
					return tv;
				} // 这个TextView主要是用来显示作为动画对象的，设置一些显示控件属性等
			});

			mSwitcher.setInAnimation(getActivity(), R.anim.slide_in_bottom); // 设置从底部滑入的进入动画
			mSwitcher.setOutAnimation(getActivity(), R.anim.slide_out_top); // 设置从顶部滑出的离开动画
		}
		// Any pending 4003 is removed first, so only one rotation chain runs at a time.
		mHandler.removeMessages(4003);
		mHandler.sendEmptyMessage(4003);
	}

	private void updateSwitcherText() {
		// data must be non-empty, because the modulo is by its length. The index wraps, so the
		// tips cycle endlessly.
		mSwitcher.setText(data[i % data.length]); // 切换到下一条提示
		i++;
		Message message = mHandler.obtainMessage(1);
		message.what = i;
		// 如果这个提示正在显示，就刷新下一个
		if (container.findViewById(R.id.tip_layout).getVisibility() == View.VISIBLE) {
			mHandler.sendEmptyMessageDelayed(4003, 3000);
		}
	}
	
	private ScrollView sc;
	private LinearLayout ll_main;
	private RelativeLayout rl_top , rl_bottom;
	private TextView tv_top , tv_bottom;
	private List<String> mList_Song;
	private int minHeight;	//上下两个标记之间的最小距离
	private int textItemHeight;		//每行歌词item的高度
	private int imageItemHeight;	//箭头的高度
	private boolean isDown,isUp;
	// 标记长按自动滑动用的Handler
	Handler mHandler_Intercept;
	/** 隐藏【拦截片段】的界面 */
	public void closeInterceptSongView() {
		container.findViewById(R.id.ll_intercept_song).setVisibility(
				View.GONE);
		// Both the list and the rows are cleared, so the next show rebuilds everything. ll_main
		// must already have been bound by a prior show.
		mList_Song.clear();
		ll_main.removeAllViews();
	}
	/** 显示【拦截片段】的界面 */
	private void showInterceptSongView() {

		if (mSong != null && !mSong.isLocal) {
			List<LyricHelper.LyricSentence> allRealSentences = mLyricView
					.getAllRealSentences();
			// A null sentence list means the lyric is not ready yet. The method returns before
			// pausing the recording or showing the panel.
			if (allRealSentences == null) {
				ToastUtils.show(getActivity(), "歌词还没有下载完");
				return;
			}

			pauseRecord(true);

			container.findViewById(R.id.ll_intercept_song).setVisibility(
					View.VISIBLE);
			container.findViewById(R.id.ll_intercept_song).setOnClickListener(
					null);// 屏蔽view中的点击事件

			initInterceptSongView();
			initInterceptSongData(allRealSentences);
		} else {
			ToastUtils.show(getActivity(), "本地歌曲不支持此功能");
		}
	}
	/** 拦截片段的界面初始化 */
	private void initInterceptSongView() {
		sc = (ScrollView) container.findViewById(R.id.sc);
		ll_main = (LinearLayout) container.findViewById(R.id.ll_mian);
		rl_top = (RelativeLayout) container.findViewById(R.id.rl_top);
		tv_top = (TextView) container.findViewById(R.id.tv_top);
		rl_bottom = (RelativeLayout) container.findViewById(R.id.rl_bottom);
		tv_bottom = (TextView) container.findViewById(R.id.tv_bottom);
		
		container.findViewById(R.id.tv_sing_holonomy).setOnClickListener(this);
		container.findViewById(R.id.tv_sing_intercept).setOnClickListener(this);
		container.findViewById(R.id.tv_sing_loop).setOnClickListener(this);
		container.findViewById(R.id.iv_intercept_close).setOnClickListener(this);
		
	}
	/** 填充拦截片段的歌词，并把上下标记移动到对应的歌词行 */
	private void initInterceptSongData(List<LyricHelper.LyricSentence> allRealSentences) {
		ll_main.removeAllViews();
		mList_Song.clear();
		mList_Song.add("      ");	//第一行添加
		View item1 = View.inflate(getActivity(), R.layout.item_intercept_text, null);
		TextView view1 = (TextView) item1.findViewById(R.id.tv);
		view1.setText("      ");
		ll_main.addView(item1);
		
		for (int i = 0; i < allRealSentences.size(); i++) {
			mList_Song.add(allRealSentences.get(i).getContent());	//添加到歌词list
			View item = View.inflate(getActivity(), R.layout.item_intercept_text, null);
			TextView tv = (TextView) item.findViewById(R.id.tv);
			tv.setText(allRealSentences.get(i).getContent());	//没有时间轴的歌词
			ll_main.addView(item);
		}
		
		mList_Song.add("      ");	//尾行添加
		View item2 = View.inflate(getActivity(), R.layout.item_intercept_text, null);
		TextView view2 = (TextView) item2.findViewById(R.id.tv);
		view2.setText("      ");
		ll_main.addView(item2);
		
		// Row 0 is a blank padding row, so lyric line n sits at child n+1. Each marker's Y is a
		// row boundary minus half the arrow height, which centres the arrow on that boundary. With
		// textItemHeight 40 and imageItemHeight 20, the top marker defaults to 40 - 10 = 30 and
		// the bottom marker to 70, so exactly one line is selected.
		rl_top.setY(textItemHeight - (int)(imageItemHeight / 2));
		rl_bottom.setY(textItemHeight * 2 - (int)(imageItemHeight / 2));
		if(endLine + 1 > 0){
			// With startLine 2, endLine 4 and the same sizes, topY = 3 * 40 - 10 = 110 and bottomY
			// = 6 * 40 - 10 = 230. The bottom marker sits below endLine's row, so the range is
			// inclusive.
			final int topY = (startLine + 1) * textItemHeight - (int)(imageItemHeight / 2);
			int bottomY = (endLine + 1 + 1) * textItemHeight - (int)(imageItemHeight / 2);
			rl_top.setY(topY);
			rl_bottom.setY(bottomY);
			
			// Colours children startLine + 1 through endLine + 1, which are the lyric rows
			// startLine..endLine after the padding offset. Each inflated item's root must be a
			// LinearLayout whose first child is the text view.
			for(int i = (startLine + 1); i < endLine + 1 + 1;i++){
				LinearLayout ll = (LinearLayout) ll_main.getChildAt(i);
				TextView tv_ = (TextView) ll.getChildAt(0);
				tv_.setTextColor(Color.parseColor("#fe466e"));
			}
			if(isfristRerecording && isReRecord){
				// smoothScrollBy is relative, so this scrolls by topY from the current position.
				// It runs only on a re-record whose isfristRerecording flag is set.
				new Handler().postDelayed(new Runnable() {  
				    public void run() {  
				    	 sc.smoothScrollBy(0, topY);
				    }  
				}, 100);   //毫秒
			}
		}else{
			LinearLayout ll = (LinearLayout) ll_main.getChildAt(1);
			TextView tv_ = (TextView) ll.getChildAt(0);
			tv_.setTextColor(Color.parseColor("#fe466e"));
		}
		
		tv_top.setOnTouchListener(new View.OnTouchListener() {
			float lastY = 0;
			@SuppressLint("NewApi")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The ScrollView is kept from intercepting for every action except ACTION_UP, so a
				// marker drag is not taken over as a list scroll.
				if(event.getAction() == MotionEvent.ACTION_UP){
					sc.requestDisallowInterceptTouchEvent(false);
				}else{
					sc.requestDisallowInterceptTouchEvent(true);
				}
				switch(event.getAction()){
				case MotionEvent.ACTION_DOWN:
					lastY = event.getRawY();
					break;
					
				case MotionEvent.ACTION_UP:
					isUp = false;
					isDown = false;
					mHandler_Intercept.removeCallbacks(null);
					lastY = event.getRawY();
					setLoactionY((int) rl_top.getY(), (int) rl_bottom.getY());
					break;
					
				case MotionEvent.ACTION_MOVE:
					float topY = rl_top.getY() + (event.getRawY() - lastY);
					if(event.getRawY() - lastY >= 0){	//手指移动距离大于0，即为下移动
						isUp = false;
						
						// While the gap exceeds minHeight plus the bottom marker's height, the top
						// marker moves alone. Otherwise both markers move together and bottom
						// stays exactly minHeight below top.
						if(rl_bottom.getY() - rl_top.getY() > minHeight + rl_bottom.getHeight()){	//两个高亮之间，直接移动一个高亮
							if(event.getRawY() >= DisplayUtils.getDisplayHeight(getActivity()) - minHeight - DisplayUtils.dip2px(getActivity(), 60)){	//手指触底自动滑动	
								isDown = true;
								mHandler_Intercept.removeCallbacks(null);	
								// Message 4 is for the top marker alone and message 6 is for both
								// markers, so the handler can tell the two auto-scroll cases
								// apart.
								mHandler_Intercept.sendEmptyMessageDelayed(4, 20);
							}else{
								isDown = false;
								rl_top.setY(topY);
								setItemTextColor((int)rl_top.getY(), (int) rl_bottom.getY());
							}
						
						}else{	//两边被挡住，移动bottom
							if(event.getRawY() > DisplayUtils.getDisplayHeight(getActivity()) - minHeight - rl_bottom.getHeight() - DisplayUtils.dip2px(getActivity(), 60)){	//手指触底自动滑动	
								isDown = true;
								mHandler_Intercept.removeCallbacks(null);
								mHandler_Intercept.sendEmptyMessageDelayed(6, 20);
							}else{
								isDown = false;
								// The pair only moves while the bottom marker stays within the
								// measured lyric list height.
								if(minHeight + topY <= ll_main.getMeasuredHeight()){	//高亮转动的范围
									rl_top.setY(topY);
									rl_bottom.setY(minHeight + topY);
									setItemTextColor((int)rl_top.getY(), (int) rl_bottom.getY());
								}
							}
						}
					}else{	//向上移动
						isDown = false;
						if(rl_top.getY() > 0 && lastY < minHeight * 2 + DisplayUtils.dip2px(getActivity(), 60)){	//手指屏幕上方时，长按滑动
							isUp = true;
							mHandler_Intercept.removeCallbacks(null);
							mHandler_Intercept.sendEmptyMessageDelayed(5, 20);
						}else if(rl_top.getY() > 0 && topY >= 0){	//高亮转动的范围
							isUp = false;
							rl_top.setY(topY);
							setItemTextColor((int)rl_top.getY(), (int) rl_bottom.getY());
						}
					}
					// lastY is updated after every move, so each MOVE applies only the delta since
					// the previous event.
					lastY = event.getRawY();
					break;
				}
				return true;
			}
		});
		//bottom
		tv_bottom.setOnTouchListener(new View.OnTouchListener() {
			float lastY = 0;
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_UP){
					sc.requestDisallowInterceptTouchEvent(false);
				}else{
					sc.requestDisallowInterceptTouchEvent(true);
				}
				switch(event.getAction()){
				case MotionEvent.ACTION_DOWN:
					lastY = event.getRawY();
					break;
					
				case MotionEvent.ACTION_UP:
					isUp = false;
					isDown = false;
					mHandler_Intercept.removeCallbacks(null);
					lastY = event.getRawY();
					setLoactionY((int) rl_top.getY(), (int) rl_bottom.getY());
					break;
					
				case MotionEvent.ACTION_MOVE:
					float bottomY = rl_bottom.getY() + (event.getRawY() - lastY);
					if(event.getRawY() - lastY >= 0){	//手指移动距离大于0，即为下移动
						isUp = false;
						if(lastY > DisplayUtils.getDisplayHeight(getActivity()) - minHeight * 2 - DisplayUtils.dip2px(getActivity(), 44)){	//手指屏幕下方时，长按滑动	
							isDown = true;
							mHandler_Intercept.removeCallbacks(null);
							mHandler_Intercept.sendEmptyMessageDelayed(1, 20);
						}else{
							isDown = false;
							rl_bottom.setY(bottomY);
							setItemTextColor((int)rl_top.getY(), (int) rl_bottom.getY());
						}
					}else{	//向上移动
						isDown = false;
						// Above minHeight of gap the bottom marker moves alone. At the minimum gap
						// it drags the top marker up with it.
						if(rl_bottom.getY() - rl_top.getY() > minHeight){	//两个高亮之间
							if(lastY <= minHeight * 2 + DisplayUtils.dip2px(getActivity(), 60)){	//手指屏幕上方时，长按滑动
								isUp = true;
								mHandler_Intercept.removeCallbacks(null);
								mHandler_Intercept.sendEmptyMessageDelayed(2, 20);
							}else{
								isUp = false;
								rl_bottom.setY(bottomY);
								setItemTextColor((int)rl_top.getY(), (int) rl_bottom.getY());
							}
						}else{	//两个高亮被挡住
							if(lastY <= minHeight * 2 + 100 + DisplayUtils.dip2px(getActivity(), 60)){	//手指屏幕上方时，长按滑动
								isUp = true;
								mHandler_Intercept.removeCallbacks(null);
								mHandler_Intercept.sendEmptyMessageDelayed(3, 20);
							}else if(bottomY - minHeight >= 0){	//高亮转动的范围
								rl_bottom.setY(bottomY);
								rl_top.setY(bottomY - minHeight);
								setItemTextColor((int)rl_top.getY(), (int) rl_bottom.getY());
							}
						}
					}
					lastY = event.getRawY();
					break;
				
				}
				return true;
			}
		});
	}
}
