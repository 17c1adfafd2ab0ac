package com.gallavia.yage.ui.draglist;

/**
 * Implemented by view holders that want to know when a drag picks them up and when it drops them.
 */
public interface ItemTouchHelperViewHolder {

    /**
     * Called when the holder is picked up by a drag.
     */
    void onItemSelected();

    /**
     * Called when the drag or its animation has ended.
     */
    void onItemClear();
}
