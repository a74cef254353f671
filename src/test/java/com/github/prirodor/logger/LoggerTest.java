/*
 * Checks, under Robolectric so that ShadowLog captures Android log output, how Logger picks a tag:
 * the @LoggerTag value when present, otherwise the class's simple name, for both instances and
 * Class objects, while @LoggerMute suppresses every level.
 */
package com.github.prirodor.logger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LoggerTest {
    @LoggerTag("CustomTag")
    static class Tagged {
    }

    static class Plain {
    }

    @LoggerMute
    @LoggerTag("MutedTag")
    static class Muted {
    }

    @Test
    public void theTagIsTheLoggerTagValueElseTheSimpleNameAndMutedClassesLogNothing() {
        Logger.i(new Tagged(), "from an object");
        Logger.w(Tagged.class, "from a class");
        Logger.e(new Plain(), "plain");
        Logger.d(Muted.class, "muted");
        Logger.v(new Muted(), "muted");
        // The test passes only if a null object is accepted without throwing.
        Logger.i((Object) null, "dropped");

        assertEquals(2, ShadowLog.getLogsForTag("CustomTag").size());
        // Index 1 is the Class-based warning, since ShadowLog keeps entries in call order.
        assertEquals("from a class", ShadowLog.getLogsForTag("CustomTag").get(1).msg);
        assertEquals("plain", ShadowLog.getLogsForTag("Plain").get(0).msg);
        assertTrue(ShadowLog.getLogsForTag("MutedTag").isEmpty());
        assertTrue(ShadowLog.getLogsForTag("Muted").isEmpty());
    }
}
