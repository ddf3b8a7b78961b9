/*
 * Checks how a gallery selection is handed over through SettingsStore. The writer stores a count
 * under one key, then one Gson-serialized item per index under a key ending in that index, and the
 * reader reads them back by count and index. The JSON "type" field tells a photo (1) from a video
 * (2), and each entry deserializes into its class with its path intact.
 */
package mobi.alriro.mycollage.iteminfo;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import com.google.gson.Gson;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import mobi.alriro.ffplayerlib.core.MediaItemInfo;
import utils.SettingsStore;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SelectionHandOverTest {

    @Test
    public void photosAndVideosChosenInTheGalleryReadBackInTheEditorWithTheirPathsAndTypes() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String[] paths = {"/sdcard/DCIM/a.jpg", "/sdcard/DCIM/b.mp4"};

        // Written as GalleryActivity's Next button does: the count, then one JSON entry per item.
        SettingsStore.putInt(context, "Tag", "gallery_video_info_number_key", paths.length);
        Gson gson = new Gson();
        for (int i = 0; i < paths.length; i++) {
            // Index 0 becomes a photo and index 1 a video, so the two entries must carry different
            // type values.
            MediaItemInfo info = i == 0 ? new ImageItemInfo() : new VideoItemInfo();
            info.setPath(paths[i]);
            // The suffix "0", "1", … is the only link between writer and reader, so the key text
            // must match exactly on both sides.
            SettingsStore.putString(context, "Tag", "gallery_select_video_info_key" + i, gson.toJson(info));
        }

        // Read as CollageActivityX.handleGalleryMedia does.
        int count = SettingsStore.getInt(context, "Tag", "gallery_video_info_number_key");
        assertEquals(2, count);
        String photo = SettingsStore.getString(context, "Tag", "gallery_select_video_info_key0");
        String video = SettingsStore.getString(context, "Tag", "gallery_select_video_info_key1");
        // The type is read from the raw JSON before any class is chosen, which lets a reader pick
        // ImageItemInfo or VideoItemInfo from it.
        assertEquals(1, new JSONObject(photo).getInt("type"));
        assertEquals(2, new JSONObject(video).getInt("type"));
        assertEquals(paths[0], gson.fromJson(photo, ImageItemInfo.class).getPath());
        VideoItemInfo read = gson.fromJson(video, VideoItemInfo.class);
        assertEquals(paths[1], read.getPath());
        // The type survives the round trip as a field of the object, not only as the class that
        // was asked for.
        assertEquals(MediaItemInfo.VIDEO, read.getType());
    }
}
