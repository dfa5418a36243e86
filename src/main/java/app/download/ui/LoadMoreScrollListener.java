/*
 * Pages older saved recordings into the RecordingsFragment list as the user scrolls down. Each
 * downward scroll copies the layout manager's counts into the fragment's shared fields. When the
 * last item is visible and no load is pending or finished, it advances currentPage, sets loading,
 * and after 500 ms reads the next eight rows of saved_recordings, normalises their descriptions
 * and appends them to the adapter. The row count then decides whether the end was reached.
 * RecordingsFragment.reloadRecordings resets the same flags and counters.
 */
package app.download.ui;

import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Handler;
import android.util.Log;

import androidx.recyclerview.widget.RecyclerView;

import app.ads.FileRecord;

import com.tallatia.fbvideodownloader.adapter.DownloadAdapter;

import java.util.ArrayList;

import org.json.JSONArray;

public class LoadMoreScrollListener extends RecyclerView.OnScrollListener {
    public final RecordingsFragment fragment;

    public LoadMoreScrollListener(RecordingsFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // Only downward scrolls with a positive dy can start a load, so upward scrolls and
        // zero-delta callbacks are ignored.
        if (dy > 0) {
            fragment.visibleItemCount = fragment.layoutManager.getChildCount();
            fragment.totalItemCount = fragment.layoutManager.getItemCount();
            fragment.firstVisiblePosition = fragment.layoutManager.findFirstVisibleItemPosition();
            // loading blocks a second request while the delayed one is pending, and reachedEnd
            // stops requests after a short page.
            if (!fragment.loading && !fragment.reachedEnd) {
                // For example, 5 visible children starting at index 3 of 8 items gives 5 + 3 = 8,
                // so the next page loads.
                if ((fragment.visibleItemCount + fragment.firstVisiblePosition) >= fragment.totalItemCount) {
                    Log.v("TagsActivity", "Last Item Wow !, load more now");
                    fragment.loading = true;
                    // currentPage is advanced before the delayed read so the query uses the new
                    // page. It is not decremented if that page comes back empty.
                    fragment.currentPage++;
                    // A Handler made here uses the calling thread's looper, and scroll callbacks
                    // arrive on the UI thread, so the adapter is changed there after 500 ms.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            DownloadAdapter downloadAdapter = fragment.adapter;
                            int nextPageNum = fragment.currentPage;
                            SQLiteOpenHelper dbHelper = downloadAdapter.database;
                            int PAGE_SIZE = 8;
                            // Page n starts at row 8 * n, so page 1 returns rows 9 to 16 of the
                            // newest-first order. The LIMIT literal in the SQL must stay equal to
                            // PAGE_SIZE.
                            int offset = PAGE_SIZE * nextPageNum;
                            Log.i("DBHelper", "currentPage = " + nextPageNum + " page size = " + PAGE_SIZE + " offset = " + offset);
                            ArrayList<FileRecord> recordings = new ArrayList<>();
                            Cursor cursor = dbHelper.getReadableDatabase().rawQuery("SELECT * FROM saved_recordings ORDER BY time_added DESC  LIMIT 8 OFFSET " + offset, null);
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
                                            jsonArray.put(fileRecord.description); // add description text
                                            jsonArray.put("");
                                            jsonArray.put(false);
                                            fileRecord.description = jsonArray.toString();
                                        }
                                    } else {
                                        JSONArray jsonArray = new JSONArray();
                                        jsonArray.put("Video Downloader for facebook"); // add description text
                                        jsonArray.put("");
                                        jsonArray.put(false);
                                        fileRecord.description = jsonArray.toString();
                                    }
                                } else {
                                    JSONArray jsonArray = new JSONArray();
                                    jsonArray.put("Video Downloader for facebook"); // add description text
                                    jsonArray.put("");
                                    jsonArray.put(false);
                                    fileRecord.description = jsonArray.toString();
                                }
                                recordings.add(fileRecord);
                            }
                            cursor.close();

                            if (recordings.size() > 0) {
                                // New rows go after everything already in items. With 10 items and
                                // 8 new rows, positions 10 to 17 are reported as inserted.
                                int startingPosition = downloadAdapter.items.size();
                                downloadAdapter.items.addAll(recordings);
                                int itemCount = recordings.size();
                                downloadAdapter.notifyItemRangeInserted(startingPosition, itemCount);
                                // For pages 1 to 8, onItemsAdded receives the index two before the
                                // new end; later pages skip the call.
                                if (nextPageNum < 9) {
                                    downloadAdapter.onItemsAdded(downloadAdapter.items.size() - 2);
                                }
                            }

                            // A page of fewer than eight rows ends paging. A full last page leaves
                            // paging open, so the next attempt returns no rows and then sets the
                            // flag.
                            fragment.reachedEnd = recordings.size() < PAGE_SIZE;

                            fragment.loading = false;
                        }
                    }, 500);

                }
            }
        }
    }
}
