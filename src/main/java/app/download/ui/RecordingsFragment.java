/*
 * Shows the downloads screen: Fetch downloads under the downloading header, above completed
 * recordings read page by page from saved_recordings, with a native ad placed in the list.
 * reloadRecordings builds a new DownloadAdapter, attaches a fresh LoadMoreScrollListener, and
 * loads the first eight rows. It then starts the ad load and asks Fetch for the group's downloads,
 * whose callback puts those rows at the top. The paging fields are shared with
 * LoadMoreScrollListener and reset on every reload. onResume reloads when Constants.needsRefresh
 * is set.
 */
package app.download.ui;

import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.tallatia.fbvideodownloader.adapter.DownloadAdapter;
import com.tallatia.fbvideodownloader.app.MyApplication;
import com.nexa.fbvideodownloader.R;

import app.ads.FileRecord;
import common.Constants;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;

public class RecordingsFragment extends Fragment {
    /**
     * Replaced on each reloadRecordings call, so the listeners read it through this field each
     * time rather than holding their own reference.
     */
    public DownloadAdapter adapter;
    public RecyclerView mRecyclerView;
    public LinearLayout emptyView;
    public LinearLayoutManager layoutManager;
    /**
     * Filled in by LoadMoreScrollListener from the layout manager on each downward scroll.
     */
    public int visibleItemCount, firstVisiblePosition, totalItemCount;
    /**
     * Becomes true once a page returns fewer than eight rows, and stops page loads until the next
     * reload.
     */
    public boolean reachedEnd = false;
    /**
     * Index of the last page requested; page n starts at row 8 * n.
     */
    public int currentPage = 0;
    /**
     * True while a delayed page load is pending, so scrolling cannot queue a second one.
     */
    public boolean loading = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.m_view_files, container, false);

        mRecyclerView = rootView.findViewById(R.id.recyclerView);
        emptyView = rootView.findViewById(R.id.ll_no_items);

        // Created before reloadRecordings, which hands it to the adapter; the scroll listener
        // reads it as well.
        layoutManager = new LinearLayoutManager(MyApplication.foregroundActivity, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);

        mRecyclerView.setItemAnimator(new androidx.recyclerview.widget.DefaultItemAnimator());

        reloadRecordings();

        return rootView;
    }

    public final void reloadRecordings() {
        currentPage = 0;
        reachedEnd = false;
        // A new adapter drops all rows, headers and ads of the previous list, which is why the
        // paging counters are reset just before.
        DownloadAdapter downloadAdapter = adapter = new DownloadAdapter(MyApplication.foregroundActivity, mRecyclerView, emptyView, layoutManager, new Constants(this));
        mRecyclerView.setAdapter(downloadAdapter);

        loading = false;

        // The listener of an earlier reload goes, so one listener pages the list.
        mRecyclerView.clearOnScrollListeners();
        mRecyclerView.addOnScrollListener(new LoadMoreScrollListener(this));

        // first page of finished recordings
        SQLiteOpenHelper dbHelper = downloadAdapter.database;
        ArrayList<FileRecord> recordings = new ArrayList<>();
        // This is the same query as a LoadMoreScrollListener page at offset 0: newest first, eight
        // rows.
        Cursor cursor = dbHelper.getReadableDatabase().rawQuery("SELECT * FROM saved_recordings ORDER BY time_added DESC  LIMIT 8 OFFSET 0 ", null);
        FileRecord fileRecord;
        while (cursor.moveToNext()) {
            fileRecord = new FileRecord();
            fileRecord.id = (cursor.getInt(cursor.getColumnIndex("_id")));
            fileRecord.recordingName = (cursor.getString(cursor.getColumnIndex("recording_name")));
            fileRecord.postUrl = (cursor.getString(cursor.getColumnIndex("facebook_post_url")));
            fileRecord.videoUrl = (cursor.getString(cursor.getColumnIndex("facebook_video_url")));
            fileRecord.description = (cursor.getString(cursor.getColumnIndex("recording_desc")));
            fileRecord.filePath = (cursor.getString(cursor.getColumnIndex("file_path")));
            fileRecord.length = (cursor.getInt(cursor.getColumnIndex("length")));
            fileRecord.duration = (cursor.getInt(cursor.getColumnIndex("duration")));
            fileRecord.timeAdded = (cursor.getLong(cursor.getColumnIndex("time_added")));
            // plain-text descriptions are converted to a JSON array
            if (!(fileRecord.description.equalsIgnoreCase(""))) {
                if (!(fileRecord.description.equalsIgnoreCase("Video Downloader for facebook"))) {
                    if (!fileRecord.description.startsWith("[")) {
                        JSONArray jsonArray = new JSONArray();
                        jsonArray.put(fileRecord.description);
                        jsonArray.put("");
                        jsonArray.put(false);
                        fileRecord.description = jsonArray.toString();
                    }
                } else {
                    JSONArray jsonArray = new JSONArray();
                    jsonArray.put("Video Downloader for facebook");
                    jsonArray.put("");
                    jsonArray.put(false);
                    fileRecord.description = jsonArray.toString();
                }
            } else {
                JSONArray jsonArray = new JSONArray();
                jsonArray.put("Video Downloader for facebook");
                jsonArray.put("");
                jsonArray.put(false);
                fileRecord.description = jsonArray.toString();
            }
            recordings.add(fileRecord);
        }
        cursor.close();

        if(recordings.size() > 0) {
            // The completed header string is added only if items does not already hold it, and it
            // goes before the first page of rows.
            if (!downloadAdapter.items.contains(downloadAdapter.context.getString(R.string.completed)))
                downloadAdapter.items.add(downloadAdapter.context.getString(R.string.completed));
            downloadAdapter.items.addAll(recordings);
            downloadAdapter.notifyDataSetChanged();
            // The header counts toward the size. A first page of 3 rows gives 4 entries and skips
            // onItemsAdded; 4 rows gives 5 and calls it with 5.
            if(downloadAdapter.items.size() >= 5)
                downloadAdapter.onItemsAdded(downloadAdapter.items.size());
            // A first page under eight rows ends paging, while an empty table leaves reachedEnd
            // false.
            reachedEnd = recordings.size() < 8;
        } else {
            reachedEnd = false;
        }
        // With nothing in the list, visibility stays as the layout set it until
        // RecordingsListCallback finds downloads.
        if(downloadAdapter.items.size() > 0) {
            mRecyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
        String locale = Locale.getDefault().getLanguage();
        int adPlacement = NativeAdOptions.ADCHOICES_TOP_RIGHT;
        // For Arabic, a right-to-left language, the AdChoices icon moves to the top-left corner.
        if(locale.equalsIgnoreCase("ar")) {
            adPlacement = NativeAdOptions.ADCHOICES_TOP_LEFT;
        }
        AdLoader.Builder adLoaderBuilder = new AdLoader.Builder(MyApplication.foregroundActivity, getString(R.string.admob_native));
        // The loaded native ad goes into the adapter at position 2, and load failures are ignored
        // by QuietAdListener.
        AdLoader adLoader = adLoaderBuilder.forNativeAd(new NativeAdLoadedListener(this, 2))
                .withAdListener(new QuietAdListener(this))
                .withNativeAdOptions(new NativeAdOptions.Builder()
                        .setAdChoicesPlacement(adPlacement).build())
                .build();

        adLoader.loadAd(new AdRequest.Builder().build());

        // we now load finished downloads
        try {
            // Fetch hands the group's downloads to RecordingsListCallback. An exception here is
            // only printed and leaves the completed list in place.
            MyApplication.getFetch().getDownloadsInGroup(DownloadAdapter.GROUP_ID, new RecordingsListCallback(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared before reloading so that one request causes one reload.
        if(Constants.needsRefresh == true) {
            Constants.needsRefresh = false;
            reloadRecordings();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
