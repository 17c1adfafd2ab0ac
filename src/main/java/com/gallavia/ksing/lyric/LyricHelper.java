/*
 * Splits lyric sentences into display lines that fit a view width measured with a Paint, and maps
 * the playback position held in LyricData back onto those lines. getRealSentence cuts each
 * sentence at word boundaries by recursion, rebalances the final two pieces, and fills in start
 * times, line counts and overall numbering. In LRC mode the pieces are joined back with newlines
 * into one entry per sentence. The lookup methods match lines to the current sentence by the
 * original sentence index each line keeps, counting words to find the line that holds the current
 * word.
 */
package com.gallavia.ksing.lyric;

import android.graphics.Paint;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.regex.Pattern;

public class LyricHelper {
    private static String TAG = "LyricHelper";

    public List<LyricSentence> getRealSentence(Collection<Sentence> senCollection, int viewWidth, Paint paint) {
        return getRealSentence(senCollection, viewWidth, paint, false);
    }

    /**
     * 根据歌词的原句子，获取真实显示的全部句子
     *
     * @param senCollection
     * @param viewWidth
     * @param paint
     * @return
     */
    public List<LyricSentence> getRealSentence(Collection<Sentence> senCollection, int viewWidth, Paint paint, boolean isLrc) {
        List<LyricSentence> sentences = new ArrayList<LyricSentence>();
        List<LyricSentence> curLyricSentences;
        for (Sentence sentence : senCollection) {
            curLyricSentences = new ArrayList<LyricSentence>();

            // Count 0 gives the first piece in-origin index 0; each recursion step adds one.
            installRealSentences(sentence, curLyricSentences, viewWidth, paint, 0);

            //最后两行合并后重新平分。
            if (curLyricSentences.size() > 1) {
                // The second-to-last line is removed first, which leaves the last line at size - 1
                // for the next remove.
                LyricSentence lastTowSentence = curLyricSentences.remove(curLyricSentences.size() - 2);
                LyricSentence lastSentence = curLyricSentences.remove(curLyricSentences.size() - 1);

                List<Word> wordlist = new ArrayList<Word>();
                wordlist.addAll(lastTowSentence.getWords());
                wordlist.addAll(lastSentence.getWords());
                // The split is by word count: 7 words give lines of 3 and 4.
                LyricSentence newLastTowSentence = getLyricSentence(wordlist, 0, wordlist.size() / 2);
                newLastTowSentence.setIndex(lastTowSentence.getIndex());
                newLastTowSentence.setInOriginLineIndex(lastTowSentence.getInOriginLineIndex());
                LyricSentence newLastSentence = getLyricSentence(wordlist, wordlist.size() / 2, wordlist.size());
                newLastSentence.setIndex(lastSentence.getIndex());
                newLastSentence.setInOriginLineIndex(lastSentence.getInOriginLineIndex());

                // 两个新句子沿用原句子的位置
                newLastTowSentence.setPosition(sentence.getPosition());
                newLastSentence.setPosition(sentence.getPosition());

                curLyricSentences.add(newLastTowSentence);
                curLyricSentences.add(newLastSentence);
            }
            try {
                // A line starts at its first word's begin time when that is positive. Otherwise
                // the first line takes the sentence start, and later lines take the previous
                // line's start plus its last word's timestamp and span; for example, 2000 + 800 +
                // 300 = 3100. An exception stops this loop and leaves the remaining lines with the
                // start times they already had.
                for (int i = 0; i < curLyricSentences.size(); i++) {
                    LyricSentence lyricSentence = curLyricSentences.get(i);
                    lyricSentence.setInOriginLineCount(curLyricSentences.size());

                    Word first = lyricSentence.getFirstWord();
                    if (first != null && first.getTimeBegin() > 0) {
                        lyricSentence.setTimeStart(first.getTimeBegin());
                    } else if (i == 0) {
                        lyricSentence.setTimeStart(sentence.getTimeStart());
                    } else if (curLyricSentences.get(i - 1) != null && curLyricSentences.get(i - 1).getLastWord() != null) {
                        lyricSentence.setTimeStart(curLyricSentences.get(i - 1).getTimeStart() +
                                curLyricSentences.get(i - 1).getLastWord().getTimestamp() +
                                curLyricSentences.get(i - 1).getLastWord().getTimespan());
                    }
                }
            } catch (Exception e) {
            }

            // In LRC mode the pieces are joined with newlines, so "ab" and "cd" become "ab\ncd".
            // This overwrites the content of the caller's Sentence.
            if (isLrc) {
                String content = "";
                for (int i = 0; i < curLyricSentences.size(); i++) {
                    LyricSentence lyricSentence = curLyricSentences.get(i);
                    if (i == curLyricSentences.size() - 1)
                        content += lyricSentence.getContent();
                    else
                        content += lyricSentence.getContent() + "\n";
                }

                sentence.setContent(content);

                LyricSentence thisSentence = new LyricSentence(sentence);
                thisSentence.setInOriginLineIndex(0);
                sentences.add(thisSentence);
            } else {
                sentences.addAll(curLyricSentences);
            }

        }

        // The real index is a line's position in the combined list across all sentences.
        for (int i = 0; i < sentences.size(); i++) {
            sentences.get(i).setRealindex(i);
        }

        return sentences;
    }

