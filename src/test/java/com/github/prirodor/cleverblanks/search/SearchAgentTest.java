/*
 * Checks the word search through its asynchronous callback. The search helper starts a search on
 * the shared agent, waits on a one-slot queue for the list handed back, and turns it into plain
 * word texts for comparison. The tests cover blanks and ordering by score, how often each held
 * letter may be used, whether the dictionary asset's open-stream count returns to its starting
 * value, and whether a cancelled or superseded search ever delivers.
 */
package com.github.prirodor.cleverblanks.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.res.AssetManager;

import com.github.prirodor.cleverblanks.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SearchAgentTest {

    /**
     * The callback's add fills the one-slot queue from whatever thread reports, and the test
     * thread blocks on poll. If nothing arrives within ten seconds, poll returns null and the loop
     * below throws a NullPointerException rather than failing an assertion.
     */
    private static List<String> search(String pattern, String letters) throws InterruptedException {
        BlockingQueue<List<SearchAgent.Word>> results = new ArrayBlockingQueue<>(1);
        SearchAgent.getInstance().startSearch(pattern, letters, results::add);
        List<SearchAgent.Word> words = results.poll(10, TimeUnit.SECONDS);
        List<String> texts = new ArrayList<>();
        for (SearchAgent.Word word : words) texts.add(word.getText());
        return texts;
    }

    @Test
    public void questionMarksAreBlanksAndResultsComeBestScoreFirst() throws Exception {
        // joy 13, box 12, job 12 (file order kept for equal scores), boy 8
        assertEquals(List.of("joy", "box", "job", "boy"), search("?O?", "BXJYT"));
    }

    @Test
    public void aWordNeedingALetterMoreOftenThanHeldIsDropped() throws Exception {
        // TOO needs two O's, so one held O leaves nothing, while a second O makes it fit.
        assertEquals(List.of(), search("T..", "O"));
        assertEquals(List.of("too"), search("T..", "OO"));
        // letters already in the pattern count too
        assertEquals(List.of("too"), search("TO.", "O"));
    }

    @Test
    public void aSearchClosesTheDictionaryFileItReads() throws Exception {
        // the asset manager counts the streams open on it
        Field openStreams = AssetManager.class.getDeclaredField("mNumRefs");
        // The field is private, so access is forced before reading it. The two readings are
        // compared with equals on the boxed values, so only the count itself matters.
        openStreams.setAccessible(true);
        AssetManager assets = App.getInstance().getAssets();
        Object before = openStreams.get(assets);
        assertEquals(List.of("cat"), search("C.T", "A"));
        assertEquals(before, openStreams.get(assets));
    }

    @Test
    public void aCancelledSearchNeverCallsBack() throws Exception {
        // Capacity two leaves room to catch a stray second callback; a third add on the full queue
        // would throw in the reporting thread instead.
        BlockingQueue<Object> calls = new ArrayBlockingQueue<>(2);
        SearchAgent.getInstance().startSearch("........", "ABCDEFGHIJKLMNOPQRSTUVWXYZ", calls::add);
        SearchAgent.getInstance().cancelSearch();
        // a newer search supersedes the older one in the same way
        SearchAgent.getInstance().startSearch("........", "ABCDEFGHIJKLMNOPQRSTUVWXYZ", calls::add);
        SearchAgent.getInstance().startSearch("C.T", "A", calls::add);
        // Only the last search, for C.T, may report: the first poll must get its list and a second
        // poll within a second must find nothing.
        assertTrue(calls.poll(10, TimeUnit.SECONDS) instanceof List);
        assertNull(calls.poll(1, TimeUnit.SECONDS));
    }
}
