/*
 * Shows the same long toast whichever dialog button is pressed, since the button index is ignored.
 */
package app.ui;

import android.content.DialogInterface;
import android.widget.Toast;

import com.tallatia.fbvideodownloader.activity.MainActivity;

public class InvalidUrlClickListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;

    public InvalidUrlClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Toast.makeText(activity, "URL invalid or Login Permission Dined", Toast.LENGTH_LONG).show();
    }
}
