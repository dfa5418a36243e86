/*
 * Each callback reads the static MyApplication.foregroundActivity once and branches on its runtime
 * type. For MainActivity it reaches the DownloadAdapter through downloadTab, and fills downloadTab
 * from page 1 of pagerAdapter when the tab or its adapter is missing. The status events share one
 * shape: they hand the Download to DownloadAdapter.updateDownload or to
 * FullScreenShow.updateDownloadStatus. onProgress patches matching rows directly, onAdded calls
 * addDownload, and onCompleted first processes the finished file and removes it from Fetch. Start,
 * block-update and waiting-network events are ignored.
 */
package app.ads;

import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import app.download.ui.RecordingsFragment;

import com.tallatia.fbvideodownloader.activity.FullScreenShow;
import com.tallatia.fbvideodownloader.activity.MainActivity;
import com.tallatia.fbvideodownloader.adapter.DownloadAdapter;
import com.tallatia.fbvideodownloader.app.MyApplication;

import common.Constants;

import com.tonyodev.fetch2.Download;
import com.tonyodev.fetch2.Error;
import com.tonyodev.fetch2.FetchListener;

import java.util.List;

import com.tonyodev.fetch2core.DownloadBlock;

/**
 * Routes download events to whichever activity MyApplication.foregroundActivity holds. MainActivity
 * updates its download list, FullScreenShow updates its own view, and anything else only sets
 * Constants.needsRefresh. Every handler catches all exceptions and prints them, so no failure
 * reaches the download library.
 */
public class ActivityFetchListener implements FetchListener {
    /**
     * Start and block-level events get no reaction, so any progress the UI shows comes from
     * onProgress and the status handlers below.
     */
    @Override
    public void onStarted(Download download, List<? extends DownloadBlock> downloadBlocks, int totalBlocks) {

    }

    @Override
    public void onDownloadBlockUpdated(Download download, DownloadBlock downloadBlock, int totalBlocks) {

    }
    /**
     * Updates every matching list row in MainActivity, or the progress bar in FullScreenShow when
     * the URLs match; for any other activity it only raises Constants.needsRefresh.
     */
    @Override
    public void onProgress(Download download, long etaInMilliSeconds, long downloadedBytesPerSecond) {

        try{

            // A null ctx means no activity is registered, so the event is dropped and needsRefresh
            // stays as it was.
            AppCompatActivity ctx = MyApplication.foregroundActivity;
            if(ctx != null){
                if(ctx instanceof MainActivity){

                    // When the tab or its adapter is missing, the else branch only stores page 1
                    // of the pager in downloadTab. This event then updates no row, and a later
                    // event finds the tab ready.
                    if(((MainActivity)ctx).downloadTab != null && ((MainActivity)ctx).downloadTab.adapter != null) {
                        DownloadAdapter downloadAdapter = ((MainActivity)ctx).downloadTab.adapter;

                        // A linear scan over all rows: rows of other types are skipped, and every
                        // row whose id matches is updated, not just the first one.
                        for (int k=0;k<downloadAdapter.items.size();k++)
                        {
                            if(downloadAdapter.items.get(k) instanceof  DownloadAdapter.DownloadItem ){
                                DownloadAdapter.DownloadItem item = (DownloadAdapter.DownloadItem)downloadAdapter.items.get(k);
                                if(item.id== download.getId()){
                                    // The row keeps the newest Download object, which replaces the
                                    // snapshot it held before.
                                    item.task = download;
                                    // The second long is stored as bytes per second; the first is not
                                    // used here.
                                    item.bytesPerSecond = downloadedBytesPerSecond;
                                    // Only row k is notified, with the item as payload, so the
                                    // rest of the list is left alone.
                                    downloadAdapter.notifyItemChanged(k,item);
                                }
                            }
                        }
                    } else {
                        ((MainActivity)ctx).downloadTab = (RecordingsFragment) ((MainActivity) ctx).pagerAdapter.getItem(1);
                    }
                } else if(ctx instanceof FullScreenShow){

                    // The flag is raised in this branch too, not only for activities outside the
                    // two handled types.
                    Constants.needsRefresh = true;
                    FullScreenShow activity = (FullScreenShow) MyApplication.foregroundActivity;
                    String url = activity.downloadItem.url;
                    // Only the download whose URL equals the shown item's URL, ignoring case,
                    // moves the bar; progress for other downloads changes nothing else here.
                    if (url.equalsIgnoreCase(download.getUrl())){
                        int progress = download.getProgress();
                        if (progress == -1) { // Download progress is undetermined at the moment.
                            // Maps the undetermined value to zero so the bar never gets a negative
                            // number; for example, -1 becomes 0 while 37 passes through as 37.
                            progress = 0;
                        }
                        activity.progressBar.setProgress(progress);

                    }
                }else {


                    Constants.needsRefresh = true;
                }
            }
        }catch (Exception e){e.printStackTrace();}
    }

