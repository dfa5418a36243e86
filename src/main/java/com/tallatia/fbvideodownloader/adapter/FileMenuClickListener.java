/*
 * Carries out the actions of one finished download's popup menu. onClick builds a popup on a
 * menuStyle-themed context, anchors it to the row's more button, tries to force item icons on,
 * inflates popup_menu and installs an item listener. That listener works only on the record
 * captured at construction. Play and view_picture parse its description JSON array by position,
 * while share, repost, rename and delete are handed to the DownloadAdapter. Visit_site stages the
 * post URL in Constants and moves MainActivity's pager to the browser page. Exceptions inside an
 * action are printed and swallowed, so a bad record leaves the screen unchanged.
 */
package com.tallatia.fbvideodownloader.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.Keep;
import androidx.appcompat.widget.PopupMenu;

import com.tallatia.fbvideodownloader.activity.FullScreenShow;
import com.tallatia.fbvideodownloader.activity.MainActivity;
import com.tallatia.fbvideodownloader.activity.VideoPlayerActivityNew;
import com.tallatia.fbvideodownloader.app.MyApplication;
import com.nexa.fbvideodownloader.R;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import common.Constants;
import app.ads.FileRecord;
import androidx.appcompat.view.ContextThemeWrapper;

import org.json.JSONArray;

/**
 * Click handler for a completed file row's more button. It opens a popup of actions for the bound
 * record, and every item in the popup is reported as handled.
 */
class FileMenuClickListener implements android.view.View.OnClickListener {

    /**
     * Supplies the anchor view for the popup, is handed to the rename dialog, and gives the row
     * position for delete at click time.
     */
    public final com.tallatia.fbvideodownloader.adapter.DownloadAdapter.FileViewHolder holder;
    public final com.tallatia.fbvideodownloader.adapter.DownloadAdapter adapter;
    /**
     * Fixed at construction and used by every action, so a holder bound to another record needs a
     * new listener to act on that record.
     */
    public final FileRecord record;

    public FileMenuClickListener(com.tallatia.fbvideodownloader.adapter.DownloadAdapter adapter, com.tallatia.fbvideodownloader.adapter.DownloadAdapter.FileViewHolder holder, FileRecord record) {
        this.adapter = adapter;
        this.holder = holder;
        this.record = record;
    }

