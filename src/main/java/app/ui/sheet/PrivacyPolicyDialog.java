/*
 * Shows a full-screen dialog with no title. It holds a WebView that loads one of three URLs from
 * MyApplication.remoteConfig, chosen by the type string. newInstance sets type on the field and
 * also in the arguments. onCreate reads it back from the arguments, which carries the value across
 * recreation. onCreateDialog needs type to be non-null. onCreateView then hides the soft keyboard
 * and clears the window background.
 */
package app.ui.sheet;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.fragment.app.DialogFragment;

import com.tallatia.fbvideodownloader.app.MyApplication;
import com.nexa.fbvideodownloader.R;

public class PrivacyPolicyDialog extends DialogFragment {

    /**
     * Must be non-null before onCreateDialog. newInstance also keeps it in the fragment arguments,
     * from which onCreate restores it when the fragment is recreated.
     */
    public String type;

    public PrivacyPolicyDialog() {
    }

    public static PrivacyPolicyDialog newInstance(String type) {
        PrivacyPolicyDialog fragment = new PrivacyPolicyDialog();
        fragment.type = type;
        Bundle args = new Bundle();
        // Stored under "type", the same key onCreate reads.
        args.putString("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When arguments exist they overwrite the field. A fragment built with the bare
        // constructor keeps whatever type was assigned to it directly.
        if (getArguments() != null)
            type = getArguments().getString("type");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View rootView = View.inflate(getActivity(), R.layout.m_privacy_layout, null);
        WebView webView = rootView.findViewById(R.id.privacyWebView);

        LinearLayout llClose = rootView.findViewById(R.id.llClose);

        // Matching ignores case, so "Term_Of_Use" picks term_link and "cookie_policy_link" picks
        // cookie_link. Any other value, such as "policy" from LoginInfoDialog, falls through to
        // privacy_link.
        if (type.equalsIgnoreCase("term_of_use")) {
            webView.loadUrl(MyApplication.remoteConfig.getString("term_link"));
        } else if (type.equalsIgnoreCase("cookie_policy_link")) {
            webView.loadUrl(MyApplication.remoteConfig.getString("cookie_link"));
        } else {
            webView.loadUrl(MyApplication.remoteConfig.getString("privacy_link"));
        }


        llClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        Dialog dialog = new Dialog(getActivity());
        dialog.setCanceledOnTouchOutside(true);
        if (dialog.getWindow() != null)
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.getWindow().setContentView(rootView); //set content

        // Unlike the other sheets, height also matches parent, so the WebView fills the screen.
        dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

        return dialog;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // getDialog() is set here because onCreateDialog has already built the window.
        if (getDialog().getWindow() != null) {
            getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        }

        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return super.onCreateView(inflater, container, savedInstanceState);
    }


}