    /**
     * The Error value and the Throwable are not used; only the Download is passed on, through the
     * same routing that the other status handlers use.
     */
    @Override
    public void onError(Download download, Error downloadError, Throwable throwable) {

        try{

            AppCompatActivity ctx = MyApplication.foregroundActivity;
            if(ctx != null){
                if(ctx instanceof MainActivity){
                    DownloadAdapter downloadAdapter;

                    // If the tab or adapter is missing, page 1 of the pager is cast to
                    // RecordingsFragment and stored, and its adapter is used at once. If that
                    // adapter is still null, the call below throws and the catch prints the trace.
                    if(((MainActivity)ctx).downloadTab != null && ((MainActivity)ctx).downloadTab.adapter != null)
                        downloadAdapter = ((MainActivity)ctx).downloadTab.adapter;
                    else {
                        ((MainActivity)ctx).downloadTab = (RecordingsFragment) ((MainActivity) ctx).pagerAdapter.getItem(1);
                        downloadAdapter= ((MainActivity)MyApplication.foregroundActivity).downloadTab.adapter;
                    }

                    // The error, cancel, pause, queue, resume, remove and delete handlers all make
                    // this same call with -1, 0 and an empty string; only onCompleted passes
                    // something else as the last argument.
                    downloadAdapter.updateDownload(download,-1,0,"");

                } else if(ctx instanceof FullScreenShow){

                    Constants.needsRefresh = true;
                    FullScreenShow activity = (FullScreenShow) MyApplication.foregroundActivity;
                    // FullScreenShow receives the whole Download with no URL check, unlike
                    // onProgress, which compares URLs first.
                    activity.updateDownloadStatus(download);

                }else {


                    Constants.needsRefresh = true;
                }
            }
        }catch (Exception e){e.printStackTrace();}

    }

    /**
     * Routed exactly like onError.
     */
    @Override
    public  void onCancelled(Download download) {

        try{

            AppCompatActivity ctx = MyApplication.foregroundActivity;
            if(ctx != null){
                if(ctx instanceof MainActivity){
                    DownloadAdapter downloadAdapter;

                    if(((MainActivity)ctx).downloadTab != null && ((MainActivity)ctx).downloadTab.adapter != null)
                        downloadAdapter = ((MainActivity)ctx).downloadTab.adapter;
                    else {
                        ((MainActivity)ctx).downloadTab = (RecordingsFragment) ((MainActivity) ctx).pagerAdapter.getItem(1);
                        downloadAdapter= ((MainActivity)MyApplication.foregroundActivity).downloadTab.adapter;
                    }

                    downloadAdapter.updateDownload(download,-1,0,"");

                } else if(ctx instanceof FullScreenShow){

                    Constants.needsRefresh = true;
                    FullScreenShow activity = (FullScreenShow) MyApplication.foregroundActivity;
                    activity.updateDownloadStatus(download);

                }else {


                    Constants.needsRefresh = true;
                }
            }
        }catch (Exception e){e.printStackTrace();}

    }

    /**
     * Ignored; onQueued also leaves its waitingOnNetwork flag unused.
     */
    @Override
    public void onWaitingNetwork(Download download) {

    }