    /**
     * A new popup is built on every click, so no menu state is carried between clicks.
     */
    @Override
    @Keep
    public void onClick(View view) {
        // The popup is built on a context themed with menuStyle, so the menu follows that style
        // rather than the adapter context's theme.
        ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(this.adapter.context, com.nexa.fbvideodownloader.R.style.menuStyle);
        PopupMenu popup = new PopupMenu(contextThemeWrapper, this.holder.moreButton);
        // Show icons on popup menu
        try {
            // PopupMenu hides item icons by default. This reaches the private mPopup helper and
            // calls setForceShowIcon(true). If the field or method is missing, the error is only
            // logged and the menu still shows, without icons.
            Field[] menuFields = popup.getClass().getDeclaredFields();
            // Only the field named mPopup is used. The loop stops after the first call succeeds,
            // and any throw inside it jumps to the catch.
            for (Field field : menuFields) {
                if ("mPopup".equals(field.getName())) {
                    field.setAccessible(true);
                    // A null value here makes getClass throw, which also ends up in the catch and
                    // just skips the icons.
                    Object menuPopupHelper = field.get(popup);
                    // The method is looked up on the helper's runtime class, so getMethod finds
                    // the public setForceShowIcon there.
                    Class<?> classPopupHelper = Class.forName(menuPopupHelper.getClass().getName());
                    Method setForceIcons = classPopupHelper.getMethod("setForceShowIcon", new Class<?>[]{Boolean.TYPE});
                    setForceIcons.invoke(menuPopupHelper, true);
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any item id matched by no branch below does nothing and is still reported as handled.
        android.view.MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(com.nexa.fbvideodownloader.R.menu.popup_menu, popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int id = item.getItemId();
                // Play chooses between FullScreenShow and VideoPlayerActivityNew from the
                // description array; DownloadDatabase.insert writes index 3 as isImage and index 2
                // as isAudio.
                if (id == com.nexa.fbvideodownloader.R.id.play) {
                    try {
                        String filePath = FileMenuClickListener.this.record.filePath;
                        // record.info is a JSON array read by position: 1 is a thumbnail, 2 is an
                        // audio flag, 3 is a flag that routes to FullScreenShow, and 4 is a file
                        // URI. Malformed JSON lands in the outer catch and nothing opens.
                        JSONArray jsonInfo = new JSONArray(FileMenuClickListener.this.record.description);

                        // Index 3 is optional. An array with three or fewer entries goes straight
                        // to the player.
                        if (jsonInfo.length() > 3) {
                            // The value is compared as text, so a JSON true and a string "true" in
                            // any case both match. For example, ["a", null, false, true, "u"]
                            // opens FullScreenShow and never the player.
                            if (jsonInfo.get(3).toString().equalsIgnoreCase("true")) {
                                try {
                                    // This is started from MyApplication.foregroundActivity, not the
                                    // adapter context. The method returns true even if the start
                                    // fails.
                                    android.content.Intent intent = new android.content.Intent(MyApplication.foregroundActivity, FullScreenShow.class);
                                    intent.putExtra("isRecordingItem", true);
                                    intent.putExtra("facebookFile", FileMenuClickListener.this.record);
                                    MyApplication.foregroundActivity.startActivity(intent);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                return true;
                            }
                        }

                        // Built before the audio check so audio and video records share the
                        // remaining extras. It starts from the adapter context, not
                        // foregroundActivity.
                        android.content.Intent playerIntent = new android.content.Intent(FileMenuClickListener.this.adapter.context, VideoPlayerActivityNew.class);
                        // Index 2 is read without a length check. An array shorter than three
                        // entries throws here, and the player is not opened.
                        if (jsonInfo.get(2).toString().equalsIgnoreCase("true")) {
                            // Only audio records get isAudio and the cover; a video record gets
                            // neither extra. Example: ["a", "c.jpg", true, false, "u"] adds
                            // isAudio true and videoCoverSrc c.jpg.
                            playerIntent.putExtra("isAudio", true);
                            String thumbnailStr = jsonInfo.get(1).toString();
                            // A JSON null comes back as the text "null". Only a non-empty,
                            // non-null thumbnail is passed as the cover.
                            if (!thumbnailStr.equalsIgnoreCase("null") && !thumbnailStr.equalsIgnoreCase("")) {
                                playerIntent.putExtra("videoCoverSrc", jsonInfo.get(1).toString());
                            }
                        }
                        // Index 4 may be absent. In that case fileUri is sent as an empty string
                        // instead of the play being aborted.
                        String fileUriString = "";
                        try {
                            // For an array written by DownloadDatabase.insert this is mediaUri. A
                            // JSON null stored there reaches the player as the text "null".
                            fileUriString = jsonInfo.get(4).toString();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        String finalUri = fileUriString;
                        // videoUrl carries the record's source link, while fileUri and
                        // videofilename point at the local copy. All three are always put.
                        playerIntent.putExtra("videoUrl", FileMenuClickListener.this.record.videoUrl);
                        playerIntent.putExtra("fileUri", finalUri);
                        playerIntent.putExtra("videofilename", filePath);
                        FileMenuClickListener.this.adapter.context.startActivity(playerIntent);
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                } else {
                    // Share, repost and rename are delegated to the DownloadAdapter with the
                    // captured record; only visit_site, delete and view_picture are handled
                    // further here.
                    if(id == R.id.share) {
                        DownloadAdapter.showAdThenShare(FileMenuClickListener.this.adapter, FileMenuClickListener.this.record);
                    }
                    else if(id==R.id.repostFB) {
                        // The boolean selects the target inside repost: true for the repostFB
                        // item, false for repostIG.
                        FileMenuClickListener.this.adapter.repost(FileMenuClickListener.this.record, true);
                    }
                    else if(id==R.id.repostIG) {
                        FileMenuClickListener.this.adapter.repost(FileMenuClickListener.this.record, false);
                    }
                    else if(id==R.id.rename)
                    {
                        // Passes the holder with the record, so the dialog gets the row along with
                        // the file it renames.
                        FileMenuClickListener.this.adapter.showRenameDialog(FileMenuClickListener.this.record, FileMenuClickListener.this.holder);
                    }
                    else {
                        try {
                            if(id == R.id.visit_site) {
                                // A null postUrl makes equalsIgnoreCase throw. The catch around
                                // this chain prints it, and neither the pager switch nor the toast
                                // happens.
                                String visitUrl = FileMenuClickListener.this.record.postUrl;
                                if(!visitUrl.equalsIgnoreCase("")) {
                                    // Both Constants fields are set before the pager switch, so
                                    // they are in place when the browser page resumes.
                                    // MainPagerAdapter position 2 is that page.
                                    try {
                                        // Let the browser page open the url and switch to it
                                        Constants.shouldReload = true;
                                        Constants.urlToLoad = visitUrl;
                                        ((MainActivity) FileMenuClickListener.this.adapter.context).viewPager.setCurrentItem(2);
                                    } catch (Exception e){
                                        e.printStackTrace();

                                        // This runs when the context is not a MainActivity or the
                                        // pager call throws. The URL is then handed to any app
                                        // that handles ACTION_VIEW.
                                        Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(visitUrl));
                                        // If no app handles the URL, startActivity throws and the
                                        // catch around the whole chain prints it.
                                        FileMenuClickListener.this.adapter.context.startActivity(intent);
                                    }
                                }
                                else {
                                    Context context = FileMenuClickListener.this.adapter.context;
                                    // An empty postUrl only shows not_found; nothing opens.
                                    Toast.makeText(context, context.getString(R.string.not_found), Toast.LENGTH_LONG).show();
                                }
                            } else if(id == R.id.delete) {
                                // The position is read at click time, so it reflects rows moved
                                // since binding. It is -1 if the holder is no longer bound.
                                DownloadAdapter.showDeleteDialog(FileMenuClickListener.this.adapter, FileMenuClickListener.this.adapter.context, FileMenuClickListener.this.holder.getAdapterPosition(), FileMenuClickListener.this.record);
                            } else if(id == R.id.view_picture) {

                                // The thumbnail falls back to the record title when index 1 is
                                // null or empty. Only when both are empty is not_found shown. The
                                // opened screen receives the whole record, not this string.
                                JSONArray jsonArray = new JSONArray(FileMenuClickListener.this.record.description);
                                // An array with fewer than two entries throws here. The
                                // surrounding catch prints it, and neither a screen nor a toast
                                // appears.
                                String thumbnail = jsonArray.get(1).toString();
                                if(thumbnail.equalsIgnoreCase("null") || thumbnail.equalsIgnoreCase("")) {
                                    // The fallback value is the record's filePath.
                                    thumbnail = FileMenuClickListener.this.record.filePath;
                                }

                                // Example: with index 1 null and filePath "", not_found is shown.
                                // With any non-empty filePath, FullScreenShow opens.
                                if (!thumbnail.equalsIgnoreCase("")) {
                                    try {
                                        // Same start as the play branch's image route:
                                        // foregroundActivity, isRecordingItem and the whole
                                        // record.
                                        android.content.Intent intent = new android.content.Intent(MyApplication.foregroundActivity, FullScreenShow.class);
                                        intent.putExtra("isRecordingItem", true);
                                        intent.putExtra("facebookFile", FileMenuClickListener.this.record);
                                        MyApplication.foregroundActivity.startActivity(intent);
                                    } catch (Exception e4) {
                                        e4.printStackTrace();
                                    }
                                } else {
                                    Context context = FileMenuClickListener.this.adapter.context;
                                    Toast.makeText(context, context.getString(R.string.not_found), Toast.LENGTH_LONG).show();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Reached by every branch that does not return early, including failed actions and
                // unmatched ids.
                return true;
            }
        });
        popup.show();
    }
}
