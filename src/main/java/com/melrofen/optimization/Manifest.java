/*
 * Holds one Android permission name as a string constant for code references.
 */
package com.melrofen.optimization;

public final class Manifest {
    public final static class permission{
        public static final String INTERACT_ACROSS_USERS_FULL = "android.permission.INTERACT_ACROSS_USERS_FULL";
    }
}
