/*
 * Tutorial screen that places a tutorial fragment in its container and wires the get-started
 * button to a listener that records completion and closes the screen.
 */
package com.talradex.worldwifi.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.widget.Button;

import com.talradex.worldwifi.R;
import com.talradex.worldwifi.fragments.TutorialFragment;

public class TutorialActivity
    extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_tut);

        Button ok = findViewById(R.id.get_started);
        TutorialFragment fragment = new TutorialFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Replace rather than add, so a recreated activity swaps out the restored fragment instead
        // of stacking a second copy.
        transaction.replace(R.id.tutorial_container, fragment);
        transaction.commit();
        ok.setOnClickListener(new TutorialDoneListener(this));
    }

}
