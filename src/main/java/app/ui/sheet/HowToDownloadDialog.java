/*
 * Shows a centered dialog with no title that explains how to download. An OK control dismisses it,
 * and a checkbox writes the opposite of its own state under "howDownload" in the "PREFS" shared
 * preferences. onCreateDialog builds the Dialog from the inflated layout. onCreateView then runs
 * against that dialog to hide the soft keyboard and make the window background transparent, so
 * only the layout's own background shows.
 */
package app.ui.sheet;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import androidx.fragment.app.DialogFragment;

import com.tallatia.fbvideodownloader.app.MyApplication;
import com.nexa.fbvideodownloader.R;

public class HowToDownloadDialog extends DialogFragment {

    public HowToDownloadDialog() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View rootView = View.inflate(getActivity(), R.layout.how_to_download_dialog, null);

        LinearLayout ok = rootView.findViewById(R.id.ok);
        CheckBox remindMe = rootView.findViewById(R.id.remindMe);


        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });


        remindMe.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Runs on every toggle. Checking the box stores false and unchecking it stores
                // true, so the saved flag is always the inverse of the box. It reads through
                // MyApplication.appContext, not the fragment's activity.
                SharedPreferences pref = MyApplication.appContext.getSharedPreferences("PREFS", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = pref.edit();
                editor.putBoolean("howDownload", !isChecked); //since inverse selection
                // apply commits in the background, so the toggle does not wait on disk.
                editor.apply();
            }
        });




        Dialog dialog = new Dialog(getActivity());
        dialog.setCanceledOnTouchOutside(true);
        // requestFeature has to come before setContentView, or the window throws, which is why the
        // no-title request is made first.
        if (dialog.getWindow() != null)
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.getWindow().setContentView(rootView);

        dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        return dialog;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // getDialog() is already set here because DialogFragment creates the dialog before
        // onCreateView runs.
        if (getDialog().getWindow() != null) {
            getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        }

        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // With no layout given to the fragment, super returns null, so the content set in
        // onCreateDialog is the only view.
        return super.onCreateView(inflater, container, savedInstanceState);
    }


}
