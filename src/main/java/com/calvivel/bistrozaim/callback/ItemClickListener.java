package com.calvivel.bistrozaim.callback;

/**
 * Single callback that reports the position of a clicked item.
 */
public interface ItemClickListener {
    void onItemClick(int position);
}
