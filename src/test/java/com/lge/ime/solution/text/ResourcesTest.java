package com.lge.ime.solution.text;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/*
 * The aapt table that the build makes is the one Robolectric loads, and its numbers agree with
 * the hand-kept R of this package and the generated R of com.lge.ime.definition.
 */
@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

    @Test
    public void projectStringsResolveByTheirRNames() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("English", context.getString(R.string.sp_English_NORMAL));
        assertEquals("English", context.getString(com.lge.ime.definition.R.string.sp_English_NORMAL));
        assertEquals("Update", context.getString(R.string.update));
    }
}