    /**
     * Takes the words up to the break as one line, then recurses on the remaining words as a new
     * sentence. Each level adds one line and passes count + 1 as the next line's in-origin index.
     * When no break is found, the remainder is added whole.
     */
    private void installRealSentences(Sentence sentence, List<LyricSentence> sentences, int viewWidth, Paint paint, int count) {
        int index = getNextSentenceWordIndex(sentence, viewWidth, paint);
        if (index >= 0) {
            List<Word> words = sentence.getWords();
            // The end is exclusive, so the word at the break index is the last word of this line.
            LyricSentence thisSentence = getLyricSentence(words, 0, index + 1);
            thisSentence.setIndex(sentence.getIndex());
            thisSentence.setInOriginLineIndex(count);
            if (thisSentence != null && !TextUtils.isEmpty(thisSentence.getContent()) && thisSentence.getWords().size() > 0) {
                thisSentence.setPosition(sentence.getPosition());
                sentences.add(thisSentence);
            }

            // If the break falls on the last word, start equals end. getLyricSentence then returns
            // null, which ends the recursion.
            Sentence otherSentence = getLyricSentence(words, index + 1, words.size());
            if (otherSentence != null && !TextUtils.isEmpty(otherSentence.getContent()) && otherSentence.getWords().size() > 0) {
                otherSentence.setIndex(sentence.getIndex());
                otherSentence.setPosition(sentence.getPosition());
                installRealSentences(otherSentence, sentences, viewWidth, paint, count + 1);
            }
        } else {
            LyricSentence thisSentence = new LyricSentence(sentence);
            thisSentence.setInOriginLineIndex(count);
            sentences.add(thisSentence);
        }
    }

    /**
     * 获取当前需要显示的那个句子
     *
     * @param lyricData
     * @param sentences
     * @return LyricSentence
     */
    public LyricSentence getShowLyricSentence(LyricData lyricData, List<LyricSentence> sentences) {
        // A -1 index from the lookup means no line matches; null is returned then.
        int index = getShowLyricSentenceIndex(lyricData, sentences);
        if (index < 0) {
            return null;
        }
        return sentences.get(index);
    }

    /**
     * Walks the current sentence's lines in list order, adding up their word counts until the
     * running total passes the word index. With lines of 4 and 3 words and word index 5, the first
     * line covers words 0-3 and the second covers 4-6, so the second line's position is returned.
     */
    public int getShowLyricSentenceIndex(LyricData lyricData, List<LyricSentence> sentences) {
        int sentenceIndex = lyricData.getCurrentSentenceIndex();
        int wordIndex = lyricData.getCurrentWordIndex();
        int wordSize = 0;
        for (int i = 0; i < sentences.size(); i++) {
            LyricSentence lyricSentence = sentences.get(i);

            if (lyricSentence.getIndex() == sentenceIndex) {
                if (lyricSentence.getWords().size() + wordSize - 1 >= wordIndex) {
                    return i;
                } else {
                    wordSize += lyricSentence.getWords().size();
                }
            }
        }
        return -1;
    }

    /**
     * 获取当前的整个句子
     *
     * @param lyricData
     * @param sentences
     * @return
     */
    public List<LyricSentence> getCurrentShowSentenceList(LyricData lyricData, List<LyricSentence> sentences) {
        // Collects, in list order, every line whose original index is the current sentence index.
        List<LyricSentence> lyricSentences = new ArrayList<LyricSentence>();
        for (int i = 0; i < sentences.size(); i++) {
            LyricSentence lyricSentence = sentences.get(i);
            if (lyricSentence.getIndex() == lyricData.getCurrentSentenceIndex()) {
                lyricSentences.add(lyricSentence);
            }
        }
        return lyricSentences;
    }

