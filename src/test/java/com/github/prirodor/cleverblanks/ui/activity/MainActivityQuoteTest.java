/*
 * Drives the main screen's quote card against an HTTP service reached through the JVM-wide
 * http.proxyPort system property. Tests swap that property to act as a stopped service or a slow
 * server. The card's alpha serves as its state: half right after a tap starts a fetch, full once
 * the fetch has ended. The waits therefore poll for full alpha and for body text matching the
 * cached_quote_body preference. Each test puts the saved port back in a finally block, because the
 * property is shared by the whole process and later tests rely on it.
 */
package com.github.prirodor.cleverblanks.ui.activity;

import static com.github.prirodor.cleverblanks.ui.activity.MainActivityTest.await;
import static com.github.prirodor.cleverblanks.ui.activity.MainActivityTest.snackbarShows;
import static com.github.prirodor.cleverblanks.ui.activity.MainActivityTest.start;
import static com.github.prirodor.cleverblanks.ui.activity.MainActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.github.prirodor.cleverblanks.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Needs stubs/QuoteService.java listening where the surefire argLine's proxy settings point. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityQuoteTest {
    /**
     * Expected once per activity, after the first fetch ends, whether that fetch succeeded or
     * failed.
     */
    private static final String TIP = "Tip: tap the quote for a new one, long press to copy it";

    @Before
    public void setUp() throws ReflectiveOperationException {
        MainActivityTest.forgetEarlierSnackbars();
    }

    /**
     * A quote counts as shown only when three things hold: the card is back at full alpha, the
     * body is non-empty, and the body equals the cached body. This ties the displayed text to what
     * the activity stored in its private preferences.
     */
    private static void awaitQuoteShown(MainActivity activity) throws InterruptedException {
        SharedPreferences cache = activity.getPreferences(Context.MODE_PRIVATE);
        View card = activity.findViewById(R.id.main_quote_container);
        await(() -> card.getAlpha() == 1.0f && text(activity, R.id.main_quote_body_text_view).length() > 0
                && text(activity, R.id.main_quote_body_text_view).equals(cache.getString("cached_quote_body", "")));
    }

    @Test
    public void theCardShowsAndCachesAQuoteFromTheServiceAndCopiesIt() throws Exception {
        MainActivity activity = start();
        awaitQuoteShown(activity);
        String body = text(activity, R.id.main_quote_body_text_view);
        String author = text(activity, R.id.main_quote_author_text_view);
        assertFalse(author.isEmpty());
        assertTrue(snackbarShows(activity, TIP));

        View card = activity.findViewById(R.id.main_quote_container);
        // performLongClick returns true only when a long-click listener consumed the event, so
        // this also checks that one is attached.
        assertTrue(card.performLongClick());
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied text joins body and author as body, space, then the author in parentheses; a
        // body X by author Y copies as X (Y).
        assertEquals(body + " (" + author + ")", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertTrue(snackbarShows(activity, "Copied to clipboard"));

        // a tap fetches again
        ((TextView) activity.findViewById(R.id.main_quote_body_text_view)).setText("");
        card.performClick();
        // Half alpha straight after the click marks the fetch as running. Because the body was
        // cleared above, the wait below cannot pass on the old text; it needs a body again that
        // equals the cache.
        assertEquals(0.5f, card.getAlpha(), 0.0f);
        awaitQuoteShown(activity);
    }

    /** Points the proxy at a closed port, as if the service were stopped; returns the old port. */
    private static String stopService() throws Exception {
        String port = System.getProperty("http.proxyPort");
        // Port 0 asks the OS for a free port, and closing the socket at once leaves nothing
        // listening there, so connections through the proxy are refused.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        }
        return port;
    }

    @Test
    public void aFailedFetchRestoresTheCardForTheNextTapAndTheCachedQuoteShowsAtTheNextStart() throws Exception {
        String port = stopService();
        MainActivity activity;
        try {
            activity = start();
            View card = activity.findViewById(R.id.main_quote_container);
            // With the service unreachable, the fetch still ends: the card returns to full alpha
            // with an empty body, and the tip is shown anyway.
            await(() -> card.getAlpha() == 1.0f);
            assertEquals("", text(activity, R.id.main_quote_body_text_view));
            assertTrue(snackbarShows(activity, TIP));
            // the tip's snackbar is gone by then
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        } finally {
            // The port is restored before the tap so the retry reaches the service. activity is
            // assigned inside the try yet used after it, which the compiler allows because start
            // either returns or throws out of the method.
            System.setProperty("http.proxyPort", port);
        }
        activity.findViewById(R.id.main_quote_container).performClick();
        awaitQuoteShown(activity);
        // The later successful fetch does not offer the tip a second time.
        assertFalse(snackbarShows(activity, TIP));

        String cached = text(activity, R.id.main_quote_body_text_view);
        stopService();
        try {
            // With the service stopped again, a new activity shows the cached body right after
            // start, before its fetch ends. It still shows that body after the failed fetch
            // restores the card.
            MainActivity next = start();
            assertEquals(cached, text(next, R.id.main_quote_body_text_view));
            await(() -> next.findViewById(R.id.main_quote_container).getAlpha() == 1.0f);
            assertEquals(cached, text(next, R.id.main_quote_body_text_view));
        } finally {
            System.setProperty("http.proxyPort", port);
        }
    }

    @Test
    public void aQuoteWhoseBodyArrivesAfterItsHeadersShowsWhileTheScreenKeepsRunning() throws Exception {
        byte[] body = "{\"quoteText\":\"Slow and steady.\",\"quoteAuthor\":\"Aesop\"}".getBytes(StandardCharsets.UTF_8);
        CountDownLatch headersSent = new CountDownLatch(1);
        CountDownLatch bodyGate = new CountDownLatch(1);
        String port = System.getProperty("http.proxyPort");
        // This server stands in for the proxy on a free port. It sends the status line and
        // headers, then holds the body until bodyGate opens, so the client has a response in hand
        // while the body is still pending.
        try (ServerSocket server = new ServerSocket(0)) {
            new Thread(() -> {
                try (Socket socket = server.accept()) {
                    BufferedReader request = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
                    // Reads request lines up to the blank line that ends the headers. If the
                    // connection closes early, readLine returns null, and the thread ends through
                    // the ignored catch.
                    while (!request.readLine().isEmpty()) { }
                    OutputStream out = socket.getOutputStream();
                    // Content-Length tells the client where the body ends, and Connection: close
                    // keeps the socket from being reused.
                    out.write(("HTTP/1.1 200 OK\r\nContent-Length: " + body.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
                    out.flush();
                    headersSent.countDown();
                    bodyGate.await();
                    out.write(body);
                    out.flush();
                } catch (Exception ignored) {
                }
            }).start();
            System.setProperty("http.proxyPort", String.valueOf(server.getLocalPort()));
            MainActivity activity = start();
            // The looper loop below only starts once the headers are out, so it runs while the
            // body is held back.
            assertTrue(headersSent.await(10, TimeUnit.SECONDS));
            // the main thread goes on handling its messages while the body is on its way
            for (int i = 0; i < 20; i++) {
                // About half a second of real time passes in 25 ms steps, idling the main looper
                // each time. A main-thread task waiting on the body would hang here, since the
                // gate only opens after the loop.
                Thread.sleep(25);
                shadowOf(Looper.getMainLooper()).idle();
            }
            bodyGate.countDown();
            await(() -> text(activity, R.id.main_quote_body_text_view).equals("Slow and steady."));
        } finally {
            // Counting down again does nothing once the latch is at zero. If an assertion failed
            // earlier, it releases the server thread; the server socket closes when the try ends.
            bodyGate.countDown();
            System.setProperty("http.proxyPort", port);
        }
    }
}
