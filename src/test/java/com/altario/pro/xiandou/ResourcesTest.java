/*
 * Checks under Robolectric that the generated resource indexes of the app and two SDK packages
 * match the app's runtime resources. A shared walker hands every public field of every nested
 * index class to a per-test check, reading each as a static int id. One test maps each id back to
 * its package, type and entry, another loads each resource by type, and the last ties the app
 * label to app_name.
 */
package com.altario.pro.xiandou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import java.lang.reflect.Field;
import java.util.function.BiConsumer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {
    /**
     * The first test expects all three indexes to resolve into the app package.
     */
    private static final Class<?>[] INDEXES = {
        com.altario.pro.xiandou.R.class, com.ys3456.sdk.R.class, com.rallator.sdk.R.class
    };

    private final Application app = RuntimeEnvironment.getApplication();
    private final Resources res = app.getResources();

    /** Calls check with each field of each R class and the nested class that holds it. */
    private static void forEachId(BiConsumer<Field, Class<?>> check) {
        for (Class<?> index : INDEXES) {
            for (Class<?> type : index.getDeclaredClasses()) {
                for (Field field : type.getFields()) {
                    check.accept(field, type);
                }
            }
        }
    }

    /**
     * getInt(null) reads a static field; the access failure becomes an AssertionError, failing the
     * test without a throws clause.
     */
    private static int id(Field field) {
        try {
            return field.getInt(null);
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void everyIdNamesItsTypeAndEntryInTheAppPackage() {
        forEachId((field, type) -> {
            int id = id(field);
            String where = type.getName() + "." + field.getName();
            // A field x in the nested class string must map to string/x in the app package; where
            // names the failing field.
            assertEquals(where, "com.altario.pro.xiandou", res.getResourcePackageName(id));
            assertEquals(where, type.getSimpleName(), res.getResourceTypeName(id));
            assertEquals(where, field.getName(), res.getResourceEntryName(id));
        });
    }

    @Test
    public void everyResourceLoadsThroughItsId() {
        LayoutInflater inflater = LayoutInflater.from(app);
        forEachId((field, type) -> {
            int id = id(field);
            String name = field.getName();
            switch (type.getSimpleName()) {
                case "string":
                    assertFalse(name, res.getString(id).isEmpty());
                    break;
                case "layout":
                    assertNotNull(name, inflater.inflate(id, null));
                    break;
                case "color":
                    // Colors need only resolve; getColor throws if the id cannot be loaded.
                    res.getColor(id, null);
                    break;
                case "dimen":
                    // Zero and negative dimensions fail.
                    assertTrue(name, res.getDimension(id) > 0);
                    break;
                case "drawable":
                    assertNotNull(name, res.getDrawable(id, null));
                    break;
                case "anim":
                    Animation loading = AnimationUtils.loadAnimation(app, id);
                    assertTrue(name, loading instanceof RotateAnimation);
                    assertEquals(name, Animation.INFINITE, loading.getRepeatCount());
                    break;
                case "style":
                    // A fresh theme per style keeps earlier styles from leaking in.
                    Resources.Theme theme = res.newTheme();
                    theme.applyStyle(id, true);
                    TypedArray floating = theme.obtainStyledAttributes(new int[] {android.R.attr.windowIsFloating});
                    // A style floats exactly when its name ends in _dialog, e.g. x_dialog needs
                    // true and any other name false, false being the default when unset.
                    assertEquals(name, name.endsWith("_dialog"), floating.getBoolean(0, false));
                    floating.recycle();
                    break;
                case "id":
                    // Ids hold no loadable value, so only the first test covers them.
                    break;
                default:
                    // Any unhandled nested type fails, so a new resource type needs its own case.
                    fail("no check for resource type " + type.getName());
            }
        });
    }

    @Test
    public void applicationLabelIsAppName() {
        assertEquals(res.getString(R.string.app_name), app.getApplicationInfo().loadLabel(app.getPackageManager()).toString());
    }
}
