package com.github.prirodor.misc;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.github.prirodor.logger.Logger;

public class RateAgent {
    public static void launch(Activity context) {
        // Opens this app's page in the store app; like FeedbackAgent, a failure to start is
        // logged and swallowed.
        Intent rateIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
        try {
            context.startActivity(rateIntent);
        } catch (Exception e) {
            Logger.printStackTrace(e);
        }
    }
}
