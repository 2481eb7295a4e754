/*
 * A bare activity that only inflates the activity_test layout on top of the
 * FragmentActivityTemplate base setup.
 */
package mobi.alriro.magovideo.activity;

import android.os.Bundle;

import mobi.alriro.lib.activity.FragmentActivityTemplate;
import mobi.alriro.magovideo.R;

public class TestActivity extends FragmentActivityTemplate {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
    }
}
