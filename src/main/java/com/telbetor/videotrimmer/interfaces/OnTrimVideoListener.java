/*
 * Callback interface with one method that passes an error message string.
 */
package com.telbetor.videotrimmer.interfaces;

public interface OnTrimVideoListener {
    void onError(String message);
}
