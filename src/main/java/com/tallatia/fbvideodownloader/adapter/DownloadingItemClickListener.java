/*
 * Click handler for the controls on a download row, with one of three behaviours chosen by type.
 * Type 0 pauses the download through the shared Fetch instance. Type 1 opens a themed popup menu
 * anchored to the row's more button, which PopupMenuListener handles. Any other type asks the
 * adapter's listener to retry the download. Every action uses the item's task id, and the pause
 * and retry paths enable the action button first.
 */
package com.tallatia.fbvideodownloader.adapter;

import android.view.View;

import androidx.appcompat.widget.PopupMenu;

import com.tallatia.fbvideodownloader.app.MyApplication;
import com.nexa.fbvideodownloader.R;

import java.lang.reflect.Field;

import common.Constants;
import androidx.appcompat.view.ContextThemeWrapper;

public final class DownloadingItemClickListener implements View.OnClickListener {
    public final int type;

    public final DownloadAdapter adapter;
    public final DownloadAdapter.DownloadViewHolder holder;
    public final DownloadAdapter.DownloadItem item;

    public DownloadingItemClickListener(
            final DownloadAdapter adapter,
            final DownloadAdapter.DownloadViewHolder holder,
            final DownloadAdapter.DownloadItem item,
            final int type
    ) {
        this.type = type;

        this.adapter = adapter;
        this.holder = holder;
        this.item = item;
    }

    @Override
    public final void onClick(final View view) {
        switch (type) {
            case 0:
                // The button is enabled again before the pause call, so the row can still be acted
                // on after the state changes.
                holder.actionButton.setEnabled(true);
                MyApplication.getFetch().pause(item.task.getId());
                break;
            case 1: {
                // The theme wrapper gives the popup the menuStyle look instead of the plain
                // context theme.
                final ContextThemeWrapper themedContext = new ContextThemeWrapper(adapter.context, R.style.menuStyle);
                final PopupMenu popup = new PopupMenu(themedContext, holder.moreButton);
                // Show icons on popup menu
                try {
                    // PopupMenu has no public switch for showing icons, so its private mPopup
                    // helper is found by reflection and setForceShowIcon(true) is called on it.
                    for (final Field field : PopupMenu.class.getDeclaredFields()) {
                        if ("mPopup".equals(field.getName())) {
                            field.setAccessible(true);
                            final Object menuPopupHelper = field.get(popup);
                            Class.forName(menuPopupHelper.getClass().getName()).getMethod("setForceShowIcon", boolean.class)
                                    .invoke(menuPopupHelper, Boolean.TRUE);
                            break;
                        }
                    }
                } catch (final Exception ex) {
                    ex.printStackTrace();
                }
                popup.getMenuInflater().inflate(R.menu.popup_menu_downloading, popup.getMenu());
                // Menu choices go to PopupMenuListener along with the adapter and item, so it can
                // act on this download.
                popup.setOnMenuItemClickListener(new PopupMenuListener(adapter, item));
                popup.show();
                break;
            }
            default:
                holder.actionButton.setEnabled(true);
                ((Constants) adapter.listener).retryDownload(item.task.getId());
                break;
        }
    }
}
