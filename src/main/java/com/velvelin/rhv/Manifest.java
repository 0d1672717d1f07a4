package com.velvelin.rhv;

public final class Manifest { 
    public static final class permission { 
        /**
         * The permission name is prefixed with this class's package, com.velvelin.rhv.
         */
        public static final String C2D_MESSAGE="com.velvelin.rhv.permission.C2D_MESSAGE";
    } 
}
