// Small working replacement for the android-app-rating library: the builder of the rating dialog.
package com.hosseiniseyro.apprating;

import androidx.fragment.app.FragmentActivity;

import java.io.Serializable;

/**
 * Built by its Builder, shown as an AppRatingDialogFragment on the given activity, which receives
 * the outcome when it implements RatingDialogListener.
 */
public class AppRatingDialog {
    public final FragmentActivity activity;
    public final Builder.Data data;

    public AppRatingDialog(FragmentActivity activity, Builder.Data data) {
        this.activity = activity;
        this.data = data;
    }

    public void showDialog() {
        AppRatingDialogFragment.newInstance(data).show(activity.getSupportFragmentManager(), "");
    }

    public static class Builder {
        public Data data = new Data();

        public Builder setNumberOfStars(int numberOfStars) {
            data.numberOfStars = numberOfStars;
            return this;
        }

        public Builder setDefaultRating(int defaultRating) {
            data.defaultRating = defaultRating;
            return this;
        }

        /**
         * Ratings from this value on go to the store, lower ones ask for feedback.
         */
        public Builder setThreshold(int threshold) {
            data.feedbackThreshold = threshold - 1;
            return this;
        }

        public Builder setTitle(String title) {
            data.title = title;
            return this;
        }

        public AppRatingDialog create(FragmentActivity activity) {
            return new AppRatingDialog(activity, data);
        }

        /**
         * Everything the dialog shows. Colours and the animation are resource ids, 0 for unset.
         */
        public static class Data implements Serializable {
            public int numberOfStars = 5;
            public int defaultRating = 0;
            public int feedbackThreshold = 3;
            public String title;
            public StringValue positiveButtonText = new StringValue();
            public StringValue negativeButtonText = new StringValue();
            public StringValue neutralButtonText = new StringValue();
            public StringValue descriptionText = new StringValue();
            public StringValue hintText = new StringValue();
            public boolean commentInputEnabled = true;
            public int starColor;
            public int noteDescriptionTextColor;
            public int titleTextColor;
            public int descriptionTextColor;
            public int hintTextColor;
            public int commentTextColor;
            public int commentBackgroundColor;
            public int dialogBackgroundColor;
            public int windowAnimation;
            public Boolean cancelable;
            public Boolean canceledOnTouchOutside;
        }
    }
}
