/*
 * Stand-in for OkGo's Progress (see OkGo.java).
 */
package com.lzy.okgo.model;

public class Progress {
    /** 0 to 1; 0 while the size is not known */
    public final float fraction;

    public Progress(long currentSize, long totalSize) {
        this.fraction = totalSize > 0 ? (float) currentSize / totalSize : 0;
    }
}
