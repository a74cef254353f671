/*
 * Tests the settings screen reached from the main screen's settings button. Preference rows are
 * driven by clicking the list child whose title matches and reading which activity the click
 * started. The preference list is laid out with the main tests' helper so that every row exists as
 * a child before it is searched. The tests cover the header, the language switch with its stored
 * value and scheduled relaunch, the link and donation rows, the feedback mail, the bundled
 * document pages, and the web view's handling of missing extras.
 */
package com.github.prirodor.cleverblanks.ui.activity;

import static com.github.prirodor.cleverblanks.ui.activity.MainActivityTest.await;
import static com.github.prirodor.cleverblanks.ui.activity.MainActivityTest.holdsText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.preference.Preference;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CompoundButton;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.github.prirodor.cleverblanks.App;
import com.github.prirodor.cleverblanks.R;
import com.github.prirodor.cleverblanks.ui.widget.SwitchPreferenceCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    /** Opens settings the way the main screen's settings button does. */
    private static SettingsActivity openSettings() {
        // Settings is built from the intent the main screen's button actually started, extras
        // included, rather than from a hand-made one.
        MainActivity main = MainActivityTest.start();
        main.findViewById(R.id.main_settings_button).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        // The list has no real window size here, so it is laid out by hand; otherwise its rows
        // would not be children to search.
        MainActivityTest.laidOut(list(settings));
        return settings;
    }

    private static SettingsActivity.SettingsFragment fragment(SettingsActivity settings) {
        return (SettingsActivity.SettingsFragment) settings.getSupportFragmentManager()
                .findFragmentById(R.id.settings_preference_container);
    }

    private static RecyclerView list(SettingsActivity settings) {
        return fragment(settings).getListView();
    }

    private static Preference preference(SettingsActivity settings, String key) {
        return fragment(settings).findPreference(key);
    }

    /** Clicks the row of the preference with this key and returns what it started, if anything. */
    private static Intent click(SettingsActivity settings, String key) {
        // Rows are matched by the title text the preference supplies, and only rows laid out as
        // children are seen. A missing row fails with an AssertionError, and the started intent is
        // null when the click started nothing.
        RecyclerView list = list(settings);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (holdsText(row, android.R.id.title, preference(settings, key).getTitle().toString())) {
                row.performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return shadowOf(settings).getNextStartedActivity();
            }
        }
        throw new AssertionError("no row for " + key);
    }

    private static Intent clickDialogButton(SettingsActivity settings, DialogAction which) {
        // Takes the newest dialog, so the previous click must have opened one, and the dialog must
        // be closed after its button is pressed.
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.getActionButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        return shadowOf(settings).getNextStartedActivity();
    }

    @Test
    public void theHeaderShowsTheNameAndVersion() {
        SettingsActivity settings = openSettings();
        assertTrue(holdsText(list(settings), R.id.about_header_app_name_text_view, "CleverBlanks"));
        assertTrue(holdsText(list(settings), R.id.about_header_version_text_view, "ver 1.0"));
    }

    @Test
    public void theLanguageSwitchStoresItsValueAndRestartsTheApp() throws Exception {
        SettingsActivity settings = openSettings();
        SwitchPreferenceCompat displayInEnglish = (SwitchPreferenceCompat) preference(settings, "display_in_english");
        // Both the preference and its switch widget start checked, which means English.
        assertTrue(displayInEnglish.isChecked());
        assertTrue(toggle(settings).isChecked());

        // a tap on the switch itself
        toggle(settings).performClick();
        assertFalse(displayInEnglish.isChecked());
        assertFalse(App.getDefaultPreferences().getBoolean("display_in_english", true));
        AlarmManager alarms = (AlarmManager) App.getInstance().getSystemService(Context.ALARM_SERVICE);
        // The test waits until an alarm is scheduled, then reads the saved intent behind its
        // pending intent, which must target the main screen.
        await(() -> !shadowOf(alarms).getScheduledAlarms().isEmpty());
        Intent relaunch = shadowOf(shadowOf(alarms).getScheduledAlarms().get(0).operation).getSavedIntent();
        assertEquals(MainActivity.class.getName(), relaunch.getComponent().getClassName());

        // a tap on the row stores the other value, and the switch shows it
        click(settings, "display_in_english");
        assertTrue(App.getDefaultPreferences().getBoolean("display_in_english", false));
        // Laid out again so the rebound switch view reflects the stored value.
        MainActivityTest.laidOut(list(settings));
        assertTrue(toggle(settings).isChecked());
    }

    private static CompoundButton toggle(SettingsActivity settings) {
        return (CompoundButton) list(settings).findViewById(android.R.id.toggle);
    }

    @Test
    @Config(qualifiers = "zh")
    public void onAChineseDeviceTheSwitchChoosesTheHintsLanguage() {
        // With the Chinese qualifier, a stored false leaves the hints and word count in Chinese,
        // while a stored true shows the same views in English.
        App.getDefaultPreferences().edit().putBoolean("display_in_english", false).commit();
        MainActivity chinese = MainActivityTest.start();
        assertEquals("卡住了？输入单词，每个空位用一个点", MainActivityTest.text(chinese, R.id.main_query_pattern_hint_text_view));
        assertEquals("在 2,552 个单词中探索", MainActivityTest.text(chinese, R.id.main_dictionary_capacity_indicator));

        App.getDefaultPreferences().edit().putBoolean("display_in_english", true).commit();
        MainActivity english = MainActivityTest.start();
        assertEquals("Got stuck? Type the word, a dot for each blank", MainActivityTest.text(english, R.id.main_query_pattern_hint_text_view));
        assertEquals("Any candidates? Type the letters you hold", MainActivityTest.text(english, R.id.main_candidates_hint_text_view));
        assertEquals("with", MainActivityTest.text(english, R.id.main_with_candidates_text_view));
        assertEquals("Explore in 2,552 words", MainActivityTest.text(english, R.id.main_dictionary_capacity_indicator));
    }

    @Test
    public void theLinkRowsOpenTheirPages() {
        SettingsActivity settings = openSettings();
        // The donation row opens a dialog and starts nothing itself. Its neutral button only
        // closes the dialog, and the negative and positive buttons each start a view of a
        // different page.
        assertNull(click(settings, "donate"));
        clickDialogButton(settings, DialogAction.NEUTRAL);
        assertNull(shadowOf(settings).getNextStartedActivity());
        click(settings, "donate");
        assertEquals("https://www.paypal.me/exampledev", clickDialogButton(settings, DialogAction.NEGATIVE).getDataString());
        click(settings, "donate");
        assertEquals("https://qr.alipay.com/EXAMPLE_QR_CODE", clickDialogButton(settings, DialogAction.POSITIVE).getDataString());

        // The rate row starts a plain view intent on the store address built from the package
        // name.
        Intent rate = click(settings, "rate_the_app");
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=com.github.prirodor.cleverblanks", rate.getDataString());
        assertEquals("http://qm.qq.com/cgi-bin/qm/qr?k=EXAMPLE_GROUP_KEY", click(settings, "join_qq_group").getDataString());
    }

    @Test
    public void sendFeedbackStartsTheMailChooserWithTheDeviceInfo() {
        SettingsActivity settings = openSettings();
        Intent chooser = click(settings, "send_feedback");
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("message/rfc822", mail.getType());
        assertEquals("CleverBlanks feedback", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("App version: 1.0 (1)"));
    }

    @Test
    public void theDocumentRowsOpenTheirBundledPages() throws Exception {
        SettingsActivity settings = openSettings();
        // Each key names both the bundled asset file and, through the second entry, the page title
        // expected in the toolbar and in the file's h2.
        String[][] rows = {{"open_source_license", "Open source licenses"}, {"privacy_policy", "Privacy policy"}};
        for (String[] row : rows) {
            Intent intent = click(settings, row[0]);
            WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
            assertEquals(row[1], page.getSupportActionBar().getTitle());
            String url = shadowOf(page.webView).getLastLoadedUrl();
            assertEquals("file:///android_asset/html/" + row[0] + ".html", url);
            // The loaded URL is turned back into an asset path by removing the asset prefix, and
            // the file is read to check its heading.
            try (java.io.InputStream html = page.getAssets().open(url.substring("file:///android_asset/".length()))) {
                assertTrue(new String(html.readAllBytes(), "UTF-8").contains("<h2>" + row[1] + "</h2>"));
            }
            // The toolbar's home action finishes the page, and after the loop it finishes settings
            // in the same way.
            shadowOf(page).clickMenuItem(android.R.id.home);
            assertTrue(page.isFinishing());
        }
        shadowOf(settings).clickMenuItem(android.R.id.home);
        assertTrue(settings.isFinishing());
    }

    @Test
    public void theWebViewClosesWithoutItsExtras() {
        Intent titleOnly = new Intent().putExtra("toolBarTitle", "Privacy policy");
        // A title alone, or no extras at all, makes the web view finish during create.
        assertTrue(Robolectric.buildActivity(WebViewActivity.class, titleOnly).create().get().isFinishing());
        assertTrue(Robolectric.buildActivity(WebViewActivity.class).create().get().isFinishing());
    }
}
