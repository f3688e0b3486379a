package unnamed;

import android.app.Activity;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calsaro.videoplayer.hdplayer.mediaplayer.Model.Video;
import com.calsaro.videoplayer.hdplayer.mediaplayer.R;

import java.util.List;

/**
 * Rows of videos, title and duration, over the very list it is given. Checked rows are
 * highlighted.
 */
public class VideoListAdapter extends BaseAdapter {
    public final Activity activity;
    public final List<Video> videos;
    public final SparseBooleanArray selected = new SparseBooleanArray();

    public VideoListAdapter(Activity activity, List<Video> videos) {
        this.activity = activity;
        this.videos = videos;
    }

    @Override
    public int getCount() {
        return this.videos.size();
    }

    @Override
    public Object getItem(int position) {
        return this.videos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : this.activity.getLayoutInflater().inflate(R.layout.item_video, parent, false);
        Video video = this.videos.get(position);
        ((TextView) row.findViewById(R.id.video_title)).setText(video.getTitle());
        ((TextView) row.findViewById(R.id.video_duration)).setText(video.getDuration());
        row.setBackgroundResource(this.selected.get(position) ? R.color.selected : R.color.transparent);
        return row;
    }

    public void setVideoSelected(int position, boolean checked) {
        this.selected.put(position, checked);
        this.notifyDataSetChanged();
    }

    public void clearSelection() {
        this.selected.clear();
        this.notifyDataSetChanged();
    }

    public void removeVideos(List<Video> videos) {
        this.videos.removeAll(videos);
    }
}
