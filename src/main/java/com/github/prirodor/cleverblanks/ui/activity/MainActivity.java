/*
 * Runs the app's single search screen. The user types a pattern, optionally candidate letters, and
 * asks for a solve; the SearchAgent singleton then delivers words that are shown in a RecyclerView
 * with a header and footer. While no results are visible, a quote container shows a quote loaded
 * over HTTP with OkHttp, cached in the activity's private preferences, and restored at startup.
 * Text watchers, focus listeners and the back key all lead into updateViewStates, which recomputes
 * help buttons, the candidate area and the title from the current text and focus. onCreate must
 * bind the views before any other step touches them, and onResume counts resumes to offer a
 * one-time rating dialog.
 */
package com.github.prirodor.cleverblanks.ui.activity;

import android.animation.LayoutTransition;
import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.github.prirodor.cleverblanks.App;
import com.github.prirodor.cleverblanks.R;
import com.github.prirodor.cleverblanks.search.SearchAgent;
import com.github.prirodor.cleverblanks.ui.wordcard.WordAdapter;
import com.github.prirodor.logger.Logger;
import com.github.prirodor.logger.LoggerTag;
import com.github.prirodor.misc.CachedTypeface;
import com.github.prirodor.misc.FeedbackAgent;
import com.github.prirodor.misc.KeyboardUtils;
import com.github.prirodor.misc.RateAgent;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

@LoggerTag("MainActivity")
public class MainActivity extends BaseActivity {
    /**
     * The bound fields are package-private because the view binder in the same package assigns
     * them directly. Making one private would break that assignment.
     */
    @Bind(R.id.main_header_container)
    RelativeLayout headerContainer;
    @Bind(R.id.main_result_recycler_view)
    RecyclerView resultRecyclerView;
    @Bind(R.id.main_header_background)
    View headerBackground;
    @Bind(R.id.main_full_viewport_background)
    View fullViewportBackground;
    @Bind(R.id.main_home_container)
    View homeContainer;
    @Bind(R.id.main_snack_bar_container)
    CoordinatorLayout snackBarContainer;

    @Bind(R.id.main_dictionary_capacity_indicator)
    TextView dictionaryCapacityIndicator;
    @Bind(R.id.main_app_name_text_view)
    TextView appNameTextView;
    @Bind(R.id.main_app_name_small_text_view)
    TextView appNameSmallTextView;

    @Bind(R.id.main_query_area_card_container)
    CardView queryAreaCardContainer;
    @Bind(R.id.main_query_area_container)
    LinearLayout queryAreaContainer;
    @Bind(R.id.main_query_pattern_hint_text_view)
    TextView queryPatternHintTextView;
    @Bind(R.id.main_query_pattern_edit_text)
    EditText queryPatternEditText;
    @Bind(R.id.main_query_pattern_help_button)
    ImageButton queryPatternHelpButton;
    @Bind(R.id.main_candidates_container)
    View queryCandidatesContainer;
    @Bind(R.id.main_with_candidates_text_view)
    TextView withCandidatesTextView;
    @Bind(R.id.main_candidates_hint_text_view)
    TextView queryCandidatesHintTextView;
    @Bind(R.id.main_candidates_edit_text)
    EditText queryCandidatesEditText;
    @Bind(R.id.main_candidates_help_button)
    ImageButton queryCandidatesHelpButton;
    @Bind(R.id.main_solve_button)
    Button solveButton;

    @Bind(R.id.main_quote_body_text_view)
    TextView quoteBodyTextView;
    @Bind(R.id.main_quote_author_text_view)
    TextView quoteAuthorTextView;
    @Bind(R.id.main_quote_container)
    View quoteContainer;
    @Bind(R.id.main_progress_bar)
    View progressBar;
    @Bind(R.id.main_root_container)
    View rootContainer;
    @Bind(R.id.main_settings_button)
    ImageButton settingsButton;

