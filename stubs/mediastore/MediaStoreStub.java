package mediastore;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore.Video.Media;

import java.io.File;
import java.net.URLConnection;

/**
 * Stand-in for the device's media store, which Robolectric lacks: a ContentProvider for the
 * MediaStore authority that keeps the video columns in an in-memory SQLite table, and really
 * queries (selection and its arguments), inserts and deletes there. An insert plays the media
 * scanner's part: it takes the path (_data) and fills display name, title, size, date added and
 * mime type from the real file; duration and resolution come from whoever adds the file, since
 * nothing here decodes video. Tests register it with
 * Robolectric.setupContentProvider(MediaStoreStub.class, MediaStore.AUTHORITY); the app's
 * manifest does not.
 */
public class MediaStoreStub extends ContentProvider {
    public SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        this.db = SQLiteDatabase.create(null);
        this.db.execSQL("CREATE TABLE video (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT UNIQUE,"
                + " title TEXT, _display_name TEXT, date_added INTEGER, mime_type TEXT, resolution TEXT,"
                + " duration INTEGER, _size INTEGER)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        return this.db.query("video", projection, selection, args, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        File file = new File(values.getAsString(Media.DATA));
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        String mime = URLConnection.guessContentTypeFromName(name);
        ContentValues row = new ContentValues(values);
        row.put(Media.DISPLAY_NAME, name);
        row.put(Media.TITLE, dot > 0 ? name.substring(0, dot) : name);
        row.put(Media.SIZE, file.length());
        row.put(Media.DATE_ADDED, file.lastModified() / 1000);
        row.put(Media.MIME_TYPE, mime != null ? mime : "video/" + name.substring(dot + 1));
        return Uri.withAppendedPath(uri, String.valueOf(this.db.insertOrThrow("video", null, row)));
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return this.db.delete("video", selection, args);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return this.db.update("video", values, selection, args);
    }

    @Override
    public String getType(Uri uri) {
        return "vnd.android.cursor.dir/video";
    }
}
