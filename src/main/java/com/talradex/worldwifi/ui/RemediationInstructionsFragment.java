/*
 * Lists remediation instructions and reports clicks to the host activity through
 * OnInstructionSelectedListener. The list comes from saved state, otherwise from the
 * "instructions" argument, and onStart pushes it into an InstructionAdapter created on first use.
 * A two-pane layout is detected by the presence of the detail fragment; in that case the list uses
 * single choice and picks the first entry when nothing was selected.
 */
package com.talradex.worldwifi.ui;

import android.app.Activity;
import android.app.ListFragment;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.talradex.worldwifi.R;
import com.talradex.worldwifi.logic.remediation.RemediationInstruction;
import com.talradex.worldwifi.ui.adapter.InstructionAdapter;

import java.util.ArrayList;

public class RemediationInstructionsFragment extends ListFragment {
    public interface OnInstructionSelectedListener {
        void onInstructionSelected(RemediationInstruction instruction);
    }

    private ArrayList<RemediationInstruction> instructions = null;
    private OnInstructionSelectedListener listener;
    /**
     * Saved and restored along with the list, so the checked row survives recreation.
     */
    private int selectedPosition = ListView.INVALID_POSITION;
    private InstructionAdapter adapter;

    /**
     * The adapter is created on the first call and reused afterwards; creating it needs the
     * attached activity as context.
     */
    public void setInstructions(ArrayList<RemediationInstruction> instructions) {
        if (adapter == null) {
            adapter = new InstructionAdapter(getActivity());
            setListAdapter(adapter);
        }

        this.instructions = instructions;

        adapter.setItems(this.instructions);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (savedInstanceState != null) {
            instructions = savedInstanceState.getParcelableArrayList("instructions");
            selectedPosition = savedInstanceState.getInt("position");
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Clicks and the two-pane auto-selection call listener, so the host activity must
        // implement this interface.
        if (activity instanceof OnInstructionSelectedListener) {
            listener = (OnInstructionSelectedListener) activity;
        }
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        selectedPosition = position;
        listener.onInstructionSelected(instructions.get(position));
        getListView().setItemChecked(position, true);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelableArrayList("instructions", instructions);
        outState.putInt("position", selectedPosition);
    }

    @Override
    public void onStart() {
        super.onStart();

        final boolean multiPane = getFragmentManager().findFragmentById(R.id.remediation_instruction_fragment) != null;

        if (multiPane) {
            getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        }

        final Bundle args = getArguments();

        // Restored state wins over arguments here, the reverse of the detail fragment's order.
        if (instructions == null && args != null) {
            instructions = args.getParcelableArrayList("instructions");
        }

        setInstructions(instructions);

        // On a first start in two-pane with three instructions, position 0 is chosen and sent to
        // the detail pane; after recreation the restored position is kept and no callback fires
        // here.
        if (multiPane && selectedPosition == ListView.INVALID_POSITION && instructions.size() > 0) {
            selectedPosition = 0;
            listener.onInstructionSelected(instructions.get(selectedPosition));
        }

        getListView().setItemChecked(selectedPosition, true);
    }
}
