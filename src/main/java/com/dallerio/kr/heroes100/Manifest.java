/*
 * Declares the app's C2D_MESSAGE permission name as a constant string.
 */
package com.dallerio.kr.heroes100;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.dallerio.kr.heroes100.permission.C2D_MESSAGE";
    }
}
