/*
 * Holds a single shared instance whose two string accessors are native methods, loading the
 * "native-lib" library when the class initialises.
 */
package com.torvono.producer.utils;

public final class NativeCall {
    public static final NativeCall INSTANCE = new NativeCall();

    static {
        System.loadLibrary("native-lib");
    }

    public final native String baseUrl();

    public final native String geoCodeKey();
}
