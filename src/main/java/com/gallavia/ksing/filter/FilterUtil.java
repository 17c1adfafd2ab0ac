/*
 * Keeps a static list of selectable preset filters, each paired with a display name and a drawable
 * icon. getFilterList rebuilds the list on every call. getFilter builds it only while it is still
 * null, then returns the entry at a position. The order of the adds in intFilterList sets those
 * positions.
 */
package com.gallavia.ksing.filter;

import android.content.Context;

import com.gallavia.ksing.R;
import com.gallavia.ksing.utils.PreferencesUtils;

import java.util.ArrayList;

import project.android.imageprocessing.filter.BasicFilter;

public class FilterUtil {
    /**
     * One list entry; mFilter is null for the first entry.
     */
    public static class FilterClass{
        public FilterClass(BasicFilter filter,String name ,int iconres){
           // Delegates with false as the fourth argument.
           this(filter,name,iconres,false);
        }
        public FilterClass(BasicFilter filter,String name ,int iconres,boolean islock){
            this.mFilter=filter;
            this.mName=name;
            this.mIcon=iconres;
            this.isLock=false;
        }
        public BasicFilter mFilter;
        public int mIcon;
        public String mName;
        public boolean isLock;
    }

    /**
     * Shared by all callers; null until first built.
     */
    static ArrayList<FilterClass> filterList;

    /**
     * Replaces the list on each call, so every call creates new filter instances and drops the
     * earlier entries.
     */
    public static ArrayList<FilterClass> getFilterList(Context context) {
        intFilterList(context);
        return filterList;
    }

    /**
     * Positions run from 0 to 13; any other value throws IndexOutOfBoundsException from
     * ArrayList.get.
     */
    public static FilterClass getFilter(int position,Context context) {
        if(filterList == null)intFilterList(context);
        return filterList.get(position);
    }

    /**
     * Subclasses such as DianyanFilter decode their images in the constructor, so building the
     * list reads and decodes those resources at once.
     */
    private static void intFilterList(Context context) {
        filterList = new ArrayList<FilterUtil.FilterClass>();
        filterList.add(new FilterClass(null, "原图", R.drawable.f10000_4));
        filterList.add(new FilterClass(new TianMeiFilter(), "甜昔", R.drawable.f10021_4,false));
        filterList.add(new FilterClass(new DianyanFilter(), "典雅", R.drawable.f10022_2));
        filterList.add(new FilterClass(new XiancaoFilter(), "仙草", R.drawable.f10020_4));
        filterList.add(new FilterClass(new ZiRan2Filter(), "自然", R.drawable.f10001_4));
        filterList.add(new FilterClass(new RImuFilter(), "日暮", R.drawable.f10002_4));
        // The fourth argument is the negation of the is_share_song preference, read with false as
        // default, so it is true until that preference is set.
        filterList.add(new FilterClass(new YueGuangFilter(), "月光", R.drawable.f10004_4,!PreferencesUtils.loadPrefBoolean(context,"is_share_song",false)));
        filterList.add(new FilterClass(new HeibaiFilter(), "黑白", R.drawable.f10005_4));
        filterList.add(new FilterClass(new MeihuoFilter(), "媚惑", R.drawable.f10014_3));
        filterList.add(new FilterClass(new MikuanFilter(), "迷幻", R.drawable.f10015_4));
        filterList.add(new FilterClass(new HuayanFilter(), "花颜", R.drawable.f10016_4));
        filterList.add(new FilterClass(new LuoliFilter(), "萝莉", R.drawable.f10023_5));
        filterList.add(new FilterClass(new FeiDaiFilter(), "粉黛", R.drawable.f10024_3,false));
        filterList.add(new FilterClass(new WeiMeiFilter(), "唯美", R.drawable.f10026_2,!PreferencesUtils.loadPrefBoolean(context,"is_share_song",false)));

    }
}
