/*
 * Inflates each layout listed in R.layout into a fresh FrameLayout of an activity built by
 * Robolectric. It records the name and exception of every layout that throws, and fails once with
 * the whole list, so a single run shows all broken layouts.
 */
package cn.zaldarix.app.res;

import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import cn.zaldarix.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** Every layout of the app inflates with the classes its views name. */
@RunWith(RobolectricTestRunner.class)
public class LayoutsTest {

    @Test
    public void everyLayoutInflates() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        LayoutInflater inflater = activity.getLayoutInflater();
        List<String> broken = new ArrayList<>();
        for (Field field : R.layout.class.getFields()) {
            // A new parent for each layout keeps views attached by one inflation out of the next.
            FrameLayout parent = new FrameLayout(activity);
            try {
                // Attaching to a real parent lets layouts with a merge root inflate and gives the
                // root LayoutParams from the parent.
                inflater.inflate(field.getInt(null), parent, true);
            } catch (RuntimeException e) {
                broken.add(field.getName() + ": " + e);
            }
        }
        assertTrue(broken.toString(), broken.isEmpty());
    }
}
