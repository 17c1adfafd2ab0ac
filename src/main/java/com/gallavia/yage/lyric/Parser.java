/*
 * Parses LRC-style lyric text, from a string or a file, into a Lyric of time-ordered Sentence
 * objects, each split into Word entries with offsets and spans in milliseconds. parseLyric and
 * readLyricsFile collect lines and pass them to parseLyrics. parseLyrics strips header tags, reads
 * the key header and turns each timed line into sentences through processLyrics and insertLyrics.
 * It then sorts the sentences, derives sentence and word timing and, when an eigen file was set,
 * marks each sentence LEFT or RIGHT. In lrcx mode insertWord decodes per-word tags with the two
 * keys; otherwise insertWordLyric spreads each sentence's span over its characters. The mode flags
 * and keys are instance fields that carry over from one parse to the next.
 */
package com.gallavia.yage.lyric;

import android.text.TextUtils;

import com.gallavia.base.utils.LogUtil;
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
import com.gallavia.ksing.lyric.Word;

public class Parser {
    private static final String TAG = "LyricParser";
    // 最后一句的延时，即最后一句唱完后保留歌词的时间
    private static final int LAST_SENTENCE_TIMESPAN = 4000;
    /**
     * Matches a timestamp body made only of digits, colons, dots, hyphens or pipes; because of the
     * star, an empty body also matches.
     */
    public static final Pattern pattern = Pattern.compile("([0-9|\\:|\\.|\\-])*");
    /**
     * In lrcx mode, words come from decoded angle-bracket tags instead of being spread evenly. It
     * starts true, so parseLyric works in lrcx mode unless an earlier readLyricsFile call set it
     * false.
     */
    private boolean mIsLycx = true;
    /**
     * Divisors for decoding word tags, set from the key header; they stay zero until such a header
     * has been parsed.
     */
    private int mKey1, mKey2;
    /**
     * Becomes true once a key header has been seen; while it is false, lrcx parsing keeps only the
     * sentences of the latest line.
     */
    private boolean isRealLrcx = false;

    /**
     * Path to the eigen file; when it names an existing regular file, parseLyrics loads it and
     * assigns sentence positions.
     */
    private String mEigenFile = null;
    private AudioEigen mAudioEigen = null;

    public Lyric parseLyric(String content) {
        //[00:01:63]
        List<String> contents = new ArrayList<>();

        // Splitting on ']' followed by a line break drops that ']' as well, e.g.
        // "[ti:x]\n[00:01.00]hi" gives "[ti:x" and "[00:01.00]hi"; a header left without its ']'
        // is later skipped whole.
        String[] strTitle = content.split("]\n|]\r\n");
        for (int i = 0; i < strTitle.length; i++) {
            contents.add(strTitle[i]);
        }
        Lyric lyric = parseLyrics(contents);
        System.out.println(mKey1 + "  -  " + mKey2);
        return lyric;
    }

