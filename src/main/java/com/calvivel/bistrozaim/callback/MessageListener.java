package com.calvivel.bistrozaim.callback;

/**
 * Single callback that hands over a string to apply as a promo code.
 */
public interface MessageListener {
    void applyPromoCode(String msg);
}
