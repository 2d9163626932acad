/*
 * Holds the C2D_MESSAGE permission name as a compile-time string constant.
 */
package com.zendalix.zendalix;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.zendalix.zendalix.permission.C2D_MESSAGE";
    }
}
