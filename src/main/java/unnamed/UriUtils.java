package unnamed;

import android.content.Context;
import android.net.Uri;

import java.io.File;

public class UriUtils {

    /**
     * A file Uri that MediaPlayer.setDataSource(Context, Uri) plays.
     */
    public static Uri getUri(Context context, File file) {
        return Uri.fromFile(file);
    }
}
