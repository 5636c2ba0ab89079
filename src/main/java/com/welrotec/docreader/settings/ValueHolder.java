package com.welrotec.docreader.settings;

/**
 * Holder of a single value.
 */
public interface ValueHolder {

    /**
     * Get the value of value holder.
     *
     * @return the value in the holder
     */
    int getValue();
}
