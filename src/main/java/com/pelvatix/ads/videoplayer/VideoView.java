/*
 * Creates one MediaPlayer per load and tracks three flags: ready once prepared, playing while
 * started, and playRequested for a play that arrives before preparation ends. The surface holder
 * comes from the SurfaceView callbacks and is handed to whichever player exists, so load and
 * surface creation may happen in either order. Progress posts go through the main looper. load
 * must come before replay, and unload releases the player and resets the flags.
 */
package com.pelvatix.ads.videoplayer;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.RelativeLayout;

import java.io.IOException;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Video player: a RelativeLayout around an android.media.MediaPlayer that renders into a
 * SurfaceView. Other views added to it lie over the video. Listeners hear each change of the
 * player, and the position every PROGRESS_INTERVAL_MILLIS while it plays.
 */
public class VideoView extends RelativeLayout implements SurfaceHolder.Callback, MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnSeekCompleteListener {

    public interface VideoViewListener {
        void onLoaded(VideoView videoView);

        void onUnloaded(VideoView videoView);

        void onReady(VideoView videoView);

        void onPlay(VideoView videoView);

        void onPaused(VideoView videoView);

        void onComplete(VideoView videoView);

        void onProgress(VideoView videoView, int millis);

        void onSeekCompleted(VideoView videoView);

        void onError(VideoView videoView);

        void onVolumeChanged(VideoView videoView, float volume);
    }

    private static final int PROGRESS_INTERVAL_MILLIS = 250;
    /**
     * A copy-on-write set lets listeners be added while a callback loop is running, and it ignores
     * duplicates.
     */
    private final Set<VideoViewListener> listeners = new CopyOnWriteArraySet<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Reports the position and reposts itself every 250 ms until stopPlaying removes it. After 1 s
     * of play, listeners have heard about five progress calls, near 0, 250, 500, 750 and 1000 ms.
     */
    private final Runnable progressReporter = new Runnable() {
        @Override
        public void run() {
            int millis = mediaPlayer.getCurrentPosition();
            for (VideoViewListener listener : listeners) {
                listener.onProgress(VideoView.this, millis);
            }
            handler.postDelayed(this, PROGRESS_INTERVAL_MILLIS);
        }
    };
    private SurfaceHolder surfaceHolder;
    private MediaPlayer mediaPlayer;
    private boolean ready;
    private boolean playing;
    private boolean playRequested;
    /**
     * Kept across loads and applied to each new player, so a volume set before load still takes
     * effect.
     */
    private float volume = 1f;

    public VideoView(Context context) {
        super(context);
        SurfaceView surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(this);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void registerListener(VideoViewListener listener) {
        listeners.add(listener);
    }

    /**
     * Prepares the video asynchronously; listeners hear onLoaded and then onReady, or onError.
     */
    public void load(Uri uri) {
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnSeekCompleteListener(this);
        mediaPlayer.setVolume(volume, volume);
        mediaPlayer.setDisplay(surfaceHolder);
        try {
            mediaPlayer.setDataSource(getContext(), uri);
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            // A failure to set the source goes through the same onError path as a player error, so
            // listeners hear onError either way.
            onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
        }
    }

    /**
     * Plays now when ready, else as soon as it is.
     */
    public void play() {
        if (!ready) {
            // onPrepared carries out the remembered request, so calling play right after load
            // starts the video once it is ready.
            playRequested = true;
            return;
        }
        playRequested = false;
        if (!playing) {
            mediaPlayer.start();
            playing = true;
            for (VideoViewListener listener : listeners) {
                listener.onPlay(this);
            }
            // The reporter is posted rather than run directly, so the first progress report comes
            // after the onPlay calls, on the main looper.
            handler.post(progressReporter);
        }
    }

    /**
     * Cancels a play that waits for the player; reports onPaused only when it was playing.
     */
    public void pause() {
        // Clearing the flag first also cancels a pending start, so a pause before ready keeps
        // onPrepared from playing.
        playRequested = false;
        if (playing) {
            mediaPlayer.pause();
            stopPlaying();
            for (VideoViewListener listener : listeners) {
                listener.onPaused(this);
            }
        }
    }

    public void replay() {
        // Needs a loaded player, since mediaPlayer is used directly; onSeekCompleted follows when
        // the seek finishes.
        mediaPlayer.seekTo(0);
        play();
    }

    public void unload() {
        // The progress loop stops before the player is released, so the reporter never reads a
        // released player.
        stopPlaying();
        ready = false;
        playRequested = false;
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        for (VideoViewListener listener : listeners) {
            listener.onUnloaded(this);
        }
    }

    /**
     * Sets the volume, 0 to 1; listeners hear a change once a video is loaded.
     */
    public void setVolume(float volume) {
        if (volume == this.volume) {
            return;
        }
        this.volume = volume;
        // Without a player the value is only stored, and load later applies it without notifying
        // listeners.
        if (mediaPlayer != null) {
            mediaPlayer.setVolume(volume, volume);
            for (VideoViewListener listener : listeners) {
                listener.onVolumeChanged(this, volume);
            }
        }
    }

    public float getVolume() {
        return volume;
    }

    /**
     * @return the duration in milliseconds, or 0 until the video is ready
     */
    public int getDuration() {
        // ready guards the call, so asking before preparation or after unload returns 0 instead of
        // touching a missing player.
        return ready ? mediaPlayer.getDuration() : 0;
    }

    private void stopPlaying() {
        playing = false;
        handler.removeCallbacks(progressReporter);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // ready is set before listeners run, so a listener that calls play or getDuration inside
        // onLoaded or onReady sees a prepared player.
        ready = true;
        for (VideoViewListener listener : listeners) {
            listener.onLoaded(this);
        }
        for (VideoViewListener listener : listeners) {
            listener.onReady(this);
        }
        // A listener may already have called play from onReady, which clears playRequested, so the
        // start is not repeated here.
        if (playRequested) {
            play();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        stopPlaying();
        for (VideoViewListener listener : listeners) {
            listener.onComplete(this);
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        stopPlaying();
        for (VideoViewListener listener : listeners) {
            listener.onError(this);
        }
        // Returning true tells MediaPlayer the error was handled, so it does not also call
        // onCompletion.
        return true;
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        for (VideoViewListener listener : listeners) {
            listener.onSeekCompleted(this);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceHolder = holder;
        if (mediaPlayer != null) {
            mediaPlayer.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The player keeps its state while the surface is gone and gets the display back in
        // surfaceCreated.
        surfaceHolder = null;
        if (mediaPlayer != null) {
            mediaPlayer.setDisplay(null);
        }
    }
}
