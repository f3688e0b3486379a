/*
 * Base adapter that keeps the caller's own list, so removals made by subclasses show on the next
 * refresh. getView inflates the row layout or reuses convertView, lets the subclass fill the row
 * through bind, and colours the background from a map of selected positions. setSelected and
 * clearSelection change that map and refresh the list.
 */
package unnamed;

import android.app.Activity;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.calsaro.videoplayer.hdplayer.mediaplayer.R;

import java.util.List;

/**
 * Rows over the very list it is given, one row layout each; checked rows are highlighted.
 */
public abstract class SelectableAdapter<T> extends BaseAdapter {
    public final Activity activity;
    /**
     * The same list object the caller passed in; subclasses remove from it directly.
     */
    public final List<T> items;
    public final int rowLayout;
    /**
     * Keyed by row position, not by item, so a flag applies to whatever item sits at that
     * position.
     */
    public final SparseBooleanArray selected = new SparseBooleanArray();

    public SelectableAdapter(Activity activity, List<T> items, int rowLayout) {
        this.activity = activity;
        this.items = items;
        this.rowLayout = rowLayout;
    }

    /**
     * Shows the item in its row.
     */
    public abstract void bind(View row, T item);

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids shift when items are removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A reused convertView still holds the previous item's content, so bind has to set every
        // view it uses.
        View row = convertView != null ? convertView
                : this.activity.getLayoutInflater().inflate(this.rowLayout, parent, false);
        this.bind(row, this.items.get(position));
        // Set on each bind in both directions, so a recycled row drops an old highlight.
        row.setBackgroundResource(this.selected.get(position) ? R.color.selected : R.color.transparent);
        return row;
    }

    public void setSelected(int position, boolean checked) {
        this.selected.put(position, checked);
        this.notifyDataSetChanged();
    }

    public void clearSelection() {
        this.selected.clear();
        this.notifyDataSetChanged();
    }
}
