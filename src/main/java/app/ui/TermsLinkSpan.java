/*
 * On a click, opens a PrivacyPolicyDialog chosen from the wrapped URLSpan's URL, rather than
 * launching that URL.
 */
package app.ui;

import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;

import androidx.annotation.NonNull;

import app.ui.sheet.PrivacyPolicyDialog;

import com.tallatia.fbvideodownloader.activity.AcceptTermActivity;

public class TermsLinkSpan extends ClickableSpan {
    public final AcceptTermActivity activity;
    public final URLSpan span;

    public TermsLinkSpan(AcceptTermActivity activity, URLSpan span) {
        this.activity = activity;
        this.span = span;
    }

    @Override
    public void onClick(@NonNull View widget) {
        String tag;
        // Any URL containing "term" selects the terms-of-use dialog and all others get the policy
        // dialog; the tag also names the fragment.
        if (span.getURL().contains("term")) {
            tag = "term_of_use";
        } else {
            tag = "policy";
        }
        PrivacyPolicyDialog policyDialog = PrivacyPolicyDialog.newInstance(tag);
        policyDialog.show(activity.getSupportFragmentManager(), tag);
    }
}
