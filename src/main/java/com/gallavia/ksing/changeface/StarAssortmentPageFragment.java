/*
 * One tab page of the star browser, showing as a grid the zips of the Face at index TAB in the
 * shared list. Taps are passed, as the tapped Zip, to a listener the host pager adapter sets. With
 * no listener set, taps do nothing.
 */
package com.gallavia.ksing.changeface;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.gallavia.ksing.R;
import com.gallavia.ksing.bean.ChangeFaceList;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("InflateParams")
public class StarAssortmentPageFragment  extends Fragment {

    private View rootView;
    private GridView gv_star;
    private SearchStarAdapter mSearchStarAdapter;

    /**
     * Index into mFaces, fixed when the fragment is created.
     */
    private int TAB;
    private List<ChangeFaceList.Content.Result.Face> mFaces=new ArrayList<>();

    public OnStarAssortmentPageListener mOnStarAssortmentPageListener;

    public void setOnStarAssortmentPageListener(OnStarAssortmentPageListener mOnStarAssortmentPageListener) {
        this.mOnStarAssortmentPageListener = mOnStarAssortmentPageListener;
    }
    public interface OnStarAssortmentPageListener{
        void onItemClickStar(ChangeFaceList.Content.Result.Face.Zip zip);
    }
    /**
     * TAB indexes mFaces, and this page shows mFaces.get(TAB).zips. TAB must be below
     * mFaces.size(), or the page stays empty.
     */
    public static StarAssortmentPageFragment newInstance(int Tab, List<ChangeFaceList.Content.Result.Face> mFaces) {
        StarAssortmentPageFragment fragment = new StarAssortmentPageFragment();
        fragment.TAB=Tab;
        fragment.mFaces=mFaces;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_star_assortment_page, container, false);
        // initView must run first, because initData fills the adapter that initView creates.
        initView();
        initData();
        return rootView;
    }

    private void initView(){
        mSearchStarAdapter = new SearchStarAdapter(getActivity());
        gv_star = (GridView)rootView.findViewById(R.id.gv_star);
        gv_star.setAdapter(mSearchStarAdapter);
        gv_star.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(mOnStarAssortmentPageListener!=null){
                    // Grid positions index mFaces.get(TAB).zips, the same list initData gave the
                    // adapter, so the tapped cell maps to its Zip.
                    mOnStarAssortmentPageListener.onItemClickStar(mFaces.get(TAB).zips.get(position));
                }
            }
        });
    }

    private void initData() {
        // Leaves the grid empty instead of failing when the list is shorter than expected.
        if (TAB >= mFaces.size()) {
            return;
        }
        mSearchStarAdapter.refreshUI(mFaces.get(TAB).zips);
    }
}
