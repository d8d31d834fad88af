package com.ralvinex.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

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
    public void findsAResourceByTypeAndName() {
        assertNotEquals(0, R.layout.activity_main);
        assertEquals(R.layout.activity_main, ResourceUtils.getResourceId(context, "layout", "activity_main"));
        assertEquals(R.id.web_layout, ResourceUtils.getResourceId(context, "id", "web_layout"));
        assertEquals(R.string.app_name, ResourceUtils.getResourceId(context, "string", "app_name"));
    }

    @Test
    public void emptyTypeMeansAViewId() {
        assertEquals(R.id.web_layout, ResourceUtils.getResourceId(context, "", "web_layout"));
        assertEquals(R.id.web_layout, ResourceUtils.getResourceId(context, null, "web_layout"));
    }

    @Test
    public void allNamesAreTheSameLookup() {
        assertEquals(R.layout.activity_main, ResourceUtils.getIdentifier(context, "layout", "activity_main"));
        assertEquals(R.layout.activity_main, ResourceUtils.getResId(context, "layout", "activity_main"));
        assertEquals(R.layout.activity_main, ResourceUtils.a(context, "layout", "activity_main"));
        assertEquals(R.id.web_layout, ResourceUtils.getResId(context, "", "web_layout"));
    }

    @Test
    public void missingNameOrWrongTypeGivesZero() {
        assertEquals(0, ResourceUtils.getResourceId(context, "layout", "no_such_layout"));
        assertEquals(0, ResourceUtils.getResourceId(context, "layout", "web_layout"));
        assertEquals(0, ResourceUtils.getResourceId(context, "", ""));
    }
}
