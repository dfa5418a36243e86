/*
 * Shows the terms screen, where the Later text only shows a toast asking the user to agree. The
 * accept button writes the AcceptedTerms flag to the private PREFS preferences, opens
 * SplashActivity and finishes this screen. The agreement text joins string resources with a terms
 * link and a privacy link whose targets come from MyApplication.remoteConfig.
 */
package com.tallatia.fbvideodownloader.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.tallatia.fbvideodownloader.app.MyApplication;
import com.nexa.fbvideodownloader.R;

import app.ui.TermsLinkSpan;
import app.ui.TrackedActivity;

public class AcceptTermActivity extends TrackedActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stored in the shared MyApplication.foregroundActivity field, which FullScreenShow also
        // uses as the context for ads and Glide.
        MyApplication.foregroundActivity = this;

        setContentView(R.layout.activity_accept_terms);

        TextView textView = findViewById(R.id.term_text);
        Button accept = findViewById(R.id.continue_);
        TextView later = findViewById(R.id.tvLater);

        later.setOnClickListener(v -> Toast.makeText(AcceptTermActivity.this,
                AcceptTermActivity.this.getString(R.string.agree_to_continue), Toast.LENGTH_LONG).show());

        accept.setOnClickListener(v -> {
            SharedPreferences.Editor editor = getSharedPreferences("PREFS", MODE_PRIVATE).edit();
            editor.putBoolean("AcceptedTerms", false);
            // apply() writes to disk in the background, but the new value is already visible in
            // memory to later reads of the same preferences.
            editor.apply();
            startActivity(new Intent(this, SplashActivity.class));
            // Finishing removes this screen from the back stack, so Back from SplashActivity does
            // not return here.
            finish();
        });

        // Build the terms and privacy line as HTML links, then replace each URLSpan
        // with a TermsLinkSpan so the links become tappable.
        String termsLink = "<a href=\""+ MyApplication.remoteConfig.getString("term_link") +"\">"+getString(R.string.term_of_use)+"</a>";
        String privacyLink = "<a href=\""+MyApplication.remoteConfig.getString("privacy_link")+"\">"+getString(R.string.privacy)+"</a>";
        CharSequence spanned = Html.fromHtml(
                getString(R.string.accept_terms)+" " + termsLink + " " + getString(R.string.confirm_policy) +" "+ privacyLink);
        SpannableStringBuilder builder = new SpannableStringBuilder(spanned);
        URLSpan[] spans = builder.getSpans(0, spanned.length(), URLSpan.class);
        for (URLSpan span : spans) {
            int start = builder.getSpanStart(span);
            int end = builder.getSpanEnd(span);
            // Copying the old span's start, end and flags keeps the replacement on exactly the
            // same text range with the same span behaviour.
            int flags = builder.getSpanFlags(span);
            builder.setSpan(new TermsLinkSpan(this, span), start, end, flags);
            builder.removeSpan(span);
        }
        textView.setText(builder);
        // Without LinkMovementMethod the TextView would draw the link spans but not pass taps to
        // them.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
