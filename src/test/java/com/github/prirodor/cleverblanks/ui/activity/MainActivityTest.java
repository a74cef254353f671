package com.github.prirodor.cleverblanks.ui.activity;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.github.prirodor.cleverblanks.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void startsOnTheMainScreen() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("CleverBlanks", ((TextView) activity.findViewById(R.id.main_app_name_text_view)).getText().toString());
    }
}
