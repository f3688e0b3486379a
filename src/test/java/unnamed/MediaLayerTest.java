/*
 * Builds a small media library of real files under the app's files directory, each also inserted
 * as a row in the MediaStoreStub provider registered for the media store authority. It then checks
 * VideoLoader's folder listing, its per-folder and full video queries and its deletion, plus
 * SizeFormatter's size and time strings. setUp runs before each test, so each starts with four
 * videos in Camera, Movies and Movies/sub and an Empty folder without videos.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.provider.MediaStore;

import com.calsaro.videoplayer.hdplayer.mediaplayer.Model.Video;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import mediastore.MediaStoreStub;

@RunWith(RobolectricTestRunner.class)
public class MediaLayerTest {
    Context context;
    File root;

    /** Adds a real file of the given size, modified at 1600000000 s, to the media store, as the scanner would. */
    public static File addVideo(Context context, File dir, String name, int bytes, long durationMs) throws Exception {
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[bytes]);
        }
        file.setLastModified(1600000000000L);
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.DATA, file.getPath());
        values.put(MediaStore.Video.Media.DURATION, durationMs);
        values.put(MediaStore.Video.Media.RESOLUTION, "1280x720");
        context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        return file;
    }

    @Before
    public void setUp() throws Exception {
        // Registered before the inserts so that addVideo's rows go to this provider.
        Robolectric.setupContentProvider(MediaStoreStub.class, MediaStore.AUTHORITY);
        this.context = RuntimeEnvironment.getApplication();
        this.root = new File(this.context.getFilesDir(), "media");
        addVideo(this.context, new File(this.root, "Camera"), "clip.mp4", 50, 65000);
        addVideo(this.context, new File(this.root, "Movies"), "a.mp4", 100, 200000);
        addVideo(this.context, new File(this.root, "Movies"), "b.mkv", 200, 3725000);
        addVideo(this.context, new File(this.root, "Movies/sub"), "c.mp4", 400, 1000);
        // Exists on disk but has no rows, and is left out of the folder list.
        new File(this.root, "Empty").mkdirs();
    }

    @Test
    public void foldersHoldTheirOwnVideosCountsAndSizes() {
        VideoLoader loader = new VideoLoader(this.context);
        loader.load();
        List<FolderItem> folders = loader.getFolders();
        // Three folders, with Empty left out; Movies counts only its own a.mp4 and b.mkv, 100 +
        // 200 = 300 bytes, while its sub folder is listed apart.
        assertEquals(3, folders.size());
        assertEquals("Camera", folders.get(0).getFolderName());
        assertEquals(new File(this.root, "Movies").getPath(), folders.get(1).getFolderPath());
        assertEquals(2, folders.get(1).getVideoCount());
        assertEquals(300, folders.get(1).getSize());
        assertEquals("sub", folders.get(2).getFolderName());
        assertEquals(1, folders.get(2).getVideoCount());
    }

    @Test
    public void folderVideosAreOnlyThoseDirectlyInIt() {
        VideoLoader loader = new VideoLoader(this.context);
        List<Video> videos = loader.loadVideosInFolder(new File(this.root, "Movies").getPath());
        assertEquals(2, videos.size());
        // a.mp4 comes before b.mkv; its title drops the extension, its mime type is video/mp4 and
        // its 200000 ms read as 03:20.
        Video a = videos.get(0);
        assertEquals(new File(this.root, "Movies/a.mp4").getPath(), a.getData());
        assertEquals("a", a.getTitle());
        assertEquals("a.mp4", a.getName());
        assertEquals("video/mp4", a.getMime());
        assertEquals("1280x720", a.getResolution());
        assertEquals("03:20", a.getDuration());
        assertEquals(100, a.getSize());
        assertEquals("1:02:05", videos.get(1).getDuration());
        assertTrue(loader.loadVideosInFolder(new File(this.root, "Empty").getPath()).isEmpty());
        // Mo_ies differs from Movies only by _ in place of v and finds nothing, so the folder
        // match does not let _ stand for any character.
        assertTrue(loader.loadVideosInFolder(new File(this.root, "Mo_ies").getPath()).isEmpty());
        // Across all folders each of the four videos counts once.
        assertEquals(4, loader.loadAllVideos().size());
    }

    @Test
    public void deletingRemovesFilesAndRows() {
        VideoLoader loader = new VideoLoader(this.context);
        String movies = new File(this.root, "Movies").getPath();
        // Deletes only a.mp4, removing both its file and its row.
        loader.deleteVideos(loader.loadVideosInFolder(movies).subList(0, 1));
        assertFalse(new File(movies, "a.mp4").exists());
        assertEquals(1, loader.loadVideosInFolder(movies).size());

        // Deleting the folder takes b.mkv but leaves sub/c.mp4; after reloading only Camera and
        // sub remain, with two videos in all.
        loader.deleteFolders(Collections.singletonList(movies));
        assertFalse(new File(movies, "b.mkv").exists());
        assertTrue(new File(movies, "sub/c.mp4").exists());
        loader.load();
        assertEquals(Arrays.asList("Camera", "sub"), Arrays.asList(loader.getFolders().get(0).getFolderName(), loader.getFolders().get(1).getFolderName()));
        assertEquals(2, loader.loadAllVideos().size());
    }

    @Test
    public void sizesAndTimesAreReadable() {
        // With false the base is 1024, so 999 and 1000 stay in bytes and 1536 is 1.5 KB; with
        // true, 1500 over a base of 1000 is also 1.5 KB.
        assertEquals("999 B", SizeFormatter.format(999, false));
        assertEquals("1.5 KB", SizeFormatter.format(1536, false));
        assertEquals("1.5 KB", SizeFormatter.format(1500, true));
        assertEquals("1000 B", SizeFormatter.format(1000, false));
        assertEquals("5.0 MB", SizeFormatter.format(5L * 1024 * 1024, false));
        // The String form reads milliseconds: 999 drops to 00:00, and 3600000 is one hour,
        // 1:00:00.
        assertEquals("00:00", SizeFormatter.format("999"));
        assertEquals("1:00:00", SizeFormatter.format("3600000"));
    }
}
