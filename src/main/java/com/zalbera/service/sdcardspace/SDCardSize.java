/*
 * Mutable holder for a running byte total that recursive size scans add into.
 */
package com.zalbera.service.sdcardspace;

public class SDCardSize {

    long totalSize;

    public long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }
}
