/*
 * Checks what RecordingsFragment lists: an empty view until something exists, then downloads in
 * progress and saved records under their section headers, newest first. rows flattens the
 * adapter's items into one string, skipping native ads and bracketing headers, so a single
 * assertEquals checks the order. The test queues two downloads, stores 17 records and forces a
 * refresh on resume. It then scrolls to load further pages and counts the ads mixed in.
 */
package com.tallatia.fbvideodownloader.tab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.google.android.gms.ads.nativead.NativeAd;
import com.tallatia.fbvideodownloader.activity.MainActivity;
import com.tallatia.fbvideodownloader.adapter.DownloadAdapter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.ads.FileRecord;
import app.download.ui.RecordingsFragment;
import common.Constants;

/** The downloads tab's list. */
@RunWith(RobolectricTestRunner.class)
public class DownloadsListTest {
    @After
    public void end() throws Exception {
        Tab.end();
    }

    static String rows(DownloadAdapter adapter) {
        List<String> rows = new ArrayList<>();
        for (Object item : adapter.items) {
            if (item instanceof FileRecord) {
                rows.add(((FileRecord) item).recordingName);
            } else if (item instanceof DownloadAdapter.DownloadItem) {
                // A download is named by the last path segment of its URL with the slash kept; for
                // example, base + "/a" gives "/a".
                rows.add(((DownloadAdapter.DownloadItem) item).task.getUrl().replaceAll(".*/", "/"));
            } else if (!(item instanceof NativeAd)) {
                // Anything else, such as the String section headers, appears in brackets.
                rows.add("[" + item + "]");
            }
        }
        return String.join(" ", rows);
    }

    @Test
    public void listShowsDownloadsAndRecordingsNewestFirstInPagesOf8AndRefreshesOnResume() throws Exception {
        ActivityController<MainActivity> controller = Tab.main();
        MainActivity main = controller.get();
        RecordingsFragment tab = main.pagerAdapter.recordingsFragment;
        assertEquals(View.VISIBLE, tab.emptyView.getVisibility());
        assertEquals(View.GONE, tab.mRecyclerView.getVisibility());

        String base = Tab.serve();
        Tab.files.put("/a", Tab.HANG);
        Tab.queue(base + "/a", "", false, "");
        Tab.queue(base + "/b", "", false, "");
        // rows drops only NativeAd items, and it shows three entries here, so the fourth of these
        // 4 items is an ad.
        Tab.until(() -> tab.adapter.items.size() == 4);
        assertEquals("[Downloading] /b /a", rows(tab.adapter));
        for (int i = 1; i <= 17; i++) {
            Tab.record("r" + i, new File("r" + i + ".mp4"), "", "", "", false, false);
        }
        // needsRefresh is set before the pause and resume so the tab reloads and the new records
        // appear.
        Constants.needsRefresh = true;
        controller.pause().resume();
        Tab.until(() -> tab.adapter.items.size() > 12);
        assertEquals(View.GONE, tab.emptyView.getVisibility());
        assertEquals(View.VISIBLE, tab.mRecyclerView.getVisibility());
        // The first page holds 8 records, r17 down to r10.
        assertEquals("[Downloading] /b /a [Completed] r17 r16 r15 r14 r13 r12 r11 r10", rows(tab.adapter));

        tab.mRecyclerView.scrollBy(0, 100000);
        Tab.until(() -> !tab.loading);
        // The second page adds the next eight, r9 to r2, right after r10.
        assertTrue(rows(tab.adapter).endsWith("r10 r9 r8 r7 r6 r5 r4 r3 r2"));
        tab.mRecyclerView.scrollBy(0, 100000);
        Tab.until(() -> tab.reachedEnd);
        tab.mRecyclerView.scrollBy(0, 100000);
        Tab.until(() -> !tab.loading);
        // 17 records in pages of 8 leave r1 alone on a third page.
        assertTrue(rows(tab.adapter).endsWith("r3 r2 r1"));
        // Across the three pages, 4 native ads are mixed into the list.
        assertEquals(4, tab.adapter.items.stream().filter(item -> item instanceof NativeAd).count());
    }
}
