/*
 * Holds one process-wide instance with a single NeverAskAgain flag, starting false, that any
 * caller can set and read through getInstance.
 */
package com.elvania.videopopup;

public class GetterSetterForPermissions {
    public static GetterSetterForPermissions getInstance() {
        return instance;
    }

    private static GetterSetterForPermissions instance = new GetterSetterForPermissions();
    private boolean NeverAskAgain = false;

    private GetterSetterForPermissions() {

    }

    public boolean isNeverAskAgain() {
        return NeverAskAgain;
    }

    public void setNeverAskAgain(boolean neverAskAgain) {
        NeverAskAgain = neverAskAgain;
    }

}
