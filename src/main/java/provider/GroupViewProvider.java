package provider;

import android.view.View;

/**
 * Supplies the group key and the strip view of a list position for a YearDecoration.
 */
public interface GroupViewProvider {

    String getGroupTitle(int position);

    View createGroupView(int position);
}