    /**
     * Routed exactly like onError.
     */
    @Override
    public void onPaused(Download download) {

        try{

            AppCompatActivity ctx = MyApplication.foregroundActivity;
            if(ctx != null){
                if(ctx instanceof MainActivity){
                    DownloadAdapter downloadAdapter;

                    if(((MainActivity)ctx).downloadTab != null && ((MainActivity)ctx).downloadTab.adapter != null)
                        downloadAdapter = ((MainActivity)ctx).downloadTab.adapter;
                    else {
                        ((MainActivity)ctx).downloadTab = (RecordingsFragment) ((MainActivity) ctx).pagerAdapter.getItem(1);
                        downloadAdapter= ((MainActivity)MyApplication.foregroundActivity).downloadTab.adapter;
                    }

                    downloadAdapter.updateDownload(download,-1,0,"");

                } else if(ctx instanceof FullScreenShow){

                    Constants.needsRefresh = true;
                    FullScreenShow activity = (FullScreenShow) MyApplication.foregroundActivity;
                    activity.updateDownloadStatus(download);

                }else {


                    Constants.needsRefresh = true;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Routed like onError; the waitingOnNetwork argument is not read.
     */
    @Override
    public void onQueued(Download download, boolean waitingOnNetwork) {
        try{

            AppCompatActivity ctx = MyApplication.foregroundActivity;
            if(ctx != null){
                if(ctx instanceof MainActivity){
                    DownloadAdapter downloadAdapter;

                    if(((MainActivity)ctx).downloadTab != null && ((MainActivity)ctx).downloadTab.adapter != null)
                        downloadAdapter = ((MainActivity)ctx).downloadTab.adapter;
                    else {
                        ((MainActivity)ctx).downloadTab = (RecordingsFragment) ((MainActivity) ctx).pagerAdapter.getItem(1);
                        downloadAdapter= ((MainActivity)MyApplication.foregroundActivity).downloadTab.adapter;
                    }

                    downloadAdapter.updateDownload(download,-1,0,"");

                } else if(ctx instanceof FullScreenShow){

                    Constants.needsRefresh = true;
                    FullScreenShow activity = (FullScreenShow) MyApplication.foregroundActivity;
                    activity.updateDownloadStatus(download);

                }else {


                    Constants.needsRefresh = true;
                }
            }
        }catch (Exception e){e.printStackTrace();}

    }

    /**
     * Routed like onError.
     */
    @Override
    public void onResumed(Download download) {

        try{

            AppCompatActivity ctx = MyApplication.foregroundActivity;
            if(ctx != null){
                if(ctx instanceof MainActivity){
                    DownloadAdapter downloadAdapter;

                    if(((MainActivity)ctx).downloadTab != null && ((MainActivity)ctx).downloadTab.adapter != null)
                        downloadAdapter = ((MainActivity)ctx).downloadTab.adapter;
                    else {
                        ((MainActivity)ctx).downloadTab = (RecordingsFragment)((MainActivity) ctx).pagerAdapter.getItem(1);
                        downloadAdapter= ((MainActivity)MyApplication.foregroundActivity).downloadTab.adapter;
                    }

                    downloadAdapter.updateDownload(download,-1,0,"");

                } else if(ctx instanceof FullScreenShow){

                    Constants.needsRefresh = true;
                    FullScreenShow activity = (FullScreenShow) MyApplication.foregroundActivity;
                    activity.updateDownloadStatus(download);

                }else {


                    Constants.needsRefresh = true;
                }
            }
        }catch (Exception e){e.printStackTrace();}

    }

    /**
     * Routed like onError: the row goes through updateDownload with the usual arguments rather
     * than a separate removal call.
     */
    @Override
    public void onRemoved(Download download) {

        try{

            AppCompatActivity ctx = MyApplication.foregroundActivity;
            if(ctx != null){
                if(ctx instanceof MainActivity){
                    DownloadAdapter downloadAdapter;

                    if(((MainActivity)ctx).downloadTab != null && ((MainActivity)ctx).downloadTab.adapter != null)
                        downloadAdapter = ((MainActivity)ctx).downloadTab.adapter;
                    else {
                        ((MainActivity)ctx).downloadTab = (RecordingsFragment) ((MainActivity) ctx).pagerAdapter.getItem(1);
                        downloadAdapter= ((MainActivity)MyApplication.foregroundActivity).downloadTab.adapter;
                    }

                    downloadAdapter.updateDownload(download,-1,0,"");

                } else if(ctx instanceof FullScreenShow){

                    Constants.needsRefresh = true;
                    FullScreenShow activity = (FullScreenShow) MyApplication.foregroundActivity;
                    activity.updateDownloadStatus(download);

                }else {

                    Constants.needsRefresh = true;
                }

            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }


    /**
     * Routed like onError, the same as onRemoved.
     */
    @Override
    public  void onDeleted(Download download) {

        try{

            AppCompatActivity ctx = MyApplication.foregroundActivity;
            if(ctx != null){
                if(ctx instanceof MainActivity){
                    DownloadAdapter downloadAdapter;

                    if(((MainActivity)ctx).downloadTab != null && ((MainActivity)ctx).downloadTab.adapter != null)
                        downloadAdapter = ((MainActivity)ctx).downloadTab.adapter;
                    else {
                        ((MainActivity)ctx).downloadTab = (RecordingsFragment) ((MainActivity) ctx).pagerAdapter.getItem(1);
                        downloadAdapter= ((MainActivity)MyApplication.foregroundActivity).downloadTab.adapter;
                    }

                    downloadAdapter.updateDownload(download,-1,0,"");

                } else if(ctx instanceof FullScreenShow){

                    Constants.needsRefresh = true;
                    FullScreenShow activity = (FullScreenShow) MyApplication.foregroundActivity;
                    activity.updateDownloadStatus(download);

                }else {

                    Constants.needsRefresh = true;
                }

            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Post-processing and the Fetch removal run before the activity is inspected, so they happen
     * whichever screen is in front.
     */
    @Override
    public void onCompleted(Download download) {

        try{
            // The returned string is handed to updateDownload below. If this call throws, the
            // catch skips both the removal from Fetch and every UI update.
            String output = DownloadHelper.handleCompletedDownload(download);

            //after a successful download, remove it from Fetch library.
            // Removal happens before the activity check, so it runs even when no activity is
            // shown.
            MyApplication.getFetch().remove(download.getId());


            AppCompatActivity ctx = MyApplication.foregroundActivity;
            if(ctx != null){
                if(ctx instanceof MainActivity){

                    DownloadAdapter downloadAdapter;

                    if(((MainActivity)ctx).downloadTab != null && ((MainActivity)ctx).downloadTab.adapter != null)
                        downloadAdapter = ((MainActivity)ctx).downloadTab.adapter;
                    else {
                        ((MainActivity)ctx).downloadTab = (RecordingsFragment) ((MainActivity) ctx).pagerAdapter.getItem(1);
                        downloadAdapter= ((MainActivity)MyApplication.foregroundActivity).downloadTab.adapter;
                    }

                    // Passes the post-processing output where the other handlers pass an empty
                    // string.
                    downloadAdapter.updateDownload(download,-1,0,output);

                } else if(ctx instanceof FullScreenShow){

                    Constants.needsRefresh = true;
                    FullScreenShow activity = (FullScreenShow) MyApplication.foregroundActivity;
                    activity.updateDownloadStatus(download);

                }else {


                    Constants.needsRefresh = true;
                }


            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * The log call sits outside the try, so it runs even when the routing below fails.
     */
    @Override
    public  void onAdded(Download download) {

        Log.i("CustomFetchListener","onAdded called");

        try{

            AppCompatActivity ctx = MyApplication.foregroundActivity;
            if(ctx != null){
                if(ctx instanceof MainActivity){
                    DownloadAdapter downloadAdapter;

                    if(((MainActivity)ctx).downloadTab != null && ((MainActivity)ctx).downloadTab.adapter != null)
                        downloadAdapter = ((MainActivity)ctx).downloadTab.adapter;
                    else {
                        ((MainActivity)ctx).downloadTab = (RecordingsFragment) ((MainActivity) ctx).pagerAdapter.getItem(1);
                        downloadAdapter= ((MainActivity)MyApplication.foregroundActivity).downloadTab.adapter;
                    }

                    // New downloads use addDownload, not updateDownload, which the other events
                    // use.
                    downloadAdapter.addDownload(download);

                } else if(ctx instanceof FullScreenShow){

                    // FullScreenShow gets no call for a newly added download; only the flag is
                    // raised.
                    Constants.needsRefresh = true;
                }else {


                    Constants.needsRefresh = true;
                }
            }
        }catch (Exception e){e.printStackTrace();}


    }
}
