/*
 * Hosts a one-page ViewPager whose only page is a ProFragment, and passes every activity result on
 * to all fragments currently held by the support fragment manager.
 */
package es.lorratec.file.manager.fileexplorer.proad;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import fileexplorer.filemanager.R;

import premium.ProFragment;

public class InAppActivity extends AppCompatActivity {

    ViewPager pager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.in_app_activity);


        pager = findViewById( R.id.in_app_pager);

        InAppPagerAdapter adapter = new InAppPagerAdapter(getSupportFragmentManager());

        pager.setAdapter(adapter);

    }

    @Override
    protected void onActivityResult( int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every fragment gets the same request and result codes, so each one must ignore codes it
        // did not ask for.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    public static class InAppPagerAdapter extends FragmentPagerAdapter {

        public InAppPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls this only when no fragment exists yet for the position,
            // so returning a new instance on each call is expected.
            return new ProFragment();
        }

        @Override
        public int getCount() {
            // With a single page, getItem is only ever asked for position 0.
            return 1;
        }
    }

}
