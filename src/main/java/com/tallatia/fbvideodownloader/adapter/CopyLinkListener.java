package com.tallatia.fbvideodownloader.adapter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;

import com.tallatia.fbvideodownloader.activity.MainActivity;

import java.util.Objects;

import callback.DownloadListener;
import common.Constants;

/**
 * Dialog button that re-downloads a post from its link and then drops the old download entry. The
 * adapter's context must be a MainActivity.
 */
public final class CopyLinkListener
    implements DialogInterface.OnClickListener
{

    public CopyLinkListener(PopupMenuListener popupmenulistener, String link, DownloadAdapter.DownloadItem downloaditem)
    {
        menuListener = popupmenulistener;
        url = link;
        item = downloaditem;
    }

    public final void onClick(DialogInterface dialoginterface, int i)
    {
        PopupMenuListener popupmenulistener = menuListener;
        String link = url;
        DownloadAdapter.DownloadItem downloaditem = item;
        Objects.requireNonNull(popupmenulistener);
        try
        {
            ClipboardManager clipboardmanager = (ClipboardManager)popupmenulistener.adapter.context.getSystemService("clipboard");
            ClipData clipdata = ClipData.newPlainText("downloader_for_facebook", link);
            // Copy errors are caught so the download below still starts, and a null clipboard
            // service just skips the copy.
            if(clipboardmanager != null)
            {
                clipboardmanager.setPrimaryClip(clipdata);
            }
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
        ((MainActivity)popupmenulistener.adapter.context).startDownload(link);
        // The old entry is removed only after startDownload returns; if that throws, the entry
        // stays. The listener must be a Constants instance.
        DownloadListener downloadlistener = popupmenulistener.adapter.listener;
        int id = downloaditem.task.getId();
        ((Constants)downloadlistener).removeDownload(id);
    }

    public final PopupMenuListener menuListener;
    public final String url;
    public final DownloadAdapter.DownloadItem item;
}
