package com.talradex.worldwifi.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.talradex.worldwifi.logic.remediation.RemediationInstruction;

import java.util.ArrayList;

/**
 * Lists remediation instructions by title; the row of a chosen one shows as activated.
 */
public class InstructionAdapter extends ArrayAdapter<RemediationInstruction> {

    public InstructionAdapter(Context context) {
        // The activated layout highlights the chosen row in a choice-mode list.
        super(context, android.R.layout.simple_list_item_activated_1);
    }

    /**
     * Replaces the rows; null leaves the list empty.
     */
    public void setItems(ArrayList<RemediationInstruction> items) {
        // Clearing first replaces the rows instead of appending to them.
        clear();
        if (items != null) {
            addAll(items);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) super.getView(position, convertView, parent);
        // Shows the title instead of the item's toString.
        view.setText(getItem(position).getTitle());
        return view;
    }
}
