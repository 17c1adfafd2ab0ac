/*
 * Splits lyric sentences into display lines that fit a view width measured with an Android Paint,
 * and maps playback state back onto those lines. getRealSentence runs each sentence through
 * installRealSentences, which keeps cutting at a break point, then rebalances the last two lines,
 * fills in start times and numbers every line in one flat list. getShowLyricSentenceIndex and its
 * siblings then find which flat line holds LyricData's current sentence and word.
 */
package com.gallavia.yage.lyric;

import android.graphics.Paint;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.regex.Pattern;
import com.gallavia.ksing.lyric.Word;

public class LyricHelper {

    private static String TAG = "LyricHelper";

    /**
     * 歌词是一句话对应一个或着单个句子换行，需要处理成真实行来显示
     */
    public List<LyricSentence> getRealSentence(Collection<Sentence> senCollection, int viewWidth, Paint paint) {

        List<LyricSentence> sentences = new ArrayList<LyricSentence>();
        // Each source sentence is split on its own and its lines are appended in order, so lines
        // of one sentence stay contiguous.
        for (Sentence sentence : senCollection) {
            List<LyricSentence> curLyricSentences = new ArrayList<LyricSentence>();
            installRealSentences(sentence, curLyricSentences, viewWidth, paint, 0);
            // The last two lines pool their words and are cut at half the count: 7 and 2 words
            // make 9, giving lines of 4 and 5. Each new line keeps the old index and in-origin
            // line index.
            if (curLyricSentences.size() > 1) {
                LyricSentence lastTowSentence = curLyricSentences.remove(curLyricSentences.size() - 2);
                LyricSentence lastSentence = curLyricSentences.remove(curLyricSentences.size() - 1);
                // 如果歌词没有换行却分来两行，那么只能把最后两行的单词除以2平均分开，保持时间一致。
                List<Word> wordlist = new ArrayList<Word>();
                wordlist.addAll(lastTowSentence.getWords());
                wordlist.addAll(lastSentence.getWords());
                LyricSentence newLastTowSentence = getLyricSentence(wordlist, 0, wordlist.size() / 2);
                newLastTowSentence.setIndex(lastTowSentence.getIndex());
                newLastTowSentence.setInOriginLineIndex(lastTowSentence.getInOriginLineIndex());
                LyricSentence newLastSentence = getLyricSentence(wordlist, wordlist.size() / 2, wordlist.size());
                newLastSentence.setIndex(lastSentence.getIndex());
                newLastSentence.setInOriginLineIndex(lastSentence.getInOriginLineIndex());
                newLastTowSentence.setPosition(sentence.getPosition());
                newLastSentence.setPosition(sentence.getPosition());
                curLyricSentences.add(newLastTowSentence);
                curLyricSentences.add(newLastSentence);
            }
            // A line starts at its first word's timeBegin when that is positive; otherwise the
            // first line uses the sentence start, and later lines use the previous line's start
            // plus its last word's timestamp and timespan. An exception stops the fixing, but the
            // lines are still added below.
            try {
                // 修复第一个单词无时间问题
                for (int i = 0; i < curLyricSentences.size(); i++) {
                    LyricSentence lyricSentence = curLyricSentences.get(i);
                    // Every line records how many lines its source sentence produced.
                    lyricSentence.setInOriginLineCount(curLyricSentences.size());
                    Word first = lyricSentence.getFirstWord();
                    if (first != null && first.getTimeBegin() > 0) {
                        lyricSentence.setTimeStart(first.getTimeBegin());
                    } else {
                        if (i == 0) {
                            lyricSentence.setTimeStart(sentence.getTimeStart());
                        } else {
                            if (curLyricSentences.get(i - 1) != null && curLyricSentences.get(i - 1).getLastWord() != null) {
                                lyricSentence.setTimeStart(curLyricSentences.get(i - 1).getTimeStart() + curLyricSentences.get(i - 1).getLastWord().getTimestamp() + curLyricSentences.get(i - 1).getLastWord().getTimespan());
                            }
                        }
                    }
                }
            } catch (Exception e) {
            }

            sentences.addAll(curLyricSentences);
        }
        // realIndex is the line's position in the flat list across all sentences.
        for (int i = 0; i < sentences.size(); i++) {
            LyricSentence lyricSentence = sentences.get(i);
            lyricSentence.setRealindex(i);
        }
        return sentences;
    }

