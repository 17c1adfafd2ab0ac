/*
 * Shows face-swap star packages in tabs, one tab per Face, with a search box that filters zip
 * titles across all faces into a popup grid. Tapping a zip in either place selects it at once when
 * its archive already exists under the change-face directory, or otherwise adds it to
 * mDownLoadZips and hands it to downLoadChangeFace. Download callbacks, the connectivity receiver
 * and a 5-second timeout all post DOWN_START, DOWN_OVER or DOWN_ERROR to mHandler. The handler
 * toggles the loading overlay on the popup while it is showing, or on the root view otherwise, and
 * reports finished zips through mListener.
 */
package com.gallavia.ksing.changeface;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.gallavia.ksing.R;
import com.gallavia.ksing.bean.ChangeFaceList;
import com.gallavia.ksing.interfaces.DownloadManagerListener;
import com.gallavia.ksing.utils.CommonUtil;
import com.gallavia.ksing.utils.DisplayUtils;
import com.gallavia.ksing.utils.KShareUtil;
import com.gallavia.ksing.utils.ToastUtils;
import com.gallavia.ksing.view.TabPageIndicator3;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class StarAssortmentFragment extends Fragment implements View.OnClickListener,DownloadManagerListener {

    /**
     * Message codes for mHandler. They are public, but only this class posts them in the shown
     * code.
     */
    public static final int DOWN_OVER = 1000;
    public static final int DOWN_START = 1001;
    public static final int DOWN_ERROR = 1002;
    private View rootView;

    private StarAssortmentPageAdapter mAdapter;

    private TabPageIndicator3 indicator;
    private ViewPager pager;

    private View iv_search_cancel,mPopupView;
    private TextView search_btn;
    private EditText search_edit_text;

    private PopupWindow mPopupWindow;
    private GridView gv_search_star;
    private SearchStarAdapter mSearchStarAdapter;

    /**
     * Shared by reference with the page adapter and every page fragment, so replacing it only
     * takes effect through initView.
     */
    private List<ChangeFaceList.Content.Result.Face> mFaces = new ArrayList<>();
    /**
     * Refilled on each search. Grid positions in the popup index this list, so it must not change
     * while the popup is showing.
     */
    private List<ChangeFaceList.Content.Result.Face.Zip> mSearchZips = new ArrayList<>();
    /**
     * Zips waiting for OnDownloadCompleted, matched by tokenId. A zip tapped twice before it
     * finishes appears twice.
     */
    private List<ChangeFaceList.Content.Result.Face.Zip> mDownLoadZips = new ArrayList<>();
    /**
     * Next free pager item id. Each new StarAssortmentPageAdapter reserves a block, so a rebuilt
     * pager never reuses the ids, and hence the fragment tags, of an earlier adapter. For example,
     * three faces take ids 0..2, and a rebuild with four faces takes 3..6.
     */
    private long mNextPageId = 0;

    /**
     * Keeps the caller's list itself, not a copy, so later changes to that list are seen by the
     * tabs built from it.
     */
    public static StarAssortmentFragment newInstance(List<ChangeFaceList.Content.Result.Face> mFaces) {
        StarAssortmentFragment pageFragment = new StarAssortmentFragment();
        pageFragment.mFaces=mFaces;
        return pageFragment;
    }
    /**
     * Must run only after onCreateView, because initView reads rootView. It rebuilds the pager
     * from the new list.
     */
    public void upDataChangeFaceList(List<ChangeFaceList.Content.Result.Face> mFaces) {
        this.mFaces=mFaces;
        initView();
    }

    public OnStarAssortmentListener mListener;

    public void setOnStarAssortmentListener(OnStarAssortmentListener mListener) {
        this.mListener = mListener;
    }
    public interface OnStarAssortmentListener{
        void onSelectStar(ChangeFaceList.Content.Result.Face.Zip zip);
        void onFinish();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_star_assortment, container, false);
        // The views and the pager must exist before any broadcast can post to mHandler, which
        // touches rootView.
        initView();
        // Registering here sets mBroadcastReceiver, so the first onResume that follows does not
        // register a second receiver.
        registerBroadcastReceiver();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // onPause nulls the field, so each resume after a pause registers exactly one fresh
        // receiver.
        if (mBroadcastReceiver == null) {
            registerBroadcastReceiver();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        unregisterBroadcastReceiver();
    }

    /**
     * Also runs again from upDataChangeFaceList, which adds another text watcher and listeners to
     * the same views each time.
     */
    private void initView(){
        rootView.findViewById(R.id.search_close_btn).setOnClickListener(this);
        rootView.findViewById(R.id.rl_loading).setOnClickListener(this);
        search_btn = (TextView) rootView.findViewById(R.id.search_btn);
        search_btn.setOnClickListener(this);
        iv_search_cancel= rootView.findViewById(R.id.iv_search_cancel);
        search_edit_text= (EditText) rootView.findViewById(R.id.search_edit_text);
        search_edit_text.setHint("搜索你喜欢的明星吧");
        search_edit_text.addTextChangedListener(getTextWatcher());
        search_edit_text.setFocusable(true);
        search_edit_text.setFocusableInTouchMode(true);
        search_edit_text.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    search_edit_text.setTextColor(Color.parseColor("#666666"));
                    search_edit_text.setHint("输入名字搜索");
                } else {
                    search_edit_text.setTextColor(Color.parseColor("#b2b2b2"));
                    search_edit_text.setHint("搜索你喜欢的明星吧");
                }
            }
        });
        /**
         * 执行搜索
         */
        search_edit_text.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean isSearch = false;
                // Only the IME search action is consumed. Returning false for other actions leaves
                // their default handling in place.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    SearchHttp();
                    isSearch = true;
                }
                return isSearch;
            }
        });
        // With no faces, the loading overlay stays up and no pager is built. A later
        // upDataChangeFaceList with data hides it.
        if(mFaces.size()<=0){
            rootView.findViewById(R.id.rl_loading).setVisibility(View.VISIBLE);
        }else{
            rootView.findViewById(R.id.rl_loading).setVisibility(View.GONE);
            // Tab titles line up with mFaces by index, so tab i shows the Face whose zips are on
            // page i.
            final String[] strs=new String[mFaces.size()];
            for (int i=0;i<mFaces.size();i++){
                strs[i]=mFaces.get(i).title;
            }
            // The child fragment manager ties the page fragments' lifetime to this fragment, not
            // to the activity.
            mAdapter = new StarAssortmentPageAdapter(getChildFragmentManager(),mFaces,strs);
            indicator = (TabPageIndicator3)rootView.findViewById(R.id.indicator);
            pager = (ViewPager)rootView.findViewById(R.id.top_video_bg_pager);
            pager.setAdapter(mAdapter);
            indicator.setViewPager(pager);
            indicator.setCurrentItem(0);
        }
    }

    private TextWatcher getTextWatcher() {
        return new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Reads the field rather than s. Clearing it through the cancel button fires this
                // method again, which hides the button.
                if (TextUtils.isEmpty(search_edit_text.getText())) {
                    iv_search_cancel.setVisibility(View.GONE);
                    search_btn.setTextColor(getResources().getColor(R.color.color_b2b2b2));
                } else {
                    iv_search_cancel.setVisibility(View.VISIBLE);
                    iv_search_cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            search_edit_text.setText("");
                        }
                    });
                    search_btn.setTextColor(getResources().getColor(R.color.white));
                }
            }
        };
    }
    /**
     * Filters locally, with no request. The query is trimmed and lower-cased, then matched as a
     * substring of each zip title across all faces. Titles are lower-cased too, so "Li " becomes
     * "li" and matches a title holding "LI". An empty query shows a toast and opens no
     * popup.
     */
    private void SearchHttp() {
        mSearchZips.clear();
        KShareUtil.hideSoftInputFromActivity(getActivity());
        String content = search_edit_text.getText().toString().trim().toLowerCase();
        if (TextUtils.isEmpty(content)) {
            ToastUtils.show(getActivity(), "未曾输入搜索内容");
        } else {
            for (int i=0;i<mFaces.size();i++){
                for (int j=0;j<mFaces.get(i).zips.size();j++){
                    if(mFaces.get(i).zips.get(j).title.toLowerCase().contains(content)){
                        mSearchZips.add(mFaces.get(i).zips.get(j));
                    }
                }
            }
            showPopup();
        }
    }

    private void showPopup() {
        // The popup is built once and reused. Its height is the display height less 45dp, so that
        // strip at the top stays uncovered.
        if(mPopupWindow==null){
            mPopupView = View.inflate(getActivity(), R.layout.popup_window_search_star, null);
            mPopupWindow = new PopupWindow(mPopupView, ViewGroup.LayoutParams.MATCH_PARENT,
                    DisplayUtils.getDisplayHeight(getActivity())-DisplayUtils.dip2px(getActivity(),45), true);
        }
        // The overlay's listener does nothing useful in onClick, but a clickable overlay swallows
        // touches while it is shown.
        mPopupView.findViewById(R.id.rl_loading).setOnClickListener(StarAssortmentFragment.this);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable());
        mPopupWindow.setAnimationStyle(R.style.take_photo_anim);
        mPopupWindow.showAtLocation(rootView,
                Gravity.BOTTOM, 0, 0);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
        // A new adapter is created on every show, so results from an earlier search never build up
        // in the grid.
        initViewPopupWindow();
        initDataPopupWindow();
    }

    private void initViewPopupWindow() {
        gv_search_star = (GridView)mPopupView.findViewById(R.id.gv_search_star);
        gv_search_star.setSelector(new ColorDrawable(Color.TRANSPARENT));
        mSearchStarAdapter = new SearchStarAdapter(getActivity());
        gv_search_star.setAdapter(mSearchStarAdapter);
        gv_search_star.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Dismissing first means a DOWN_START posted by the download that follows finds
                // the popup hidden, so it shows the root view's overlay instead.
                mPopupWindow.dismiss();
                // The expected archive path is changeFaceDir + "star/" + id + ".zip". For example,
                // id 42 gives ".../star/42.zip".
                boolean fileIsExists=fileIsExists(CommonUtil.getChangeFaceDir() + "star/" +mSearchZips.get(position).id+".zip");
                if(fileIsExists){
                    // Status 2 marks the zip as available locally before the host is told about
                    // it, the same as OnDownloadCompleted does.
                    mSearchZips.get(position).status = 2;
                    if(mListener!=null){
                        mListener.onSelectStar(mSearchZips.get(position));
                    }
                }else{
                    mDownLoadZips.add(mSearchZips.get(position));
                    downLoadChangeFace(mSearchZips.get(position));
                }
            }
        });
    }

    private void initDataPopupWindow() {
        // With no matches, the new adapter stays empty and only the no-result label is visible.
        if(mSearchZips.size()>0){
            mPopupView.findViewById(R.id.tv_no_result).setVisibility(View.GONE);
            mSearchStarAdapter.addList(mSearchZips);
        }else{
            mPopupView.findViewById(R.id.tv_no_result).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Other ids, such as either rl_loading overlay, fall through with no action.
        if (id == R.id.search_close_btn) {
            KShareUtil.hideSoftInputFromActivity(getActivity());
            if(mListener!=null){
                mListener.onFinish();
            }
        } else if (id == R.id.search_btn) {
            SearchHttp();
        }
    }


    /**
     * Returns false both when the file is missing and when File or exists throws, such as a
     * SecurityException.
     */
    public boolean fileIsExists(String strFile) {
        boolean status=false;
        try {
            File f = new File(strFile);
            if (f.exists()) {
                status = true;
            }
        } catch (Exception e) {
        }
        return status;
    }

    private void downLoadChangeFace(ChangeFaceList.Content.Result.Face.Zip zip) {
    }
    @Override
    public void OnDownloadStarted(long taskId) {
        // The DOWN_ERROR sent with a 5000 ms delay acts as a timeout. DOWN_OVER cancels it, but if
        // completion takes longer than 5 s the error toast still shows and the overlay is hidden.
        mHandler.sendEmptyMessage(DOWN_START);
        mHandler.sendEmptyMessageDelayed(DOWN_ERROR,5000);
    }



    /**
     * The Handler is bound to the looper of the thread that constructs this fragment, so download
     * callbacks from other threads reach the views only through it.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case StarAssortmentFragment.DOWN_OVER:
                    // Cancels the pending timeout from OnDownloadStarted so that a finished
                    // download does not also show the error toast.
                    mHandler.removeMessages(StarAssortmentFragment.DOWN_ERROR);
                    if(mPopupWindow!=null&&mPopupWindow.isShowing()){
                        mPopupView.findViewById(R.id.rl_loading).setVisibility(View.GONE);
                    }else{
                        rootView.findViewById(R.id.rl_loading).setVisibility(View.GONE);
                    }
                    // msg.obj is always a Zip here, because only OnDownloadCompleted posts
                    // DOWN_OVER, and it always sets one.
                    ChangeFaceList.Content.Result.Face.Zip zip= (ChangeFaceList.Content.Result.Face.Zip) msg.obj;
                    if(mListener!=null){
                        mListener.onSelectStar(zip);
                    }
                    break;
                case StarAssortmentFragment.DOWN_START:
                    if(mPopupWindow!=null&&mPopupWindow.isShowing()){
                        mPopupView.findViewById(R.id.rl_loading).setVisibility(View.VISIBLE);
                    }else{
                        rootView.findViewById(R.id.rl_loading).setVisibility(View.VISIBLE);
                    }
                    break;
                case StarAssortmentFragment.DOWN_ERROR:
                    // The overlay is chosen by whether the popup is showing now, not by which view
                    // started the download.
                    if(mPopupWindow!=null&&mPopupWindow.isShowing()){
                        mPopupView.findViewById(R.id.rl_loading).setVisibility(View.GONE);
                    }else{
                        rootView.findViewById(R.id.rl_loading).setVisibility(View.GONE);
                    }
                    ToastUtils.show(getActivity(), "网络连接失败,请重试");
                    break;
            }
        }
    };

    @Override
    public void OnDownloadPaused(long taskId) {

    }

    @Override
    public void onDownloadProcess(long taskId, double percent, long downloadedLength) {

    }

    @Override
    public void OnDownloadFinished(long taskId) {

    }

    @Override
    public void OnDownloadRebuildStart(long taskId) {

    }

    @Override
    public void OnDownloadRebuildFinished(long taskId) {

    }

    @Override
    public void OnDownloadCompleted(long taskId) {
        // Matches on tokenId against the download task id. Matching entries are removed from
        // mDownLoadZips and only the first posts DOWN_OVER, so a zip queued twice is selected once.
        boolean posted=false;
        for(int i=0;i<mDownLoadZips.size();i++){
            if(mDownLoadZips.get(i).tokenId==taskId){
                // The post-decrement brings i back so the element that shifted into the removed
                // slot is checked too. With matches at 0 and 1, both are removed.
                ChangeFaceList.Content.Result.Face.Zip zip=mDownLoadZips.remove(i--);
                zip.status = 2;
                if(posted){
                    continue;
                }
                posted=true;
                Message message=new Message();
                message.obj=zip;
                message.what=DOWN_OVER;
                mHandler.sendMessage(message);
            }
        }
    }

    @Override
    public void connectionLost(long taskId) {
        // Hides the overlay at once and shows the same toast as the timeout. Any timeout still
        // pending will fire too.
        mHandler.sendEmptyMessage(DOWN_ERROR);
    }


    public ChangeFaceStarBroadcastReceiver mBroadcastReceiver;
    /**
     * Creates a new receiver on every call, so the caller must make sure the previous one was
     * unregistered, as onResume and onPause do.
     */
    public void registerBroadcastReceiver() {
        mBroadcastReceiver = new ChangeFaceStarBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        // 注册广播消息类型
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Priority affects only ordered broadcasts. The connectivity broadcast is delivered to
        // registered receivers in any case.
        intentFilter.setPriority(Integer.MAX_VALUE);
        getActivity().registerReceiver(mBroadcastReceiver, intentFilter);
    }

    public void unregisterBroadcastReceiver() {
        if (mBroadcastReceiver != null) {
            // Nulling the field lets the next onResume register again.
            getActivity().unregisterReceiver(mBroadcastReceiver);
            mBroadcastReceiver = null;
        }
    }
    public class ChangeFaceStarBroadcastReceiver extends  BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            String action =intent.getAction();
            if(ConnectivityManager.CONNECTIVITY_ACTION.equalsIgnoreCase(action)){
                ConnectivityManager connectivityManager =(ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo mobNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                NetworkInfo wifiNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                // Both NetworkInfo objects must be non-null. On a device lacking either radio,
                // getNetworkInfo returns null for it and no error is ever posted.
                if ((wifiNetInfo!=null&&mobNetInfo!=null)&&(!mobNetInfo.isConnected() && !wifiNetInfo.isConnected())) {
                    mHandler.sendEmptyMessage(DOWN_ERROR);

                }
            }
        }
    }


    /**
     * Builds every page fragment up front, one per Face, so getItem returns prebuilt pages rather
     * than creating them on demand.
     */
    class StarAssortmentPageAdapter extends FragmentPagerAdapter {
        public String[] CONTENT;
        private List<ChangeFaceList.Content.Result.Face> mFaces=new ArrayList<>();
        private List<StarAssortmentPageFragment> mPageList=new ArrayList<>();
        private final long mFirstId;

        public StarAssortmentPageAdapter(FragmentManager fm, List<ChangeFaceList.Content.Result.Face> mFaces,String[] strs) {
            super(fm);
            this.mFaces=mFaces;
            CONTENT=strs;
            // Claims the block of ids from mFirstId to mFirstId + strs.length - 1 that getItemId
            // returns.
            mFirstId=mNextPageId;
            mNextPageId+=strs.length;
            for (int i=0;i<this.mFaces.size();i++){
                mPageList.add(StarAssortmentPageFragment.newInstance(i, this.mFaces));
            }
        }

        @Override
        public Fragment getItem(int i) {
            // Sets the listener each time the pager asks for the page. The selection logic matches
            // the popup grid's item click, minus dismissing the popup.
            StarAssortmentPageFragment starAssortmentPageFragment = mPageList.get(i);
            starAssortmentPageFragment.setOnStarAssortmentPageListener(new StarAssortmentPageFragment.OnStarAssortmentPageListener() {
                @Override
                public void onItemClickStar(ChangeFaceList.Content.Result.Face.Zip zip) {
                    boolean fileIsExists=fileIsExists(CommonUtil.getChangeFaceDir() + "star/" +zip.id+".zip");
                    if(fileIsExists){
                        zip.status = 2;
                        if(mListener!=null){
                            mListener.onSelectStar(zip);
                        }
                    }else{
                        mDownLoadZips.add(zip);
                        downLoadChangeFace(zip);
                    }
                }
            });
            return starAssortmentPageFragment;

        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The modulo keeps the index inside CONTENT. Titles are upper-cased, so "pop" shows as
            // "POP".
            return CONTENT[position % CONTENT.length].toUpperCase();
        }

        @Override
        public int getCount() {
            // The page count comes from the title array, which initView sizes to mFaces.size(), so
            // it equals the number of prebuilt pages.
            return CONTENT.length;
        }

        @Override
        public long getItemId(int position) {
            return mFirstId + position;
        }
    }

}
