/*
 * Holds the one lyric currently loaded and tells registered listeners whenever it changes. A
 * caller passes either a file, or lyric text plus an optional eigen file path. Each call builds a
 * fresh Parser, stores its result and recomputes the availability flag. It then notifies every
 * listener in registration order, passing null when the input was null or empty.
 */
package com.gallavia.ksing.lyric;

import com.gallavia.ksing.utils.ULog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class LyricManager {

	/**
	 * Created lazily by getInstance and replaced outright by resetInstance, so listeners
	 * registered on the old instance are not carried over.
	 */
	private static LyricManager _instance = null;
	private File mLyricFile = null;
	private String mContent = null;
	private Lyric mLyric = null;
	/**
	 * True only when the last parse produced a lyric with at least one sentence; reset to false at
	 * the start of every setCurrentLyric call.
	 */
	private boolean mIsAvaliable = false;
	private List<OnLyricChangeListener> mListeners = new ArrayList<OnLyricChangeListener>();
	
	public static synchronized LyricManager getInstance() {
		if (_instance == null) {
			_instance = new LyricManager();
		}
		return _instance;
	}
	
	public static synchronized void resetInstance()
	{
		_instance = new LyricManager();
	}

	public LyricManager() {
	}

	/**
	 * A listener already in the list, as judged by its equals check, is not added again, so it is
	 * notified once per change.
	 */
	public void addListener(OnLyricChangeListener listener) {
		if (!mListeners.contains(listener)) {
			mListeners.add(listener);
		}
	}

	public void cleanListener() {
		mListeners.clear();
	}

	public boolean setCurrentLyric(File file) {
		mIsAvaliable = false;
		mLyricFile = file;
		if (file == null) {
			System.out.println("file is null");
			for (OnLyricChangeListener o : mListeners) {
				o.onLyricChangge(null);
			}
			return mIsAvaliable;
		}

		Parser parser = new Parser();
		// The parser absorbs read and parse errors and returns a null lyric, which listeners still
		// receive.
		mLyric = parser.paraLyricFile(file);

		if (mLyric != null && mLyric.getSentences() != null
				&& mLyric.getSentences().size() > 0) {
			mIsAvaliable = true;
		}

		for (OnLyricChangeListener o : mListeners) {
			o.onLyricChangge(mLyric);
		}

		return mIsAvaliable;
	}
	
	public boolean setCurrentLyric(String content,String eigenFile)
	{
		// Defaults to the word-timed lrcx format.
		return setCurrentLyric(content,eigenFile,true);
	}

	public boolean setCurrentLyric(String content,String eigenFile,boolean islrcx)
	{
		mIsAvaliable = false;
		mContent = content;
		if (mContent == null || "".equals(mContent)) {
			System.out.println("lyric is null");
			for (OnLyricChangeListener o : mListeners) {
				o.onLyricChangge(null);
			}
			return mIsAvaliable;
		}

		ULog.d("LyricTest","eigenFile:"+eigenFile);
		Parser parser = new Parser();
		// A missing or absent eigen file only skips the tone check that sets each sentence's
		// Position.
		parser.setEigenFile(eigenFile);
		mLyric = parser.parseLyric(content,islrcx);

		if(mLyric != null)
		{
			mLyric.setIsLycx(islrcx);
		}
		
		if (mLyric != null && mLyric.getSentences() != null
				&& mLyric.getSentences().size() > 0) {
			mIsAvaliable = true;
			ULog.out("LyricManager.setCurrentLyric:"+mLyric.getSentences());
			ULog.out("LyricManager.setCurrentLyric:"+mListeners);
		}
		
		for (OnLyricChangeListener o : mListeners) {
			o.onLyricChangge(mLyric);
		}
		return mIsAvaliable;
	}

	public Lyric getCurrentLyric() {
		return mLyric;
	}

	public Collection<Sentence> getAllSentences() {
		return mLyric != null ? mLyric.getSentences() : null;
	}

	public boolean isAvaliable() {
		return mIsAvaliable;
	}


	public File getLyricFile(File file) {
		return mLyricFile;
	}
}