    /**
     * Recursive split: the words up to the break word become one line at in-origin position count,
     * and the rest is split again with count + 1. When no break is found, the whole remaining
     * sentence becomes the final line.
     */
    private void installRealSentences(Sentence sentence, List<LyricSentence> sentences, int viewWidth, Paint paint, int count) {
        int index = getNextSentenceWordIndex(sentence, viewWidth, paint);
        if (index >= 0) {
            List<Word> words = sentence.getWords();
            LyricSentence thisSentence = getLyricSentence(words, 0, index + 1);
            thisSentence.setIndex(sentence.getIndex());
            thisSentence.setInOriginLineIndex(count);
            if (thisSentence != null && !TextUtils.isEmpty(thisSentence.getContent()) && thisSentence.getWords().size() > 0) {
                thisSentence.setPosition(sentence.getPosition());
                sentences.add(thisSentence);
            }
            // Null when the break word is the last word, so nothing is left to split.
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
     * 当前需要显示的等待高亮的句子，对应上面LyricData
     */
    public LyricSentence getShowLyricSentence(LyricData lyricData, List<LyricSentence> sentences) {
        // When no line matches, the index is -1 and null is returned.
        int index = getShowLyricSentenceIndex(lyricData, sentences);
        if (index < 0) {
            return null;
        }
        return sentences.get(index);
    }

    /**
     * Among lines of the current sentence, word counts are added until they cover the word index:
     * lines of 4 and 5 words with word index 6 give the second line, because 4 - 1 < 6 and 5 + 4 -
     * 1 >= 6. Returns -1 if no line matches.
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
                    wordSize = wordSize + lyricSentence.getWords().size();
                    continue;
                }
            }
        }
        return -1;
    }

    /**
     * 获取当前播放句子对应的完全显示句子，
     *
     * @param lyricData
     * @return
     */
    public List<LyricSentence> getCurrentShowSentenceList(LyricData lyricData, List<LyricSentence> sentences) {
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
     * Returns null for an empty range; otherwise the line holds a subList view of words, and its
     * content is their texts joined.
     */
    private LyricSentence getLyricSentence(List<Word> words, int fromIndex, int toIndex) {
        if (fromIndex == toIndex) {
            return null;
        }
        List<Word> subWords = words.subList(fromIndex, toIndex);
        LyricSentence lyricSentence = new LyricSentence();
        lyricSentence.setWords(subWords);
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < subWords.size(); i++) {
            sb.append(subWords.get(i).getContent());
        }
        lyricSentence.setContent(sb.toString());
        return lyricSentence;
    }

    /**
     * 找寻句子分离的断点，需要处理英文分隔,断子和断号
     */
    private int getNextSentenceWordIndex(Sentence sentence, int viewWidth, Paint paint) {
        int index = getLineBreakWordIndex(sentence.getContent(), viewWidth, paint);
        if (index > 0) {
            int wordLength = 0;
            for (int i = 0; i < sentence.getWords().size(); i++) {
                Word word = sentence.getWords().get(i);
                wordLength = wordLength + word.getContent().length();
                if (wordLength > index + 1) {
                    return i - 1;
                }
            }
        }
        return -1;
    }

    /**
     * breakText gives how many characters fit in viewWidth. A line narrower than the view returns
     * length - 1, which getNextSentenceWordIndex turns into no break. Otherwise this steps back
     * from the last fitting character over ASCII letters and hyphens so English words stay whole.
     * "hello world" with 8 fitting characters stops at the space, index 5. A count of 0 gives -1.
     */
    private int getLineBreakWordIndex(String line, int viewWidth, Paint paint) {
        int num = paint.breakText(line, true, viewWidth, null);
        float realWidth = paint.measureText(line);
        if (realWidth < viewWidth) {
            num = line.length() - 1;
        } else {
            if (num > 0 && num <= line.length()) {
                char c = line.charAt(--num);
                while (isLetter(c) && num > 0) {
                    c = line.charAt(--num);
                }
            } else {
                num = -1;
            }
        }
        return num;
    }

    /**
     * 某一段歌词时候有几行
     *
     * @param realSentences
     * @param index
     * @return
     */
    public int getSentennceLineNum(List<LyricSentence> realSentences, int index) {
        int num = 0;
        for (int i = 0; i < realSentences.size(); i++) {
            LyricSentence lyricSentence = realSentences.get(i);
            if (lyricSentence.getIndex() == index) {
                num++;
            }
        }
        return num;
    }

    /**
     * One display line: index is the source sentence, realIndex its flat position, and the
     * in-origin fields its place and the line count within that sentence.
     */
    public static class LyricSentence extends Sentence {

        private int realIndex = 0;
        private int mInOriginLineIndex;
        private int mInOriginLineCount = 1;

        public LyricSentence() {

        }

        /**
         * Copies index, words, content, position and start time; timespan is not copied.
         */
        public LyricSentence(Sentence sentence) {
            this.setIndex(sentence.getIndex());
            this.setWords(sentence.getWords());
            this.setContent(sentence.getContent());
            this.setPosition(sentence.getPosition());
            this.setTimeStart(sentence.getTimeStart());
        }

        public int getRealIndex() {
            return realIndex;
        }

        public void setRealindex(int index) {
            this.realIndex = index;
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

    /**
     * True only for an ASCII letter or a hyphen, the characters a line break is moved away from.
     */
    public static boolean isLetter(char c) {

        String reg = "[a-zA-Z\\-]";
        if (Pattern.matches(reg, "" + c)) {
            return true;
        }
        return false;
    }
}
