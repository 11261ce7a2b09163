package com.ralrevio.widgets.flowtag;

/**
 * Implemented by a FlowTagLayout adapter to tell which tags start selected.
 */
public interface OnInitSelectedPosition {
    boolean isSelectedPosition(int position);
}
