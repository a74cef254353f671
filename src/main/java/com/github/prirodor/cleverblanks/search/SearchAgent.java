/*
 * Finds dictionary words that fit a pattern with blanks, using only a given set of letters, and
 * returns them sorted by score. A single lazily created agent owns at most one background
 * SearchThread at a time. Starting a search cancels the previous one, and a cancelled thread never
 * calls back. Word lists come from per-length asset files, and a separate asset holds a capacity
 * number that is read once when the agent is built. The callback runs on the search thread, not on
 * the caller's thread.
 */
package com.github.prirodor.cleverblanks.search;

import android.content.res.AssetManager;
import android.util.SparseIntArray;

import com.github.prirodor.cleverblanks.App;
import com.github.prirodor.logger.Logger;
import com.github.prirodor.logger.LoggerTag;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@LoggerTag("SearchAgent")
public class SearchAgent {

    private static SearchAgent instance;
    /**
     * Read from the capacity asset when the agent is constructed. It is -1 when the file was empty
     * or could not be opened.
     */
    private static int capacity = -1;
    private SearchThread searchThread;
    // Sorts words by descending score.
    private Comparator<Word> wordComparator = new Comparator<Word>() {
        // Returns -1 when lhs has the higher score, so it sorts first. Equal scores give 0, so the
        // stable Collections.sort keeps them in file order.
        @Override
        public int compare(Word lhs, Word rhs) {
            int compared = 0;
            int lhsScore = lhs.getScore(),
                    rhsScore = rhs.getScore();
            if (lhsScore > rhsScore) {
                compared = -1;
            } else if (lhsScore < rhsScore) {
                compared = 1;
            }
            return compared;
        }
    };

    private SearchAgent() {
        capacity = readCapacity();
    }

    public static SearchAgent getInstance() {
        if (instance == null)
            instance = new SearchAgent();
        return instance;
    }

    /**
     * Word lists are split by length: a 5-letter query reads data/5.partial.
     */
    private InputStream openPartialData(int partialId) throws IOException {
        AssetManager assetManager = App.getInstance().getAssets();
        return assetManager.open("data/" + partialId + ".partial");
    }

