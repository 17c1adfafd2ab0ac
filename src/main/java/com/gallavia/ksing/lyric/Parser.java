/*
 * Turns lyric text into a Lyric of Sentences and Words with millisecond timings, in one of two
 * formats: plain timestamped LRC lines or word-timed lrcx lines. Text enters through parseLyric,
 * or through readLyricsFile, which reads a UTF-8 file and picks the format by its suffix. Both
 * hand raw entries to parseLyrics, which strips header tags, reads a key header and builds
 * sentences via processLyrics, insertLyrics and insertWord or insertWordLyric. It then sorts them
 * and fills in durations. The mode flag and key values live on the instance, so each lyric should
 * get its own Parser.
 */
package com.gallavia.ksing.lyric;

import android.text.TextUtils;

import com.gallavia.ksing.utils.ULog;
import com.garretra.songstudio.AudioEigen;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.regex.Pattern;

public class Parser {

	private static final String TAG = "LyricParser";

	private static final int LAST_SENTENCE_TIMESPAN = 4000;

	/**
	 * Divisors that turn each lrcx word tag pair into an offset and a span; set by the key header
	 * in parseLyrics and kept across parses on the same instance.
	 */
	private int mKey1, mKey2;

	/**
	 * Chooses word-timed parsing through insertWord over evenly split plain parsing through
	 * insertWordLyric; set by parseLyric's argument or by the file suffix.
	 */
	private boolean mIsLycx = true;

	/**
	 * Set once a key header has been read; while it is false in lrcx mode, parseLyrics clears the
	 * sentences gathered so far before adding each entry's own.
	 */
	private boolean isRealLrcx = false;

	/**
	 * Matches time text made only of digits, ':', '.', '-' and '|' (the bar is inside the
	 * character class); an empty string also matches.
	 */
	public static final Pattern pattern = Pattern.compile("([0-9|\\:|\\.|\\-])*");

	private String mEigenFile = null;

	/**
	 * Loaded in parseLyrics only when mEigenFile names an existing regular file; sentences get a
	 * LEFT or RIGHT position only while it is set.
	 */
	private AudioEigen mAudioEigen = null;

	public Lyric parseLyric(String content) {
		return parseLyric(content, true);
	}
	
	public Lyric parseLyric(String content,boolean islrcx) {
		mIsLycx = islrcx;
		String str = content;
		List<String> contents = new ArrayList<String>();

		// Splitting on a closing bracket followed by a Unix or Windows newline drops that bracket,
		// e.g. "[ti:A]\n[00:01.00]<..>x" gives "[ti:A" and "[00:01.00]<..>x"; the header entry,
		// now lacking its bracket, is skipped by parseLyrics.
		String[] strTitle = str.split("]\n|]\r\n");
		for (int i = 0; i < strTitle.length; i++) {
			contents.add(strTitle[i]);
		}
		Lyric lyric = parseLyrics(contents);
		System.out.println(mKey1 + "  -  " + mKey2);
		return lyric;
	}

