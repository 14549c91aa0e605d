/*
 * Builds an ItemView from a Robolectric attribute set that holds only itemTitle. It then checks
 * that the title reaches the TextView with id tv and that hideDeadline sets the view_deadline
 * child to GONE.
 */
package cn.zaldarix.app.views;

import static org.junit.Assert.assertEquals;

import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import cn.zaldarix.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The resource chain: a view of the app inflates its layout and reads its own attributes through R. */
@RunWith(RobolectricTestRunner.class)
public class ItemViewTest {

    @Test
    public void itemViewShowsTheTitleGivenInItsAttributes() {
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.itemTitle, "账户余额")
                .build();
        ItemView item = new ItemView(RuntimeEnvironment.getApplication(), attrs);

        // findViewById searches the item and its descendants, so tv must be a view that ItemView
        // itself adds.
        assertEquals("账户余额", ((TextView) item.findViewById(R.id.tv)).getText().toString());
        item.hideDeadline();
        assertEquals(View.GONE, item.findViewById(R.id.view_deadline).getVisibility());
    }
}
