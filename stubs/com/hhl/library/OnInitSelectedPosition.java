// Stand-in for the FlowTagLayout library's interface (not served by any registry), written from its callers.
package com.hhl.library;

/**
 * An adapter implementing this decides which tags start selected each time the tags are rebuilt.
 */
public interface OnInitSelectedPosition {
    boolean isSelectedPosition(int position);
}
