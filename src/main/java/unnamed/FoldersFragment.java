/*
 * Lists the device's video folders, loaded on a background task, and lets the user open one or
 * long-press into a multi-select action mode to delete folders or view their details.
 * LoadFoldersTask fills folders and hands it to a FolderAdapter; MultiChoiceCallback keeps
 * selectedPaths and selectedFolders in step with the checked rows, and DeleteFoldersTask and the
 * details dialog read those lists. The back arrow, the back key listener and the Mainback callback
 * all replace the content area with a new MainFragment. A banner and an interstitial ad are set up
 * when the view is created, and the interstitial is shown after a folder is opened only if it has
 * loaded and is still valid.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.calsaro.videoplayer.hdplayer.mediaplayer.Activity.MainActivity;
import com.calsaro.videoplayer.hdplayer.mediaplayer.Activity.Mainback;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Implements Mainback.BackHandler so that, once registered in onCreateView, back presses routed
 * through Mainback call onBack here.
 */
public class FoldersFragment extends Fragment implements Mainback.BackHandler {

    public ListView listView;
    public FolderAdapter adapter;
    /**
     * Replaced as a whole by LoadFoldersTask; ItemClickListener reads it by list position, so its
     * order has to match the rows the adapter shows.
     */
    public List<FolderItem> folders = new ArrayList<>();
    /**
     * FolderItem objects of the currently checked rows, in check order; the details dialog reads
     * sizes, names and counts from it.
     */
    public List<FolderItem> selectedFolders = new ArrayList<>();
    public Handler handler = new Handler();
    public Runnable adRunnable = new NoOpRunnable();
    /**
     * Folder paths of the checked rows, in the same order as selectedFolders; deletion works from
     * this list.
     */
    public List<String> selectedPaths = new ArrayList<>();
    public RelativeLayout rootLayout;
    /**
     * Row index of the last tapped folder, set just before it is used to pick the folder to open.
     */
    public int selectedPosition;
    public InterstitialAd interstitialAd;
    /**
     * Chooses in onResume between cancelling and posting adRunnable.
     */
    public boolean adPending = false;
    public final String tag = MainActivity.class.getSimpleName();

    public FoldersFragment() {
        // Required empty public constructor
    }

