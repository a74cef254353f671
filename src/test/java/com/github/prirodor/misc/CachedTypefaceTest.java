/*
 * Checks that get, size and clear on CachedTypeface each throw IllegalStateException when called
 * before initialization.
 */
package com.github.prirodor.misc;

import static org.junit.Assert.assertThrows;

import org.junit.Test;

public class CachedTypefaceTest {
    @Test
    public void everyCallBeforeInitThrows() {
        assertThrows(IllegalStateException.class, () -> CachedTypeface.get("LiberationMono-Bold.ttf"));
        assertThrows(IllegalStateException.class, CachedTypeface::size);
        assertThrows(IllegalStateException.class, CachedTypeface::clear);
    }
}
