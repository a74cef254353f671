/*
 * Opens a chooser for sending feedback by email, with the subject and body filled from string
 * templates and the device info.
 */
package com.github.prirodor.misc;

import android.app.Activity;
import android.content.Intent;

import com.github.prirodor.cleverblanks.App;
import com.github.prirodor.cleverblanks.R;
import com.github.prirodor.logger.Logger;

public class FeedbackAgent {
    public static void launch(Activity context) {
        Intent feedbackIntent = new Intent(Intent.ACTION_SEND);
        feedbackIntent.setType("message/rfc822");
        feedbackIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@mail.example"});
        feedbackIntent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.feedback_template_title));
        feedbackIntent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.feedback_template, App.getDeviceInfo()));
        // If starting the chooser throws, the exception is only logged and never reaches the
        // caller.
        try {
            context.startActivity(Intent.createChooser(feedbackIntent, App.getInstance().getString(R.string.send_feedback)));
        } catch (Exception e) {
            Logger.printStackTrace(e);
        }
    }
}
