/*
 * Callback interface with one method, onVideoPrepared, taking no arguments.
 */
package com.telbetor.videotrimmer.interfaces;

public interface OnHgLVideoListener {
    void onVideoPrepared();
}
