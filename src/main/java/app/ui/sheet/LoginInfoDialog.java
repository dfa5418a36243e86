/*
 * Shows a centered login information dialog with no title. Its privacy text is underlined, and
 * tapping it opens PrivacyPolicyDialog with type "policy". The close and login controls both only
 * dismiss the dialog. onCreate fills the context field from the activity when no caller set it,
 * and onCreateDialog reads the privacy string through that field, so onCreate has to run first.
 * onCreateView hides the soft keyboard and clears the window background.
 */
package app.ui.sheet;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.nexa.fbvideodownloader.R;

public class LoginInfoDialog extends DialogFragment {

    /**
     * Assigned by whoever shows this dialog; the privacy string is read through it. A sheet
     * recreated by the system has none, so onCreate takes its activity.
     */
    public Context context;

    public LoginInfoDialog() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only an unset field is filled, so a context the caller assigned before showing is kept.
        if (context == null)
            context = getActivity();

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View rootView = View.inflate(getActivity(), R.layout.login_info_dialog, null);
        LinearLayout llClose = rootView.findViewById(R.id.llClose);
        LinearLayout login = rootView.findViewById(R.id.login);
        TextView privacy = rootView.findViewById(R.id.privacy);

        SpannableString content = new SpannableString(context.getString(R.string.privacy));
        // The span runs from 0 to the string's length, so every character is underlined. An empty
        // string gets an empty span.
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);

        privacy.setText(content);

        llClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Login only dismisses. Nothing in this dialog starts a login step.
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        privacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any exception from showing is printed and dropped, so the tap cannot crash the
                // app. This covers a null activity and the fragment manager refusing the
                // transaction.
                try {
                    // "policy" matches neither "term_of_use" nor "cookie_policy_link" in
                    // PrivacyPolicyDialog, so it loads the privacy link. The sheet goes on the
                    // activity's fragment manager, not as a child of this dialog.
                    PrivacyPolicyDialog.newInstance("policy").show(getActivity().getSupportFragmentManager(), "policy");

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


        Dialog dialog = new Dialog(getActivity());
        dialog.setCanceledOnTouchOutside(true);
        // As in the other sheets, the title feature is requested before content is set, because
        // the window rejects it afterwards.
        if (dialog.getWindow() != null)
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.getWindow().setContentView(rootView); //set content

        dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        return dialog;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The dialog exists by now because DialogFragment builds it before onCreateView.
        if (getDialog().getWindow() != null) {
            getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        }

        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return super.onCreateView(inflater, container, savedInstanceState);
    }

}
