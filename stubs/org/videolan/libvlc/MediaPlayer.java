/*
 * Stand-in for libVLC's org.videolan.libvlc.MediaPlayer (the served libVLC for Android needs native
 * libraries and lacks takeSnapshot, recordStart, recordStop, isRecording and isRecordable). A
 * renderer that plays nothing: play() opens the media and, like libVLC, reports on the main thread
 * Opening, Buffering in steps up to 100 % and then Playing; pause() and stop() report Paused and
 * Stopped. takeSnapshot writes a blank frame of the asked size as PNG to the given path;
 * recordStart creates the recording file (directory + name + ".mp4") while playing, and recordStop
 * (or stop) ends it with event 287, "recording finished".
 */
package org.videolan.libvlc;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.SurfaceView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class MediaPlayer {

    public static class Event {
        public static final int MediaChanged = 0x100;
        public static final int Opening = 0x102;
        public static final int Buffering = 0x103;
        public static final int Playing = 0x104;
        public static final int Paused = 0x105;
        public static final int Stopped = 0x106;
        public static final int EndReached = 0x109;
        public static final int EncounteredError = 0x10a;
        public static final int TimeChanged = 0x10b;
        public static final int PositionChanged = 0x10c;
        public static final int SeekableChanged = 0x10d;
        public static final int PausableChanged = 0x10e;
        public static final int Vout = 0x112;
        public static final int ESAdded = 0x114;
        public static final int ESDeleted = 0x115;
        public static final int ESSelected = 0x116;

        public final int type;
        private final float buffering;

        Event(int type, float buffering) {
            this.type = type;
            this.buffering = buffering;
        }

        public float getBuffering() {
            return buffering;
        }
    }

    public interface EventListener {
        void onEvent(Event event);
    }

    /** Event type the app reads as "recording finished". */
    private static final int RECORDING_FINISHED = 287;
    /** Time between two buffering reports. */
    private static final long BUFFERING_STEP_MS = 200;

    private enum State { IDLE, OPENING, PLAYING, PAUSED }

    /** Token of the pending buffering reports, dropped when playback stops. */
    private final Object buffering = new Object();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final VOut vout = new VOut();
    private EventListener listener;
    private Media media;
    private State state = State.IDLE;
    private File recording;

    public MediaPlayer(LibVLC libVLC) {
    }

    public IVLCVout getVLCVout() {
        return vout;
    }

    public void setEventListener(EventListener listener) {
        this.listener = listener;
    }

    public void setAspectRatio(String aspect) {
    }

    public void setScale(float scale) {
    }

    public void setMedia(Media media) {
        stop();
        this.media = media;
        post(Event.MediaChanged, 0);
    }

    public void play() {
        if (media == null || state == State.PLAYING || state == State.OPENING) {
            return;
        }
        if (state == State.PAUSED) {
            state = State.PLAYING;
            post(Event.Playing, 0);
            return;
        }
        state = State.OPENING;
        post(Event.Opening, 0);
        for (int step = 0; step <= 2; step++) {
            final float percent = step * 50;
            handler.postAtTime(new Runnable() {
                @Override
                public void run() {
                    dispatch(Event.Buffering, percent);
                    if (percent == 100) {
                        state = State.PLAYING;
                        dispatch(Event.Playing, 0);
                    }
                }
            }, buffering, SystemClock.uptimeMillis() + step * BUFFERING_STEP_MS);
        }
    }

    public void pause() {
        if (state == State.PLAYING) {
            state = State.PAUSED;
            post(Event.Paused, 0);
        }
    }

    public void stop() {
        handler.removeCallbacksAndMessages(buffering);
        if (isRecording()) {
            recordStop();
        }
        if (state != State.IDLE) {
            state = State.IDLE;
            post(Event.Stopped, 0);
        }
    }

    public void release() {
        stop();
        listener = null;
    }

    /** Writes the current frame (blank: nothing is decoded) as a PNG of the given size. */
    public boolean takeSnapshot(String path, int width, int height) {
        if (state != State.PLAYING && state != State.PAUSED) {
            return false;
        }
        Bitmap frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(path)) {
            return frame.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            return false;
        } finally {
            frame.recycle();
        }
    }

    public boolean isRecordable() {
        return state == State.PLAYING || state == State.PAUSED;
    }

    public boolean isRecording() {
        return recording != null;
    }

    public boolean recordStart(String directory, String fileName) {
        if (!isRecordable() || isRecording()) {
            return false;
        }
        File file = new File(directory, fileName + ".mp4");
        try {
            if (!file.createNewFile() && !file.isFile()) {
                return false;
            }
        } catch (IOException e) {
            return false;
        }
        recording = file;
        return true;
    }

    public boolean recordStop() {
        if (recording == null) {
            return false;
        }
        recording = null;
        post(RECORDING_FINISHED, 0);
        return true;
    }

    private void post(final int type, final float buffering) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                dispatch(type, buffering);
            }
        });
    }

    private void dispatch(int type, float buffering) {
        if (listener != null) {
            listener.onEvent(new Event(type, buffering));
        }
    }

    /** The video output: nothing is drawn, so views and sizes are only accepted. */
    private static class VOut implements IVLCVout {
        @Override
        public void setVideoView(SurfaceView videoSurfaceView) {
        }

        @Override
        public void attachViews(OnNewVideoLayoutListener onNewVideoLayoutListener) {
        }

        @Override
        public void detachViews() {
        }

        @Override
        public void setWindowSize(int width, int height) {
        }
    }
}
