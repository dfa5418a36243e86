// Small working replacement for AppIntro (com.github.appintro): the added slides in a pager, with Skip and Next/Done.
package com.github.appintro;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppIntro extends AppCompatActivity {
    /** Fixed, so the pager's fragments are found again after the activity is re-created. */
    private static final int PAGER_ID = 0x0a991001;

    private final List<Fragment> slides = new ArrayList<>();
    /** Permissions to request, by the (1-based) slide number that asks for them. */
    private final Map<Integer, String[]> permissions = new HashMap<>();
    private ViewPager pager;
    private FragmentPagerAdapter adapter;
    private Button skip;
    private Button next;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pager = new ViewPager(this);
        pager.setId(PAGER_ID);
        adapter = new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                return slides.get(position);
            }

            @Override
            public int getCount() {
                return slides.size();
            }
        };
        pager.setAdapter(adapter);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            private int shown;

            @Override
            public void onPageSelected(int position) {
                Fragment old = slides.get(shown);
                shown = position;
                onSlideChanged(old, slides.get(position));
                String[] wanted = permissions.remove(position + 1);
                if (wanted != null) {
                    ActivityCompat.requestPermissions(AppIntro.this, wanted, 1);
                }
                updateButtons();
            }
        });
        skip = new Button(this);
        // The labels are fixed English text here, while the real AppIntro takes its button texts
        // from string resources.
        skip.setText("Skip");
        skip.setOnClickListener(v -> onSkipPressed(currentSlide()));
        next = new Button(this);
        next.setOnClickListener(v -> {
            if (pager.getCurrentItem() >= slides.size() - 1) {
                onDonePressed(currentSlide());
            } else {
                pager.setCurrentItem(pager.getCurrentItem() + 1);
            }
        });
        // The bar holds only Skip and Next/Done; the real AppIntro also shows a page indicator
        // between them.
        LinearLayout bar = new LinearLayout(this);
        bar.addView(skip);
        bar.addView(new View(this), new LinearLayout.LayoutParams(0, 0, 1f));
        bar.addView(next);
        FrameLayout root = new FrameLayout(this);
        root.addView(pager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        root.addView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        setContentView(root);
        updateButtons();
    }

    public void addSlide(Fragment fragment) {
        slides.add(fragment);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            updateButtons();
        }
    }

    /** Requests the permissions when the given slide (1-based) is reached. */
    public void askForPermissions(String[] permissions, int slideNumber) {
        this.permissions.put(slideNumber, permissions);
    }

    public void onSkipPressed(Fragment currentFragment) {
    }

    public void onDonePressed(Fragment currentFragment) {
    }

    public void onSlideChanged(Fragment oldFragment, Fragment newFragment) {
    }

    private Fragment currentSlide() {
        return slides.isEmpty() ? null : slides.get(pager.getCurrentItem());
    }

    private void updateButtons() {
        boolean last = pager.getCurrentItem() >= slides.size() - 1;
        skip.setVisibility(last ? View.INVISIBLE : View.VISIBLE);
        next.setText(last ? "Done" : "Next");
    }
}
