/*
 * Checks that every resource number AppResources pins matches the build's generated R class and
 * resolves to the same entry name. It pairs each nested class of AppResources with the R nested
 * class of the same simple name, and each field with the R field of the same name. Anything
 * without a counterpart is skipped.
 */
package com.alridex.qb_express_staff_flutter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResourcePinsTest {

    /** Every resource the build defines under a name AppResources lists keeps AppResources' number. */
    @Test
    public void pinnedNumbersResolveToTheNamesAppResourcesGives() throws Exception {
        Resources resources = RuntimeEnvironment.getApplication().getResources();
        int checked = 0;
        for (Class<?> type : AppResources.class.getDeclaredClasses()) {
            Class<?> generated;
            try {
                // For example, a nested AppResources.id is paired with R$id; a name R does not
                // have is skipped by the catch below.
                generated = Class.forName(R.class.getName() + "$" + type.getSimpleName());
            } catch (ClassNotFoundException e) {
                continue;
            }
            for (Field pinned : type.getDeclaredFields()) {
                Field built;
                try {
                    built = generated.getField(pinned.getName());
                } catch (NoSuchFieldException e) {
                    continue;
                }
                String name = type.getSimpleName() + "/" + pinned.getName();
                // The first check compares the numbers. The second looks the pinned number up in
                // the running resource table, so a number that points at a different entry fails
                // even if R agrees.
                assertEquals(name, pinned.getInt(null), built.getInt(null));
                assertEquals(name, pinned.getName(), resources.getResourceEntryName(pinned.getInt(null)));
                checked++;
            }
        }
        // This keeps the test from passing when no name matched at all, for example after a rename
        // on either side.
        assertTrue(checked > 0);
    }
}
