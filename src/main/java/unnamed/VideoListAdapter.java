/*
 * Shows videos in rows through SelectableAdapter with each video's title and formatted duration,
 * and removes deleted videos from the shared list.
 */
package unnamed;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.calsaro.videoplayer.hdplayer.mediaplayer.Model.Video;
import com.calsaro.videoplayer.hdplayer.mediaplayer.R;

import java.util.List;

/**
 * Rows of videos: title and duration.
 */
public class VideoListAdapter extends SelectableAdapter<Video> {

    public VideoListAdapter(Activity activity, List<Video> videos) {
        super(activity, videos, R.layout.item_video);
    }

    @Override
    public void bind(View row, Video video) {
        ((TextView) row.findViewById(R.id.video_title)).setText(video.getTitle());
        ((TextView) row.findViewById(R.id.video_duration)).setText(video.getDuration());
    }

    public void setVideoSelected(int position, boolean checked) {
        this.setSelected(position, checked);
    }

    /**
     * removeAll matches with equals, which Video does not override, so only the same Video objects
     * held in the list are removed. The rows are not refreshed here.
     */
    public void removeVideos(List<Video> videos) {
        this.items.removeAll(videos);
    }
}
