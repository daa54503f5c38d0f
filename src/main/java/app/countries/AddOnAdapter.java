/*
 * Feeds an expandable list in which each group is a title string and its children are views stored
 * per title. Child rows are first requested from the AccountManagementFragment, and the stored
 * view is used as a fallback. Group headers show the title minus its first word, in capitals, on
 * alternating background colors. Every lookup by title assumes the map has an entry for each
 * title.
 */
package app.countries;

import android.content.Context;
import android.database.DataSetObserver;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.talradex.worldwifi.R;
import com.talradex.worldwifi.fragments.AccountManagementFragment;
import com.talradex.worldwifi.state.WorldWifi;

import java.util.HashMap;
import java.util.List;

public class AddOnAdapter extends BaseExpandableListAdapter {

    private Context context = null;
    private List<String> groupTitles;
    private HashMap<String, List<View>> childViews;
    private AccountManagementFragment childViewProvider = null;

    public AddOnAdapter(Context context, List<String> groupTitles, HashMap<String, List<View>> children, AccountManagementFragment vp) {
        this.context = context;
        this.groupTitles = groupTitles;
        this.childViews = children;
        childViewProvider = vp;
    }

    @Override
    public Object getChild(int groupPos, int childPos) {
        // Returns the stored view, not one the fragment would create. A title missing from the map
        // throws NullPointerException.
        return this.childViews.get(this.groupTitles.get(groupPos)).get(childPos);
    }

    @Override
    public long getChildId(int groupPos, int childPos) {
        return childPos;
    }

    @Override
    public View getChildView(int groupPos, int childPos, boolean isLastChild, View convertView, ViewGroup parent) {
        String productTitle = ((String) getGroup(groupPos));
        // convertView is never reused. The fragment is asked on every bind and may return null to
        // fall back to the stored view.
        View v = childViewProvider.createChildView(productTitle, parent, childPos);;
        if(v == null) {
            return this.childViews.get(this.groupTitles.get(groupPos)).get(childPos);
        } else {
            return v;
        }
    }

    @Override
    public int getChildrenCount(int groupPos) {
        // The child count comes from the stored list even when the fragment supplies the views.
        return this.childViews.get(this.groupTitles.get(groupPos)).size();
    }

    @Override
    public Object getGroup(int groupPos) {
        return this.groupTitles.get(groupPos);
    }

    @Override
    public int getGroupCount() {
        return this.groupTitles.size();
    }

    @Override
    public long getGroupId(int groupPos) {
        return groupPos;
    }

    @Override
    public View getGroupView(int groupPos, boolean isExpanded, View convertView, ViewGroup parent) {
        String productTitle = (String) this.getGroup(groupPos);

        // drop the text before the first space
        if(productTitle.indexOf(" ") > 0) {
            productTitle = productTitle.substring(productTitle.indexOf(" "));
        }

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) this.context.
                    getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.product_list_add_on_group, parent, false);
        }

        // Positions 1, 3, 5 get list_item_evens and positions 0, 2, 4 get list_item_odds. The
        // color is set on every bind because convertView may come from another position.
        if(groupPos % 2 == 1) { // odds and evens colors
            convertView.setBackgroundColor(ContextCompat.getColor(WorldWifi.getInstance(), R.color.list_item_evens));
        } else {
            convertView.setBackgroundColor(ContextCompat.getColor(WorldWifi.getInstance(), R.color.list_item_odds));
        }

        TextView lblListHeader = convertView.findViewById(R.id.lblListHeader);
        lblListHeader.setText(productTitle);
        lblListHeader.setAllCaps(true);

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPos, int childPos) {
        return true;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        super.registerDataSetObserver(observer);
    }
}
