/*
 * Callback pair for a short press and a long press of the Home key.
 */
package com.elvania.videopopup;

public interface OnHomePressedListener {
    void onHomePressed();
    
    void onHomeLongPressed();
}
