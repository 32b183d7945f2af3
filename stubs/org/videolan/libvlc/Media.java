/*
 * Stand-in for libVLC's org.videolan.libvlc.Media: the address to play and its options (":"
 * prefixed as libVLC takes them). Nothing is opened here; MediaPlayer "plays" it.
 */
package org.videolan.libvlc;

import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

public class Media {

    final Uri uri;
    final List<String> options = new ArrayList<>();

    public Media(LibVLC libVLC, Uri uri) {
        this.uri = uri;
    }

    public void addOption(String option) {
        options.add(option);
    }

    public void release() {
    }
}
