/*
 * Checks under Robolectric, against the app's generated R class, that ResourceUtils resolves a
 * resource from its type and name through three lookups that give the same id, gives 0 when
 * nothing matches, and treats an empty type as a view id.
 */
package com.ralvinex.utils;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.bradevel.mg.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourceUtilsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void findsAResourceByTypeAndNameUnderEachOfItsNames() {
        assertEquals(R.layout.activity_main, ResourceUtils.getResourceId(context, "layout", "activity_main"));
        assertEquals(R.layout.activity_main, ResourceUtils.getIdentifier(context, "layout", "activity_main"));
        assertEquals(R.layout.activity_main, ResourceUtils.getResId(context, "layout", "activity_main"));
        // web_layout is a view id and not a layout, so looking it up as a layout gives 0.
        assertEquals(0, ResourceUtils.getResourceId(context, "layout", "web_layout"));
    }

    @Test
    public void emptyTypeMeansAViewId() {
        assertEquals(R.id.web_layout, ResourceUtils.getResourceId(context, "", "web_layout"));
        assertEquals(0, ResourceUtils.getResourceId(context, "", ""));
    }
}
