/*
 * Holds a list of clubs parsed from a JSON array, plus the Page that tells whether more can be
 * loaded, an optional title, a search name and square header data.
 */
package com.gallavia.ksing.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ClubList implements Serializable {

    private static final long serialVersionUID = 7015212083496989045L;

    public enum ClubListType {
        Search,
        TopHot,
        Normal,
    }

    public Page mPage = new Page();
    public List<Club> mClubs = new ArrayList<Club>();
    /** 家族列表名称 */
    public String mTitle = "";
    public GuangChang.Item item = null;

    public GuangChang guangChangHead = null;
    public String searchName = null;

    private ClubListType mType = ClubListType.Normal;

    public ClubList(ClubListType type) {
        mType = type;
    }

    public void add(Club club) {
        mClubs.add(club);
    }

    public void clear() {
        mClubs.clear();
    }

    public List<Club> getList() {
        return mClubs;
    }

    public Club get(int index) {
        // Any index outside the list, including every index on an empty list, returns null instead
        // of throwing.
        return (index < 0 || index >= mClubs.size()) ? null : mClubs.get(index);
    }

    public Club getLast() {
        return mClubs.size() > 0 ? mClubs.get(mClubs.size() - 1) : null;
    }

    public int length() {
        return mClubs.size();
    }

    /**
     * Appends without clearing, so successive pages pile up in mClubs. Entries that are not JSON
     * objects are skipped, and each club also parses its room.
     */
    public void parseClubList(JSONArray values) {
        if (values != null && values.length() != 0) {
            for (int i = 0; i < values.length(); i++) {
                JSONObject object = values.optJSONObject(i);
                if (object != null) {
                    Club club = new Club();
                    club.parseClub(object);
                    mClubs.add(club);
                }
            }
        }
    }

    public boolean canDoNext() {
        // With no Page there is nothing more to load; otherwise Page.hasMore decides.
        return mPage == null ? false : mPage.hasMore();
    }

}
