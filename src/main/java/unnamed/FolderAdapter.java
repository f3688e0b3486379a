/*
 * Shows folders in rows through SelectableAdapter, writing each folder's name and video count, and
 * takes selection and removal by folder path.
 */
package unnamed;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.calsaro.videoplayer.hdplayer.mediaplayer.R;

import java.util.Iterator;
import java.util.List;

/**
 * Rows of folders: name and video count.
 */
public class FolderAdapter extends SelectableAdapter<FolderItem> {

    public FolderAdapter(Activity activity, List<FolderItem> folders) {
        super(activity, folders, R.layout.item_folder);
    }

    /**
     * The count text is the bare number plus " videos", so a one-video folder reads "1 videos".
     */
    @Override
    public void bind(View row, FolderItem folder) {
        ((TextView) row.findViewById(R.id.folder_name)).setText(folder.getFolderName());
        ((TextView) row.findViewById(R.id.total_videos)).setText(folder.getVideoCount() + " videos");
    }

    public void setItemSelected(int position, boolean checked) {
        this.setSelected(position, checked);
    }

    /**
     * Removes each folder whose path is in the list, through the iterator so the shared list is
     * not changed under a running loop. It does not call notifyDataSetChanged, so the rows refresh
     * only when the adapter is notified elsewhere.
     */
    public void removeFolders(List<String> paths) {
        for (Iterator<FolderItem> it = this.items.iterator(); it.hasNext(); ) {
            if (paths.contains(it.next().getFolderPath())) {
                it.remove();
            }
        }
    }
}
