// Stand-in for the FlowTagLayout library's listener (not served by any registry), written from its callers.
package com.hhl.library;

import java.util.List;

public interface OnTagSelectListener {
    /**
     * Called after a tag click changed the selection; selectedList holds the selected positions in order.
     */
    void onItemSelect(FlowTagLayout parent, List<Integer> selectedList);
}