    /**
     * Wraps readLyricsFile and returns null on any exception, including a missing file.
     */
    public Lyric paraLyricFile(File file){
        Lyric lyric = null;
        try {
            lyric = readLyricsFile(file.getAbsolutePath());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return lyric;
    }

    // 根据歌词文件的路径，解析歌词文件
    public Lyric readLyricsFile(String path) throws Exception {
        // The mode is chosen only by the path suffix and stored in the field, so it also governs
        // later parseLyric calls.
        if (path.endsWith("lrcx"))
            mIsLycx = true;
        else
            mIsLycx = false;

        List<String> content = new ArrayList<String>();
        Lyric lyric = null;
        String encoding = "utf-8";
        // Exceptions from opening the file reach the caller; only IOExceptions while reading are
        // caught below, and in that case null is returned.
        FileInputStream fis = new FileInputStream(path);

        InputStreamReader isr = new InputStreamReader(fis, encoding);

        BufferedReader reader = new BufferedReader(isr, 1024);
        String str = null;
        try {
            while ((str = reader.readLine()) != null) {
                // 逐行读取
                if (mIsLycx) {
                    //[00:01:63]
                    String[] strTitle = str.split("]\n");
                    for (int i = 0; i < strTitle.length; i++) {
                        content.add(strTitle[i]);
                    }
                    // Reset on every line read, so parseLyrics always starts a file in lrcx mode
                    // with no key header seen.
                    isRealLrcx = false;
                } else
                    content.add(str);
            }
            lyric = parseLyrics(content);
            if (lyric != null)
                lyric.setIsLycx(mIsLycx);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closed in wrapping order, whether reading succeeded or failed.
            reader.close();
            isr.close();
            fis.close();
        }
        return lyric;
    }

    // 解析歌词列表
    private Lyric parseLyrics(List<String> content) {
        Lyric lyric = null;

        // Null or empty input returns null.
        if (content != null && content.size() > 0) {
            lyric = new Lyric();

            // 初始化特征文件
            if (!TextUtils.isEmpty(mEigenFile)) {
                // The eigen file is reloaded on each parse, so setEigenFile must be called before
                // parsing for positions to be assigned.
                File file = new File(mEigenFile);
                if(file.exists() && file.isFile()) {
                    mAudioEigen = new AudioEigen(mEigenFile);
                }
            }

            Collection<Sentence> sentences = new ArrayList<>();

            try {
                boolean needContinue = true;
                // 去掉无效的展示用的title信息,获取key值
                for (int i = 0, len = content.size(); i < len; i++) {
                    String contStr = content.get(i);
                    // Lines that don't start with '[' are ignored.
                    if(contStr == null || contStr.length() == 0 || !contStr.startsWith("["))
                        continue;

                    needContinue = true;

                    // 只要内容满足以 [ver ,[ti ,[ar ,[al ,[by ,[t_time ,[offset 中之一开头，就需要去掉这一段起始的展示用标题类内容
                    while ((contStr.startsWith("[ver") ||
                            contStr.startsWith("[ti") || contStr.startsWith("[ar") ||
                            contStr.startsWith("[al") || contStr.startsWith("[by") ||
                            contStr.startsWith("[t_time") || contStr.startsWith("[offset"))) {
                        // Strips one header tag per pass while more text follows it, e.g.
                        // "[ti:Song][00:01.00]hi" becomes "[00:01.00]hi"; a header tag that ends
                        // the line causes the whole line to be skipped.
                        int index = contStr.indexOf("]");
                        if (index != -1 && index != contStr.length() - 1) {
                            contStr = contStr.substring(index + 1);
                        } else {
                            needContinue = false;
                            break;
                        }
                    }
                    // 如果是歌词数据，就需要对歌词进行处理
                    if (needContinue) {

                        if (contStr.startsWith("[kuwo")) {
                            // The value after the first ':', with any trailing ']' removed, is
                            // read as octal; e.g. "123" is 83, giving mKey1 8 and mKey2 3.
                            int startKey = contStr.indexOf(":");
                            String strKey = contStr.substring(startKey + 1);
                            if (strKey.endsWith("]"))
                                strKey = strKey.substring(0, strKey.length() - 1);
                            int key = Integer.valueOf(strKey, 8);
                            mKey1 = key / 10;
                            mKey2 = key % 10;
                            isRealLrcx = true;
                        } else if (!mIsLycx) {
                            // A plain line may hold several leading timestamps, and each yields
                            // its own sentence.
                            Collection<Sentence> innerSentences = processLyrics(contStr);
                            sentences.addAll(innerSentences);
                        }

                        else {
                            // Until a key header is seen, each lrcx line discards the sentences
                            // collected from earlier lines.
                            if (mIsLycx && !isRealLrcx)
                                sentences.clear();

                            // Each part between line breaks is parsed separately; a null result,
                            // meaning no '[', is skipped.
                            String[] strLine = contStr.split("\n");
                            for (int j = 0; j < strLine.length; j++) {
                                Collection<Sentence> innerSentences = processLyrics(strLine[j]);
                                if (innerSentences != null)
                                    sentences.addAll(innerSentences);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // Any exception stops collecting, but the sentences gathered so far are still
                // used.
                e.printStackTrace();
            }

            // If no sentences were collected, the Lyric is null.
            if (sentences.size() == 0) {
                lyric = null;
            } else {
                ArrayList<Sentence> orderSentences = new ArrayList<>();
                for (Sentence sentence : sentences) {
                    if (orderSentences.size() == 0) {
                        orderSentences.add(sentence);
                        continue;
                    }
                    // Insertion sort by start time: the new sentence goes before the first one
                    // with an equal or later start, e.g. starts 1000 and 3000 plus a new 2000 give
                    // 1000, 2000, 3000; with equal starts, the later-collected sentence comes
                    // first.
                    int insertPos = 0;
                    while (true) {
                        Sentence sentenceInOrderSentences = orderSentences.get(insertPos);
                        if (sentenceInOrderSentences.getTimeStart() < sentence.getTimeStart()) {
                            insertPos++;
                            if (insertPos == orderSentences.size())
                                break;
                        } else {
                            break;
                        }
                    }
                    orderSentences.add(insertPos, sentence);
                }

                // 计算句子的结束时间（普通歌词此时还没有拆分出字）
                for (int i = 0; i < orderSentences.size(); i++) {
                    // Only lrcx sentences have words at this point, so plain sentences keep an end
                    // time of zero here.
                    Sentence sentence = orderSentences.get(i);
                    Word lastWord = sentence.getLastWord();
                    if (lastWord != null)
                        sentence.setTimeEnd(lastWord.getTimeBegin() + lastWord.getTimespan());
                }

                // 根据句子开始时间计算句子的时长
                for (int i = 0; i < orderSentences.size() - 1; i++) {
                    Sentence sentence = orderSentences.get(i);
                    // Each sentence except the last lasts until the next one starts, e.g. starts
                    // 5000 and 8200 give 3200 ms.
                    sentence.setTimespan((int) (orderSentences.get(i + 1).getTimeStart() - sentence.getTimeStart()));
                    sentence.setIndex(i);

                    if(!mIsLycx){
                        // Needs the span set just above, since the words are spread over it.
                        insertWordLyric(sentence.getContent(), sentence);
                    }

                    // Set here for a lyric with several sentences; a single sentence gets its
                    // start time with the last sentence below.
                    if(i == 0)
                        lyric.setTimeStart(sentence.getTimeStart());

                    if(mAudioEigen != null){
                        // Tests the whole range from the sentence start to the end of its last
                        // word, with a fixed third argument of 55; a sentence with no words gets
                        // false here and falls through to the per-word vote.
                        boolean hasTone = sentence.getLastWord() != null && mAudioEigen.hasTone(sentence.getTimeStart(), sentence.getTimeStart() + sentence.getLastWord().getTimestamp() + sentence.getLastWord().getTimespan(), 55L);
                        if(!hasTone){
                            int wordHasTone = 0;
                            int size = sentence.getWords().size();
                            for(int j = 0; j < size; ++j){
                                Word w = sentence.getWords().get(j);
                                boolean hastone = mAudioEigen.hasTone(sentence.getTimeStart() + w.getTimestamp(), sentence.getTimeStart() + w.getTimestamp() + w.getTimespan(), 55L);
                                if(hastone)
                                    wordHasTone++;
                            }

                            // Majority vote: e.g. 5 words need 3 with tone because (5 - 1) / 2 is
                            // 2, and 4 words need 2; with no words the vote fails.
                            if((wordHasTone) > ((size - 1) / 2))
                                hasTone = true;

                            LogUtil.d("wordHasTone: " + wordHasTone + "; size: " + size);
                        }

                        LogUtil.d(sentence.getTimeStart() + " ~ " + (sentence.getTimeStart() + sentence.getTimespan()) + ": " + hasTone);
                        LogUtil.d("word: " + sentence.getContent());
                        LogUtil.d("{" + (double)sentence.getTimeStart() / 1000 + ", " + (double)(sentence.getTimeStart() + sentence.getTimespan()) / 1000 + "},");
                        LogUtil.d("{\"" + sentence.getContent() + "\"}");

                        // LEFT when tone was found and RIGHT otherwise; without eigen data,
                        // positions keep Sentence's default.
                        if(hasTone)
                            sentence.setPosition(Sentence.Position.LEFT);
                        else
                            sentence.setPosition(Sentence.Position.RIGHT);
                    }
                }
                // 最后一句歌词
                Sentence lastSentence = orderSentences.get(orderSentences.size() - 1);
                lastSentence.setIndex(orderSentences.size() - 1);
                if (orderSentences.size() == 1)
                    lyric.setTimeStart(lastSentence.getTimeStart());

                if(!mIsLycx){
                    // e.g. 8 characters over 4000 ms give 500 ms each.
                    lastSentence.setTimespan(LAST_SENTENCE_TIMESPAN);
                    insertWordLyric(lastSentence.getContent(), lastSentence);
                } else {
                    // lrcx takes the latest word end, e.g. offset 750 + span 250 gives 1000 ms.
                    int timespan = getLyrixSentenceTime(lastSentence);
                    // Uses the decoded word spans, before the gap-based pass below rewrites them.
                    lastSentence.setTimespan(timespan);
                }

                // The same tone test as in the loop above, applied to the last sentence once its
                // span is set.
                if(mAudioEigen != null) {
                    boolean hasTone = lastSentence.getLastWord() != null && mAudioEigen.hasTone(lastSentence.getTimeStart(), lastSentence.getTimeStart() + lastSentence.getLastWord().getTimestamp() + lastSentence.getLastWord().getTimespan(), 55L);
                    if (!hasTone) {
                        int wordHasTone = 0;
                        int size = lastSentence.getWords().size();
                        for (int j = 0; j < size; ++j) {
                            Word w = lastSentence.getWords().get(j);
                            boolean hastone = mAudioEigen.hasTone(lastSentence.getTimeStart() + w.getTimestamp(), lastSentence.getTimeStart() + w.getTimestamp() + w.getTimespan(), 55L);
                            if (hastone)
                                wordHasTone++;
                        }

                        if ((wordHasTone) > ((size - 1) / 2))
                            hasTone = true;

                        LogUtil.d("wordHasTone: " + wordHasTone + "; size: " + size);
                    }

                    LogUtil.d(lastSentence.getTimeStart() + " ~ " + (lastSentence.getTimeStart() + lastSentence.getTimespan()) + ": " + hasTone);
                    LogUtil.d("word: " + lastSentence.getContent());
                    LogUtil.d("{" + (double) lastSentence.getTimeStart() / 1000 + ", " + (double) (lastSentence.getTimeStart() + lastSentence.getTimespan()) / 1000 + "},");
                    LogUtil.d("{\"" + lastSentence.getContent() + "\"}");

                    if (hasTone)
                        lastSentence.setPosition(Sentence.Position.LEFT);
                    else
                        lastSentence.setPosition(Sentence.Position.RIGHT);
                }
                
                // e.g. a last start of 60000 plus a span of 4000 gives a total of 64000 ms.
                lyric.setTotalTimespan((int) (lastSentence.getTimeStart() + lastSentence.getTimespan()));
                lyric.setSentences(orderSentences);

                // 根据相邻字的时间戳重新计算每个字的时长
                for (int i = 0; i < orderSentences.size(); i++) {
                    Sentence sentence = orderSentences.get(i);

                    List<Word> words = sentence.getWords();

                    // Each word except the last lasts until the next word's offset, e.g. offsets 0
                    // and 400 give 400 ms, while the last word keeps its span; in lrcx mode this
                    // replaces the decoded spans of every word but the last.
                    for (int j = 0; j < words.size(); j++) {
                        if (j + 1 == words.size())
                            break;
                        else
                            words.get(j).setTimespan((int) (words.get(j + 1).getTimestamp() - words.get(j).getTimestamp()));
                    }
                }
            }
        }
        return lyric;
    }

    /**
     * Returns 0 for a sentence whose word list is empty.
     */
    private int getLyrixSentenceTime(Sentence sentence) {
        int timespan = 0;
        List<Word> words = sentence.getWords();
        for (Word word : words) {
            timespan = Math.max(timespan, (int) (word.getTimestamp() + word.getTimespan()));
        }
        return timespan;
    }

    // 处理歌词，按句收集歌词，包括句子里面的每个字
    private Collection<Sentence> processLyrics(String str) {
        // Returns null when the string has no '['; otherwise it returns a list, which may be
        // empty.
        int startStamp = str.indexOf("[");
        int lastStamp = str.lastIndexOf("[");
        int end;
        Sentence sentence = null;
        Collection<Sentence> sentences = null;

        if (startStamp != -1) {
            sentences = new ArrayList<>();
            // A single '[' means a single timestamp tag; sentences with empty content are dropped.
            if (startStamp == lastStamp) {
                try {
                    // 只有一个时间标志
                    end = str.indexOf("]");
                    sentence = insertLyrics(str, startStamp + 1, end);
                    if (sentence != null && !isEmpty(sentence.getContent()))
                        sentences.add(sentence);
                } catch (Exception e) {
                    System.out.println("lyrics invalid, parse failed");
                    e.printStackTrace();
                }
            } else {
                // 有多个时间
                try {
                    while (true) {
                        // Calls insertLyrics at each '[' in turn, e.g. "[00:01.00][00:10.00]hi"
                        // yields two sentences "hi", starting at 1000 and 10000 ms.
                        if (startStamp == -1 || startStamp > lastStamp)
                            break;
                        end = str.indexOf("]", startStamp);
                        sentence = insertLyrics(str, startStamp + 1, end);
                        if (sentence != null && !isEmpty(sentence.getContent()))
                            sentences.add(sentence);
                        startStamp = str.indexOf("[", startStamp + 1);
                    }
                } catch (Exception e) {
                    System.out.println("lyrics invalid, parse failed");
                    e.printStackTrace();
                }
            }
        }
        return sentences;
    }

    // 解析每句歌词的时间标记和内容
    private Sentence insertLyrics(String str, int timeStartIdx, int timeEndIdx) {

        int nextTimeStartIndex = 0;
        int currentTimeEndIndex = 0;
        String value = null;
        // Bounds outside the string, or reversed bounds, return null.
        if (!(timeStartIdx < 0 || timeEndIdx < 0 || timeEndIdx < timeStartIdx || (timeEndIdx >= str.length()))) {

            String time = str.substring(timeStartIdx, timeEndIdx);
            // 判断时间标记是否满足要求
            boolean flag = pattern.matcher(time).matches();

            if (flag) {
                Sentence sentence = new Sentence();
                // parseTime turns the tag body into milliseconds.
                long timestamp = parseTime(time);
                sentence.setTimeStart(timestamp);

                currentTimeEndIndex = timeEndIdx;
                do {
                    // Skips further tags that follow this one directly or after only whitespace,
                    // to reach the text, which ends at the next '[' or at the end of the string.
                    nextTimeStartIndex = str.indexOf("[", currentTimeEndIndex);
                    if (nextTimeStartIndex == -1) {
                        // 截取剩下歌词内容(最后一段歌词)
                        value = str.substring(currentTimeEndIndex + 1);
                    } else {
                        if (nextTimeStartIndex == currentTimeEndIndex + 1){
                            currentTimeEndIndex = str.indexOf("]", nextTimeStartIndex);
                        }else{
                            String maybeContent = str.substring(currentTimeEndIndex + 1, nextTimeStartIndex);
                            if (maybeContent.trim().length() == 0){
                                currentTimeEndIndex = str.indexOf("]", nextTimeStartIndex);
                            }else{
                                value = maybeContent;
                                break;
                            }
                        }
                    }
                } while (nextTimeStartIndex != -1 && currentTimeEndIndex != -1);

                // An unclosed '[' ends the loop with no text, so null is returned.
                if (value != null) {
                    // lrcx text still carries the word tags, which insertWord parses and strips.
                    if (mIsLycx) {
                        insertWord(value, sentence);
                    } else {
                        sentence.setContent(value);
                    }
                    return sentence;
                }
            }
        }
        return null;
    }

    // 插入歌词数据
    private void insertWord(String value, Sentence sentence) {
        // Expects text like "<a,b>word<a,b>word"; without any '<' nothing is set, so the sentence
        // keeps empty content and processLyrics drops it.
        int startWord = value.indexOf("<");
        int lastWord = value.lastIndexOf("<");
        int currentWord = 0;
        if (startWord != -1) {
            List<Word> words = new ArrayList<>();
            sentence.setWords(words);
            String sentenceContent = value;
            try {
                while (true) {
                    if (startWord == -1 || startWord > lastWord) {
                        break;
                    }
                    int end = value.indexOf(">", startWord);
                    int comma = value.indexOf(",", startWord);
                    String timeStr = value.substring(startWord, end + 1);
                    // Removes every copy of this exact tag text from the display content.
                    sentenceContent = sentenceContent.replace(timeStr, "");

                    int a, b;
                    try {
                        // Both numbers are decimal; a bad tag stops parsing, and the words already
                        // read are kept.
                        a = Integer.valueOf(value.substring(startWord + 1, comma));
                        b = Integer.valueOf(value.substring(comma + 1, end));
                    } catch (Exception e) {
                        e.printStackTrace();
                        break;
                    }

                    // The offset is (a + b) / (2 * mKey1) and the span is (a - b) / (2 * mKey2),
                    // using integer division; e.g. mKey1 4, mKey2 3, a 1000 and b 200 give offset
                    // 150 and span 133.
                    int x = (a + b) / (mKey1 * 2);
                    int y = (a - b) / (mKey2 * 2);

                    Word word = new Word();
                    word.setTimestamp(x);
                    word.setTimespan(y);
                    // The absolute begin time is the sentence start plus the offset.
                    word.setTimeBegin(sentence.getTimeStart() + x);

                    startWord = value.indexOf("<", end);

                    StringBuffer strWord = new StringBuffer();
                    if (startWord != -1) {
                        // The word's text runs up to the next tag or to the end.
                        strWord.append(value.substring(end + 1, startWord));
                    } else {
                        strWord.append(value.substring(end + 1));
                    }
                    word.setContent(strWord.toString());
                    word.setIndex(words.size());
                    words.add(word);

                    currentWord++;
                }
                sentence.setContent(sentenceContent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // 解析歌词文件的歌词内容
    private void insertWordLyric(String value, Sentence sentence) {
        // Spreads the sentence span evenly per character; e.g. 3500 ms over 7 chars gives 500
        // each. Timestamps are offsets from the sentence start.
        if (!isEmpty(value)) {
            List<Word> words = new ArrayList<>();
            sentence.setWords(words);
            // Integer division, so leftover milliseconds are lost.
            int wordTimespan = (int) (sentence.getTimespan() / value.length());
            try {
                int innerWordCount = 1;
                char word[] = value.toCharArray();

                for (int i = 0 ; i < word.length; i = i + innerWordCount) {
                    innerWordCount = 1;
                    // A run of ASCII letters and hyphens forms one word and takes one following
                    // whitespace character with it; every other character is a word on its own.
                    // E.g. "hi you" gives "hi " at offset 0, three units long, and "you" at offset
                    // 3 units.
                    if (isLetter(word[i])) {
                        for (int j = i + 1; j < word.length; j++) {
                            if (isLetter(word[j])) {
                                innerWordCount++;
                            } else {
                                if (Character.isSpace(word[j]))
                                    innerWordCount++;

                                break;
                            }
                        }
                    }
                    if (i + innerWordCount > value.length()) {
                        innerWordCount = 1;
                    }

                    Word wordObj = new Word();
                    // Offsets count characters, so a word's offset is the index of its first
                    // character times the per-character span.
                    wordObj.setTimestamp(wordTimespan * i);
                    wordObj.setTimespan(wordTimespan * innerWordCount);
                    wordObj.setTimeBegin(sentence.getTimeStart() + wordTimespan * i);
                    wordObj.setContent(value.substring(i, i + innerWordCount));
                    wordObj.setIndex(words.size());
                    words.add(wordObj);
                }
                if (words.size() > 0) {
                    Word endword = words.get(words.size() - 1);
                }
                sentence.setContent(value);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // 解析歌词文件的时间标记
    private long parseTime(String time) {
        int min = 0;
        int sec = 0;
        int milsec = 0;
        try {
            // Reads "m:s" or "m:s.f", where a fraction of 1, 2 or 3 digits scales to milliseconds
            // and any other length gives 0 ms; e.g. "01:02.5" is 62500. With no colon the result
            // is 0, and after a number error the parts parsed before it still count.
            int colonIndex = time.indexOf(":");
            if (colonIndex != -1) {
                min = Integer.parseInt(time.substring(0, colonIndex));
                int dotIndex = time.indexOf(".");
                if (dotIndex != -1) {
                    String dotString = time.substring(dotIndex + 1);
                    switch (dotString.length()) {
                        case 1:
                            milsec = Integer.parseInt(dotString.substring(0, 1)) * 100;
                            break;
                        case 2:
                            milsec = Integer.parseInt(dotString.substring(0, 2)) * 10;
                            break;
                        case 3:
                            milsec = Integer.parseInt(dotString.substring(0, 3));
                            break;
                    }
                    sec = Integer.parseInt(time.substring(colonIndex + 1, dotIndex));
                } else {
                    sec = Integer.parseInt(time.substring(colonIndex + 1));
                }
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return min * 60 * 1000 + sec * 1000 + milsec;
    }

    /**
     * 判断字符串是否为null或长度为0
     *
     * @param s 待校验字符串
     * @return {@code true}: 空<br> {@code false}: 不为空
     */
    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    /**
     * 判断是否为字母(包含大小写字母与短横杠)
     *
     * @param str 传入的字符
     * @return 是否为字母
     */
    public static boolean isLetter(char str) {
        // Only ASCII letters and '-' match, so insertWordLyric gives each character of any other
        // script a word of its own.
        String regex = "[a-zA-Z\\-]";
        return Pattern.matches(regex, str + "");
    }

    public String getEigenFile() {
        return mEigenFile;
    }

    /**
     * Takes effect at the next parse.
     */
    public void setEigenFile(String mEigenFile) {
        this.mEigenFile = mEigenFile;
    }
}
