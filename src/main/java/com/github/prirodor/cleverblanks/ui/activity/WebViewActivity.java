/*
 * Shows one bundled HTML asset in a WebView under a toolbar whose title comes from the launching
 * intent. It closes itself if either extra is missing.
 */
package com.github.prirodor.cleverblanks.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.MenuItem;
import android.webkit.WebView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.github.prirodor.cleverblanks.R;

public class WebViewActivity extends BaseActivity {
    @Bind(R.id.webview_web_view)
    WebView webView;

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.zero, R.anim.activity_pop_out);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        // Binding must come after setContentView so that the web view can be found.
        ButterKnife.bind(this);
        String toolBarTitle, targetAsset;
        // Both toolBarTitle and targetAsset are required. The assignments inside the condition
        // read them in order and stop at the first null.
        if (getIntent() == null ||
                (toolBarTitle = getIntent().getStringExtra("toolBarTitle")) == null ||
                (targetAsset = getIntent().getStringExtra("targetAsset")) == null) {
            finish();
            return;
        }
        setupToolbarTitle(toolBarTitle);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // targetAsset is a path relative to the assets folder, for example
        // html/privacy_policy.html.
        webView.loadUrl("file:///android_asset/" + targetAsset);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) finish();
        return super.onOptionsItemSelected(item);
    }
}