    /**
     * Parses only the first line of data/capacity as an int. Returns -1 when the file is empty or
     * an IO error occurs.
     */
    private int readCapacity() {
        int capacity = -1;
        try {
            InputStream capacityStream = openCapacityFile();
            BufferedReader reader = new BufferedReader(new InputStreamReader(capacityStream));
            String line = reader.readLine();
            reader.close();
            if (line != null) capacity = Integer.parseInt(line);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return capacity;
    }

    private InputStream openCapacityFile() throws IOException {
        AssetManager assetManager = App.getInstance().getAssets();
        return assetManager.open("data/capacity");
    }

    /**
     * Cancels any running search first, so only the newest search can deliver results.
     */
    public void startSearch(String word,String availableLetters, ResultCallback callback) {
        cancelSearch();
        searchThread = new SearchThread(word, availableLetters, callback);
        searchThread.start();
    }

    public void cancelSearch() {
        if (searchThread != null) searchThread.cancel();
        searchThread = null;
    }

    public int getCapacity() {
        return capacity;
    }

    public interface ResultCallback {
        void onResults(List<Word> result);
    }

    public static class Word {
        private String text;
        private String translation;
        private int strokeCount;
        private int score;
        private double frequency;

        private Word(String text, String translation, int strokeCount, int score, double frequency) {
            this.text = text;
            this.translation = translation;
            this.strokeCount = strokeCount;
            this.score = score;
            this.frequency = frequency;
        }

        public static Word parse(String text, String translation, String strokeCount, String score, String frequency) {
            return new Word(text, translation, Integer.parseInt(strokeCount), Integer.parseInt(score), Double.parseDouble(frequency));
        }

        public int getScore() {
            return score;
        }

        public String getText() {
            return text;
        }
    }

    private class SearchThread extends Thread {
        private final ResultCallback callback;
        private final String query;
        private final String letters;
        /**
         * Polled between the steps of findMatches and again before the callback. Once set, the
         * thread stops early and reports nothing.
         */
        private volatile boolean cancelled = false;

        public SearchThread(String query,String letters, ResultCallback callback) {
            super();
            this.query = query;
            this.letters = letters;
            this.callback = callback;
        }

        /**
         * Both '.' and '?' mark a blank. Example: word "c?t" with letters "ab" becomes "c_t" and
         * the pattern becomes c[ab]t. The code then reads data/3.partial, and the tally holds a,
         * b, c and t once each, so "cat" passes both the pattern and the tally and is kept. Any
         * exception is logged, and the result built so far is returned.
         */
        private List<Word> findMatches(String word,String availableLetters) {
            List<Word> buffer = new ArrayList<>();
            List<Word> result = new ArrayList<>();
            if (cancelled) return result;
            BufferedReader reader = null;
            try {
                word = word.toLowerCase();
                word = word.replaceAll("[\\.?]", "_");
                availableLetters = availableLetters.toLowerCase();
                int partialId = word.length();
                // Each blank becomes a character class of the available letters, so it can match
                // any single one of them.
                Pattern reMatch = Pattern.compile(word.replace("_", "[" + availableLetters + "]"));
                if (cancelled) return result;
                SparseIntArray availableLetterTally = new SparseIntArray();
                // Letters already present in the word also count as available.
                for (int i = 0; i < word.length(); ++i) {
                    if (cancelled) return result;
                    char wordPlaceHolder = word.charAt(i);
                    if (wordPlaceHolder != '_') availableLetters += String.valueOf(wordPlaceHolder);
                }
                for (int i = 0; i < availableLetters.length(); ++i) {
                    if (cancelled) return result;
                    char letter = availableLetters.charAt(i);
                    // Counts each letter by its char code. For example, "aab" gives a=2 and b=1.
                    if (availableLetterTally.indexOfKey(letter) < 0) availableLetterTally.put(letter, 1);
                    else availableLetterTally.put(letter, availableLetterTally.get(letter) + 1);
                }
                reader = new BufferedReader(new InputStreamReader(openPartialData(partialId)));
                // The first line of each file is skipped.
                reader.readLine();
                String line;
                while ((line = reader.readLine()) != null) {
                    if (cancelled) return result;
                    // Each line is comma-separated: text, translation, stroke count, score and
                    // frequency, in that order.
                    String[] wordInfo = line.split(",");
                    boolean match = matchesPattern(wordInfo[0], partialId, reMatch);
                    if (match)
                        buffer.add(Word.parse(wordInfo[0], wordInfo[1], wordInfo[2], wordInfo[3], wordInfo[4]));
                }
                // A second pass is needed because a pattern match alone is not enough: a word may
                // use an available letter more times than it was given.
                for (Word w : buffer) {
                    if (cancelled) return result;
                    if (hasEnoughLetters(w.getText(), availableLetterTally))
                        result.add(w);
                }
                Collections.sort(result, wordComparator);
            } catch (Exception e) {
                Logger.printStackTrace(e);
            } finally {
                try {
                    if (reader != null) reader.close();
                } catch (IOException e) {
                    Logger.printStackTrace(e);
                }
            }
            return result;
        }

        private boolean matchesPattern(String word, int partialId, Pattern reMatch) {
            if (word.length() != partialId) return false;
            Matcher matcher = reMatch.matcher(word);
            // find() looks for the pattern anywhere in the word. The length check above limits
            // which words reach it.
            return matcher.find();
        }

        /**
         * Returns true only if every letter of word occurs in the available tally at least as
         * often as in word. For example, "bob" needs b=2, so a tally with a single b fails.
         */
        private boolean hasEnoughLetters(String word, SparseIntArray availableLetterTally) {
            SparseIntArray requiredLetterTally = new SparseIntArray();
            for (int i = 0; i < word.length(); ++i) {
                char targetLetter = word.charAt(i);
                if (requiredLetterTally.indexOfKey(targetLetter) < 0)
                    requiredLetterTally.put(targetLetter, 1);
                else
                    requiredLetterTally.put(targetLetter, requiredLetterTally.get(targetLetter) + 1);
            }
            for (int i = 0; i < requiredLetterTally.size(); ++i) {
                int requiredLetter = requiredLetterTally.keyAt(i);
                if (availableLetterTally.indexOfKey(requiredLetter) < 0 || availableLetterTally.get(requiredLetter) < requiredLetterTally.valueAt(i))
                    return false;
            }
            return true;
        }

        public void cancel() {
            cancelled = true;
        }

        @Override
        public void run() {
            super.run();
            List<Word> result = findMatches(query, letters);
            // Skips the callback if the search was cancelled while findMatches ran, so a
            // superseded search never reports.
            if (!cancelled) callback.onResults(result);
        }
    }
}
