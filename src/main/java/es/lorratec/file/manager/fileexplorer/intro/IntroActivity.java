/*
 * Runs a three-page onboarding carousel and then hands over to the main screen. onCreate builds
 * the pages and sets the adapter. It also registers a page callback that shows a get-started
 * button on the last page and shows skip and next on every other page. Skip and get-started both
 * go through finishIntro, which starts MainActivity, sets the FIRST_TIME_INTRO preference to false
 * and closes this activity. On Android 11 and later, onCreate also asks for all-files access.
 */
package es.lorratec.file.manager.fileexplorer.intro;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager2.widget.ViewPager2;

import app.storage.FileDeleter;

import es.lorratec.file.manager.fileexplorer.activities.MainActivity;
import es.lorratec.file.manager.fileexplorer.utils.AppConfig;

import fileexplorer.filemanager.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows App features using {@link ViewPager2} and {@link slides.IntroPagerAdapter}
 */

public class IntroActivity extends AppCompatActivity {

    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro);

        ViewPager2 pager = findViewById(R.id.vp);

        List< slides.IntroPage > pages = new ArrayList<>();

        pages.add( new slides.IntroPage(R.drawable.ic_wel_1,
                getString(R.string.ftp_server),
                getString(R.string.access_your_local_files_from_pc)) );

        pages.add( new slides.IntroPage(R.drawable.ic_wel_2,
                getString(R.string.junk_clean),
                getString(R.string.free_up_storage)) );

        pages.add( new slides.IntroPage (R.drawable.ic_wel_3,
                getString(R.string.hidden_cabinet),
                getString(R.string.hide_the_files)) );


        pager.setAdapter( new slides.IntroPagerAdapter(pages, getLayoutInflater()));

        TextView getStartedBtn = findViewById(R.id.getStartedBtn);
        TextView skipBtn = findViewById(R.id.skipBtn);

        ImageView nextBtn = findViewById(R.id.nextBtn);

        pager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Index 2 is the third and last page added above, so adding or removing pages
                // means this literal must change with them.
                if (position == 2) {
                    getStartedBtn.setVisibility(View.VISIBLE);
                    skipBtn.setVisibility(View.GONE);
                    nextBtn.setVisibility(View.GONE);
                } else {

                    getStartedBtn.setVisibility(View.GONE);
                    skipBtn.setVisibility(View.VISIBLE);
                    nextBtn.setVisibility(View.VISIBLE);

                }
            }
        });
        getStartedBtn.setOnClickListener( this::onGetStartedClicked);

        skipBtn.setOnClickListener( this::onSkipClicked);

        // Next moves one page forward with a smooth scroll; for example, from page 1 it selects
        // item 2, and the callback above then hides next itself.
        nextBtn.setOnClickListener( view -> goToNextPage(pager, view));

        // This request runs every time onCreate runs on API 30 or above, before any button is
        // pressed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) FileDeleter.requestAllFilesAccess(this);

    }

    private void completeIntro() {

        startActivity(new Intent(this, MainActivity.class));

        AppConfig.getInstance();
        // This is the only place in this class that changes the flag; getInstance is called first
        // and its return value is not used.
        AppConfig.preferences.putBoolean("FIRST_TIME_INTRO", false);
    }

    void finishIntro() {
        completeIntro();
        // Finishing removes the intro from the back stack, so pressing back from MainActivity does
        // not return to it.
        finish();
    }

    private void onSkipClicked( View v) {
        finishIntro();
    }

    private void onGetStartedClicked( View v) {
        finishIntro();
    }

    private static void goToNextPage( ViewPager2 vp, View v) {
        vp.setCurrentItem(vp.getCurrentItem() + 1, true);
    }
}
