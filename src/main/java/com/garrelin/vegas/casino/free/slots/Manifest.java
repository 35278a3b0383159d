/*
 * Holds the app's C2D_MESSAGE permission name as a string constant.
 */
package com.garrelin.vegas.casino.free.slots;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.garrelin.vegas.casino.free.slots.permission.C2D_MESSAGE";
    }
}
