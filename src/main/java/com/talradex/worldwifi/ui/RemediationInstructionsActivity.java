package com.talradex.worldwifi.ui;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.MenuItem;

import com.talradex.worldwifi.R;
import com.talradex.worldwifi.logic.remediation.RemediationInstruction;

/**
 * Works in two layouts: a side-by-side pane when the detail fragment exists, or a single container
 * where detail replaces the list.
 */
public class RemediationInstructionsActivity extends Activity implements RemediationInstructionsFragment.OnInstructionSelectedListener {
    @Override
    public void onInstructionSelected(RemediationInstruction instruction) {
        RemediationInstructionFragment instructionFragment =
                (RemediationInstructionFragment) getFragmentManager().findFragmentById(R.id.remediation_instruction_fragment);

        // The remediation instruction fragment is present.
        if (instructionFragment != null) {
            instructionFragment.setInstruction(instruction);

            // The remediation instruction fragment is not present.
        } else {
            // Create fragment and give it an argument for the selected instruction.
            RemediationInstructionFragment newFragment = new RemediationInstructionFragment();
            Bundle args = new Bundle();
            args.putParcelable("instruction", instruction);
            // The detail fragment reads this key in onStart.
            newFragment.setArguments(args);
            FragmentTransaction transaction = getFragmentManager().beginTransaction();

            // Replace whatever is in the fragment container view with this fragment,
            // and add the transaction to the back stack.
            transaction.replace(R.id.fragment_container, newFragment);
            // Added to the back stack so Up or Back returns to the list.
            transaction.addToBackStack(null);

            // Commit the transaction.
            transaction.commit();

            // The title is restored to the activity title when Up or Back pops back.
            getActionBar().setTitle(instruction.getTitle());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.remediation_instructions);
        getActionBar().setDisplayHomeAsUpEnabled(true);

        // After recreation the fragment manager restores the fragments, so they must not be added
        // again.
        if (savedInstanceState != null) {
            return;
        }

        RemediationInstructionsFragment listFragment =
                (RemediationInstructionsFragment) getFragmentManager().findFragmentById(R.id.remediation_instructions_fragment);

        if (listFragment != null) {
            // Requires an "instructions" extra; missing extras would fail here.
            listFragment.setInstructions(getIntent().getExtras().getParcelableArrayList("instructions"));

        } else {
            RemediationInstructionsFragment newFragment = new RemediationInstructionsFragment();
            newFragment.setArguments(getIntent().getExtras());
            getFragmentManager().beginTransaction().add(R.id.fragment_container, newFragment).commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();

        if (id == android.R.id.home) {
            // In a single pane, Up first closes the detail; with nothing to pop, the activity
            // finishes.
            if (getFragmentManager().popBackStackImmediate() == false) {
                finish();
            }

            getActionBar().setTitle(getTitle());

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        getActionBar().setTitle(getTitle());
    }
}
