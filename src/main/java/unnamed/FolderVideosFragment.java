/*
 * Loads videos off the main thread, either every video or those under one folder path, and shows
 * them in a ListView with a long-press multi-select action mode that offers details and deletion.
 * onCreate reads the folder arguments, and onCreateView wires the list, ads and back button and
 * starts LoadVideosTask, whose result replaces videoList and creates the adapter. The action mode
 * fills selectedVideos, which DeleteVideosTask later deletes and removes from the adapter, so the
 * listeners and tasks all share these outer fields. Back key releases, the back image and the
 * Mainback callback each replace this fragment with a new FoldersFragment.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.calsaro.videoplayer.hdplayer.mediaplayer.Activity.VideoPlayerActivity;
import com.calsaro.videoplayer.hdplayer.mediaplayer.Model.Video;
import com.calsaro.videoplayer.hdplayer.mediaplayer.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists the videos in one folder, or all videos when neither path nor name is given. Supports
 * multi-select info and delete, and back navigation to FoldersFragment.
 */
public class FolderVideosFragment extends Fragment implements Mainback.BackHandler {

	/**
	 * Read from the "path" argument in onCreate; when it and folderName are both null,
	 * LoadVideosTask loads every video instead of one folder.
	 */
	public String folderPath;
	public String folderName;
	public ListView listView;
	/**
	 * Null until LoadVideosTask finishes, yet the click and multi-select listeners call it, so
	 * they rely on loading having completed.
	 */
	public VideoListAdapter videoAdapter;
	/**
	 * Position of the last tapped row, passed to the player as "video_index".
	 */
	public int selectedIndex;

	/**
	 * Set only when the delete dialog opens, so DeleteVideosTask can finish that mode and
	 * onDestroyView can close it if it is still active.
	 */
	public ActionMode actionMode;
	public List<Video> videoList = new ArrayList<>();
	/**
	 * Videos checked in the current action mode; filled by onItemCheckedStateChanged, cleared when
	 * a new mode starts, and read by the info dialog and DeleteVideosTask.
	 */
	public List<Video> selectedVideos = new ArrayList<>();

	/**
	 * Hidden while the action mode is active and shown again when it ends.
	 */
	public RelativeLayout rootLayout;

	// Audience Network interstitial
	public InterstitialAd interstitialAd;

	// idle runnable posted from onResume
	public Runnable adRunnable = new IdleRunnable();
	/**
	 * When true, onResume cancels the pending adRunnable instead of posting it.
	 */
	public boolean adDelayed = false;

	// handler that posts the idle runnable
	public Handler handler = new Handler();

    public final String tag = MainActivity.class.getSimpleName ();


