package com.elvania.videopopup;

public class GetterSetterForPermissions {
    public static GetterSetterForPermissions getInstance() {
        return GetterSetterForPermissions;
    }

    private static GetterSetterForPermissions GetterSetterForPermissions = new GetterSetterForPermissions();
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
