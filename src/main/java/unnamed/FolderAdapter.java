package unnamed;

import android.app.Activity;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calsaro.videoplayer.hdplayer.mediaplayer.R;

import java.util.Iterator;
import java.util.List;

/**
 * Rows of folders, name and video count, over the very list it is given. Checked rows are
 * highlighted.
 */
public class FolderAdapter extends BaseAdapter {
    public final Activity activity;
    public final List<FolderItem> folders;
    public final SparseBooleanArray selected = new SparseBooleanArray();

    public FolderAdapter(Activity activity, List<FolderItem> folders) {
        this.activity = activity;
        this.folders = folders;
    }

    @Override
    public int getCount() {
        return this.folders.size();
    }

    @Override
    public Object getItem(int position) {
        return this.folders.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : this.activity.getLayoutInflater().inflate(R.layout.item_folder, parent, false);
        FolderItem folder = this.folders.get(position);
        ((TextView) row.findViewById(R.id.folder_name)).setText(folder.getFolderName());
        ((TextView) row.findViewById(R.id.total_videos)).setText(folder.getVideoCount() + " videos");
        row.setBackgroundResource(this.selected.get(position) ? R.color.selected : R.color.transparent);
        return row;
    }

    public void setItemSelected(int position, boolean checked) {
        this.selected.put(position, checked);
        this.notifyDataSetChanged();
    }

    public void clearSelection() {
        this.selected.clear();
        this.notifyDataSetChanged();
    }

    public void removeFolders(List<String> paths) {
        for (Iterator<FolderItem> it = this.folders.iterator(); it.hasNext(); ) {
            if (paths.contains(it.next().getFolderPath())) {
                it.remove();
            }
        }
    }
}
