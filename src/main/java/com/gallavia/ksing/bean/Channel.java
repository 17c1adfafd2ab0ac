/*
 * Holds one pageable list of songs and singers for a search, download, upload or local view, plus
 * paging counters and display data. Instances cross Android components as a Parcelable. Only the
 * title, image, GuangChang data, both lists, key and the two enum types are written, and
 * writeToParcel and CREATOR must keep the same field order and enum codes. Separately, static
 * lists shared by the whole process track downloaded and uploaded songs. The push methods drop
 * entries matched by Song.match and put the new song first, and the lookup methods search these
 * lists by uid.
 */
package com.gallavia.ksing.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.gallavia.ksing.utils.ULog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Channel implements Parcelable {

    private static final long serialVersionUID = 6499984804527361853L;
    private static final String TAG = "Channel";

    /**
     * Shared by every Channel and kept in memory only; updateDownloadSongs empties it.
     */
    private static List<Song> downloadSongs = new ArrayList<>();
    /**
     * Same sharing as downloadSongs; updateUploadSongs empties it.
     */
    private static List<Song> uploadSongs = new ArrayList<>();

    public String imageUrl = null;
    public String title = null;
    public int total = 0;
    public int page_previous = 0;
    public int hot_total = 0;
    public int limit = 20;
    public int ret_hit = 0;
    public int ret_rn = 0;
    public int ret_ret = 0;

    public int ret_pn = 0;
    public boolean hasMore = true;

    /**
     * getList returns this list itself, so callers that add or remove through it change this
     * channel's contents.
     */
    public List<Song> mSongList = new ArrayList<>();
    private List<SingerList.Singer> mSingerList = new ArrayList<>();
    public List<String> hotSearchList = new ArrayList<>();
    public Channel mOtherChannel = null;
    public GuangChang.Item item = null;
    public GuangChang guangChangHead = null;

    public enum ChannelType {
        Search, Download, Upload, Local
    }

    public enum ChannelSearchType {
        BySinger, BySong, ByAll, ByPinYin, ByHotBanZou, ByRank
    }


    public String key = "";
    public int ret_number = 10;

    public int page_number = 0;
    public int page_next = 0;

    public String src = "";

    private SingerList.Singer mSinger = null;

    public ChannelType type = ChannelType.Search;
    public ChannelSearchType searchType = ChannelSearchType.ByAll;

    public Channel() {
    }

    public Channel(ChannelType type, ChannelSearchType subtype) {
        this.type = type;
        searchType = subtype;
    }

    public Channel(ChannelType type, ChannelSearchType subtype, String key) {
        this.type = type;
        searchType = subtype;
        this.key = key;

        switch (type) {
            case Download:
                getDownloadSongs();
                break;
            case Upload:
                getUploadSongs();
                break;
            default:
                break;
        }
    }

    public Channel(ChannelType type, ChannelSearchType subtype, String key,GuangChang.Item item) {
        this.type = type;
        searchType = subtype;
        this.key = key;
        this.item = item;

        switch (type) {
            case Download:
                getDownloadSongs();
                break;
            case Upload:
                getUploadSongs();
                break;
            default:
                break;
        }
    }

    public void add(Song song) {
        mSongList.add(song);
    }

    public void addSinger(SingerList.Singer singer) {
        mSingerList.add(singer);
    }

    /**
     * Empties songs and singers but leaves the paging counters, key, types and mSinger untouched.
     */
    public void clear() {
        mSongList.clear();
        mSingerList.clear();
    }

    public Song get(int index) {
        // Throws IndexOutOfBoundsException for an index outside 0 to length()-1.
        return mSongList.get(index);
    }

    public int length() {
        return mSongList.size();
    }

    public List<Song> getList() {
        return mSongList;
    }

    public List<SingerList.Singer> getSingerList() {
        return mSingerList;
    }

    public static void updateDownloadSongs() {
        // After clear, getDownloadSongs returns the same list object, now empty, so references
        // held elsewhere also see the emptied list.
        downloadSongs.clear();
        getDownloadSongs();
    }

    public static void updateUploadSongs() {
        uploadSongs.clear();
        getUploadSongs();
    }

    public static List<Song> getDownloadSongs() {
        if (downloadSongs.isEmpty()) {
            Song s = new Song(null, null);
            s.uid = "-1";
        }

        return downloadSongs;
    }
    public static List<Song> getDownloadSongsNoInsert() {

        return downloadSongs;

    }
    public static List<Song> getUploadSongsNoInsert() {

        return uploadSongs;

    }
    /**
     * Linear scan that returns the first song whose uid equals id, or null when none does.
     */
    public static Song getDownloadSong(String id) {
        List<Song> dl = getDownloadSongs();
        for (Song s : dl) {
            if (s.uid.equals(id))
                return s;
        }

        return null;
    }

    /**
     * Unlike getDownloadSong, this collects every match into a new list, which is empty when none
     * match; changing it does not touch the shared list.
     */
    public static List<Song> getDownloadSongs(String id) {
        List<Song> ls = new ArrayList<>();
        List<Song> dl = getDownloadSongs();
        for (Song s : dl) {
            if (s.uid.equals(id))
                ls.add(s);
        }

        return ls;
    }

    /**
     * Removes through the iterator instead of the list, which avoids
     * ConcurrentModificationException. It then inserts at index 0 so the newest song comes first.
     * For example, pushing B onto [A, B'] where B matches B' gives [B, A].
     */
    public static void pushDownloadSong(Song song) {
        for (Iterator<Song> i = getDownloadSongs().iterator(); i.hasNext(); ) {
            Song s = i.next();
            if (song.match(s)) {
                i.remove();
            }
        }

        getDownloadSongsNoInsert().add(0, song);
    }

    /**
     * Synchronized on the Channel class, the same lock pushUploadSong takes.
     */
    public synchronized static List<Song> getUploadSongs() {
        if (uploadSongs.isEmpty()) {
            Song s = new Song(null, null);
            s.uid = "-1";
        }

        return uploadSongs;
    }


    public static Song getUploadSong(String id) {
        List<Song> ul = getUploadSongs();
        for (Song s : ul) {
            if (s.uid.equals(id))
                return s;
        }

        return null;
    }

    public static List<Song> getUploadSongs(String id) {
        List<Song> ls = new ArrayList<>();
        List<Song> ul = getUploadSongs();
        for (Song s : ul) {
            if (s.uid.equals(id))
                ls.add(s);
        }

        return ls;
    }

    /**
     * Holds the Channel class lock for the whole scan and insert, so two concurrent upload pushes
     * cannot interleave. The nested getUploadSongs call re-enters the same lock.
     */
    public synchronized static void pushUploadSong(Song song) {
        for (Iterator<Song> i = getUploadSongs().iterator(); i.hasNext(); ) {
            Song s = i.next();
            ULog.d(TAG, "" + s);
            if (song.match(s)) {
                i.remove();
            }
        }

        getUploadSongsNoInsert().add(0, song);
    }


    public ChannelSearchType getSearchType() {
        return searchType;
    }

    /**
     * Reads back in exactly the order writeToParcel writes. Fields that are not written, such as
     * total, limit, hasMore, src and mSinger, come back with their initializer values.
     */
    public static final Creator<Channel> CREATOR = new Creator<Channel>() {
        public Channel createFromParcel(Parcel source) {
            Channel channel = new Channel();
            channel.imageUrl = source.readString();
            channel.title = source.readString();
            channel.guangChangHead = (GuangChang) source.readSerializable();
            channel.item = (GuangChang.Item) source.readSerializable();
            // The class loader lets the parcel rebuild the element objects of these lists.
            channel.mSongList = source.readArrayList(Song.class.getClassLoader());
            channel.mSingerList = source.readArrayList(SingerList.Singer.class.getClassLoader());
            channel.key = source.readString();

            // Codes 1 to 4 map to Search, Download, Upload and Local. Any other code leaves the
            // field default, Search.
            switch (source.readInt()) {
                case 1:
                    channel.type = ChannelType.Search;
                    break;
                case 2:
                    channel.type = ChannelType.Download;
                    break;
                case 3:
                    channel.type = ChannelType.Upload;
                    break;
                case 4:
                    channel.type = ChannelType.Local;
                    break;
            }

            // Codes 1 to 6 follow the declaration order of ChannelSearchType. Any other code
            // leaves the field default, ByAll.
            switch (source.readInt()) {
                case 1:
                    channel.searchType = ChannelSearchType.BySinger;
                    break;
                case 2:
                    channel.searchType = ChannelSearchType.BySong;
                    break;
                case 3:
                    channel.searchType = ChannelSearchType.ByAll;
                    break;
                case 4:
                    channel.searchType = ChannelSearchType.ByPinYin;
                    break;
                case 5:
                    channel.searchType = ChannelSearchType.ByHotBanZou;
                    break;
                case 6:
                    channel.searchType = ChannelSearchType.ByRank;
                    break;

            }
            return channel;
        }

        public Channel[] newArray(int size) {
            return new Channel[size];
        }
    };

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(imageUrl);
        dest.writeString(title);
        dest.writeSerializable(guangChangHead);
        dest.writeSerializable(item);
        dest.writeList(mSongList);
        dest.writeList(mSingerList);
        dest.writeString(key);
        // These codes must match the switch in createFromParcel. Reordering either side would
        // restore a different type.
        switch (type) {
            case Download:
                dest.writeInt(2);
                break;
            case Upload:
                dest.writeInt(3);
                break;
            case Search:
                dest.writeInt(1);
                break;
            case Local:
                dest.writeInt(4);
                break;
        }

        // Same rule as above for searchType: the codes 1 to 6 here and in createFromParcel must
        // stay paired.
        switch (searchType) {
            case BySinger:
                dest.writeInt(1);
                break;
            case BySong:
                dest.writeInt(2);
                break;
            case ByAll:
                dest.writeInt(3);
                break;
            case ByPinYin:
                dest.writeInt(4);
                break;
            case ByHotBanZou:
                dest.writeInt(5);
                break;
            case ByRank:
                dest.writeInt(6);
                break;
        }
    }

    /**
     * mSinger is not written to the parcel, so an unparceled copy has it null.
     */
    public void setSinger(SingerList.Singer singer) {
        mSinger = singer;
    }

    public SingerList.Singer getSinger() {
        return mSinger;
    }
}
