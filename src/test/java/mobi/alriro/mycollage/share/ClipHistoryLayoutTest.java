/*
 * Exercises ClipHistoryLayout against the static MyCollageApplication.stringList that all
 * instances share. One clip is added before the layout is built and one after, and the second
 * shows only once notifyData is called. Laying the view out at 480 by 800 makes the list create
 * its rows, so the test can check each row's text, that the boundary divider is hidden on the last
 * row only, and that tapping a row's text reports its position.
 */
package mobi.alriro.mycollage.share;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import mobi.alriro.mycollage.R;
import mobi.alriro.mycollage.application.MyCollageApplication;

/** The clipboard history panel lists the kept clips and hands the tapped one back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ClipHistoryLayoutTest {

    @After
    public void tearDown() {
        // The list is static and outlives the test, so clearing it keeps these clips out of later
        // tests.
        MyCollageApplication.stringList.clear();
    }

    @Test
    public void listsKeptClipsAndReportsTheTappedOne() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MyCollageApplication.stringList.add("#mycollageapp first");
        ClipHistoryLayout layout = new ClipHistoryLayout(activity);
        activity.setContentView(layout, new ViewGroup.LayoutParams(480, 800));
        // Clips added later show after notifyData, as ShareCopyDialog does before showing the panel.
        MyCollageApplication.stringList.add("#mycollageapp second");
        layout.notifyData();
        List<Integer> tapped = new ArrayList<>();
        layout.setClipListViewOnItemClcikListener((v, position) -> tapped.add(position));
        // An exact measure and layout make the RecyclerView attach its rows before they are
        // counted.
        layout.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        layout.layout(0, 0, 480, 800);

        RecyclerView list = layout.findViewById(R.id.clip_list);
        assertEquals(2, list.getChildCount());
        View second = list.getChildAt(1);
        TextView text = second.findViewById(R.id.txt_clip_item);
        assertEquals("#mycollageapp second", text.getText().toString());
        // The divider sits under each row except the last: with two rows, row 1 hides it and row 0
        // shows it.
        assertEquals(View.INVISIBLE, second.findViewById(R.id.boundary).getVisibility());
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.boundary).getVisibility());
        // The click goes to the text view, and the listener gets the row's adapter position, 1
        // here.
        text.performClick();
        assertEquals(1, (int) tapped.get(0));
    }
}
