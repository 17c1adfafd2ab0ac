/*
 * Shared holder of the current lyric. It parses the lyric with Parser from a file or from a string
 * plus an eigen file path, and stores the result. mIsAvaliable is true only when the result has at
 * least one sentence. Every registered listener is then called synchronously with the new lyric,
 * or with null for missing input.
 */
package com.gallavia.yage.lyric;

import com.gallavia.base.utils.LogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class LyricManager {
	private static LyricManager _instance = null;
	private File mLyricFile = null;
	private String mContent = null;
	private Lyric mLyric = null;
	private boolean mIsAvaliable = false;
	private List<OnLyricChangeListener> mListeners = new ArrayList<OnLyricChangeListener>();

	public static synchronized LyricManager getInstance() {
		if (_instance == null) {
			_instance = new LyricManager();
		}

		return _instance;
	}
	/**
	 * The new instance starts with no listeners; ones registered with the old instance are not
	 * moved over.
	 */
	public static synchronized void resetInstance() {
		_instance = new LyricManager();
	}

	public void addListener(OnLyricChangeListener listener) {
		if (!mListeners.contains(listener)) {
			mListeners.add(listener);
		}
	}
	public void cleanListener() {
		mListeners.clear();
	}
	public boolean setCurrentLyric(File _lyricFile) {
		// Cleared first, so a null file leaves the flag false while mLyric still holds the
		// previous lyric.
		mIsAvaliable = false;
		mLyricFile = _lyricFile;
		if (_lyricFile == null) {
			System.out.println("file is null");
			for (OnLyricChangeListener listener : mListeners) {
				listener.onLyricChangge(null);
			}
			return mIsAvaliable;
		}
		Parser parser = new Parser();
		// 解析歌词文件
		mLyric = parser.paraLyricFile(_lyricFile);
		if (mLyric != null) {

			if (mLyric.getSentences() != null
					&& mLyric.getSentences().size() > 0) {
				mIsAvaliable = true;
			}
		}
		// Listeners are called even when parsing returned null or no sentences; they receive
		// whatever the parser returned.
		for (OnLyricChangeListener listener : mListeners) {
			listener.onLyricChangge(mLyric);
		}
		return mIsAvaliable;
	}

	public boolean setCurrentLyric(String lyric,String eigenFile) {
		mIsAvaliable = false;
		mContent = lyric;
		// A null or empty string is handled like a null file: listeners get null and the previous
		// mLyric is kept.
		if (mContent == null||"".equals(mContent)) {
			System.out.println("lyric is null");
			for (OnLyricChangeListener listener : mListeners) {
				listener.onLyricChangge(null);
			}
			return mIsAvaliable;
		}
		LogUtil.d("eigenFile:"+eigenFile);
		Parser parser = new Parser();
		parser.setEigenFile(eigenFile);
		// 获取歌词对象
		mLyric = parser.parseLyric(mContent);
		if (mLyric != null) {
		
			if (mLyric.getSentences() != null
					&& mLyric.getSentences().size() > 0) {
				mIsAvaliable = true;
			LogUtil.d("LyricManager.setCurrentLyric:"+mLyric.getSentences());
			LogUtil.d("LyricManager.setCurrentLyric:"+mListeners);
			}
		}
		for (OnLyricChangeListener listener : mListeners) {
			listener.onLyricChangge(mLyric);
		}
			
		
		return mIsAvaliable;
	}
	public Lyric getCurrentLyric() {
		return mLyric;
	}

	public Collection<Sentence> getAllSentences() {
		if (mLyric != null) {

			return mLyric.getSentences();
		}
		return null;
	}

	public boolean isAvaliable() {
		return mIsAvaliable;
	}

	/**
	 * Returns the file last passed to setCurrentLyric(File), null included.
	 */
	public File getLyricFile(File zipfile){
		return mLyricFile;
	}
}