    /**
     * Creates a banner with the ad unit id from a string resource and a 50dp height, starts its
     * load and appends it to the given layout. The view is added right away, so the layout holds
     * it whether or not the load succeeds.
     */
    public void loadBannerAd(Activity activity, LinearLayout linearLayout) {
        AdView adView = new AdView(activity, activity.getString(com.calsaro.videoplayer.hdplayer.mediaplayer.R.string.fb_banner1), AdSize.BANNER_HEIGHT_50);

        adView.loadAd();

        adView.buildLoadAdConfig().withAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });

        linearLayout.addView(adView);
    }

    // Display the interstitial ad if it is loaded
    public final void showInterstitial() {
        // With no ad created yet or not yet loaded, it returns quietly, so an early folder tap
        // just navigates without an ad.
        if (interstitialAd == null || !interstitialAd.isAdLoaded()) {
            return;
        }
        // Check if ad was already expired
        if (interstitialAd.isAdInvalidated()) {
            return;
        }
        // Show the ad
        interstitialAd.show();
    }

    /**
     * Swaps the content area for a fresh MainFragment under the tag "check"; the back arrow and
     * the key listener in onResume run the same three steps.
     */
    @Override
    public void onBack() {
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(com.calsaro.videoplayer.hdplayer.mediaplayer.R.id.flContent, new MainFragment(), "check");
        fragmentTransaction.commit();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * Steps run in order: register for back presses, inflate, start the interstitial load, wire
     * the views, start the banner and the folder load, clear splashDone on the host, then attach
     * the list listeners. The cast requires the host to be MainActivity, otherwise it throws
     * ClassCastException.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        Mainback.setBackListener(this);
        View rootView = inflater.inflate(com.calsaro.videoplayer.hdplayer.mediaplayer.R.layout.fragment_folders, container, false);

        // Started before the list is populated so the ad has time to load before the first folder
        // tap.
        initInterstitialAd();
        rootLayout = rootView.findViewById(com.calsaro.videoplayer.hdplayer.mediaplayer.R.id.rl);
        listView = rootView.findViewById(com.calsaro.videoplayer.hdplayer.mediaplayer.R.id.listview);
        ImageView back = rootView.findViewById(com.calsaro.videoplayer.hdplayer.mediaplayer.R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(com.calsaro.videoplayer.hdplayer.mediaplayer.R.id.flContent, new MainFragment(), "check");
                fragmentTransaction.commit();



            }
        });
        LinearLayout adContainer = rootView.findViewById(com.calsaro.videoplayer.hdplayer.mediaplayer.R.id.banner_container);
        loadBannerAd(getActivity(), adContainer);
        // Returns at once; the adapter is only set in onPostExecute, so the list stays empty until
        // the folders are read.
        new LoadFoldersTask().execute();
        ((MainActivity) getActivity()).splashDone = false;
        listView.setOnItemClickListener(new ItemClickListener());
        listView.setOnItemLongClickListener(new FoldersFragment.ItemLongClickListener());
        // In this mode a long press starts an action mode whose callbacks go to
        // MultiChoiceCallback, and each check change is reported to onItemCheckedStateChanged.
        listView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE_MODAL);
        listView.setMultiChoiceModeListener(new MultiChoiceCallback());


        return rootView;
    }
    /**
     * Creates the interstitial from its string-resource ad unit id and loads it with a config
     * carrying a listener whose callbacks all do nothing, so load failures and dismissals have no
     * effect here.
     */
    public void initInterstitialAd() {

        interstitialAd = new InterstitialAd(getActivity(), getResources().getString(com.calsaro.videoplayer.hdplayer.mediaplayer.R.string.fbintertital3));

        // Create the ad listener
        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial ad displayed callback
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
            }


            @Override
            public void onError(Ad ad, AdError adError) {

                // Ad error callback
            }

            @Override
            public void onAdLoaded(Ad ad) {
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
            }
        };

        interstitialAd.loadAd(
                interstitialAd.buildLoadAdConfig()
                        .withAdListener(interstitialAdListener)
                        .build());
    }

    /**
     * Reads folders off the main thread, then builds the adapter on the main thread, since views
     * may only be touched there.
     */
    public class LoadFoldersTask extends AsyncTask<Void, Void, Void> {

        @Override
        public Void doInBackground(Void... voids) {
            VideoLoader loader = new VideoLoader(getActivity());
            loader.load();
            // The field is reassigned rather than filled in, so the adapter built afterwards wraps
            // this newly returned list.
            folders = loader.getFolders();
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            adapter = new FolderAdapter(getActivity(), folders);
            listView.setAdapter(adapter);
            super.onPostExecute(aVoid);
        }
    }

    /**
     * Deletes the selected folders off the main thread and then updates the list.
     */
    public class DeleteFoldersTask extends AsyncTask<Void, Void, Void> {

        @Override
        public Void doInBackground(Void... voids) {
            VideoLoader loader = new VideoLoader(getActivity());

            // The folders are deleted on disk here, and onPostExecute drops the adapter's entries;
            // both steps read the same selectedPaths. That list is not cleared when the action
            // mode ends, only when the next one starts, so it still holds the chosen paths then.
            loader.deleteFolders(selectedPaths);

            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            // The list's data changes only here, on the main thread, after deletion has returned.
            adapter.removeFolders(selectedPaths);
            adapter.notifyDataSetChanged();
            super.onPostExecute(aVoid);

        }
    }

    @Override
    public void onResume() {
        // Runs on every resume, so the title is restored after returning from another screen.
        getActivity().setTitle("All Videos");
        // When adPending is set, any pending adRunnable is cancelled; otherwise it is posted to
        // run 4000 ms later. The posted runnable's run method is empty, so neither branch changes
        // anything visible.
        if (adPending) {
            handler.removeCallbacks(adRunnable);
        }
        else {
            handler.postDelayed(adRunnable, 4000L);
        }
        super.onResume();

        // Re-attached on each resume. It receives key events dispatched to this view, consumes
        // only the release of BACK, and returns false for every other key so normal handling
        // continues.
        getView().setOnKeyListener( new View.OnKeyListener() {
            @Override
            public boolean onKey( View v, int keyCode, KeyEvent event ) {
                if( event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK ) {
                    FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.replace(com.calsaro.videoplayer.hdplayer.mediaplayer.R.id.flContent, new MainFragment(), "check");
                    fragmentTransaction.commit();
                    return true;
                }
                return false;
            }
        } );
    }

    /**
     * Runnable whose run method is empty; it is what adRunnable holds.
     */
    public class NoOpRunnable implements Runnable {

        @Override
        public void run() {
        }
    }

    /**
     * Action mode callback for multi-select; selectedCount is reset when a mode starts and drives
     * the title.
     */
    public class MultiChoiceCallback implements AbsListView.MultiChoiceModeListener {

        public int selectedCount = 0;

        @Override
        public void onItemCheckedStateChanged(ActionMode actionMode, int position, long id, boolean checked) {
            if (checked) {
                selectedCount++;

                selectedPaths.add(((FolderItem) adapter.getItem(position)).getFolderPath());
                selectedFolders.add(((FolderItem) adapter.getItem(position)));
            }
            else {
                selectedPaths.remove(((FolderItem) adapter.getItem(position)).getFolderPath());
                selectedFolders.remove(adapter.getItem(position));
                selectedCount--;
            }

            // Lets the adapter draw the row as selected or not to match the check state.
            adapter.setItemSelected(position, checked);

            actionMode.setTitle(selectedCount + " selected");
        }

        @Override
        public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
            selectedCount = 0;
            // A new selection starts empty
            selectedPaths.clear();
            selectedFolders.clear();
            // Hidden for the life of the action mode; onDestroyActionMode makes it visible again.
            rootLayout.setVisibility(View.GONE);

            // Supplies the delete and details actions handled in onActionItemClicked.
            getActivity().getMenuInflater().inflate(com.calsaro.videoplayer.hdplayer.mediaplayer.R.menu.menu_cab_folders, menu);

            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
            // Returning false reports that the menu was not changed.
            return false;
        }

        @Override
        public boolean onActionItemClicked(final ActionMode actionMode, MenuItem menuItem) {
            switch(menuItem.getItemId()) {
                case com.calsaro.videoplayer.hdplayer.mediaplayer.R.id.menu_delete:
                    // Delete case: shows a confirm dialog; only its OK button starts deletion, and
                    // cancel closes it leaving the selection and action mode as they were.
                    selectedCount = 0;

                    View view = LayoutInflater.from(getActivity()).inflate(com.calsaro.videoplayer.hdplayer.mediaplayer.R.layout.dialog_box_delete, null);
                    TextView message = view.findViewById(com.calsaro.videoplayer.hdplayer.mediaplayer.R.id.message);
                    ((TextView) view.findViewById(com.calsaro.videoplayer.hdplayer.mediaplayer.R.id.title_text)).setText(getResources().getString(com.calsaro.videoplayer.hdplayer.mediaplayer.R.string.delete_folder));
                    message.setText(getResources().getString(com.calsaro.videoplayer.hdplayer.mediaplayer.R.string.this_will_delete_folder));
                    Button delete = view.findViewById(com.calsaro.videoplayer.hdplayer.mediaplayer.R.id.btn_ok);

                    Button cancel = view.findViewById(com.calsaro.videoplayer.hdplayer.mediaplayer.R.id.btn_cancel);

                    final Dialog dialog = new Dialog(getActivity());
                    dialog.setContentView(view);
                    dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                    // getIdentifier returns 0 when the platform has no such id, and the null check
                    // then skips the recolouring.
                    int dividerId = dialog.getContext().getResources()
                            .getIdentifier("android:id/titleDivider", null, null);
                    View divider = dialog.findViewById(dividerId);
                    if (divider != null) {
                        divider.setBackgroundColor(Color.TRANSPARENT);
                    }
                    dialog.show();

                    // Listeners are set after show, which works because clicks are delivered later
                    // on the main thread. execute returns at once, so the dialog closes and the
                    // action mode ends while deletion is still running.
                    delete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            new DeleteFoldersTask().execute();
                            dialog.dismiss();
                            actionMode.finish();
                        }
                    });

                    cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });
                    break;

                case com.calsaro.videoplayer.hdplayer.mediaplayer.R.id.menu_details:
                    View detailsView;
                    TextView totalSelected;
                    TextView videoSize;
                    Button detailOk;
                    // Exactly one selection uses the single-folder layout with name, path, video
                    // count and size; any other count, including an empty list, uses the multiple
                    // layout with the count and summed size.
                    if (selectedFolders.size() == 1) {
                        detailsView = LayoutInflater.from(getActivity()).inflate(com.calsaro.videoplayer.hdplayer.mediaplayer.R.layout.dialog_box_details_folder, null);
                        TextView folderPath = detailsView.findViewById(com.calsaro.videoplayer.hdplayer.mediaplayer.R.id.folder_path);
                        TextView totalVideos = detailsView.findViewById(com.calsaro.videoplayer.hdplayer.mediaplayer.R.id.total_videos);
                        videoSize = detailsView.findViewById(com.calsaro.videoplayer.hdplayer.mediaplayer.R.id.size);
                        detailOk = detailsView.findViewById(com.calsaro.videoplayer.hdplayer.mediaplayer.R.id.btn_ok);
                        TextView folderName = detailsView.findViewById(com.calsaro.videoplayer.hdplayer.mediaplayer.R.id.folder_name);

                        folderName.setText(selectedFolders.get(0).getFolderName());
                        folderPath.setText(selectedFolders.get(0).getFolderPath());
                        // Locale.US keeps the count in ASCII digits whatever the device locale.
                        totalVideos.setText(String.format(Locale.US, "%d", selectedFolders.get(0).getVideoCount()));
                        videoSize.setText(SizeFormatter.format(selectedFolders.get(0).getSize(), false));
                    }
                    else {
                        // Summed as a long so large folder sizes do not overflow. Example: sizes
                        // 1000 and 2500 give 3500, which is passed to SizeFormatter.format with
                        // false.
                        long size = 0;
                        detailsView = LayoutInflater.from(getActivity()).inflate(com.calsaro.videoplayer.hdplayer.mediaplayer.R.layout.dialog_box_details_multiple_folder, null);
                        TextView totalSize = detailsView.findViewById(com.calsaro.videoplayer.hdplayer.mediaplayer.R.id.video_size);
                        detailOk = detailsView.findViewById(com.calsaro.videoplayer.hdplayer.mediaplayer.R.id.btn_ok);
                        totalSelected = detailsView.findViewById(com.calsaro.videoplayer.hdplayer.mediaplayer.R.id.total_selected);
                        totalSelected.setText(selectedFolders.size() + "");

                        for (int j = 0; j < selectedFolders.size(); j++) {
                            size += selectedFolders.get(j).getSize();
                        }

                        totalSize.setText(SizeFormatter.format(size, false));
                    }

                    // Built the same way as the delete dialog: transparent background, lock
                    // allowed while screen on, title divider cleared if present.
                    final Dialog detailsDialog = new Dialog(getActivity());
                    detailsDialog.setContentView(detailsView);
                    detailsDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);
                    detailsDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                    int detailsDividerId = detailsDialog.getContext().getResources()
                            .getIdentifier("android:id/titleDivider", null, null);
                    View detailsDivider = detailsDialog.findViewById(detailsDividerId);
                    if (detailsDivider != null) {
                        detailsDivider.setBackgroundColor(Color.TRANSPARENT);
                    }
                    detailsDialog.show();

                    detailOk.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            detailsDialog.dismiss();
                        }
                    });

                    break;
            }
            // Returns false for both actions, so the click is reported as not handled and the mode
            // is left open unless the delete confirm finishes it.
            return false;
        }

        /**
         * Clears the adapter's highlights and restores rootLayout; selectedPaths and
         * selectedFolders are left as they were.
         */
        @Override
        public void onDestroyActionMode(ActionMode actionMode) {
            adapter.clearSelection();
            rootLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Opens the tapped folder in FolderVideosFragment, passing its path and name, by replacing the
     * content area without adding to the back stack, then tries to show the interstitial.
     */
    public class ItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            selectedPosition = position;
            // Uses the fragment's own manager, unlike the back handlers, which use the activity's
            // support manager.
            FragmentTransaction ft = getFragmentManager().beginTransaction();

            ft.replace(com.calsaro.videoplayer.hdplayer.mediaplayer.R.id.flContent, FolderVideosFragment.newInstance(folders.get(selectedPosition).getFolderPath(), folders.get(selectedPosition).getFolderName()));
            ft.commit();

            showInterstitial();
        }
    }

    /**
     * Hides rootLayout as soon as a long press starts, before the action mode's own callback runs.
     */
    public class ItemLongClickListener implements AdapterView.OnItemLongClickListener {

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            rootLayout.setVisibility(View.GONE);
            // Returning false leaves the long press unconsumed, so the list's own handling still
            // starts the modal action mode.
            return false;
        }
    }
}
