/*
 * Shared activity behaviour. On creation it first forces the resource configuration to the JVM
 * default locale, then makes the status bar translucent on API 19+ and tints it with
 * colorPrimaryDark through SystemBarTintManager. The public helpers work on the layout once one is
 * set. applyStatusBarPadding pushes content below the translucent bar, setupToolbar and
 * setupToolbarTitle configure the R.id.toolbar view as the action bar, and applyTypeface restyles
 * every TextView under a view.
 */
package com.github.prirodor.cleverblanks.ui.activity;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.github.prirodor.cleverblanks.R;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import java.util.ArrayList;
import java.util.Locale;

public class BaseActivity extends AppCompatActivity {
    /**
     * Depth-first walk that collects every TextView leaf in child order. A ViewGroup is only
     * recursed into, never added itself. If an exception occurs, it is printed and the list
     * gathered so far at that level is returned.
     */
    private ArrayList<TextView> findTextViews(View view) {
        ArrayList<TextView> textViews = new ArrayList<>();
        try {
            if (view instanceof ViewGroup) {
                ViewGroup viewGroup = (ViewGroup) view;
                for (int i = 0; i < viewGroup.getChildCount(); ++i) {
                    textViews.addAll(findTextViews(viewGroup.getChildAt(i)));
                }
            } else if (view instanceof TextView) {
                textViews.add((TextView) view);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return textViews;
    }

    private void applyDefaultLocale() {
        Resources resources = getResources();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        Configuration configuration = resources.getConfiguration();

        // Replaces the current configuration's locale with the JVM default and writes it back, so
        // later resource lookups resolve strings for that locale.
        configuration.locale = Locale.getDefault();
        getResources().updateConfiguration(configuration, displayMetrics);
    }

    public void applyStatusBarPadding() {
        // The first child of the content frame is the root of the layout given to setContentView,
        // so this must run after a layout is set.
        ViewGroup container = (ViewGroup) ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        int statusBarHeight = 0;
        // The height comes from the platform's own dimen resource; if that lookup returns 0, the
        // padding stays 0.
        if (resourceId > 0) {
            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        }
        // This replaces all four padding values and keeps only a top offset. Below API 19 the bar
        // is not made translucent in onCreate, so no offset is needed there.
        container.setPadding(0, Build.VERSION.SDK_INT < 19 ? 0 : statusBarHeight, 0, 0);
    }

    public void applyTypeface(View view, Typeface typeface) {
        ArrayList<TextView> textViews = findTextViews(view);
        for (TextView textView : textViews) {
            textView.setTypeface(typeface);
        }
    }

    public void setupToolbarTitle(CharSequence title) {
        setupToolbar(title, null);
    }

    /**
     * Does nothing when the current layout has no R.id.toolbar. A null subtitle leaves any
     * existing subtitle in place instead of clearing it.
     */
    public void setupToolbar(@NonNull CharSequence title, CharSequence subtitle) {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            toolbar.setNavigationIcon(R.drawable.ic_close_white_24dp);
            toolbar.setTitle(title);
            if (subtitle != null) {
                toolbar.setSubtitle(subtitle);
            }
            setSupportActionBar(toolbar);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The locale is applied before super.onCreate, so the configuration is already updated
        // when the base class and subclasses start inflating.
        applyDefaultLocale();
        super.onCreate(savedInstanceState);
        // FLAG_TRANSLUCENT_STATUS needs API 19; on older versions the tint manager below is still
        // created but no translucent flag is set.
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.colorPrimaryDark);
    }
}
