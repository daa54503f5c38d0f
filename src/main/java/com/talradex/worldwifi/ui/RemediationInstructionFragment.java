/*
 * Shows one RemediationInstruction as its title and description, plus a header above a simple list
 * of its items when it has a header. The instruction is restored from saved state in
 * onActivityCreated, then replaced by the "instruction" argument in onStart when arguments exist,
 * and setInstruction fills the views. The text views are looked up in onActivityCreated, so
 * setInstruction works only after that call.
 */
package com.talradex.worldwifi.ui;

import android.app.ListFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.talradex.worldwifi.R;
import com.talradex.worldwifi.logic.remediation.RemediationInstruction;

public class RemediationInstructionFragment extends ListFragment {
    private RemediationInstruction instruction = null;

    private TextView titleView;
    private TextView descriptionView;
    private TextView headerView;

    /**
     * A null instruction, or one without a header, clears the header and the list; a null one also
     * clears the title and description.
     */
    public void setInstruction(RemediationInstruction instruction) {
        this.instruction = instruction;

        if (this.instruction != null) {
            titleView.setText(this.instruction.getTitle());
            descriptionView.setText(this.instruction.getDescription());

            if (this.instruction.getHeader() != null) {
                headerView.setText(this.instruction.getHeader());

                setListAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1,
                        this.instruction.getItems()));

                // Returning here keeps the adapter just set from being cleared by the lines below.
                return;
            }
        } else {
            titleView.setText("");
            descriptionView.setText("");
        }

        headerView.setText("");
        setListAdapter(null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (savedInstanceState != null) {
            instruction = savedInstanceState.getParcelable("instruction");
        }

        getListView().setHeaderDividersEnabled(false);
        getListView().setFooterDividersEnabled(false);
        setListShown(true);

        titleView = getView().findViewById(R.id.title);
        descriptionView = getView().findViewById(R.id.description);
        headerView = getView().findViewById(R.id.list_header);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.remediation_instruction, container, false);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so a recreated fragment that has no arguments shows the same instruction.
        outState.putParcelable("instruction", instruction);
    }

    @Override
    public void onStart() {
        super.onStart();

        // When arguments exist they take precedence over restored state each time the fragment
        // starts.
        Bundle args = getArguments();
        if (args != null) {
            instruction = args.getParcelable("instruction");
        }

        setInstruction(instruction);
    }
}
