/*
 * Holds the app's C2D_MESSAGE permission name as a compile-time string constant.
 */
package com.elvania.videopopup;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.elvania.videopopup.permission.C2D_MESSAGE";
    }
}
