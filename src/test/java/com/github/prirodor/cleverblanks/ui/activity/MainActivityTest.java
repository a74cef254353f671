/*
 * Exercises the main screen under Robolectric and provides the helpers the other activity tests
 * import: starting an activity, reading view text and visibility, finding snackbar text in the
 * window, waiting on background work and laying out lists. Work posted back to the main looper
 * runs only when a test idles that looper, so the waits alternate real sleeps with looper time.
 * The tests cover the search flow with its result list and snackbars, the pattern and candidates
 * rows with back-key handling, the help dialogs, the rate prompt driven by a stored resume count,
 * and soft-keyboard logging.
 */
package com.github.prirodor.cleverblanks.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.github.prirodor.cleverblanks.App;
import com.github.prirodor.cleverblanks.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The design library's SnackbarManager is a process singleton; a snackbar left current by an
     * earlier test, whose looper is gone, would hold back every later one.
     */
    static void forgetEarlierSnackbars() throws ReflectiveOperationException {
        // The class is looked up by name and its static instance field is nulled through
        // reflection; null is passed as the target because the field is static.
        java.lang.reflect.Field manager = Class.forName("android.support.design.widget.SnackbarManager")
                .getDeclaredField("sSnackbarManager");
        manager.setAccessible(true);
        manager.set(null, null);
    }

    @Before
    public void setUp() throws ReflectiveOperationException {
        forgetEarlierSnackbars();
    }

    static MainActivity start() {
        // setup runs create, start, postCreate, resume and visible, so the returned activity is
        // resumed and its views are attached to a window.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** True when a snackbar with this text is in the window. */
    static boolean snackbarShows(Activity activity, String message) {
        // Idling first lets snackbars posted by work that just finished enter the view tree before
        // it is searched.
        shadowOf(Looper.getMainLooper()).idle();
        return holdsText(activity.getWindow().getDecorView(), android.support.design.R.id.snackbar_text, message);
    }

    /** True when a TextView with this id (any, for NO_ID) under the view shows the message. */
    static boolean holdsText(View view, int id, String message) {
        // Depth-first search over the view tree: a matching TextView returns true at once, a group
        // recurses into each child in order, and any other view is false.
        if ((id == View.NO_ID || view.getId() == id) && view instanceof TextView
                && message.equals(((TextView) view).getText().toString())) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (holdsText(((ViewGroup) view).getChildAt(i), id, message)) return true;
            }
        }
        return false;
    }

    /**
     * Runs the main looper, its clock and animations too, until the condition holds, as the
     * background work posts back to it.
     */
    static void await(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // Runs at most 400 rounds of a 25 ms sleep plus 25 ms of looper time, about ten seconds of
        // real time. The sleep lets background threads finish, and idleFor runs what they posted
        // and advances the looper's clock.
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(25));
        }
        // Checked once more after the loop, so the final state is what counts and a condition that
        // turns true in the last round still passes.
        assertTrue("timed out", condition.getAsBoolean());
    }

    private static void solve(MainActivity activity, String pattern, String candidates) throws InterruptedException {
        // the start's quote fetch ends and its tip's time runs out first, so that tip neither
        // replaces the search's snackbars nor is dismissed while they are shown
        await(() -> activity.findViewById(R.id.main_quote_container).getAlpha() == 1.0f);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5));
        ((EditText) activity.findViewById(R.id.main_query_pattern_edit_text)).setText(pattern);
        ((EditText) activity.findViewById(R.id.main_candidates_edit_text)).setText(candidates);
        activity.findViewById(R.id.main_solve_button).performClick();
        // The progress bar hiding marks the end of the search; every assertion about results comes
        // after that.
        await(() -> !shown(activity, R.id.main_progress_bar));
    }

    private static void back(Activity activity) {
        // Both halves of the key press are sent because the framework acts on back at key up,
        // after a tracked key down.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static RecyclerView laidOutResults(Activity activity) {
        return laidOut((RecyclerView) activity.findViewById(R.id.main_result_recycler_view));
    }

    /** Lays the list out tall enough for all its rows to be bound. */
    static RecyclerView laidOut(RecyclerView list) {
        // Exact specs of 1080 by 4000 pixels leave room for every row these tests use. That way
        // findViewHolderForAdapterPosition returns a holder for each position, instead of null for
        // rows that a shorter list never bound.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list;
    }

    @Test
    public void startsOnTheMainScreen() {
        MainActivity activity = start();
        assertEquals("CleverBlanks", text(activity, R.id.main_app_name_text_view));
        assertTrue(shown(activity, R.id.main_query_pattern_edit_text));
        assertTrue(shown(activity, R.id.main_solve_button));
        assertFalse(shown(activity, R.id.main_candidates_container));
        // The dictionary's word count is shown with a grouping comma.
        assertEquals("Explore in 2,552 words", text(activity, R.id.main_dictionary_capacity_indicator));
    }

    @Test
    public void solveListsTheFittingWordsBestScoreFirstAndCopiesAClickedOne() throws Exception {
        MainActivity activity = start();
        solve(activity, ".AT", "CHSE");

        assertTrue(shown(activity, R.id.main_result_recycler_view));
        assertFalse(shown(activity, R.id.main_quote_container));
        RecyclerView list = laidOutResults(activity);
        // header, hat (6), cat (5), eat (3), sat (3), footer
        assertEquals(6, list.getAdapter().getItemCount());
        assertEquals("Found 4 words", ((TextView) list.findViewHolderForAdapterPosition(0).itemView).getText().toString());
        String[] expected = {"hat", "cat", "eat", "sat"};
        for (int i = 0; i < expected.length; i++) {
            View card = list.findViewHolderForAdapterPosition(i + 1).itemView;
            assertEquals(expected[i], ((TextView) card.findViewById(R.id.word_card_text_view)).getText().toString());
        }
        assertTrue(snackbarShows(activity, "Tip: click a word to copy it"));
        assertTrue(activity.findViewById(R.id.main_query_pattern_edit_text).isEnabled());

        // Position 2 is cat, the second word after the header row.
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("cat", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertTrue(snackbarShows(activity, "Copied to clipboard"));

        // the tip shows once; one fitting word has its own header text
        solve(activity, "C.T", "A");
        assertFalse(snackbarShows(activity, "Tip: click a word to copy it"));
        // A single result gets its own singular header text.
        assertEquals("Found exactly one word", ((TextView) laidOutResults(activity).findViewHolderForAdapterPosition(0).itemView).getText().toString());
    }

    @Test
    public void aSearchWithoutResultsKeepsTheListHiddenAndSaysSo() throws Exception {
        MainActivity activity = start();
        // No word fits Q.Z with only X and Y, so the list stays hidden, the quote card stays in
        // place, and both fields are enabled again for the next try.
        solve(activity, "Q.Z", "XY");
        assertFalse(shown(activity, R.id.main_result_recycler_view));
        assertTrue(shown(activity, R.id.main_quote_container));
        assertTrue(snackbarShows(activity, "No results found"));
        assertTrue(activity.findViewById(R.id.main_query_pattern_edit_text).isEnabled());
        assertTrue(activity.findViewById(R.id.main_candidates_edit_text).isEnabled());

        // no letters at all: the same, and no crash
        solve(activity, "C.T", "");
        assertFalse(shown(activity, R.id.main_result_recycler_view));
        assertTrue(activity.findViewById(R.id.main_candidates_edit_text).isEnabled());
    }

    @Test
    public void theCandidatesRowFollowsTheBlanksAndBackClearsStepByStep() {
        // as on a phone: a field that clears its focus must not hand it to the other field
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        MainActivity activity = start();
        EditText pattern = (EditText) activity.findViewById(R.id.main_query_pattern_edit_text);
        EditText candidates = (EditText) activity.findViewById(R.id.main_candidates_edit_text);

        pattern.setText("CAT");
        assertFalse(shown(activity, R.id.main_candidates_container));
        assertTrue(shown(activity, R.id.main_app_name_text_view));
        // A dot in the pattern brings in the candidates row, swaps the large app name for the
        // small one and hides the word count; with no dot, the start layout stays.
        pattern.setText("C.T");
        assertTrue(shown(activity, R.id.main_candidates_container));
        assertFalse(shown(activity, R.id.main_app_name_text_view));
        assertTrue(shown(activity, R.id.main_app_name_small_text_view));
        assertFalse(shown(activity, R.id.main_dictionary_capacity_indicator));

        candidates.setText("AO");
        candidates.requestFocus();
        // The first back only drops focus from the candidates field and keeps both texts. The
        // second back clears both fields and hides the row without finishing, and only the third
        // back finishes the activity.
        back(activity);
        assertFalse(candidates.hasFocus());
        assertFalse(pattern.hasFocus());
        assertEquals("C.T", pattern.getText().toString());

        back(activity);
        assertFalse(activity.isFinishing());
        assertEquals("", pattern.getText().toString());
        assertEquals("", candidates.getText().toString());
        assertFalse(shown(activity, R.id.main_candidates_container));
        assertTrue(shown(activity, R.id.main_app_name_text_view));

        back(activity);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theHelpButtonsOpenTheirHints() {
        MainActivity activity = start();
        EditText pattern = (EditText) activity.findViewById(R.id.main_query_pattern_edit_text);
        pattern.requestFocus();
        // The pattern help button shows while the pattern field has focus.
        assertTrue(shown(activity, R.id.main_query_pattern_help_button));
        activity.findViewById(R.id.main_query_pattern_help_button).performClick();
        assertTrue(holdsText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), View.NO_ID,
                activity.getString(R.string.pattern_hint_content)));

        pattern.setText("C.T");
        activity.findViewById(R.id.main_candidates_edit_text).requestFocus();
        // Focus moving to the candidates field, which is visible once the pattern holds a dot,
        // hides the pattern help button.
        assertFalse(shown(activity, R.id.main_query_pattern_help_button));
        activity.findViewById(R.id.main_candidates_help_button).performClick();
        assertTrue(holdsText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), View.NO_ID,
                activity.getString(R.string.candidates_hint_content)));
    }

    @Test
    public void theRatePromptShowsOnTheSixthResumeOnceAndLeadsToFeedbackOrTheStore() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        // setup counts as the first resume. Four pause and resume pairs take the count to five
        // with no dialog yet, and the sixth resume shows the prompt.
        for (int resume = 2; resume <= 5; resume++) controller.pause().resume();
        assertNull(ShadowDialog.getLatestDialog());
        controller.pause().resume();
        MaterialDialog prompt = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("Are you enjoying CleverBlanks?", prompt.getContentView().getText().toString());

        // Declining leads to a second dialog whose positive button starts a chooser, with the mail
        // intent wrapped in the chooser's EXTRA_INTENT.
        prompt.getActionButton(DialogAction.NEGATIVE).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        Intent feedback = shadowOf(activity).getNextStartedActivity();
        assertEquals("CleverBlanks feedback", ((Intent) feedback.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_SUBJECT));

        // Once the prompt has been answered, a later resume adds no dialog, so the latest dialog
        // is still the same object.
        Dialog last = ShadowDialog.getLatestDialog();
        controller.pause().resume();
        assertSame(last, ShadowDialog.getLatestDialog());

        // the positive path, from a prompt shown again
        App.getDefaultPreferences().edit().putInt("_main_resume_count", 5).commit();
        controller.pause().resume();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // Accepting the prompt and then its follow-up starts a view of the store page built from
        // the package name.
        assertEquals("market://details?id=com.github.prirodor.cleverblanks", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void theSoftKeyboardIsLoggedOncePerChangeOfTheVisibleHeight() {
        MainActivity activity = start();
        View root = activity.getWindow().getDecorView();
        android.graphics.Rect visible = new android.graphics.Rect();
        root.getWindowVisibleDisplayFrame(visible);
        int width = root.getWidth();
        int height = root.getHeight();
        // the window grows past what stays visible, as when the keyboard covers half of it
        for (int i = 0; i < 2; i++) {
            // The decor view is laid out at twice the visible frame's height, so half of it lies
            // outside the frame. A visible height of 800, for example, gives a 1600-pixel view
            // with 800 hidden.
            root.layout(0, 0, width, visible.height() * 2);
            root.getViewTreeObserver().dispatchOnGlobalLayout();
        }
        // Back at its measured size, the view has almost nothing hidden, which should log the
        // single false entry.
        root.layout(0, 0, width, height);
        root.getViewTreeObserver().dispatchOnGlobalLayout();
        List<String> messages = new ArrayList<>();
        // Only entries under the activity's tag are read, so other log output does not disturb the
        // comparison.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MainActivity")) messages.add(item.msg);
        assertEquals(List.of("softKeyboard=true", "softKeyboard=false"), messages);
    }
}
