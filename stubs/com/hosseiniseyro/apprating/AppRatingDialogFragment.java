// Small working replacement for the android-app-rating library: the dialog and its three buttons.
package com.hosseiniseyro.apprating;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.hosseiniseyro.apprating.listener.RatingDialogListener;
import com.tallatia.fbvideodownloader.adapter.MultiActionDialogClickListener;

import app.ui.DialogClickHandler;

/**
 * Submit reports the rating (MultiActionDialogClickListener), later asks again later
 * (DialogClickHandler), cancel reports onNegativeButtonClicked. Each goes to the host activity
 * when it implements RatingDialogListener.
 */
public class AppRatingDialogFragment extends DialogFragment {
    public AppRatingDialog.Builder.Data data;
    public AppRatingDialogView dialogView;

    public static AppRatingDialogFragment newInstance(AppRatingDialog.Builder.Data data) {
        AppRatingDialogFragment fragment = new AppRatingDialogFragment();
        Bundle args = new Bundle();
        args.putSerializable("data", data);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        data = (AppRatingDialog.Builder.Data) requireArguments().getSerializable("data");
        if (data.cancelable != null) {
            setCancelable(data.cancelable);
        }
    }

    public RatingDialogListener getListener() {
        if (getActivity() instanceof RatingDialogListener) {
            return (RatingDialogListener) getActivity();
        }
        return null;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context context = requireActivity();
        dialogView = new AppRatingDialogView(context);
        dialogView.setData(data);
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setView(dialogView)
                .setPositiveButton(data.positiveButtonText.getText(context), new MultiActionDialogClickListener(dialogView, this, 2))
                .setNeutralButton(data.neutralButtonText.getText(context), new DialogClickHandler(this, 1))
                .setNegativeButton(data.negativeButtonText.getText(context), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        RatingDialogListener listener = getListener();
                        if (listener != null) {
                            listener.onNegativeButtonClicked();
                        }
                    }
                })
                .create();
        if (data.canceledOnTouchOutside != null) {
            dialog.setCanceledOnTouchOutside(data.canceledOnTouchOutside);
        }
        if (dialog.getWindow() != null) {
            if (data.dialogBackgroundColor != 0) {
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(context, data.dialogBackgroundColor)));
            }
            if (data.windowAnimation != 0) {
                dialog.getWindow().getAttributes().windowAnimations = data.windowAnimation;
            }
        }
        return dialog;
    }
}
