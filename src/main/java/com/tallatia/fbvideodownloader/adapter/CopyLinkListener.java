/*
 * Confirm handler for the "parse again" dialog. It copies the post link to the clipboard, asks
 * MainActivity to start a new download from that link, then removes the old download task by its
 * id.
 */
package com.tallatia.fbvideodownloader.adapter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;

import com.tallatia.fbvideodownloader.activity.MainActivity;

import java.util.Objects;

import callback.DownloadListener;
import common.Constants;

public final class CopyLinkListener
    implements DialogInterface.OnClickListener
{

    public CopyLinkListener(PopupMenuListener popupMenuListener, String link, DownloadAdapter.DownloadItem downloadItem)
    {
        menuListener = popupMenuListener;
        url = link;
        item = downloadItem;
    }

    public final void onClick(DialogInterface dialog, int which)
    {
        Objects.requireNonNull(menuListener);
        try
        {
            ClipboardManager clipboard = (ClipboardManager)menuListener.adapter.context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("downloader_for_facebook", url);
            // getSystemService may return null, in which case the copy is skipped. Any clipboard
            // exception is only printed, and the new download still starts.
            if(clipboard != null)
            {
                clipboard.setPrimaryClip(clip);
            }
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
        ((MainActivity)menuListener.adapter.context).startDownload(url);
        // The old task is removed only after the new download has been requested. The listener
        // must be a Constants instance, or the cast throws.
        DownloadListener downloadListener = menuListener.adapter.listener;
        int id = item.task.getId();
        ((Constants)downloadListener).removeDownload(id);
    }

    public final PopupMenuListener menuListener;
    public final String url;
    public final DownloadAdapter.DownloadItem item;
}
