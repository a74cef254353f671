/*
 * Connects each view field of the main activity to its view in the inflated layout by resource id,
 * and later releases them. bind looks up each id through the ButterKnife Finder in source and
 * stores the view on the target. Fields with a specific widget type also pass through castView,
 * which converts the view to that type. unbind writes null into the same fields so the activity
 * stops holding the views. ButterKnife.bind(this) in the activity triggers bind, so the layout
 * must already be set when that call runs.
 */
package com.github.prirodor.cleverblanks.ui.activity;

import butterknife.ButterKnife;

import com.github.prirodor.cleverblanks.R;

/**
 * The type parameter accepts MainActivity or any subclass, so one binder fills the same set of
 * fields in each of them.
 */
public class MainActivity$$ViewBinder<T extends com.github.prirodor.cleverblanks.ui.activity.MainActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * For an activity, source is the activity itself and the finder searches its content view.
   * findRequiredView throws when an id is absent, using the quoted field text in the error, so a
   * layout that drops one of these ids fails here rather than later with a null view.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // Fields declared as plain View need no cast and take the found view directly, as here and for
    // the other containers, backgrounds and progress bar.
    target.rootContainer = finder.findRequiredView(source, R.id.main_root_container, "field 'rootContainer'");
    target.homeContainer = finder.findRequiredView(source, R.id.main_home_container, "field 'homeContainer'");
    // castView converts the found view to the field's declared type, CoordinatorLayout here. The
    // id and description passed again are used only for the error message if the view has a
    // different class.
    target.snackBarContainer = finder.castView(finder.findRequiredView(source, R.id.main_snack_bar_container, "field 'snackBarContainer'"), R.id.main_snack_bar_container, "field 'snackBarContainer'");
    target.fullViewportBackground = finder.findRequiredView(source, R.id.main_full_viewport_background, "field 'fullViewportBackground'");
    target.headerBackground = finder.findRequiredView(source, R.id.main_header_background, "field 'headerBackground'");
    target.headerContainer = finder.castView(finder.findRequiredView(source, R.id.main_header_container, "field 'headerContainer'"), R.id.main_header_container, "field 'headerContainer'");
    target.resultRecyclerView = finder.castView(finder.findRequiredView(source, R.id.main_result_recycler_view, "field 'resultRecyclerView'"), R.id.main_result_recycler_view, "field 'resultRecyclerView'");
    target.appNameTextView = finder.castView(finder.findRequiredView(source, R.id.main_app_name_text_view, "field 'appNameTextView'"), R.id.main_app_name_text_view, "field 'appNameTextView'");
    target.appNameSmallTextView = finder.castView(finder.findRequiredView(source, R.id.main_app_name_small_text_view, "field 'appNameSmallTextView'"), R.id.main_app_name_small_text_view, "field 'appNameSmallTextView'");
    target.dictionaryCapacityIndicator = finder.castView(finder.findRequiredView(source, R.id.main_dictionary_capacity_indicator, "field 'dictionaryCapacityIndicator'"), R.id.main_dictionary_capacity_indicator, "field 'dictionaryCapacityIndicator'");
    target.queryAreaCardContainer = finder.castView(finder.findRequiredView(source, R.id.main_query_area_card_container, "field 'queryAreaCardContainer'"), R.id.main_query_area_card_container, "field 'queryAreaCardContainer'");
    target.queryAreaContainer = finder.castView(finder.findRequiredView(source, R.id.main_query_area_container, "field 'queryAreaContainer'"), R.id.main_query_area_container, "field 'queryAreaContainer'");
    target.queryPatternHintTextView = finder.castView(finder.findRequiredView(source, R.id.main_query_pattern_hint_text_view, "field 'queryPatternHintTextView'"), R.id.main_query_pattern_hint_text_view, "field 'queryPatternHintTextView'");
    target.queryPatternEditText = finder.castView(finder.findRequiredView(source, R.id.main_query_pattern_edit_text, "field 'queryPatternEditText'"), R.id.main_query_pattern_edit_text, "field 'queryPatternEditText'");
    target.queryPatternHelpButton = finder.castView(finder.findRequiredView(source, R.id.main_query_pattern_help_button, "field 'queryPatternHelpButton'"), R.id.main_query_pattern_help_button, "field 'queryPatternHelpButton'");
    // The candidates container is declared as a plain View in the activity, so unlike the
    // candidate text fields next to it, it is not cast.
    target.queryCandidatesContainer = finder.findRequiredView(source, R.id.main_candidates_container, "field 'queryCandidatesContainer'");
    target.withCandidatesTextView = finder.castView(finder.findRequiredView(source, R.id.main_with_candidates_text_view, "field 'withCandidatesTextView'"), R.id.main_with_candidates_text_view, "field 'withCandidatesTextView'");
    target.queryCandidatesHintTextView = finder.castView(finder.findRequiredView(source, R.id.main_candidates_hint_text_view, "field 'queryCandidatesHintTextView'"), R.id.main_candidates_hint_text_view, "field 'queryCandidatesHintTextView'");
    target.queryCandidatesEditText = finder.castView(finder.findRequiredView(source, R.id.main_candidates_edit_text, "field 'queryCandidatesEditText'"), R.id.main_candidates_edit_text, "field 'queryCandidatesEditText'");
    target.queryCandidatesHelpButton = finder.castView(finder.findRequiredView(source, R.id.main_candidates_help_button, "field 'queryCandidatesHelpButton'"), R.id.main_candidates_help_button, "field 'queryCandidatesHelpButton'");
    target.solveButton = finder.castView(finder.findRequiredView(source, R.id.main_solve_button, "field 'solveButton'"), R.id.main_solve_button, "field 'solveButton'");
    target.quoteBodyTextView = finder.castView(finder.findRequiredView(source, R.id.main_quote_body_text_view, "field 'quoteBodyTextView'"), R.id.main_quote_body_text_view, "field 'quoteBodyTextView'");
    target.quoteAuthorTextView = finder.castView(finder.findRequiredView(source, R.id.main_quote_author_text_view, "field 'quoteAuthorTextView'"), R.id.main_quote_author_text_view, "field 'quoteAuthorTextView'");
    target.quoteContainer = finder.findRequiredView(source, R.id.main_quote_container, "field 'quoteContainer'");
    target.progressBar = finder.findRequiredView(source, R.id.main_progress_bar, "field 'progressBar'");
    target.settingsButton = finder.castView(finder.findRequiredView(source, R.id.main_settings_button, "field 'settingsButton'"), R.id.main_settings_button, "field 'settingsButton'");
  }

  /**
   * Clears exactly the 26 fields that bind sets, in the same order. Adding or removing a bound
   * field means changing both methods, or a view stays referenced after unbinding.
   */
  @Override public void unbind(T target) {
    target.rootContainer = null;
    target.homeContainer = null;
    target.snackBarContainer = null;
    target.fullViewportBackground = null;
    target.headerBackground = null;
    target.headerContainer = null;
    target.resultRecyclerView = null;
    target.appNameTextView = null;
    target.appNameSmallTextView = null;
    target.dictionaryCapacityIndicator = null;
    target.queryAreaCardContainer = null;
    target.queryAreaContainer = null;
    target.queryPatternHintTextView = null;
    target.queryPatternEditText = null;
    target.queryPatternHelpButton = null;
    target.queryCandidatesContainer = null;
    target.withCandidatesTextView = null;
    target.queryCandidatesHintTextView = null;
    target.queryCandidatesEditText = null;
    target.queryCandidatesHelpButton = null;
    target.solveButton = null;
    target.quoteBodyTextView = null;
    target.quoteAuthorTextView = null;
    target.quoteContainer = null;
    target.progressBar = null;
    target.settingsButton = null;
  }
}
