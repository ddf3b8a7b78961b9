/*
 * Walks StickerMenuActivity from one sticker group, through the side menu, to another group, and
 * back with two chosen stickers. The screen opens on ICON_02 at menu index 9, and the drawer peeks
 * open and then closes by itself. The Menu button reopens it, and tapping entry 18 switches the
 * grid to the emoji stickers. Two taps and Selected then finish the screen with result code 4098.
 * drawn wraps each awaited condition so a frame is drawn before every check.
 */
package mobi.alriro.newsticker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.function.BooleanSupplier;

import data.PickResult;
import item.SelectableImageRes;
import mobi.alriro.mycollage.HostWait;
import mobi.alriro.mycollage.Screenshots;
import mobi.alriro.newsticker.R;
import source.ItemSource;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StickerMenuActivityTest {

    /**
     * The condition, checked after the window is drawn once: a device draws it on every frame, the
     * host doesn't, and DrawerLayout moves its drawer only while it is drawn.
     */
    private static BooleanSupplier drawn(Activity activity, BooleanSupplier condition) {
        // On each poll from HostWait.waitFor, capturing a screenshot draws the window once before
        // the condition is read.
        return () -> {
            Screenshots.capture(activity);
            return condition.getAsBoolean();
        };
    }

    @Test
    public void theMenuSwitchesGroupsAndTwoChosenStickersComeBack() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The menu lists EASTER_01 ... ICON_02 (9) ... EMOJI (18) when there is no history and no DIY.
        Intent intent = new Intent(context, StickerMenuActivity.class)
                .putExtra("StickerTypeEnum", ItemSource.ICON_02).putExtra("stickerIndex", 9);
        final StickerMenuActivity activity = Robolectric.buildActivity(StickerMenuActivity.class, intent).setup().get();
        final DrawerLayout drawer = activity.findViewById(R.id.contentDrawer);
        final RecyclerView menu = activity.findViewById(R.id.menu_list);
        final View openButton = activity.findViewById(R.id.btn_open_menu);
        GridView grid = activity.findViewById(R.id.sticker_grid);
        // The grid starts on ICON_02, whose sticker names begin with stickers/icon02_.
        assertTrue(((SelectableImageRes) grid.getAdapter().getItem(0)).getName().startsWith("stickers/icon02_"));

        // On the first visit the menu peeks open and closes by itself.
        HostWait.waitFor(drawn(activity, () -> drawer.isDrawerOpen(menu)));
        assertTrue(drawer.isDrawerOpen(menu));
        // Once closed, the Menu button comes back.
        HostWait.waitFor(drawn(activity, () -> openButton.getVisibility() == View.VISIBLE));
        // isDrawerVisible is false only once no part of the drawer shows, a stricter check than
        // not being open.
        assertFalse(drawer.isDrawerVisible(menu));

        HostWait.tapAt(openButton);
        HostWait.waitFor(drawn(activity, () -> drawer.isDrawerOpen(menu)));
        assertTrue(drawer.isDrawerOpen(menu));

        // Entry 18 may be off screen; scrolling makes the RecyclerView bind its holder, which is
        // then waited for.
        menu.scrollToPosition(18);
        HostWait.waitFor(() -> menu.findViewHolderForAdapterPosition(18) != null);
        HostWait.tapAt(menu.findViewHolderForAdapterPosition(18).itemView);
        HostWait.waitFor(drawn(activity, () -> openButton.getVisibility() == View.VISIBLE));
        assertFalse(drawer.isDrawerVisible(menu));
        // The emoji grid has one item for each file in the stickers/emoji asset folder.
        assertEquals(context.getAssets().list("stickers/emoji").length, grid.getAdapter().getCount());
        assertTrue(((SelectableImageRes) grid.getAdapter().getItem(0)).getName().startsWith("stickers/emoji_"));

        String first = ((SelectableImageRes) grid.getAdapter().getItem(0)).getName();
        String second = ((SelectableImageRes) grid.getAdapter().getItem(1)).getName();
        // The second item is tapped before the first, so the list should come back as second,
        // first.
        HostWait.tapAt(grid.getChildAt(1));
        HostWait.tapAt(grid.getChildAt(0));
        assertEquals("2", ((TextView) activity.findViewById(R.id.txt_selected_number)).getText().toString());
        HostWait.tapAt(activity.findViewById(R.id.btn_selected));

        assertTrue(activity.isFinishing());
        assertEquals(4098, shadowOf(activity).getResultCode());
        // The result intent names the group the stickers came from, EMOJI, not ICON_02 where the
        // screen opened.
        assertEquals(ItemSource.EMOJI, shadowOf(activity).getResultIntent().getSerializableExtra("StickerTypeEnum"));
        assertEquals(Arrays.asList(second, first), PickResult.selectedList);
        assertTrue(PickResult.selectedMap.containsKey(first) && PickResult.selectedMap.containsKey(second));
    }
}
