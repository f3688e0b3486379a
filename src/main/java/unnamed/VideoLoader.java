/*
 * Turns media-store video rows into Video objects sorted by file path through query. load groups
 * them by parent directory into FolderItems, which getFolders returns. loadVideosInFolder narrows
 * the query to one directory by path prefix, deleteVideos removes each file and then its store
 * row, and deleteFolders combines the two.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.calsaro.videoplayer.hdplayer.mediaplayer.Model.Video;

import java.io.File;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the videos of the device's media store (MediaStore.Video.Media) and deletes them, files
 * and rows together.
 */
public class VideoLoader {
    public static final Uri VIDEOS = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
    /**
     * The order matters: query reads the cursor by indexes 0 to 7 in this order.
     */
    public static final String[] COLUMNS = {
            MediaStore.Video.Media.DATA,
            MediaStore.Video.Media.TITLE,
            MediaStore.Video.Media.DISPLAY_NAME,
            MediaStore.Video.Media.DATE_ADDED,
            MediaStore.Video.Media.MIME_TYPE,
            MediaStore.Video.Media.RESOLUTION,
            MediaStore.Video.Media.DURATION,
            MediaStore.Video.Media.SIZE
    };

    public final ContentResolver resolver;
    /**
     * Empty until load runs. load replaces the list rather than changing it, so a list taken
     * earlier from getFolders keeps its old contents.
     */
    public List<FolderItem> folders = new ArrayList<>();

    public VideoLoader(Context context) {
        this.resolver = context.getContentResolver();
    }

    /**
     * Groups every video by the directory that holds it, one FolderItem per directory.
     */
    public void load() {
        // LinkedHashMap keeps folders in the order they are first met, and rows come sorted by
        // path, so folders follow directory path order, for example Camera before Movies.
        Map<String, FolderItem> byPath = new LinkedHashMap<>();
        for (Video video : this.loadAllVideos()) {
            // Folders are keyed by full directory path, so two directories with the same name in
            // different places stay separate.
            File dir = new File(video.getData()).getParentFile();
            FolderItem folder = byPath.get(dir.getPath());
            if (folder == null) {
                folder = new FolderItem(dir.getName(), dir.getPath());
                byPath.put(dir.getPath(), folder);
            }
            // Count and byte total build up per video: Movies with files of 1024 and 2048 bytes
            // ends at 2 videos and 3072 bytes.
            folder.videoCount++;
            folder.size += video.getSize();
        }
        this.folders = new ArrayList<>(byPath.values());
    }

    public List<FolderItem> getFolders() {
        return this.folders;
    }

    public List<Video> loadAllVideos() {
        return this.query(null, null);
    }

    /**
     * The videos directly in the directory, not those of its subdirectories.
     */
    public List<Video> loadVideosInFolder(String path) {
        // The path's own '%' and '_' are escaped, so they match only themselves.
        String prefix = path.replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_") + "/";
        // The first pattern takes every path under the directory and the second drops any with a
        // further '/' after the prefix, so for the prefix /x/Movies/ the path /x/Movies/a.mp4
        // matches but /x/Movies/sub/c.mp4 does not.
        return this.query(MediaStore.Video.Media.DATA + " LIKE ? ESCAPE '\\' AND "
                        + MediaStore.Video.Media.DATA + " NOT LIKE ? ESCAPE '\\'",
                new String[] {prefix + "%", prefix + "%/%"});
    }

    public void deleteVideos(List<Video> videos) {
        for (Video video : videos) {
            // The file is deleted first and its result is ignored; the store row is then removed
            // by its exact path either way.
            new File(video.getData()).delete();
            this.resolver.delete(VIDEOS, MediaStore.Video.Media.DATA + " = ?", new String[] {video.getData()});
        }
    }

    /**
     * Deletes the videos of each directory, from disk and from the media store.
     */
    public void deleteFolders(List<String> paths) {
        // Each directory is queried, then deleted, in turn; videos in its subdirectories stay,
        // because loadVideosInFolder excludes them.
        for (String path : paths) {
            this.deleteVideos(this.loadVideosInFolder(path));
        }
    }

    public final List<Video> query(String selection, String[] args) {
        List<Video> videos = new ArrayList<>();
        // Sorted by the DATA path, which sets the order of both video lists and folders.
        Cursor cursor = this.resolver.query(VIDEOS, COLUMNS, selection, args, MediaStore.Video.Media.DATA);
        // ContentResolver.query can return null; that gives an empty list.
        if (cursor == null) {
            return videos;
        }
        // Uses the default locale and time zone, with one formatter for all rows.
        DateFormat dateFormat = DateFormat.getDateTimeInstance();
        while (cursor.moveToNext()) {
            // DATE_ADDED is in seconds and Date takes milliseconds, so 1600000000 becomes
            // 1600000000000. The duration goes through SizeFormatter, so "65000" becomes "01:05"
            // and a missing value becomes "00:00".
            videos.add(new Video(cursor.getString(0), cursor.getString(1), cursor.getString(2),
                    dateFormat.format(new Date(cursor.getLong(3) * 1000)), cursor.getString(4),
                    cursor.getString(5), SizeFormatter.format(cursor.getString(6)), cursor.getLong(7)));
        }
        cursor.close();
        return videos;
    }
}