    /**
     * Packs the folder path and name under the "path" and "name" keys that onCreate reads back.
     */
    public static FolderVideosFragment newInstance(String folderPath, String folderName) {
		Bundle bundle = new Bundle();
		bundle.putString("path", folderPath);
		bundle.putString("name", folderName);
		FolderVideosFragment fragment = new FolderVideosFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	/**
	 * Opens VideoPlayerActivity with the whole list and the tapped position; on Android M and
	 * later it first requires the write-settings permission.
	 */
	public class ItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			selectedIndex = position;

			// Below API M there is no runtime write-settings check, so the player opens straight
			// away.
			if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
				Intent i = new Intent(getActivity(), VideoPlayerActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("video_index", selectedIndex);
				// The full list travels in the "video_info" bundle so the player can move through
				// it from the tapped index; for example, tapping the third row sends video_index
				// 2.
				bundle.putSerializable("video_list", (Serializable)videoList );
				i.putExtra("video_info", bundle);
				startActivity(i);
			}
			else{
				boolean settingsCanWrite = Settings.System.canWrite(getActivity());

				// Without the permission the player is not opened; the settings screen starts with
				// request code 0, and onActivityResult only reports the outcome, so the user must
				// tap the row again.
				if(!settingsCanWrite) {
					Toast.makeText(getActivity(), "Permission is required", Toast.LENGTH_SHORT).show();
					startActivityForResult(new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS,
							Uri.parse("package:" + getActivity().getPackageName())), 0);
				}else{
					Intent i = new Intent(getActivity(), VideoPlayerActivity.class);
					Bundle bundle = new Bundle();
					bundle.putInt("video_index", selectedIndex);
					bundle.putSerializable("video_list", (Serializable)videoList );
					i.putExtra("video_info", bundle);
					startActivity(i);
				}
			}
		}

	}

	/**
	 * Drives the contextual action bar for CHOICE_MODE_MULTIPLE_MODAL, keeping checkedCount and
	 * selectedVideos in step with the list's checks.
	 */
	public class MultiChoiceListener implements AbsListView.MultiChoiceModeListener {

		public int checkedCount = 0;

		@Override
		public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {

			Video video = (Video) videoAdapter.getItem(position);
			if(checked){
				selectedVideos.add(video);
				checkedCount++;
			}
			else{
				// List.remove(Object) drops the first entry equal to this video.
				selectedVideos.remove(video);
				checkedCount--;
			}
			videoAdapter.setVideoSelected(position, checked);
			// The title follows the running count; for example, checking three rows and then
			// unchecking one shows "2 selected".
			mode.setTitle((checkedCount + " selected"));
		}

		@Override
		public boolean onCreateActionMode(ActionMode mode, Menu menu) {
			rootLayout.setVisibility(View.GONE);
			// Starting a new mode resets the count and the list so picks from an earlier mode do
			// not carry over.
			checkedCount = 0;
			selectedVideos.clear();
			getActivity().getMenuInflater().inflate(R.menu.menu_cab_videos, menu);
			return true;
		}

		@Override
		public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
			// Returning false tells the framework the menu was not changed here.
			return false;
		}

		@Override
		public boolean onActionItemClicked(final ActionMode mode, MenuItem item) {
			switch (item.getItemId()) {
				case R.id.info:{

					View view;
					TextView tvSize;
					ImageButton btnOk;
					String size;
                    // Exactly one selection shows the full details layout; any other count shows
                    // the summary layout with a total size.
                    if(selectedVideos.size ()==1){


                        view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_box_details_video, null);
                        TextView tvTitle = view.findViewById(R.id.video_title);
                        TextView tvName = view.findViewById(R.id.video_name);
                        TextView tvPath = view.findViewById(R.id.video_path);
                        TextView tvDateAdded = view.findViewById(R.id.video_date_added);
                        TextView tvMime = view.findViewById(R.id.video_mime);
                        TextView tvResolution = view.findViewById(R.id.video_resolution);
                        TextView tvDuration = view.findViewById(R.id.video_duration);
                        tvSize = view.findViewById(R.id.video_size);
                        btnOk = view.findViewById(R.id.btn_ok);
                        if (selectedVideos.get (0) == null) {

                            Toast.makeText(getActivity(),"Size "+selectedVideos.size(),Toast.LENGTH_SHORT).show ();


                        } else {
                            tvTitle.setText (selectedVideos.get (0).getTitle ());
                            tvName.setText (selectedVideos.get (0).getName ());
                            tvPath.setText (selectedVideos.get (0).getData ());
                            tvDateAdded.setText (selectedVideos.get (0).getDateAdded ());
                            tvMime.setText (selectedVideos.get (0).getMime ());
                            tvResolution.setText (selectedVideos.get (0).getResolution ());
                            tvDuration.setText (selectedVideos.get (0).getDuration ());

                            size = selectedVideos.get (0).getSizeReadable ();
                            tvSize.setText (size);

                        }
                    }else {

                         view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_box_details_multiple_video, null);
                         tvSize = view.findViewById(R.id.video_size);
                         btnOk = view.findViewById(R.id.btn_ok);
                        TextView  total_selected = view.findViewById(R.id.total_selected);
                         total_selected.setText (selectedVideos.size ()+"");
                        // Sizes are summed as a long, so values of 100 and 250 give 350 before
                        // SizeFormatter turns the total into text.
                        long sizes=0;
                        for (Video video : selectedVideos) {
                                 sizes = sizes + video.getSize ();
                        }
                         size = SizeFormatter.format(sizes, false);
                        tvSize.setText (size);


                    }



					// Both branches share this dialog setup: no title, a transparent window
					// background so the layout's own shape shows, and the title divider hidden
					// when one exists.
					final Dialog dialog = new Dialog(getActivity());
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.setContentView(view);
					dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
					// The divider id is looked up by name at runtime, and the null check covers
					// the case where no such view is found.
					int dividerId = dialog.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
					View divider = dialog.findViewById(dividerId);
					if (divider != null) {
						divider.setBackgroundColor(Color.TRANSPARENT);
					}
					dialog.show();

                    // Shows the interstitial over the dialog, but only if one has loaded and is
                    // still valid.
                    showInterstitialAd();


					btnOk.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
				}break;

				case R.id.delete:
					View view = LayoutInflater.from (getActivity ()).inflate (R.layout.dialog_box_delete, null);
					TextView message = view.findViewById(R.id.message);
					TextView title = view.findViewById(R.id.title_text);
					title.setText (getResources ().getString (R.string.delete_video));
					message.setText (getResources ().getString (R.string.this_will_delete_video));
					Button ok = view.findViewById(R.id.btn_ok);
					Button cancel = view.findViewById(R.id.btn_cancel);

					final Dialog dialog = new Dialog(getActivity());
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.setContentView(view);
					dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
					int dividerId = dialog.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
					View divider = dialog.findViewById(dividerId);
					if (divider != null) {
						divider.setBackgroundColor(Color.TRANSPARENT);
					}
					dialog.show();
					// Kept so DeleteVideosTask can finish this mode once the deletion is done.
					actionMode = mode;
					ok.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Deletion happens only on OK; the task reads selectedVideos when it
							// runs, so the selection must stay unchanged until then.
							new DeleteVideosTask().execute();
							dialog.dismiss();
						}
					});

					cancel.setOnClickListener (new View.OnClickListener () {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});

					break;
				default:break;
			}
			// The mode is not closed here; after a deletion, DeleteVideosTask finishes it.
			return false;
		}

		@Override
		public void onDestroyActionMode(ActionMode mode) {
			// Clears the adapter's highlight state; selectedVideos itself stays as it is until the
			// next mode starts.
			videoAdapter.clearSelection();
			rootLayout.setVisibility(View.VISIBLE);
		}

	}


	/**
	 * Returns quietly when there is no ad, it has not loaded yet, or it has been invalidated, so
	 * callers can invoke it at any time.
	 */
	public final void showInterstitialAd() {
		if (interstitialAd == null || !interstitialAd.isAdLoaded()) {
			return;
		}
		// Check if ad is already expired or invalidated, and do not show ad if that is the case.
		if (interstitialAd.isAdInvalidated()) {
			return;
		}
		// Show the ad

		interstitialAd.show();
	}

	/**
	 * Creates a 50dp-tall banner using the fb_banner2 string id and adds it to the given
	 * container.
	 */
	public void loadBannerAd(Activity context,LinearLayout banner_container) {
		AdView adView = new AdView(context, context.getString(R.string.fb_banner2),
				AdSize.BANNER_HEIGHT_50);
		adView.loadAd();
		adView.buildLoadAdConfig()
				.withAdListener(new AdListener() {
					@Override
					public void onAdClicked(Ad ad) {

					}

					@Override
					public void onError(Ad ad, AdError adError) {

					}

					@Override
					public void onAdLoaded(Ad ad) {


					}

					@Override
					public void onLoggingImpression(Ad ad) {

					}
				});
		banner_container.addView(adView);
	}

	public class IdleRunnable implements Runnable {

		@Override
		public void run() {
		}
	}
	/**
	 * Creates a new interstitial with the fbintertital1 string id and starts loading it;
	 * showInterstitialAd checks the load state before showing it.
	 */
	public void loadInterstitialAd() {
		interstitialAd = new InterstitialAd(getActivity(), getResources().getString(R.string.fbintertital1));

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
				// Interstitial ad is loaded and ready to be displayed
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
	 * Loads on a background thread and builds the adapter in onPostExecute, which runs on the main
	 * thread.
	 */
	public class LoadVideosTask extends AsyncTask<Void, Void, Void> {

		@Override
		public Void doInBackground(Void... params) {
			// All videos are loaded only when both arguments are null; otherwise the folder path
			// is used, even if the path alone is null.
			if(folderPath == null && folderName == null){
				videoList = new VideoLoader(getActivity()).loadAllVideos();
			}
			else{
				videoList = new VideoLoader(getActivity()).loadVideosInFolder(folderPath);
			}
			return null;
		}

		@Override
		public void onPostExecute(Void result) {
			// A new adapter replaces any earlier one, since videoList was reassigned in the
			// background.
			videoAdapter = new VideoListAdapter(getActivity(), videoList);
			listView.setAdapter(videoAdapter);
			super.onPostExecute(result);
		}

	}

	public class DeleteVideosTask extends AsyncTask<Void, Void, Void> {

		@Override
		public Void doInBackground(Void... params) {

			// Works on the shared selectedVideos list, the same list the adapter removes
			// afterwards.
			new VideoLoader(getActivity()).deleteVideos(selectedVideos);

			return null;
		}

		@Override
		public void onPostExecute(Void result) {

			// The list's data changes only on the main thread.
			videoAdapter.removeVideos(selectedVideos);
			videoAdapter.notifyDataSetChanged();
			// Finishing the mode runs onDestroyActionMode, which clears the adapter's selection
			// and shows rootLayout again.
			actionMode.finish();

			super.onPostExecute(result);
		}

	}

	/**
	 * Reached through the listener registered with Mainback in onCreateView.
	 */
	@Override
	public void onBack() {

		FragmentTransaction fragmentTransaction =
				getActivity().getSupportFragmentManager().beginTransaction();
		FoldersFragment foldersFragment = new FoldersFragment();
		// The "check" tag matches the one used by the back image and key handlers.
		fragmentTransaction.replace(R.id.flContent, foldersFragment,"check");
		fragmentTransaction.commit();
	}


	@Override
	@SuppressLint("NewApi")
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only warns; the tapped video is not opened after returning from the settings screen.
		if(!Settings.System.canWrite(getActivity ()))
			Toast.makeText(getActivity(), "This permission is required.", Toast.LENGTH_SHORT).show();
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// With no arguments both fields stay null, and LoadVideosTask then loads all videos.
		if (getArguments() != null) {
			folderName = getArguments().getString("name");
			folderPath = getArguments().getString("path");
		}
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// Registers this fragment as the back handler each time its view is built.
		Mainback.setBackListener(this);
		View view = inflater.inflate(R.layout.fragment_folders, container, false);
		LinearLayout banner_container=view. findViewById(R.id.banner_container);
		loadBannerAd (getActivity (),banner_container);
		// The interstitial starts loading here, so it can be ready by the time the info dialog
		// calls showInterstitialAd.
		loadInterstitialAd();
		listView = view.findViewById(R.id.listview);

		rootLayout = view.findViewById(R.id.rl);


		ImageView imgback=view.findViewById (R.id.back);

		imgback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				FragmentTransaction fragmentTransaction =
						getActivity().getSupportFragmentManager().beginTransaction();
				FoldersFragment foldersFragment = new FoldersFragment();
				fragmentTransaction.replace(R.id.flContent, foldersFragment,"check");
				fragmentTransaction.commit();
			}
		});

		if(folderName != null){
			getActivity().setTitle(folderName);
		}

		((MainActivity)getActivity()).splashDone=false;


        // The task starts before the listeners are attached, but its onPostExecute is delivered on
        // the main thread after this method returns, by which point listView has been set.
        new LoadVideosTask().execute();




		listView.setOnItemClickListener(new ItemClickListener());
		// Modal multiple choice starts the action mode on a long press and routes each check to
		// MultiChoiceListener.
		listView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE_MODAL);
		listView.setMultiChoiceModeListener(new MultiChoiceListener());

		return view;
	}

	@Override
	public void onDestroyView() {
		// Closes an open action mode so it does not outlive the view.
		if(actionMode != null){
			actionMode.finish();
		}
		super.onDestroyView();
	}

	@Override
	public void onResume() {


		if (folderName != null) {
			getActivity ().setTitle (folderName);
		} else {
			getActivity ().setTitle ("All Videos");
		}

		// adRunnable runs 4000 ms after each resume unless adDelayed is set.
		if (adDelayed) {
			handler.removeCallbacks (adRunnable);
		} else {
			handler.postDelayed (adRunnable, 4000);
		}
		super.onResume ();

		// The key listener is replaced on every resume; releasing the back key swaps in
		// FoldersFragment and consumes the event, while other keys and key-down events pass
		// through.
		getView().setOnKeyListener( new View.OnKeyListener() {
			@Override
			public boolean onKey( View v, int keyCode, KeyEvent event ) {
				if( event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK ) {

					FragmentTransaction fragmentTransaction =
							getActivity().getSupportFragmentManager().beginTransaction();
					FoldersFragment foldersFragment = new FoldersFragment();
					fragmentTransaction.replace(R.id.flContent, foldersFragment,"check");
					fragmentTransaction.commit();
					return true;
				}
				return false;
			}
		} );
	}

}
