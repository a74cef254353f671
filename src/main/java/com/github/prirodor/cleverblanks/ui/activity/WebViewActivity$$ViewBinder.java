/*
 * Wires the required web view into WebViewActivity.webView on bind and clears it on unbind.
 */
package com.github.prirodor.cleverblanks.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.github.prirodor.cleverblanks.R;

public class WebViewActivity$$ViewBinder<T extends WebViewActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails instead of returning null when the id is absent, and the text
        // names the field in that error.
        view = finder.findRequiredView(source, R.id.webview_web_view, "field 'webView'");
        target.webView = finder.castView(view, R.id.webview_web_view, "field 'webView'");
    }

    @Override
    public void unbind(T target) {
        target.webView = null;
    }
}
