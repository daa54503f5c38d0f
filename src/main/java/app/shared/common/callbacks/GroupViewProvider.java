package app.shared.common.callbacks;

import android.view.View;
import android.view.ViewGroup;

/**
 * Builds the child view of an expandable list group, or returns null to keep the stored one.
 */
public interface GroupViewProvider {
    /**
     * Any non-null view returned replaces the stored view for that child position.
     */
    View createChildView(String header, ViewGroup group, int childPosition);
}