    /**
     * Returns null for an empty range. The words are a subList view of the source list, and the
     * content is the words' contents joined together.
     */
    private LyricSentence getLyricSentence(List<Word> words, int start, int end) {
        LyricSentence sentence;
        if (start == end) {
            return null;
        } else {
            List<Word> subWords = words.subList(start, end);
            sentence = new LyricSentence();
            sentence.setWords(subWords);
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < subWords.size(); i++) {
                sb.append(subWords.get(i).getContent());
            }
            sentence.setContent(sb.toString());
        }
        return sentence;
    }

    /**
     * Turns the character break index into the word that ends the line. It adds up word lengths
     * and returns the word before the first one whose running total exceeds index + 1. With break
     * index 5 and word lengths 2, 3 and 4, the totals are 2, 5 and 9; 9 > 6 at word 2, so word 1
     * ends the line. It returns -1, keeping the sentence whole, when the break index is 0 or less,
     * when no total exceeds it, or when the first word alone does.
     */
    private int getNextSentenceWordIndex(Sentence sentence, int viewWidth, Paint paint) {
        int index = getLineBreakWordIndex(sentence.getContent(), viewWidth, paint);
        if (index > 0) {
            int wordLength = 0;
            for (int i = 0; i < sentence.getWords().size(); i++) {
                Word word = sentence.getWords().get(i);
                wordLength += word.getContent().length();
                if (wordLength > index + 1) {
                    return i - 1;
                }
            }
        }
        return -1;
    }

    private int getLineBreakWordIndex(String line, int viewWidth, Paint paint) {
        int num = paint.breakText(line, true, viewWidth, null);

        float realWidth = paint.measureText(line);
        // If the whole line is narrower than the view, the last character index is returned.
        // getNextSentenceWordIndex then finds no total that exceeds it, so the line stays whole.
        if (realWidth < viewWidth) {
            num = line.length() - 1;
        } else if (num > 0 && num <= line.length()) {
            // breakText gives a count of characters that fit; subtracting one makes it the index
            // of the last fitting character, so 10 fitting characters give 9.
            num -= 1;

            // 不在英文单词中间断行
            char ch = line.charAt(num);
            // If every character back to the start is a letter, num ends at 0, which
            // getNextSentenceWordIndex treats as no break.
            while (isLetter(ch) && num > 0) {
                num--;
                ch = line.charAt(num);
            }
        } else {
            // When breakText fits no characters, -1 means no break.
            num = -1;
        }


        return num;
    }

    /**
     * Counts the display lines that came from the given original sentence.
     */
    public int getSentennceLineNum(List<LyricSentence> sentences, int sentenceIndex) {
        int num = 0;
        for (int i = 0; i < sentences.size(); i++) {
            if (sentences.get(i).getIndex() == sentenceIndex) {
                num++;
            }
        }
        return num;
    }

    /**
     * Matches a single ASCII letter or a hyphen.
     */
    public static boolean isLetter(char ch) {
        String reg = "[a-zA-Z\\-]";
        return Pattern.matches(reg, "" + ch);
    }

    /**
     * One display line cut from a lyric sentence. It records where it sits in the full line list
     * and in its source sentence.
     */
    public static class LyricSentence extends Sentence {
        private int realIndex = 0; // 在整个有效歌词句子里的index。
        private int mInOriginLineIndex; // 在原句子里的index
        private int mInOriginLineCount = 1; // 原句子包含的句子个数。

        public LyricSentence() {
            super();
        }

        public LyricSentence(Sentence sentence) {
            super();
            this.setIndex(sentence.getIndex());
            this.setWords(sentence.getWords());
            this.setContent(sentence.getContent());
            this.setPosition(sentence.getPosition());
            this.setTimeStart(sentence.getTimeStart());
        }

        public int getRealIndex() {
            return realIndex;
        }

        public void setRealindex(int realindex) {
            this.realIndex = realindex;
        }

        public int getInOriginLineIndex() {
            return mInOriginLineIndex;
        }

        public void setInOriginLineIndex(int inOriginLineIndex) {
            this.mInOriginLineIndex = inOriginLineIndex;
        }

        public int getInOriginLineCount() {
            return mInOriginLineCount;
        }

        public void setInOriginLineCount(int inOriginLineCount) {
            this.mInOriginLineCount = inOriginLineCount;
        }
    }
}
