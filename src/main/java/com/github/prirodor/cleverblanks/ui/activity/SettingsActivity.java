/*
 * Settings screen that hosts a preference fragment under a toolbar with an up button. The fragment
 * inflates the preference tree, attaches click and change handlers, then syncs the
 * display-language switch from the default shared preferences. Changing that switch restarts the
 * whole app. The other entries open a donation dialog, the feedback and rating flows, an external
 * group link, or a WebViewActivity that shows a bundled HTML asset. A custom item decoration
 * replaces the list's default divider.
 */
package com.github.prirodor.cleverblanks.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.github.prirodor.cleverblanks.App;
import com.github.prirodor.cleverblanks.R;
import com.github.prirodor.cleverblanks.ui.widget.SwitchPreferenceCompat;
import com.github.prirodor.misc.FeedbackAgent;
import com.github.prirodor.misc.PackageUtils;
import com.github.prirodor.misc.RateAgent;

public class SettingsActivity extends BaseActivity {

    /**
     * Pairs the close with the pop-out animation. The home button also goes through here.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.zero, R.anim.activity_pop_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        setupToolbarTitle(getString(R.string.settings));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Uses replace rather than add, so a recreated activity does not stack a second fragment
        // in the container.
        getSupportFragmentManager().beginTransaction().replace(R.id.settings_preference_container, new SettingsFragment()).commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) finish();
        return super.onOptionsItemSelected(item);
    }

    public static class SettingsFragment extends PreferenceFragmentCompat {

        /**
         * Reads the stored value with true as the default. setChecked does not go through the
         * change listener bound before it, so this does not trigger a restart.
         */
        private void initDisplayLanguage() {
            ((SwitchPreferenceCompat) findPreference("display_in_english")).setChecked(App.getDefaultPreferences().getBoolean("display_in_english", true));
        }

        private void bindPreferenceListeners() {
            // Returning true lets the framework store the new value. The restart then runs on
            // another thread, and restartApp itself waits a further 100 ms before scheduling the
            // relaunch, which gives the value time to be saved before the process is killed.
            findPreference("display_in_english").setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    new Thread() {
                        @Override
                        public void run() {
                            super.run();
                            App.restartApp(100, null);
                        }
                    }.start();
                    return true;
                }
            });
            // The dialog has three buttons. Neutral closes it, negative opens a web payment page
            // in the browser, and positive opens a payment app if it is installed, with a web
            // fallback otherwise.
            findPreference("donate").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    new MaterialDialog.Builder(getActivity())
                            .title(R.string.support_the_developer)
                            .content(R.string.donate_description)
                            .neutralText(R.string.close)
                            .onNeutral(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(MaterialDialog dialog, DialogAction which) {
                                    dialog.dismiss();
                                }
                            })
                            .negativeText(R.string.paypal)
                            .onNegative(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(MaterialDialog dialog, DialogAction which) {
                                    dialog.dismiss();
                                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.paypal.me/exampledev"));
                                    startActivity(intent);
                                }
                            })
                            .positiveText(R.string.alipay)
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(MaterialDialog dialog, DialogAction which) {
                                    dialog.dismiss();
                                    // Uses the app's own link scheme only when its package is
                                    // installed. Otherwise it uses the web address, which a
                                    // browser can open.
                                    boolean alipayExists = PackageUtils.exists("com.eg.android.AlipayGphone");
                                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(alipayExists ? "alipayqr://platformapi/startapp?saId=10000007&qrcode=https%3a%2f%2fqr.alipay.com%2fEXAMPLE_QR_CODE" : "https://qr.alipay.com/EXAMPLE_QR_CODE"));
                                    startActivity(intent);
                                }
                            })
                            .show();
                    // Returning false reports the click as not handled by this listener, so the
                    // default preference handling still applies.
                    return false;
                }
            });
            findPreference("send_feedback").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    FeedbackAgent.launch(getActivity());
                    return false;
                }
            });
            findPreference("rate_the_app").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    // Feedback and rating are handed entirely to their agents, which are given the
                    // hosting activity.
                    RateAgent.launch(getActivity());
                    return false;
                }
            });
            findPreference("join_qq_group").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    // Same fallback as in the donation dialog: the app-specific link if that
                    // package is installed, and a web page otherwise.
                    boolean mobileQQExists = PackageUtils.exists("com.tencent.mobileqq");
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mobileQQExists ? "mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3DEXAMPLE_GROUP_KEY" : "http://qm.qq.com/cgi-bin/qm/qr?k=EXAMPLE_GROUP_KEY"));
                    startActivity(intent);
                    return false;
                }
            });
            findPreference("open_source_license").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    // WebViewActivity needs both extras, or it closes at once. targetAsset is a
                    // path inside the app's assets.
                    Intent launch = new Intent(getActivity(), WebViewActivity.class);
                    launch.putExtra("toolBarTitle", getString(R.string.open_source_license));
                    launch.putExtra("targetAsset", "html/open_source_license.html");
                    startActivity(launch);
                    // Enter animation that pairs with WebViewActivity's pop-out on finish.
                    getActivity().overridePendingTransition(R.anim.activity_pop_in, R.anim.zero);
                    return false;
                }
            });
            findPreference("privacy_policy").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    Intent launch = new Intent(getActivity(), WebViewActivity.class);
                    launch.putExtra("toolBarTitle", getString(R.string.privacy_policy));
                    launch.putExtra("targetAsset", "html/privacy_policy.html");
                    startActivity(launch);
                    getActivity().overridePendingTransition(R.anim.activity_pop_in, R.anim.zero);
                    return false;
                }
            });
        }

        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            // The preference tree must be added first, because the lookups in both helpers depend
            // on it.
            addPreferencesFromResource(R.xml.preferences);
            bindPreferenceListeners();
            initDisplayLanguage();
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            // Zero insets make each divider span the full list width. setDivider(null) removes the
            // built-in divider so that only this one is drawn.
            getListView().addItemDecoration(new DividerItemDecoration(getActivity(), 0, 0));
            setDivider(null);
        }

        /**
         * Draws the line_divider drawable below each qualifying row, from the left inset to the
         * list width minus the right inset.
         */
        public class DividerItemDecoration extends RecyclerView.ItemDecoration {

            private int leftInset = 0;
            private int rightInset = 0;
            private Drawable divider;

            public DividerItemDecoration(Context context, int leftInset, int rightInset) {
                divider = ContextCompat.getDrawable(context, R.drawable.line_divider);
                this.leftInset = leftInset;
                this.rightInset = rightInset;
            }

            @Override
            public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
                int left = leftInset;
                int right = parent.getWidth() - rightInset;
                boolean last;
                int childCount = parent.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    last = i == childCount - 1;
                    View child = parent.getChildAt(i);
                    View nextChild = null;
                    if (i + 1 < childCount)
                        nextChild = parent.getChildAt(i + 1);
                    // No divider next to category titles or after the last item.
                    if (child instanceof AppCompatTextView || (nextChild != null && nextChild instanceof AppCompatTextView) || last) {
                        continue;
                    }

                    RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                    // Example: a row ending at y=200 with no bottom margin and a 2 px drawable
                    // gets a divider from 200 to 202.
                    int top = child.getBottom() + params.bottomMargin;
                    int bottom = top + divider.getIntrinsicHeight();
                    divider.setBounds(left, top, right, bottom);
                    divider.draw(c);
                }
            }
        }
    }
}
