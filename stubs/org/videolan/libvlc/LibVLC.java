/*
 * Stand-in for libVLC's org.videolan.libvlc.LibVLC (the VLC engine instance; the served libVLC for
 * Android needs native libraries and lacks the snapshot and recording calls the app makes). It
 * only holds the context the players are made with.
 */
package org.videolan.libvlc;

import android.content.Context;

public class LibVLC {

    final Context context;

    public LibVLC(Context context) {
        this.context = context.getApplicationContext();
    }

    public void release() {
    }
}
