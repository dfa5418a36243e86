/*
 * Shows a bottom sheet that asks the user to confirm leaving the app, with a native ad template
 * above the exit action. Tapping the exit text passes the close to listener.onExit when a listener
 * is set, or finishes the host activity when it is not, and then dismisses the sheet. Once laid
 * out, the sheet is forced fully expanded with zero peek height.
 */
package app.ui.sheet;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.nexa.fbvideodownloader.R;

import app.callback.HostCallback;

public class ExitAppSheet extends BottomSheetDialogFragment {

    /**
     * Set by the host before the exit text is tapped; when it is null the sheet finishes the
     * activity itself.
     */
    public HostCallback listener;


    @Override
    public void onAttach( Context context) {
        super.onAttach(context);
    }

    /**
     * Read only in onCreateView, so it must be assigned before the view is created; when null the
     * template is left as inflated.
     */
    public NativeAd nativeAd = null;

    @Override
    public void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle takes effect only before the dialog is created, so it is called here rather
        // than in onCreateView.
        setStyle(STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme);


    }

    @Override
    public View onCreateView( LayoutInflater inflater,  ViewGroup container,  Bundle savedInstanceState) {
        if (getDialog().getWindow() != null)
            getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
         View view = inflater.inflate(R.layout.m_bottom_sheet_exit_app, container, false);

         TextView exitText = view.findViewById(R.id.pressToExit);
        TemplateView template = view.findViewById(R.id.my_template);
        if (nativeAd != null) {
            template.setNativeAd(nativeAd);
        }

        exitText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (listener != null) {
                        // the host closes its own activity
                        listener.onExit();
                    } else {
                        getActivity().finish();
                    }
                } catch (Exception e) {
                    // An exception from onExit or finish is printed and swallowed, so dismiss
                    // below still runs.
                    e.printStackTrace();
                }
                dismiss();

            }
        });


        return view;
    }

    @Override
    public void onViewCreated( View view,  Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The sheet container exists only after layout, so the expand happens in a global layout
        // callback; a zero peek height gives the collapsed state no visible height.
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                FrameLayout bottomSheet = getDialog().findViewById(R.id.design_bottom_sheet);
                BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheet);
                behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                behavior.setPeekHeight(0);

            }
        });
    }


}
