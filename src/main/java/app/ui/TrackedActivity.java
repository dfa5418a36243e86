package app.ui;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.tallatia.fbvideodownloader.app.MyApplication;

/**
 * Sets MyApplication.foregroundActivity on create and again on resume, so it points at the most recently
 * resumed activity.
 */
public class TrackedActivity extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        MyApplication.foregroundActivity = this;
    }

    @Override
    public void onResume() {
        super.onResume();
        MyApplication.foregroundActivity = this;
    }
}
