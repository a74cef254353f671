/*
 * Preference that shows a fixed header layout instead of a standard row. The constructor swaps in
 * R.layout.view_settings_header. Each bind sets the LinguisticsPro-Bold typeface on four text
 * views and fills the version line from App.getVersionName through the ver_s format string.
 */
package com.github.prirodor.cleverblanks.ui.preference;

import android.content.Context;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceViewHolder;
import android.util.AttributeSet;
import android.widget.TextView;

import com.github.prirodor.cleverblanks.App;
import com.github.prirodor.cleverblanks.R;
import com.github.prirodor.misc.CachedTypeface;

public class SettingsHeaderPreference extends Preference {
    public SettingsHeaderPreference(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SettingsHeaderPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Set in the constructor so that every view holder the preference list creates for this
        // preference uses the header layout.
        setLayoutResource(R.layout.view_settings_header);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        // super binds the standard preference views first. The four header ids below are expected
        // in view_settings_header, since each lookup result is cast and used without a null check.
        super.onBindViewHolder(holder);

        ((TextView) holder.findViewById(R.id.about_header_app_name_text_view)).setTypeface(CachedTypeface.get("LinguisticsPro-Bold.otf"));
        ((TextView) holder.findViewById(R.id.about_header_version_text_view)).setTypeface(CachedTypeface.get("LinguisticsPro-Bold.otf"));
        ((TextView) holder.findViewById(R.id.about_header_product_of_text_view)).setTypeface(CachedTypeface.get("LinguisticsPro-Bold.otf"));
        ((TextView) holder.findViewById(R.id.about_header_copyright_text_view)).setTypeface(CachedTypeface.get("LinguisticsPro-Bold.otf"));

        ((TextView) holder.findViewById(R.id.about_header_version_text_view)).setText(getContext().getString(R.string.ver_s, App.getVersionName()));
    }
}