	public Lyric paraLyricFile(File file) {
		Lyric lyric = null;

		// Any exception, a missing file included, is printed and yields null instead of
		// propagating.
		try {
			lyric = readLyricsFile(file.getAbsolutePath());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return lyric;
	}

	public Lyric readLyricsFile(String path) throws Exception {

		// The suffix alone decides the format; any path not ending in lrcx is parsed as plain LRC.
		if (path.endsWith("lrcx")) {
			mIsLycx = true;
		} else {
			mIsLycx = false;
		}

		// 歌词文件
		List<String> content = new ArrayList<String>();

		String encoding = "utf-8";
		FileInputStream fis = new FileInputStream(path);
		InputStreamReader isr = new InputStreamReader(fis, encoding);
		BufferedReader reader = new BufferedReader(isr, 1024);

		Lyric lyric = null;

		try {
			String str;
			while ((str = reader.readLine()) != null) {
				if (mIsLycx) {
					String[] strTitle = str.split("]\n");

					for (int i = 0; i < strTitle.length; i++) {
						content.add(strTitle[i]);
					}

					isRealLrcx = false;
				} else {
					content.add(str);
				}
			}

			lyric = parseLyrics(content);

			if(lyric != null)
			{
				lyric.setIsLycx(mIsLycx);
			}
			
			return lyric;
		} catch (IOException e) {
			e.printStackTrace();
			return lyric;
		} finally {
			// The finally block closes the streams on every path, including the returns inside the
			// try.
			reader.close();
			isr.close();
			fis.close();
		}
	}

	/***
	 * 输入歌词返回Lyrics类
	 */
	private Lyric parseLyrics(List<String> content) {
		// Returns null for no input here, and further down when no entry yields a sentence.
		if (content == null || content.size() <= 0) {
			return null;
		}

		Lyric lyric = new Lyric();

		if (!TextUtils.isEmpty(mEigenFile)) {

			File file = new File(mEigenFile);
			
			if(file.exists() && file.isFile())
			{
				mAudioEigen = new AudioEigen(mEigenFile);	
			}
		}

		Collection<Sentence> sentences = new ArrayList<Sentence>();

		try {

			int len = content.size();
			String contStr;

			for (int i = 0; i < len; i++) {
				contStr = content.get(i);

				if (contStr == null || contStr.length() == 0) {
					continue;
				}
				// A leading byte order mark is dropped so the bracket check below sees the first
				// real character.
				if (contStr.startsWith("\uFEFF")) {
					contStr = contStr.substring(1);
				}
				
				// Entries that do not start with a bracket are ignored.
				if (!contStr.startsWith("[")) {

					continue;
				}
				boolean needContinue = true;
				// Leading header tags are peeled off one at a time, e.g. "[ti:Song][00:01.00]hi"
				// becomes "[00:01.00]hi"; an entry that holds only headers, or an unclosed one, is
				// skipped.
				while (contStr.startsWith("[ver") || contStr.startsWith("[ti")
						|| contStr.startsWith("[ar") || contStr.startsWith("[al")
						|| contStr.startsWith("[by") || contStr.startsWith("[t_time")
						|| contStr.startsWith("[offset")) {
					int index = contStr.indexOf("]");
					if (index == -1) {
						needContinue = false;
						break;
					}
					if (index == contStr.length() - 1) {
						needContinue = false;
						break;
					}
					contStr = contStr.substring(index + 1);
				}

				if (!needContinue) {
					continue;
				}

				// Key header: the text after the colon, minus a closing bracket, is read as an
				// octal number and split into tens and units, e.g. octal 0123 is 83, giving mKey1
				// 8 and mKey2 3. A non-octal value throws, and the catch below then ends the whole
				// entry loop.
				if (contStr.startsWith("[kuwo")) {
					int startKey = contStr.indexOf(":");
					String strKey = contStr.substring(startKey + 1);
					if (strKey.endsWith("]")) {
						strKey = strKey.substring(0, strKey.length() - 1);
					}
					int key = Integer.valueOf(strKey, 8);
					mKey1 = key / 10;
					mKey2 = key % 10;
					isRealLrcx = true;
					continue;
				}

				if (mIsLycx) {
					if (mIsLycx && !isRealLrcx) {
						sentences.clear();
					}

					// Text from parseLyric can still hold newlines inside one entry, so each line
					// is processed separately.
					String[] strLine = contStr.split("\n");

					for (int j = 0; j < strLine.length; j++) {
						Collection<Sentence> innerSentences = processLyrics(strLine[j]);

						if (innerSentences != null) {
							sentences.addAll(innerSentences);
						}
					}
				} else {
					Collection<Sentence> innerSentences = processLyrics(contStr);
					sentences.addAll(innerSentences);
				}
			}
		} catch (Exception e) {
			// Any exception stops reading further entries but keeps the sentences collected so
			// far.
			e.printStackTrace();
		}

		if (sentences.size() == 0) {
			return null;
		}

		ArrayList<Sentence> orderSentences;
		{
			orderSentences = new ArrayList<Sentence>();
			// Insertion sort by start time: each sentence goes before the first one that does not
			// start earlier, so sentences with equal starts end up in reverse arrival order.
			for (Sentence i : sentences)// 为sentences里面的所有句子排序
			{
				if (orderSentences.size() == 0) {
					orderSentences.add(i);
				} else {
					int k = 0;
					while (orderSentences.get(k).getTimeStart() < i.getTimeStart()) {
						k++;
						if (k == orderSentences.size()) {
							break;
						}
					}
					orderSentences.add(k, i);
				}
			}

			// End time is the last word's begin plus its parsed span. This runs before word spans
			// are rewritten at the end of this block. Plain LRC sentences have no words yet at
			// this point, so their end time stays 0.
			for (int k = 0; k < orderSentences.size(); k++) {
				Sentence last = orderSentences.get(k);
				if (last.getLastWord() != null) {
					last.setTimeEnd(last.getLastWord().getTimeBegin()
							+ last.getLastWord().getTimespan());
				}
			}

			// Each sentence but the last lasts until the next one starts, e.g. starts at 1000 and
			// 4500 give 3500. Plain sentences then get their evenly split words, which needs this
			// span to be set first.
			for (int k = 0; k < orderSentences.size() - 1; k++) {
				Sentence i = orderSentences.get(k);
				i.setTimespan((int) (orderSentences.get(k + 1).getTimeStart() - i
						.getTimeStart()));// 为所有句子设置时长
				i.setIndex(k);

				if (!mIsLycx) {
					insertWordLyric(i.getContent(), i);
				}
				
				// After sorting, the first sentence's start is the earliest one.
				if(k == 0)
				{
					lyric.setTimeStart(i.getTimeStart());
				}
				
				// Tone is checked first over the whole sentence, from its start to the last word's
				// offset plus span. Failing that, per-word hits are counted and the sentence
				// passes when more than (size-1)/2 words have tone, e.g. 2 of 4 or 3 of 5. Toned
				// sentences go LEFT, the rest RIGHT.
				if (mAudioEigen != null) {

					boolean hasTone = i.getLastWord() != null && mAudioEigen.hasTone(i.getTimeStart(), i.getTimeStart() + i.getLastWord().getTimestamp() + i.getLastWord().getTimespan(),(long)55);
					if (hasTone == false) {
						int wordHasTone = 0;
						int size = i.getWords().size();
						for (int j = 0; j < size; ++j) {
							Word firstWord = i.getWords().get(j);
							boolean hastone = mAudioEigen.hasTone(i.getTimeStart()+ firstWord.getTimestamp(), i.getTimeStart()+ firstWord.getTimestamp()+ firstWord.getTimespan(), (long)55);
							if (hastone) {
								wordHasTone++;
							}
						}
						if(wordHasTone > (size-1)/2){
							hasTone = true;
						}
						ULog.d(TAG, "wordHasTone: " + wordHasTone + "; size: " + size);
					}
					ULog.d(TAG, i.getTimeStart() + " ~ "+ (i.getTimeStart() + i.getTimespan()) + ": " + hasTone);
					ULog.d(TAG, "word: " + i.getContent());

					ULog.d("ttttt", "{" + (i.getTimeStart()) / 1000.0 + ", "+ (i.getTimeStart() + i.getTimespan()) / 1000.0 + "},");
					ULog.d("ttttt", "{\"" + i.getContent() + "\"}");
					if (hasTone) {
						i.setPosition(Sentence.Position.LEFT);
					} else {
						i.setPosition(Sentence.Position.RIGHT);
					}
				}
			}

			// The last sentence has no successor. Plain LRC gets a fixed 4000 ms, and lrcx gets
			// the latest end of its words.
			Sentence last = orderSentences.get(orderSentences.size() - 1);
			last.setIndex(orderSentences.size() - 1);
			// With a single sentence the loop above never ran, so the lyric start is set here.
			if (orderSentences.size() == 1) {
				lyric.setTimeStart(last.getTimeStart());
			}

			if (!mIsLycx) {
				last.setTimespan(LAST_SENTENCE_TIMESPAN);

				insertWordLyric(last.getContent(), last);

			} else {

				int timespan = getLyrixSentenceTime(last);
				last.setTimespan(timespan);
			}

			// Same tone rule as for the earlier sentences.
			if (mAudioEigen != null) {

				boolean hasTone = last.getLastWord() != null && mAudioEigen.hasTone(last.getTimeStart(), last.getTimeStart() + last.getLastWord().getTimestamp() + last.getLastWord().getTimespan(), (long)55);
				if (hasTone == false) {
					int wordHasTone = 0;
					int size = last.getWords().size();
					for (int j = 0; j < size; ++j) {
						Word firstWord = last.getWords().get(j);
						boolean hastone = mAudioEigen.hasTone(last.getTimeStart()+ firstWord.getTimestamp(), last.getTimeStart()+ firstWord.getTimestamp()+ firstWord.getTimespan(), (long)55);
						if (hastone) {
							wordHasTone++;
						}
					}
					if(wordHasTone > (size-1)/2){
						hasTone = true;
					}
					ULog.d(TAG, "wordHasTone: " + wordHasTone + "; size: " + size);
				}
				ULog.d(TAG, last.getTimeStart() + " ~ "+ (last.getTimeStart() + last.getTimespan()) + ": " + hasTone);
				ULog.d(TAG, "word: " + last.getContent());

				ULog.d("ttttt", "{" + (last.getTimeStart()) / 1000.0 + ", "+ (last.getTimeStart() + last.getTimespan()) / 1000.0 + "},");
				ULog.d("ttttt", "{\"" + last.getContent() + "\"}");
				if (hasTone) {
					last.setPosition(Sentence.Position.LEFT);
				} else {
					last.setPosition(Sentence.Position.RIGHT);
				}
			}

			// Total length ends where the last sentence ends, e.g. a plain last line starting at
			// 60000 gives 64000.
			lyric.setTotalTimespan((int) (last.getTimeStart() + last.getTimespan()));
			lyric.setSentences(orderSentences);

			// Every word except the last in a sentence is stretched to reach the next word's
			// offset, e.g. offsets 0, 300 and 900 give spans 300 and 600; the last word keeps its
			// own span.
			for (int k = 0; k < orderSentences.size(); k++) {
				Sentence sentence = orderSentences.get(k);
				List<Word> words = sentence.getWords();

				for (int i = 0; i < words.size(); i++) {
					if (i + 1 != words.size()) {
						words.get(i).setTimespan((int)(words.get(i + 1).getTimestamp() - words.get(i).getTimestamp()));
					}
				}
			}
		}

		return lyric;
	}

	/**
	 * Latest word end (offset plus parsed span) in milliseconds.
	 */
	private int getLyrixSentenceTime(Sentence sentence)
	{
		// e.g. words at offset 0 with span 300 and offset 250 with span 400 give 650; an empty
		// word list gives 0.
		int timespan = 0;
		List<Word> words = sentence.getWords();
		
		for (Word word : words) {
			timespan = Math.max(timespan, (int) (word.getTimestamp() + word.getTimespan()));
		}	
		
		return timespan;
	}
	
	private Collection<Sentence> processLyrics(String str) {
		// Each '[' from the first to the last starts one sentence attempt, so
		// "[00:01.00][00:05.00]hi" gives two sentences reading "hi", at 1000 and 5000 ms. A string
		// with no bracket returns null.
		int startStamp = str.indexOf("[");
		int lastStamp = str.lastIndexOf("[");
		ArrayList<Sentence> sentences;
		if (startStamp == -1)// 无标志为空
		{
			return null;
		} else {
			sentences = new ArrayList<Sentence>();
		}

		if (startStamp == lastStamp)// 只有一个标志
		{
			try {
				Sentence sentence = insertLyrics(str, startStamp + 1,str.indexOf("]"));
				// Empty-content sentences are dropped; in lrcx mode this includes lines without
				// any '<' word tag, since insertWord then leaves the constructor's empty text.
				if (sentence != null && !isEmpty(sentence.getContent())) // 标志中间和]后面无歌词歌词
				{
					sentences.add(sentence);
				}
				return sentences;
			} catch (Exception e) {
				// After a failure the empty list below is returned.
				System.out.println("lyrics invalid, parse failed");
				e.printStackTrace();
			}
		} else {
			while (startStamp != -1 && startStamp <= lastStamp) {
				try {
					int end = str.indexOf("]", startStamp);
					Sentence sentence = insertLyrics(str, startStamp + 1, end);
					if (sentence != null && !isEmpty(sentence.getContent())) // 标志中间和]后面无歌词歌词
					{
						sentences.add(sentence);
					}
					startStamp = str.indexOf("[", startStamp + 1);
				} catch (Exception e) {
					System.out.println("lyrics invalid, parse failed");
					e.printStackTrace();
					break;
				}
			}
		}
		return sentences;
	}

	private Sentence insertLyrics(String str, int timeStartIdx,int timeEndIdx) {
		
		// Missing or reversed bracket indices give no sentence.
		if (timeStartIdx < 0 || timeEndIdx < 0) {
			return null;
		}

		if (timeEndIdx < timeStartIdx) {
			return null;
		}

		if (timeEndIdx >= str.length()) {
			return null;
		}

		String time = str.substring(timeStartIdx, timeEndIdx);
		// Tags whose inner text is not time-like give no sentence.
		if (!pattern.matcher(time).matches()) {
			return null;
		}

		Sentence sentence = new Sentence();
		
		long timestamp = parseTime(time);
		sentence.setTimeStart(timestamp);

		String value = null;
		int currentTimeEndIndex = timeEndIdx;
		int nextTimeStartIndex = -1;
		// Finds this stamp's text. Tags that follow directly, or after only whitespace, are
		// skipped, so in "[00:01] [00:02]la" the first stamp reads "la". The text runs to the next
		// bracket or to the end.
		do 
		{
			nextTimeStartIndex = str.indexOf("[", currentTimeEndIndex);
			if (nextTimeStartIndex == -1)// 没有下一个标志当前时间戳后面为歌词
			{
				value = str.substring(currentTimeEndIndex + 1);
			}else if (nextTimeStartIndex == currentTimeEndIndex + 1)
			{
				currentTimeEndIndex = str.indexOf("]", nextTimeStartIndex);
				continue;
			} else {

				String maybeContent = str.substring(currentTimeEndIndex + 1,nextTimeStartIndex);
				if (maybeContent.trim().length() == 0) {
					currentTimeEndIndex = str.indexOf("]", nextTimeStartIndex);
					continue;
				} else {
					value = maybeContent;
				}

			}
			break;
		} while (nextTimeStartIndex != -1 && currentTimeEndIndex != -1);

		// Reached when a skipped tag had no closing bracket, which ends the loop without text.
		if (value == null) {
			return null;
		}
		if (mIsLycx) {
			insertWord(value, sentence);
		} else {
			// Plain text keeps no embedded newlines.
			value = value.replace("\n", "");
			sentence.setContent(value);
		}
		return sentence;
	}

	// 插入逐字歌词
	private void insertWord(String value, Sentence sentence) {

		// Only the span from the first to the last '<' is scanned; a value without any '<' leaves
		// the sentence with no words and its empty default content.
		int startWord = value.indexOf("<");
		int lastWord = value.lastIndexOf("<");

		if (startWord == -1) {
			return;
		}

		int textLength = 0;
		Word word;
		ArrayList<Word> words = new ArrayList<Word>();
		sentence.setWords(words);
		int end;
		String strWord;
		String sentenceContent = value;

		try {
			while (startWord != -1 && startWord <= lastWord) {
				end = value.indexOf(">", startWord);
				int comma = value.indexOf(",", startWord);

				// Every tag is removed from the running content, so "<1,2>ab<3,4>c" ends as "abc".
				sentenceContent = sentenceContent.replace(value.substring(startWord, end + 1), "");

				int a, b;
				try {
					// A tag whose numbers do not parse ends the scan; the content still gets the
					// removals made up to that point.
					a = Integer.valueOf(value.substring(startWord + 1, comma));
					b = Integer.valueOf(value.substring(comma + 1, end));
				} catch (Exception ex) {
					ex.printStackTrace();
					break;
				}
				
				// With mKey1 8 and mKey2 3, the tag <1616,16> gives an offset of (1616+16)/16 =
				// 102 and a span of (1616-16)/6 = 266 ms. Both are truncated by integer division.
				// The begin time adds the sentence start to the offset.
				int x = (a + b) / (mKey1 * 2);
				int y = (a - b) / (mKey2 * 2);
				word = new Word();
				word.setTimestamp((long) x);
				word.setTimespan(y);
				word.setTimeBegin(sentence.getTimeStart() + x);

				// The word text runs to the next '<' or to the end of the value.
				startWord = value.indexOf("<", end);
				StringBuffer strword = new StringBuffer();
				if (startWord != -1)// 取出一个词
				{
					strword.append(value.substring(end + 1, startWord));
				} else {
					strword.append(value.substring(end + 1));
				}
				strWord = strword.toString();

				word.setContent(strWord);
				word.setIndex(words.size());
				words.add(word);
				textLength++;
				ULog.d("Word","getContent ="+ word.getContent() + "setTimeStart ="+ word.getTimestamp() + "getTimespan ="+ word.getTimespan() + "setIndex ="+ word.getIndex());
			}
			sentence.setContent(sentenceContent);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return;
	}

	public static boolean isLetter(char ch) {
		// Only ASCII letters and the hyphen count, so accented and CJK characters become
		// single-character words in insertWordLyric.
		String str = new String() + ch;
		return Pattern.matches("[a-zA-Z\\-]", str);
	}
	
	/**
	 * 插入不带时间戳的歌词
	 */
	private void insertWordLyric(String value, Sentence sentence) {

		// Empty text leaves the sentence without a word list.
		if (!isEmpty(value)) {
			String content = value;

			int textLength = 0;
			Word word;
			ArrayList<Word> words = new ArrayList<Word>();
			sentence.setWords(words);

			String strWord;

			// Each character gets an equal integer share of the sentence span, e.g. 3000 ms over 4
			// characters gives 750; leftover milliseconds are dropped.
			int wordTimespan = (int) (sentence.getTimespan() / content.length());

			try {

				char[] array = content.toCharArray();

				// A run of letters forms one word together with one following space; any other
				// character is a word by itself. For "ab c" this gives "ab " at offset 0 spanning
				// 2250, and "c" at 2250 spanning 750.
				for (int i = 0; i < array.length; i += textLength) {

					textLength = 1;
					if (isLetter(array[i])) {

						for (int j = i + 1; j < array.length; j++) {
							if (isLetter(array[j])) {
								textLength++;
							} else {
								if (Character.isSpace(array[j])) {
									textLength++;
								}
								break;
							}
						}
					}

					if (i + textLength > content.length()) {
						textLength = 1;
					}

					word = new Word();
					word.setTimestamp((long) (wordTimespan * i));
					word.setTimespan(wordTimespan * textLength);
					word.setTimeBegin(sentence.getTimeStart() + wordTimespan * i);

					strWord = content.substring(i, i + textLength);

					word.setContent(strWord);
					word.setIndex(words.size());
					words.add(word);
				}

				if (words.size() > 0) {
					Word lastWord = words.get(words.size() - 1);
				}

				sentence.setContent(value);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Converts "m:s.f" to milliseconds, scaling the fraction by its digit count, e.g. "01:02.5"
	 * gives 62500 and "01:02.45" gives 62450. Text without a colon gives 0, and a fraction longer
	 * than three digits is ignored. After a number error, the parts parsed before it are kept.
	 */
	private long parseTime(String time) {
		
		int min = 0, sec = 0, milsec = 0;

		try {
			
			int colonIndex = time.indexOf(":");
			if (colonIndex != -1) {
				min = Integer.parseInt(time.substring(0, colonIndex));
			} else {
				return milsec;
			}

			int dotIndex = time.indexOf(".");
			if (dotIndex != -1) {
				String dotString = time.substring(dotIndex + 1);
				switch (dotString.length()) {
				case 0:
					milsec = 0;
					break;
				case 1:
					milsec = Integer.parseInt(dotString.substring(0, 1)) * 100;
					break;
				case 2:
					milsec = Integer.parseInt(dotString.substring(0, 2))* 10;
					break;
				case 3:
					milsec = Integer.parseInt(dotString.substring(0, 3));
					break;
				}
				sec = Integer.parseInt(time.substring(colonIndex + 1, dotIndex));
			} else {
				sec = Integer.parseInt(time.substring(colonIndex + 1));
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}

		long timestamp = (min * 60 + sec) * 1000 + milsec;

		return timestamp;
	}

	/**
	 * 测试String是否为空
	 */
	public static boolean isEmpty(CharSequence str) {
		if (str == null || str.length() == 0) {
			return true;
		} else {
			return false;
		}
	}

	public String getEigenFile() {
		return mEigenFile;
	}

	/**
	 * Must be set before parsing, since parseLyrics reads it when it starts.
	 */
	public void setEigenFile(String mEigenFile) {
		this.mEigenFile = mEigenFile;
	}

}
