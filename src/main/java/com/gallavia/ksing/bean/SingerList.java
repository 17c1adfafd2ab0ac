/*
 * Collects singers in insertion order and groups them by their pinYinKey for an indexed list.
 * getMap returns each key with its singers, and getPinYin returns the index letters with "#"
 * first.
 */
package com.gallavia.ksing.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

public class SingerList implements Serializable {

    private static final long serialVersionUID = -455287172606818682L;
    List<Singer> mSingerList = new ArrayList<Singer>();
    public int count;
    public GuangChang guangChang = null;
    public String title;
    public String url;
    public String imageUrl;

    public SingerList(String url) {
        this.url = url;
    }

    public List<Singer> getSingerList() {
        return mSingerList;
    }

    public void add(Singer singer) {
        mSingerList.add(singer);
    }

    public void clear() {
    	mSingerList.clear();
    }

    /**
     * Keys keep first-seen order; singers with keys B, A, B give {B:[1st,3rd], A:[2nd]}.
     */
    public Map<String, List<Singer>> getMap() {
        Map<String, List<Singer>> map = new LinkedHashMap<String, List<Singer>>();
        for (Singer s : mSingerList) {
            List<Singer> l = map.get(s.pinYinKey);
            if (l == null) {
                l = new ArrayList<Singer>();
                map.put(s.pinYinKey, l);
            }
            l.add(s);
        }
        return map;
    }

    /**
     * "#" always comes first and is never repeated; keys B, A, B give ["#", "B", "A"].
     */
    public String[] getPinYin() {
        LinkedHashSet<String> pinyinSet = new LinkedHashSet<String>();
        pinyinSet.add("#");
        for (Singer s : mSingerList) {
            pinyinSet.add(s.pinYinKey);
        }

        String[] pinyinKey = new String[pinyinSet.size()];
        Iterator<String> it = pinyinSet.iterator();
        int i = 0;
        while (it.hasNext()) {
            String s = it.next();
            pinyinKey[i++] = s;
        }
        pinyinSet.clear();
        return pinyinKey;
    }

    public int length() {
        return mSingerList.size();
    }

    static public class Singer implements Serializable {

        public String picURL;
        public String name;
        public String pinYinKey;
        public int songCount;

        public Singer(String name, String pinpy) {
            this.name = name;
            this.pinYinKey = pinpy;
        }
    }

}
