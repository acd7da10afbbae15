/*
 * Shows the high-score screen by setting its layout as content; there is no other logic.
 */
package com.mirarix.highscore;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.mirarix.test.R;

public class HighScoreActivity extends FragmentActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.scr_highscore);
    }

}