    /**
     * Holds the current result words. This list is given to the word adapter and indexed by
     * position in the copy-on-click listener. solve clears and refills it rather than assigning a
     * new list.
     */
    private List<SearchAgent.Word> results;
    private WordAdapter resultAdapter;
    private LinearLayoutManager layoutManager;
    /**
     * Stays true until the first solve, which then recomputes the result list's top padding once.
     */
    private boolean firstQuery = true;
    /**
     * Recomputed on every updateViewStates call. True only when the candidate area is shown and
     * holds at least as many letters as the pattern has dots.
     */
    private boolean candidatesMatch = false;
    private OkHttpClient httpClient;
    /**
     * Guards fetchQuote against overlapping requests. It is set when a request starts and cleared
     * on network failure, on a non-success status, on a parse error, or after the new quote's
     * fade-in finishes.
     */
    private boolean quoteLoading = false;
    /**
     * Inflated once in onCreate and set as the adapter header. Only its text view changes between
     * searches.
     */
    private View resultHeader;
    private TextView resultHeaderTextView;

    /**
     * When display_in_english is set (the default is true), builds a copy of the current
     * configuration with an English locale and reads four strings through a context made from it.
     * Those labels then show English whatever the device language, while the activity's own
     * configuration is left alone. Otherwise only the capacity line is set, from the activity's
     * own resources, and the other labels keep their layout text. The count is grouped by "#,###"
     * with default-locale separators: a capacity of 123456 becomes "123,456" in an English locale.
     */
    private void applyDefaultLocale() {
        boolean displayInEnglish = App.getDefaultPreferences().getBoolean("display_in_english", true);
        if (displayInEnglish) {
            Configuration configuration = getResources().getConfiguration();
            Configuration newConfiguration = new Configuration(configuration);
            newConfiguration.setLocale(Locale.ENGLISH);
            Context context = createConfigurationContext(newConfiguration);
            Resources resources = context.getResources();
            queryPatternHintTextView.setText(resources.getString(R.string.got_stuck));
            queryCandidatesHintTextView.setText(resources.getString(R.string.any_candidates));
            withCandidatesTextView.setText(resources.getString(R.string.with));
            DecimalFormat decimalFormat = new DecimalFormat("#,###");
            dictionaryCapacityIndicator.setText(resources.getString(R.string.explore_in_s_words, decimalFormat.format(SearchAgent.getInstance().getCapacity())));
        } else {
            DecimalFormat decimalFormat = new DecimalFormat("#,###");
            dictionaryCapacityIndicator.setText(getString(R.string.explore_in_s_words, decimalFormat.format(SearchAgent.getInstance().getCapacity())));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Each step below relies on an earlier one: the views exist only after setContentView, the
        // fields only after bind, and the adapter needs results.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        applyStatusBarPadding();
        ButterKnife.bind(this);
        results = new ArrayList<>();
        httpClient = new OkHttpClient();
        // Must follow ButterKnife.bind because it writes into bound text views.
        applyDefaultLocale();
        KeyboardUtils.addKeyboardToggleListener(this, new KeyboardUtils.SoftKeyboardToggleListener() {
            @Override
            public void onToggleSoftKeyboard(boolean isVisible) {
                Logger.i(MainActivity.this, "softKeyboard=" + isVisible);
            }
        });
        // The header layout must enable layout transitions in XML, otherwise getLayoutTransition
        // returns null and the next call throws. Setting all four start delays to zero makes
        // appearing, disappearing and resizing run at once within the 250 ms, instead of one after
        // another.
        LayoutTransition layoutTransition = headerContainer.getLayoutTransition();
        layoutTransition.setDuration(250);
        layoutTransition.setStartDelay(LayoutTransition.APPEARING, 0);
        layoutTransition.setStartDelay(LayoutTransition.DISAPPEARING, 0);
        layoutTransition.setStartDelay(LayoutTransition.CHANGE_APPEARING, 0);
        layoutTransition.setStartDelay(LayoutTransition.CHANGE_DISAPPEARING, 0);

        appNameTextView.setTypeface(CachedTypeface.get("LinguisticsPro-Bold.otf"));
        dictionaryCapacityIndicator.setTypeface(CachedTypeface.get("LinguisticsPro-Bold.otf"));
        applyTypeface(queryAreaContainer, CachedTypeface.get("LiberationMono-Bold.ttf"));
        quoteBodyTextView.setTypeface(CachedTypeface.get("DancingScript-Bold.ttf"));
        quoteAuthorTextView.setTypeface(CachedTypeface.get("DancingScript-Bold.ttf"));
        // Measuring with UNSPECIFIED gives each view its natural size before the first layout
        // pass. For example, a header of 180 px and an indicator of 40 px make the background 220
        // px tall, and the result list gets 180 px top padding so its first row starts below the
        // header.
        int testMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        headerContainer.measure(testMeasureSpec, testMeasureSpec);
        dictionaryCapacityIndicator.measure(testMeasureSpec, testMeasureSpec);
        ViewGroup.LayoutParams layoutParams = headerBackground.getLayoutParams();
        layoutParams.height = headerContainer.getMeasuredHeight() + dictionaryCapacityIndicator.getMeasuredHeight();
        headerBackground.setLayoutParams(layoutParams);
        resultRecyclerView.setPadding(0, headerContainer.getMeasuredHeight(), 0, 0);
        // AllCaps turns typed letters into upper case, so the pattern and candidates reach the
        // search in one case.
        queryPatternEditText.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        queryPatternEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clearing the pattern also hides and empties the candidates. That setText fires
                // the candidates watcher, which runs its own state update too. Any edit hides the
                // progress bar and results and shows the quote again, so results from an older
                // query disappear once the text changes.
                if (queryPatternEditText.getText().length() == 0) {
                    queryPatternHintTextView.animate().alpha(1.0f).setDuration(150).start();
                    queryCandidatesContainer.setVisibility(View.GONE);
                    queryCandidatesEditText.setText("");
                } else {
                    queryPatternHintTextView.animate().alpha(0.0f).setDuration(150).start();
                }
                progressBar.setVisibility(View.GONE);
                resultRecyclerView.setVisibility(View.GONE);
                quoteContainer.setVisibility(View.VISIBLE);
                updateViewStates();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        queryCandidatesEditText.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        queryCandidatesEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (queryCandidatesEditText.getText().length() == 0) {
                    queryCandidatesHintTextView.animate().alpha(1.0f).setDuration(150).start();
                } else {
                    queryCandidatesHintTextView.animate().alpha(0.0f).setDuration(150).start();
                }
                progressBar.setVisibility(View.GONE);
                resultRecyclerView.setVisibility(View.GONE);
                quoteContainer.setVisibility(View.VISIBLE);
                updateViewStates();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        queryPatternEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The help button appears only while the field has focus and is still empty. It is
                // hidden again as soon as the user types.
                queryPatternHelpButton.setVisibility(hasFocus && queryPatternEditText.getText().length() == 0 ? View.VISIBLE : View.GONE);
                updateViewStates();
            }
        });

        queryCandidatesEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                queryCandidatesHelpButton.setVisibility(hasFocus && queryCandidatesEditText.getText().length() == 0 ? View.VISIBLE : View.GONE);
                updateViewStates();
            }
        });

        solveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                solve();
            }
        });

        // Only the key-down of Enter starts a solve. Returning true consumes it, so no line break
        // reaches the field, while other keys and the key-up fall through to normal handling.
        queryCandidatesEditText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
                    solve();
                    return true;
                }
                return false;
            }
        });

        quoteContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fetchQuote();
            }
        });

        quoteContainer.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Copies the last cached quote as "body (author)", and only if both parts were
                // stored. Returning true consumes the long press, so it does not also count as a
                // click that would fetch a new quote.
                String author = getPreferences(Context.MODE_PRIVATE).getString("cached_quote_author", "");
                String body = getPreferences(Context.MODE_PRIVATE).getString("cached_quote_body", "");
                if (author.length() > 0 && body.length() > 0) {
                    ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboardManager.setPrimaryClip(ClipData.newPlainText("CleverBlanks", body + " (" + author + ")"));
                    Snackbar.make(headerBackground, getString(R.string.copied_to_clipboard), Snackbar.LENGTH_LONG).show();
                }
                return true;
            }
        });

        queryPatternHelpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new MaterialDialog.Builder(MainActivity.this)
                        .customView(R.layout.view_pattern_hint, true)
                        .show();
            }
        });

        queryCandidatesHelpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new MaterialDialog.Builder(MainActivity.this)
                        .customView(R.layout.view_candidates_hint, true)
                        .show();
            }
        });

        // The adapter receives the same results list that solve refills later.
        resultAdapter = new WordAdapter(this, results);
        layoutManager = new LinearLayoutManager(this);
        resultRecyclerView.setLayoutManager(layoutManager);
        resultRecyclerView.setAdapter(resultAdapter);

        // Inflated with no parent, so layout parameters on the XML root are not applied.
        resultHeader = getLayoutInflater().inflate(R.layout.view_result_header, null);
        resultHeaderTextView = (TextView) resultHeader.findViewById(R.id.result_header_text_view);

        resultAdapter.setHeaderView(resultHeader);

        View footerView = getLayoutInflater().inflate(R.layout.view_result_footer, null);
        resultAdapter.setFooterView(footerView);

        resultHeaderTextView.setTypeface(CachedTypeface.get("LinguisticsPro-Bold.otf"));

        resultAdapter.setClickListener(new WordAdapter.ClickListener() {
            @Override
            public void onWordClick(View view, final int position) {
                ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // The position is used directly as an index into results, so the adapter must
                // report it counted from the first word, not from the header row.
                clipboardManager.setPrimaryClip(ClipData.newPlainText("CleverBlanks", results.get(position).getText()));
                Snackbar.make(headerBackground, getString(R.string.copied_to_clipboard), Snackbar.LENGTH_LONG).show();
            }

            @Override
            public void onHeaderClick(View headerView) {

            }
        });

        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The new activity opens with a custom pop-in animation, while the current screen
                // uses the zero animation and stays still.
                startActivity(new Intent(MainActivity.this, SettingsActivity.class));
                overridePendingTransition(R.anim.activity_pop_in, R.anim.zero);
            }
        });

        // Shows the previously cached quote at once, so the container is not blank while the fetch
        // below runs. Both parts must be non-empty for either to be shown.
        String author = getPreferences(Context.MODE_PRIVATE).getString("cached_quote_author", "");
        String body = getPreferences(Context.MODE_PRIVATE).getString("cached_quote_body", "");
        if (author.length() > 0 && body.length() > 0) {
            quoteBodyTextView.setText(body);
            quoteAuthorTextView.setText(author);
        }

        fetchQuote();
    }

    /**
     * Derives all visibility from the current focus and text, so any caller can run it after a
     * change without knowing the previous state. The candidate area appears only when the pattern
     * is visible, non-empty and contains a '.'. The large title and the capacity line hide while
     * it is shown, and the small title takes the opposite state of the large one.
     */
    private void updateViewStates() {
        queryPatternHelpButton.setVisibility(queryPatternEditText.hasFocus() && queryPatternEditText.getText().length() == 0 ? View.VISIBLE : View.GONE);
        queryCandidatesHelpButton.setVisibility(queryCandidatesEditText.hasFocus() && queryCandidatesEditText.getText().length() == 0 ? View.VISIBLE : View.GONE);
        queryCandidatesContainer.setVisibility(queryPatternEditText.getVisibility() == View.VISIBLE && queryPatternEditText.length() > 0 && queryPatternEditText.getText().toString().indexOf('.') >= 0 ? View.VISIBLE : View.GONE);
        appNameTextView.setVisibility(queryCandidatesContainer.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        appNameSmallTextView.setVisibility(appNameTextView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        dictionaryCapacityIndicator.setVisibility(queryCandidatesContainer.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        // The dot count is the pattern length minus its length with the dots removed. For example,
        // "C.T." gives 4 − 2 = 2, so candidates "AE" set the flag and "A" leaves it false.
        candidatesMatch = queryCandidatesContainer.getVisibility() == View.VISIBLE && queryCandidatesEditText.length() > 0 && queryCandidatesEditText.getText().length() >= (queryPatternEditText.getText().length() - queryPatternEditText.getText().toString().replace(".", "").length());
    }

    /**
     * Back works in stages: it first drops focus from whichever field has it, then on the next
     * press cancels any search and resets the screen if there is text or visible results. Only
     * when nothing is left does it reach the default handling. Emptying the fields fires their
     * watchers, which refresh the view states, and the fields are enabled again in case a solve
     * had disabled them.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (queryPatternEditText.hasFocus()) {
                queryPatternEditText.clearFocus();
                return true;
            } else if (queryCandidatesEditText.hasFocus()) {
                queryCandidatesEditText.clearFocus();
                return true;
            } else if (queryPatternEditText.getText().length() > 0 || queryCandidatesEditText.getText().length() > 0 || resultRecyclerView.getVisibility() == View.VISIBLE) {
                SearchAgent.getInstance().cancelSearch();
                queryPatternEditText.clearFocus();
                queryCandidatesEditText.clearFocus();
                queryPatternEditText.setText("");
                queryCandidatesEditText.setText("");
                progressBar.setVisibility(View.GONE);
                resultRecyclerView.setVisibility(View.GONE);
                quoteContainer.setVisibility(View.VISIBLE);
                queryPatternEditText.setEnabled(true);
                queryCandidatesEditText.setEnabled(true);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Disables both fields until results arrive, so the query cannot change while the search runs.
     * The pattern and candidates are read before the search starts and passed as plain strings.
     */
    private void solve() {
        queryPatternEditText.setEnabled(false);
        queryCandidatesEditText.setEnabled(false);
        queryPatternEditText.clearFocus();
        queryCandidatesEditText.clearFocus();
        String pattern = queryPatternEditText.getText().toString();
        String candidates = queryCandidatesEditText.getText().toString();
        resultRecyclerView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        quoteContainer.setVisibility(View.GONE);
        // On the first search only, the top padding becomes the header height minus the card's
        // overhang, so the results start just under the card. For example, a 300 px header, 16 px
        // margin, 8 px elevation and 8 px radius give 16 + 12 + about 2.34 ≈ 30.34, and a padding
        // of round(269.66) = 270.
        if (firstQuery) {
            firstQuery = false;
            // space taken below the query card by its margin, shadow and rounded corner
            float cardOverhang = (float) (((ViewGroup.MarginLayoutParams) queryAreaCardContainer.getLayoutParams()).bottomMargin + queryAreaCardContainer.getMaxCardElevation() * 1.5 + 0.29289321879999997 * queryAreaCardContainer.getRadius());
            int testMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            headerContainer.measure(testMeasureSpec, testMeasureSpec);
            resultRecyclerView.setPadding(0, Math.round(headerContainer.getMeasuredHeight() - cardOverhang), 0, 0);
        }
        // The view work in the callback is posted with runOnUiThread, so it runs on the main
        // thread whichever thread SearchAgent reports from.
        SearchAgent.getInstance().startSearch(pattern, candidates, new SearchAgent.ResultCallback() {
            @Override
            public void onResults(final List<SearchAgent.Word> words) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setVisibility(View.GONE);
                        // With no words, the quote comes back and a no-results snackbar appears.
                        // results keeps its earlier words but stays hidden.
                        resultRecyclerView.setVisibility(words.size() == 0 ? View.GONE : View.VISIBLE);
                        quoteContainer.setVisibility(words.size() == 0 ? View.VISIBLE : View.GONE);
                        if (words.size() > 0) {
                            results.clear();
                            results.addAll(words);
                            resultAdapter.notifyDataSetChanged();
                            // More than one word uses the count string, for example "found 3
                            // words", and exactly one uses its own singular string.
                            resultHeaderTextView.setText(words.size() > 1 ? getString(R.string.found_d_words, words.size()) : getString(R.string.found_exactly_one_word));
                            // The tip flag is cleared and committed before the snackbar shows, so
                            // this tip appears on the first successful search only.
                            if (App.getDefaultPreferences().getBoolean("initial_hint_copy_word", true)) {
                                App.getDefaultPreferences().edit().putBoolean("initial_hint_copy_word", false).commit();
                                Snackbar.make(headerBackground, getString(R.string.tip_click_the_word_to_copy), Snackbar.LENGTH_LONG).show();
                            }
                        } else {
                            Snackbar.make(headerBackground, getString(R.string.no_results_found), Snackbar.LENGTH_LONG).show();
                        }
                        queryPatternEditText.setEnabled(true);
                        queryCandidatesEditText.setEnabled(true);
                    }
                });
            }
        });
    }


    /**
     * Clicks made while a quote is loading are ignored because of the flag. The container is
     * dimmed to half alpha as a loading cue, and any call still queued or running on this client
     * is cancelled before the new one is enqueued.
     */
    private void fetchQuote() {
        if (!quoteLoading) {
            quoteLoading = true;
            quoteContainer.setAlpha(0.5f);
            httpClient.dispatcher().cancelAll();
            Request request = new Request.Builder().url("http://api.forismatic.com/api/1.0/?method=getQuote&key=457653&format=json&lang=en").build();
            httpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Logger.printStackTrace(e);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            quoteContainer.setAlpha(1.0f);
                            quoteLoading = false;
                            if (App.getDefaultPreferences().getBoolean("initial_hint_copy_quote", true)) {
                                App.getDefaultPreferences().edit().putBoolean("initial_hint_copy_quote", false).commit();
                                Snackbar.make(headerBackground, getString(R.string.tip_quote_actions), Snackbar.LENGTH_LONG).show();
                            }
                        }
                    });
                }

                @Override
                public void onResponse(Call call, final Response response) {
                    // The body is read here, off the main thread; a read that fails takes the
                    // failure path.
                    final String body;
                    try {
                        // string() reads the whole body here on the background thread. A
                        // non-success status leaves body null and is handled on the UI thread.
                        body = response.isSuccessful() ? response.body().string() : null;
                    } catch (IOException e) {
                        // A body that cannot be read takes the same path as a network failure.
                        onFailure(call, e);
                        return;
                    }
                    runOnUiThread(new Runnable() {
                        @SuppressLint("CommitPrefEdits")
                        @Override
                        public void run() {
                            if (!response.isSuccessful()) {
                                response.close();
                                quoteContainer.setAlpha(1.0f);
                                quoteLoading = false;
                                if (App.getDefaultPreferences().getBoolean("initial_hint_copy_quote", true)) {
                                    App.getDefaultPreferences().edit().putBoolean("initial_hint_copy_quote", false).commit();
                                    Snackbar.make(headerBackground, getString(R.string.tip_quote_actions), Snackbar.LENGTH_LONG).show();
                                }
                            } else {
                                try {
                                    // The body was read above, and the finally block closes the
                                    // response on every path, including the early return below.
                                    JSONObject jsonObject = new JSONObject(body);
                                    // getString throws when a key is missing, and the catch below
                                    // handles that like any other parse error.
                                    final String quoteAuthor = jsonObject.getString("quoteAuthor");
                                    final String quoteBody = jsonObject.getString("quoteText");
                                    if (quoteAuthor == null || quoteBody == null) {
                                        quoteContainer.setAlpha(1.0f);
                                        if (App.getDefaultPreferences().getBoolean("initial_hint_copy_quote", true)) {
                                            App.getDefaultPreferences().edit().putBoolean("initial_hint_copy_quote", false).commit();
                                            Snackbar.make(headerBackground, getString(R.string.tip_quote_actions), Snackbar.LENGTH_LONG).show();
                                        }
                                        return;
                                    }
                                    // The cache is written before the animation, so a long-press
                                    // copy or a later start already uses the new quote.
                                    getPreferences(Context.MODE_PRIVATE).edit().putString("cached_quote_author", quoteAuthor).commit();
                                    getPreferences(Context.MODE_PRIVATE).edit().putString("cached_quote_body", quoteBody).commit();
                                    // Fades out for 280 ms, swaps the text at the end, then fades
                                    // back in for 280 ms. The flag is cleared only after the
                                    // fade-in, so no new fetch starts mid-animation.
                                    quoteContainer.animate().alpha(0.0f).setDuration(280).withEndAction(new Runnable() {
                                        @Override
                                        public void run() {
                                            quoteBodyTextView.setText(quoteBody);
                                            quoteAuthorTextView.setText(quoteAuthor);
                                            quoteContainer.animate().alpha(1.0f).setDuration(280).withEndAction(new Runnable() {
                                                @Override
                                                public void run() {
                                                    quoteLoading = false;
                                                }
                                            });
                                        }
                                    });
                                    quoteContainer.setAlpha(1.0f);
                                    if (App.getDefaultPreferences().getBoolean("initial_hint_copy_quote", true)) {
                                        App.getDefaultPreferences().edit().putBoolean("initial_hint_copy_quote", false).commit();
                                        Snackbar.make(headerBackground, getString(R.string.tip_quote_actions), Snackbar.LENGTH_LONG).show();
                                    }
                                } catch (Exception ex) {
                                    // Any exception while parsing or storing restores the
                                    // container and clears the flag, so the next click can retry.
                                    Logger.printStackTrace(ex);
                                    quoteContainer.setAlpha(1.0f);
                                    quoteLoading = false;
                                    if (App.getDefaultPreferences().getBoolean("initial_hint_copy_quote", true)) {
                                        App.getDefaultPreferences().edit().putBoolean("initial_hint_copy_quote", false).commit();
                                        Snackbar.make(headerBackground, getString(R.string.tip_quote_actions), Snackbar.LENGTH_LONG).show();
                                    }
                                } finally {
                                    // Closes the response on every path through the try block,
                                    // including the early return and the catch.
                                    response.close();
                                }
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * Runs a two-step dialog. "Not really" leads to an offer to send feedback through
     * FeedbackAgent, and the positive answer leads to an offer to rate through RateAgent. Only the
     * first dialog is non-cancelable, so the user must answer it, while either follow-up can be
     * declined with its negative button.
     */
    private void showRatePrompt() {
        new MaterialDialog.Builder(this)
                .content(R.string.enjoy_using_content)
                .negativeText(R.string.not_really)
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                        new MaterialDialog.Builder(MainActivity.this)
                                .content(R.string.would_u_mind_feedback)
                                .negativeText(R.string.no_thanks)
                                .onNegative(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        dialog.dismiss();
                                    }
                                })
                                .positiveText(R.string.sure)
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        dialog.dismiss();
                                        FeedbackAgent.launch(MainActivity.this);
                                    }
                                })
                                .show();
                    }
                })
                .positiveText(R.string.great_em)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                        new MaterialDialog.Builder(MainActivity.this)
                                .content(R.string.rate_content)
                                .negativeText(R.string.later)
                                .onNegative(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        dialog.dismiss();
                                    }
                                })
                                .positiveText(R.string.of_course)
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        dialog.dismiss();
                                        RateAgent.launch(MainActivity.this);
                                    }
                                })
                                .show();
                    }
                })
                .cancelable(false)
                .show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The counter goes up by one on each resume while it reads 0 to 4. The resume that reads 5
        // (the sixth resume) shows the prompt and stores −1, and from then on the outer check
        // skips all counting and prompting.
        int resumeCount = App.getDefaultPreferences().getInt("_main_resume_count", 0);
        if (resumeCount >= 0) {
            if (resumeCount >= 5) {
                showRatePrompt();
                App.getDefaultPreferences().edit().putInt("_main_resume_count", -1).commit();
            } else {
                ++resumeCount;
                App.getDefaultPreferences().edit().putInt("_main_resume_count", resumeCount).commit();
            }
        }
    }
}
