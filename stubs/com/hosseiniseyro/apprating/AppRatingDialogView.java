// Small working replacement for the android-app-rating library: the stars, texts and comment box.
package com.hosseiniseyro.apprating;

import android.content.Context;
import android.content.res.ColorStateList;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.nexa.fbvideodownloader.R;

public class AppRatingDialogView extends LinearLayout {
    public final TextView titleText;
    public final TextView descriptionText;
    public final RatingBar ratingBar;
    public final EditText commentEditText;

    public AppRatingDialogView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        inflate(context, R.layout.component_app_rate_dialog, this);
        titleText = findViewById(R.id.dialog_rating_title);
        descriptionText = findViewById(R.id.dialog_rating_description);
        ratingBar = findViewById(R.id.dialog_rating_rating_bar);
        commentEditText = findViewById(R.id.dialog_rating_comment_edit_text);
    }

    /**
     * Shows what the builder set. The comment box appears only when comment input is enabled.
     */
    public void setData(AppRatingDialog.Builder.Data data) {
        Context context = getContext();
        titleText.setText(data.title);
        descriptionText.setText(data.descriptionText.getText(context));
        ratingBar.setNumStars(data.numberOfStars);
        ratingBar.setRating(data.defaultRating);
        commentEditText.setVisibility(data.commentInputEnabled ? VISIBLE : GONE);
        commentEditText.setHint(data.hintText.getText(context));
        // The view never applies noteDescriptionTextColor, as it has no note text; the library
        // shows a note under the stars that changes with the chosen rating and takes that colour.
        if (data.titleTextColor != 0) {
            titleText.setTextColor(ContextCompat.getColor(context, data.titleTextColor));
        }
        if (data.descriptionTextColor != 0) {
            descriptionText.setTextColor(ContextCompat.getColor(context, data.descriptionTextColor));
        }
        if (data.starColor != 0) {
            ratingBar.setProgressTintList(ColorStateList.valueOf(ContextCompat.getColor(context, data.starColor)));
        }
        if (data.hintTextColor != 0) {
            commentEditText.setHintTextColor(ContextCompat.getColor(context, data.hintTextColor));
        }
        if (data.commentTextColor != 0) {
            commentEditText.setTextColor(ContextCompat.getColor(context, data.commentTextColor));
        }
        if (data.commentBackgroundColor != 0) {
            commentEditText.setBackgroundColor(ContextCompat.getColor(context, data.commentBackgroundColor));
        }
    }

    public float getRateNumber() {
        return ratingBar.getRating();
    }

    public String getComment() {
        return commentEditText.getText().toString();
    }
}
