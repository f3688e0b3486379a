package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.calsaro.videoplayer.hdplayer.mediaplayer.Activity.Mainback;
import com.calsaro.videoplayer.hdplayer.mediaplayer.R;

/**
 * The home screen: "Folders" opens the folder list, "All Videos" the list of every video. It sets
 * no back handler, so back leaves the app from here.
 */
public class MainFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Mainback.setBackListener(null);
        View view = inflater.inflate(R.layout.fragment_main, container, false);
        view.findViewById(R.id.btn_folders).setOnClickListener(new OpenListener(new FoldersFragment()));
        view.findViewById(R.id.btn_all_videos).setOnClickListener(new OpenListener(new FolderVideosFragment()));
        return view;
    }

    public class OpenListener implements View.OnClickListener {
        public final Fragment fragment;

        public OpenListener(Fragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View view) {
            getParentFragmentManager().beginTransaction()
                    .replace(R.id.flContent, this.fragment, "check")
                    .commit();
        }
    }
}
