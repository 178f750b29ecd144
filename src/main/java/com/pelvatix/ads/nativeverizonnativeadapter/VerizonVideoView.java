/*
 * Wraps a VideoView in a media view for a native ad, adds mute, replay and optional play buttons,
 * and drives playback from how much of the view is on screen. A ViewabilityWatcher calls
 * onViewableChanged, which calls play or pause. The VideoView listener callbacks then update the
 * shared fields playbackInitiated, paused, lastQuartileFired and duration, and report load, start,
 * resume, pause, quartile, complete and volume events to an OMSDK VideoEvents sink when one was
 * supplied. Callback work that touches views or OMSDK is posted to the UI thread through
 * postOnUiThread. Nearly every method first logs a trace line and checks DexBridge for its SDK
 * key; it returns early or with a neutral value when the key is disabled, and otherwise brackets
 * its body with StartTimeStats startMeasure and stopMeasure calls.
 */
package com.pelvatix.ads.nativeverizonnativeadapter;

import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import com.iab.omid.library.oath.adsession.video.Position;
import com.iab.omid.library.oath.adsession.video.VastProperties;
import com.iab.omid.library.oath.adsession.video.VideoEvents;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.pelvatix.ads.Configuration;
import com.pelvatix.ads.nativeplacement.VASDisplayMediaView;
import com.pelvatix.ads.support.utils.ViewabilityWatcher;
import com.pelvatix.ads.utils.ThreadUtils;
import com.pelvatix.ads.videoplayer.VideoView;

import java.io.File;

/**
 * One instance listens to both the player and the viewability watcher, so player state changes and
 * visibility changes meet in the shared fields below. Every playback decision depends on both
 * sources.
 */
public class VerizonVideoView extends VASDisplayMediaView implements VideoView.VideoViewListener, ViewabilityWatcher.ViewabilityListener {

    /**
     * Configuration domain searched for the autoplay threshold key; it equals this class's package
     * name.
     */
    private static final String DOMAIN = "com.pelvatix.ads.nativeverizonnativeadapter";

    /**
     * Configuration key for the minimum visible percentage the watcher needs before it reports the
     * view as viewable, which is what starts or resumes playback.
     */
    private final static String NATIVE_VIDEO_PLAYBACK_THRESHOLD_PERCENTAGE_KEY = "nativeVideoAutoplayThresholdPercentage";
    /**
     * Assigned only in the static block, and only when the ads key is enabled; the instance
     * methods that log through it check the same key before their first use.
     */
    private static com.pelvatix.ads.Logger logger = null;
    /**
     * Passed to Configuration.getInt as the default value argument for the threshold key.
     */
    private static final int DEFAULT_THRESHOLD = 10;
    /**
     * OMSDK event sink supplied by the creator; it may be null, and every path that fires an event
     * checks it before calling.
     */
    VideoEvents videoEvents;
    /**
     * Player owned by this view; it also hosts the mute toggle, the replay button and, without
     * autoplay, the play button as its children.
     */
    VideoView videoView;
    /**
     * Watches this view and calls back onViewableChanged; release stops it.
     */
    ViewabilityWatcher playbackControlWatcher;
    /**
     * Its visibility also serves as the completed-playback flag read by isPlaybackComplete:
     * onComplete shows it and onPlay hides it.
     */
    Button replayButton;
    /**
     * Created only when autoPlay is false, so it stays null with autoplay and code that uses it
     * checks for null.
     */
    Button playButton;
    /**
     * Length read from the player inside onLoaded on the UI thread; it stays 0 until that runs and
     * feeds the quartile math in onProgress.
     */
    int duration;
    /**
     * Set true on every onPlay and never reset in this class, so after the first play, viewability
     * gains resume a video even when autoPlay is false.
     */
    volatile boolean playbackInitiated = false;
    /**
     * Chooses in onPlay whether OMSDK gets start (false) or resume (true); onPaused sets it and
     * each onPlay clears it.
     */
    volatile boolean paused = false;
    /**
     * Highest quartile already handled; only a larger quartile fires an event, and the replay
     * button resets it to 0 so a second run reports quartiles again.
     */
    volatile int lastQuartileFired = 0;
    /**
     * When true, visibility alone starts playback and no play button is added.
     */
    boolean autoPlay;

    static {
        // Class setup logs a trace line, and only when the ads key is enabled does it time the
        // setup and create the logger.
        Logger.d("VerizonAds|SafeDK: Execution> Lcom/pelvatix/ads/nativeverizonnativeadapter/VerizonVideoView;-><clinit>()V");
        if (DexBridge.isSDKEnabled("com.pelvatix.ads")) {
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.pelvatix.ads",
                    "Lcom/pelvatix/ads/nativeverizonnativeadapter/VerizonVideoView;-><clinit>()V");
            logger = com.pelvatix.ads.Logger.getInstance(VerizonVideoView.class);
            instance.stopMeasure("Lcom/pelvatix/ads/nativeverizonnativeadapter/VerizonVideoView;-><clinit>()V");
        }
    }

    // The stats instance only tells this constructor apart; the public constructor stops the measurement.
    private VerizonVideoView(final Context context, int width, int height, boolean autoPlay, VideoEvents videoEvents,
            StartTimeStats startTimeStats) {
        // super must run first; everything after the check below is skipped when
        // DexBridge.startMeasureIfSDKEnabled returns false, which leaves the view without a
        // player, watcher or buttons.
        super(context);
        Logger.d("VerizonAds|SafeDK: Execution> Lcom/pelvatix/ads/nativeverizonnativeadapter/VerizonVideoView;-><init>(Landroid/content/Context;IIZLcom/iab/omid/library/oath/adsession/video/VideoEvents;)V");
        if (!DexBridge.startMeasureIfSDKEnabled("com.pelvatix.ads|Lcom/pelvatix/ads/nativeverizonnativeadapter/VerizonVideoView;-><init>(Landroid/content/Context;IIZLcom/iab/omid/library/oath/adsession/video/VideoEvents;)V")) {
            return;
        }
        this.autoPlay = autoPlay;
        this.videoEvents = videoEvents;
        videoView = new VideoView(context);
        videoView.registerListener(this);
        // Playback starts muted; an unchecked ToggleButton matches this state, and checking it
        // raises the volume to full.
        videoView.setVolume(0f);
        // Sizes the player to the width and height passed to the constructor.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
        addView(videoView, layoutParams);
        // Watches this view with this instance as listener, applies the configured threshold, and
        // starts watching before the buttons are created.
        playbackControlWatcher = new ViewabilityWatcher(this, this);
        playbackControlWatcher.setMinViewabilityPercent(Configuration.getInt(DOMAIN, NATIVE_VIDEO_PLAYBACK_THRESHOLD_PERCENTAGE_KEY, DEFAULT_THRESHOLD));
        playbackControlWatcher.startWatching();
        ToggleButton toggleButton = new ToggleButton(context);
        // Empty on and off texts leave only the background drawable to show the toggle's state.
        toggleButton.setText("");
        toggleButton.setTextOff("");
        toggleButton.setTextOn("");
        toggleButton.setTag("MUTE_UNMUTE_TOGGLE");
        toggleButton.setBackgroundResource(R.drawable.verizon_ads_sdk_mute_toggle);
        toggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only two levels are possible from the toggle: checked sets volume 1, unchecked
                // sets 0.
                videoView.setVolume(isChecked ? 1f : 0f);
            }
        });
        // The width dimension is used for both sides, so the toggle is square.
        RelativeLayout.LayoutParams muteToggleParams = new RelativeLayout.LayoutParams((int) getResources().getDimension(R.dimen.verizon_ads_sdk_mute_width),
                (int) getResources().getDimension(R.dimen.verizon_ads_sdk_mute_width));
        // These rules ask for the bottom-right corner of the player.
        muteToggleParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        muteToggleParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        videoView.addView(toggleButton, muteToggleParams);

        replayButton = new Button(context);
        replayButton.setTag("REPLAY_BUTTON");
        // Hidden until onComplete shows it; while visible, isPlaybackComplete returns true.
        replayButton.setVisibility(View.GONE);
        replayButton.setBackgroundResource(R.drawable.verizon_ads_sdk_replay);
        replayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resetting before the replay lets the first quartile, midpoint and third quartile
                // fire again on the second run; without it, lastQuartileFired would still hold 3
                // or more from the first run.
                lastQuartileFired = 0;
                videoView.replay();
            }
        });
        // Same square sizing as the toggle, using the replay width for both sides.
        RelativeLayout.LayoutParams replayButtonParams = new RelativeLayout.LayoutParams((int) getResources().getDimension(R.dimen.verizon_ads_sdk_replay_width),
                (int) getResources().getDimension(R.dimen.verizon_ads_sdk_replay_width));
        replayButtonParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        videoView.addView(replayButton, replayButtonParams);

        // Without autoplay the user has to tap play once; after that, playbackInitiated lets
        // visibility resume playback.
        if (!autoPlay) {
            playButton = new Button(context);
            playButton.setTag("PLAY_BUTTON");
            // Reuses the replay drawable and size, centered in the player in the same place as the
            // replay button.
            playButton.setBackgroundResource(R.drawable.verizon_ads_sdk_replay);
            playButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Goes through play so that the enabled check and timing apply, as for
                    // viewability-driven playback.
                    play();
                }
            });
            RelativeLayout.LayoutParams playButtonParams = new RelativeLayout.LayoutParams((int) getResources().getDimension(R.dimen.verizon_ads_sdk_replay_width),
                    (int) getResources().getDimension(R.dimen.verizon_ads_sdk_replay_width));
            playButtonParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            videoView.addView(playButton, playButtonParams);
        }
    }

    public VerizonVideoView(final Context context, int width, int height, boolean autoPlay, VideoEvents videoEvents) {
        this(context, width, height, autoPlay, videoEvents, StartTimeStats.getInstance());
        Logger.d("VerizonAds|SafeDK: Execution> Lcom/pelvatix/ads/nativeverizonnativeadapter/VerizonVideoView;-><init>(Landroid/content/Context;IIZLcom/iab/omid/library/oath/adsession/video/VideoEvents;)V");
        StartTimeStats.getInstance().stopMeasure("Lcom/pelvatix/ads/nativeverizonnativeadapter/VerizonVideoView;-><init>(Landroid/content/Context;IIZLcom/iab/omid/library/oath/adsession/video/VideoEvents;)V");
    }

    /**
     * Loads the video content from the downloaded video file.
     *
     * @param asset asset to be loaded
     */
    public void loadAsset(File asset) {
        Logger.d("VerizonAds|SafeDK: Execution> Lcom/pelvatix/ads/nativeverizonnativeadapter/VerizonVideoView;->loadAsset(Ljava/io/File;)V");
        if (!DexBridge.isSDKEnabled("com.pelvatix.ads")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.pelvatix.ads",
                "Lcom/pelvatix/ads/nativeverizonnativeadapter/VerizonVideoView;->loadAsset(Ljava/io/File;)V");
        // Loads the file through a file Uri; the stored duration and the OMSDK loaded event wait
        // for the onLoaded callback.
        videoView.load(Uri.fromFile(asset));
        instance.stopMeasure("Lcom/pelvatix/ads/nativeverizonnativeadapter/VerizonVideoView;->loadAsset(Ljava/io/File;)V");
    }

    @Override
    public void onLoaded(final VideoView videoView) {
        Logger.d("VerizonAds|SafeDK: Execution> Lcom/pelvatix/ads/nativeverizonnativeadapter/VerizonVideoView;->onLoaded(Lcom/pelvatix/ads/videoplayer/VideoView;)V");
        if (!DexBridge.isSDKEnabled("com.pelvatix.ads")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.pelvatix.ads",
                "Lcom/pelvatix/ads/nativeverizonnativeadapter/VerizonVideoView;->onLoaded(Lcom/pelvatix/ads/videoplayer/VideoView;)V");
        logger.d("video asset loaded.");
        // Duration and OMSDK work are posted to the UI thread; inside the runnable, videoView is
        // the callback argument, which shadows the field.
        postOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Stored for reportQuartile; progress callbacks handled before this runs see a
                // duration of 0.
                duration = videoView.getDuration();
                if (videoEvents != null) {
                    try {
                        // Describes the ad to OMSDK with skip offset 0, the autoplay flag false
                        // and a standalone position; the helper returns null when the OMSDK key is
                        // disabled.
                        VastProperties vastProperties = createVastPropertiesForSkippableVideo(
                                0, false, standalonePosition());
                        fireLoaded(videoEvents, vastProperties);
                        logger.d("Fired OMSDK loaded event.");
                    } catch (Throwable t) {
                        logger.e("Error recording load event with OMSDK.", t);
                    }
                }
            }
        });
        instance.stopMeasure("Lcom/pelvatix/ads/nativeverizonnativeadapter/VerizonVideoView;->onLoaded(Lcom/pelvatix/ads/videoplayer/VideoView;)V");
    }

    @Override
    public void onUnloaded(VideoView videoView) {
        Logger.d("VerizonAds|SafeDK: Execution> Lcom/pelvatix/ads/nativeverizonnativeadapter/VerizonVideoView;->onUnloaded(Lcom/pelvatix/ads/videoplayer/VideoView;)V");
        if (!DexBridge.isSDKEnabled("com.pelvatix.ads")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.pelvatix.ads",
                "Lcom/pelvatix/ads/nativeverizonnativeadapter/VerizonVideoView;->onUnloaded(Lcom/pelvatix/ads/videoplayer/VideoView;)V");
        // Only logs; no state or OMSDK event changes on unload.
        logger.d("video asset unloaded.");
        instance.stopMeasure("Lcom/pelvatix/ads/nativeverizonnativeadapter/VerizonVideoView;->onUnloaded(Lcom/pelvatix/ads/videoplayer/VideoView;)V");
    }

    @Override
    public void onReady(VideoView videoView) {
        Logger.d("VerizonAds|SafeDK: Execution> Lcom/pelvatix/ads/nativeverizonnativeadapter/VerizonVideoView;->onReady(Lcom/pelvatix/ads/videoplayer/VideoView;)V");
        if (!DexBridge.isSDKEnabled("com.pelvatix.ads")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.pelvatix.ads",
                "Lcom/pelvatix/ads/nativeverizonnativeadapter/VerizonVideoView;->onReady(Lcom/pelvatix/ads/videoplayer/VideoView;)V");
        // Only logs; playback is started by viewability or the play button, not by readiness.
        logger.d("video is ready for playback.");
        instance.stopMeasure("Lcom/pelvatix/ads/nativeverizonnativeadapter/VerizonVideoView;->onReady(Lcom/pelvatix/ads/videoplayer/VideoView;)V");
    }

    @Override
    public void onPlay(final VideoView videoView) {
        Logger.d("VerizonAds|SafeDK: Execution> Lcom/pelvatix/ads/nativeverizonnativeadapter/VerizonVideoView;->onPlay(Lcom/pelvatix/ads/videoplayer/VideoView;)V");
        if (!DexBridge.isSDKEnabled("com.pelvatix.ads")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.pelvatix.ads",
                "Lcom/pelvatix/ads/nativeverizonnativeadapter/VerizonVideoView;->onPlay(Lcom/pelvatix/ads/videoplayer/VideoView;)V");
        logger.d("video is playing.");
        // State changes and the OMSDK call are posted to the UI thread, where the other listener
        // callbacks also change the same fields.
        postOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Records that playback has begun, so later viewability gains call play even when
                // autoPlay is false.
                playbackInitiated = true;
                if (videoEvents != null) {
                    // A play that follows onPaused fires resume; any other play fires start.
                    // Example: play, pause, play gives start then resume, while completing and
                    // tapping replay gives start again because onComplete leaves paused false.
                    if (!paused) {
                        try {
                            // Duration is read fresh from the player here and widened to float
                            // along with the current volume.
                            fireStart(videoEvents, videoView.getDuration(), videoView.getVolume());
                            logger.d("Fired OMSDK start event.");
                        } catch (Throwable t) {
                            logger.e("Error occurred firing OMSDK start event.", t);
                        }
                    } else {
                        try {
                            fireResume(videoEvents);
                            logger.d("Fired OMSDK resume event.");
                        } catch (Throwable t) {
                            logger.e("Error occurred firing OMSDK resume event.", t);
                        }
                    }
                }
                // Cleared after the event is chosen, so the next play without an intervening pause
                // fires start.
                paused = false;
                // Hiding the replay button also clears the completed state that isPlaybackComplete
                // reads.
                replayButton.setVisibility(View.GONE);
                if (playButton != null) {
                    // The play button is removed rather than hidden, and the field keeps its
                    // reference, so later plays repeat the removal, which has no effect once it is
                    // no longer a child.
                    videoView.removeView(playButton);
                }
            }
        });
        instance.stopMeasure("Lcom/pelvatix/ads/nativeverizonnativeadapter/VerizonVideoView;->onPlay(Lcom/pelvatix/ads/videoplayer/VideoView;)V");
    }

    @Override
    public void onPaused(final VideoView videoView) {
        Logger.d("VerizonAds|SafeDK: Execution> Lcom/pelvatix/ads/nativeverizonnativeadapter/VerizonVideoView;->onPaused(Lcom/pelvatix/ads/videoplayer/VideoView;)V");
        if (!DexBridge.isSDKEnabled("com.pelvatix.ads")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.pelvatix.ads",
                "Lcom/pelvatix/ads/nativeverizonnativeadapter/VerizonVideoView;->onPaused(Lcom/pelvatix/ads/videoplayer/VideoView;)V");
        logger.d("video is paused.");
        postOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Set before the OMSDK call, so the next onPlay fires resume whether or not the
                // pause event succeeds.
                paused = true;
                if (videoEvents != null) {
                    try {
                        firePause(videoEvents);
                        logger.d("Fired OMSDK pause event.");
                    } catch (Throwable t) {
                        logger.e("Error occurred firing OMSDK pause event.", t);
                    }
                }
            }
        });
        instance.stopMeasure("Lcom/pelvatix/ads/nativeverizonnativeadapter/VerizonVideoView;->onPaused(Lcom/pelvatix/ads/videoplayer/VideoView;)V");
    }

    @Override
    public void onComplete(final VideoView videoView) {
        Logger.d("VerizonAds|SafeDK: Execution> Lcom/pelvatix/ads/nativeverizonnativeadapter/VerizonVideoView;->onComplete(Lcom/pelvatix/ads/videoplayer/VideoView;)V");
        if (!DexBridge.isSDKEnabled("com.pelvatix.ads")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.pelvatix.ads",
                "Lcom/pelvatix/ads/nativeverizonnativeadapter/VerizonVideoView;->onComplete(Lcom/pelvatix/ads/videoplayer/VideoView;)V");
        logger.d("video playback completed.");
        postOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (videoEvents != null) {
                    try {
                        fireComplete(videoEvents);
                        logger.d("Fired OMSDK complete event.");
                    } catch (Throwable t) {
                        logger.e("Error occurred firing OMSDK complete event.", t);
                    }
                }
                // Showing the replay button marks playback complete, which makes onViewableChanged
                // stop calling play or pause until the next onPlay hides it again.
                replayButton.setVisibility(View.VISIBLE);
            }
        });
        instance.stopMeasure("Lcom/pelvatix/ads/nativeverizonnativeadapter/VerizonVideoView;->onComplete(Lcom/pelvatix/ads/videoplayer/VideoView;)V");
    }

    @Override
    public void onProgress(VideoView videoView, int millis) {
        Logger.d("VerizonAds|SafeDK: Execution> Lcom/pelvatix/ads/nativeverizonnativeadapter/VerizonVideoView;->onProgress(Lcom/pelvatix/ads/videoplayer/VideoView;I)V");
        if (!DexBridge.isSDKEnabled("com.pelvatix.ads")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.pelvatix.ads",
                "Lcom/pelvatix/ads/nativeverizonnativeadapter/VerizonVideoView;->onProgress(Lcom/pelvatix/ads/videoplayer/VideoView;I)V");
        // Passes the stored duration from onLoaded, not a fresh read from the player, so progress
        // handled before onLoaded runs uses 0.
        reportQuartile(duration, millis);
        instance.stopMeasure("Lcom/pelvatix/ads/nativeverizonnativeadapter/VerizonVideoView;->onProgress(Lcom/pelvatix/ads/videoplayer/VideoView;I)V");
    }

    @Override
    public void onSeekCompleted(VideoView videoView) {
        Logger.d("VerizonAds|SafeDK: Execution> Lcom/pelvatix/ads/nativeverizonnativeadapter/VerizonVideoView;->onSeekCompleted(Lcom/pelvatix/ads/videoplayer/VideoView;)V");
        if (!DexBridge.isSDKEnabled("com.pelvatix.ads")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.pelvatix.ads",
                "Lcom/pelvatix/ads/nativeverizonnativeadapter/VerizonVideoView;->onSeekCompleted(Lcom/pelvatix/ads/videoplayer/VideoView;)V");
        // No action besides the timing bracket.
        instance.stopMeasure("Lcom/pelvatix/ads/nativeverizonnativeadapter/VerizonVideoView;->onSeekCompleted(Lcom/pelvatix/ads/videoplayer/VideoView;)V");
    }

    @Override
    public void onError(VideoView videoView) {
        Logger.d("VerizonAds|SafeDK: Execution> Lcom/pelvatix/ads/nativeverizonnativeadapter/VerizonVideoView;->onError(Lcom/pelvatix/ads/videoplayer/VideoView;)V");
        if (!DexBridge.isSDKEnabled("com.pelvatix.ads")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.pelvatix.ads",
                "Lcom/pelvatix/ads/nativeverizonnativeadapter/VerizonVideoView;->onError(Lcom/pelvatix/ads/videoplayer/VideoView;)V");
        // Only logs; no OMSDK event is fired and no field changes on error.
        logger.e("video playback error.");
        instance.stopMeasure("Lcom/pelvatix/ads/nativeverizonnativeadapter/VerizonVideoView;->onError(Lcom/pelvatix/ads/videoplayer/VideoView;)V");
    }

    @Override
    public void onVolumeChanged(VideoView videoView, final float volume) {
        Logger.d("VerizonAds|SafeDK: Execution> Lcom/pelvatix/ads/nativeverizonnativeadapter/VerizonVideoView;->onVolumeChanged(Lcom/pelvatix/ads/videoplayer/VideoView;F)V");
        if (!DexBridge.isSDKEnabled("com.pelvatix.ads")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.pelvatix.ads",
                "Lcom/pelvatix/ads/nativeverizonnativeadapter/VerizonVideoView;->onVolumeChanged(Lcom/pelvatix/ads/videoplayer/VideoView;F)V");
        // Checking the level first avoids building the formatted string when debug logging is off.
        if (com.pelvatix.ads.Logger.isLogLevelEnabled(Log.DEBUG)) {
            logger.d(String.format("video player volume changed to <%f>", volume));
        }
        postOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (videoEvents != null) {
                    try {
                        // Forwards the volume the player reported, captured as a final parameter
                        // for the posted runnable.
                        fireVolumeChange(videoEvents, volume);
                        logger.d("Fired OMSDK volume change event.");
                    } catch (Throwable t) {
                        logger.e("Error occurred firing OMSDK volume change event.", t);
                    }
                }
            }
        });
        instance.stopMeasure("Lcom/pelvatix/ads/nativeverizonnativeadapter/VerizonVideoView;->onVolumeChanged(Lcom/pelvatix/ads/videoplayer/VideoView;F)V");
    }

    @Override
    public void onViewableChanged(boolean isViewable) {
        Logger.d("VerizonAds|SafeDK: Execution> Lcom/pelvatix/ads/nativeverizonnativeadapter/VerizonVideoView;->onViewableChanged(Z)V");
        if (!DexBridge.isSDKEnabled("com.pelvatix.ads")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.pelvatix.ads",
                "Lcom/pelvatix/ads/nativeverizonnativeadapter/VerizonVideoView;->onViewableChanged(Z)V");
        // Once playback is complete, visibility changes neither restart nor pause the video; it
        // plays again only through the replay button.
        if (!isPlaybackComplete()) {
            // Example: with autoPlay false and no play yet, becoming visible still takes the pause
            // branch; after the user taps play, scrolling out pauses and scrolling back resumes.
            if (isViewable && (autoPlay || playbackInitiated)) {
                play();
            } else {
                pause();
            }
        }
        instance.stopMeasure("Lcom/pelvatix/ads/nativeverizonnativeadapter/VerizonVideoView;->onViewableChanged(Z)V");
    }

    void pause() {
        Logger.d("VerizonAds|SafeDK: Execution> Lcom/pelvatix/ads/nativeverizonnativeadapter/VerizonVideoView;->pause()V");
        if (!DexBridge.isSDKEnabled("com.pelvatix.ads")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.pelvatix.ads",
                "Lcom/pelvatix/ads/nativeverizonnativeadapter/VerizonVideoView;->pause()V");
        // Passes straight to the player; onViewableChanged and release both reach the player
        // through here.
        videoView.pause();
        instance.stopMeasure("Lcom/pelvatix/ads/nativeverizonnativeadapter/VerizonVideoView;->pause()V");
    }

    void play() {
        Logger.d("VerizonAds|SafeDK: Execution> Lcom/pelvatix/ads/nativeverizonnativeadapter/VerizonVideoView;->play()V");
        if (!DexBridge.isSDKEnabled("com.pelvatix.ads")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.pelvatix.ads",
                "Lcom/pelvatix/ads/nativeverizonnativeadapter/VerizonVideoView;->play()V");
        // Passes straight to the player; viewability changes and the play button both start
        // playback through here.
        videoView.play();
        instance.stopMeasure("Lcom/pelvatix/ads/nativeverizonnativeadapter/VerizonVideoView;->play()V");
    }

    boolean isPlaybackComplete() {
        Logger.d("VerizonAds|SafeDK: Execution> Lcom/pelvatix/ads/nativeverizonnativeadapter/VerizonVideoView;->isPlaybackComplete()Z");
        if (!DexBridge.isSDKEnabled("com.pelvatix.ads")) {
            // When disabled the view reports not complete.
            return false;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.pelvatix.ads",
                "Lcom/pelvatix/ads/nativeverizonnativeadapter/VerizonVideoView;->isPlaybackComplete()Z");
        // Completion is derived from the replay button's visibility instead of a separate flag, so
        // it stays in step with what the user sees.
        boolean complete = replayButton.getVisibility() == View.VISIBLE;
        instance.stopMeasure("Lcom/pelvatix/ads/nativeverizonnativeadapter/VerizonVideoView;->isPlaybackComplete()Z");
        return complete;
    }

    public float getVolume() {
        Logger.d("VerizonAds|SafeDK: Execution> Lcom/pelvatix/ads/nativeverizonnativeadapter/VerizonVideoView;->getVolume()F");
        if (!DexBridge.isSDKEnabled("com.pelvatix.ads")) {
            // When disabled it reports 0, the same value as the muted state.
            return 0f;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.pelvatix.ads",
                "Lcom/pelvatix/ads/nativeverizonnativeadapter/VerizonVideoView;->getVolume()F");
        float volume = videoView.getVolume();
        instance.stopMeasure("Lcom/pelvatix/ads/nativeverizonnativeadapter/VerizonVideoView;->getVolume()F");
        return volume;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // When disabled the view measures as 0 by 0 and takes no layout space; unlike the other
        // methods, this one logs no trace line and does no timing.
        if (!DexBridge.isSDKEnabled("com.pelvatix.ads")) {
            setMeasuredDimension(0, 0);
            return;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void release() {
        Logger.d("VerizonAds|SafeDK: Execution> Lcom/pelvatix/ads/nativeverizonnativeadapter/VerizonVideoView;->release()V");
        if (!DexBridge.isSDKEnabled("com.pelvatix.ads")) {
            // When disabled, release still runs the parent implementation before returning.
            super.release();
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.pelvatix.ads",
                "Lcom/pelvatix/ads/nativeverizonnativeadapter/VerizonVideoView;->release()V");
        // Stops viewability tracking first, so no later visibility callback can call play on a
        // player that is being unloaded.
        if (playbackControlWatcher != null) {
            playbackControlWatcher.stopWatching();
        }
        if (videoView != null) {
            // Pauses before unloading; both steps are skipped if the constructor returned before
            // creating the player.
            pause();
            videoView.unload();
        }
        instance.stopMeasure("Lcom/pelvatix/ads/nativeverizonnativeadapter/VerizonVideoView;->release()V");
    }

    void reportQuartile(final int duration, final int millis) {
        Logger.d("VerizonAds|SafeDK: Execution> Lcom/pelvatix/ads/nativeverizonnativeadapter/VerizonVideoView;->reportQuartile(II)V");
        if (!DexBridge.isSDKEnabled("com.pelvatix.ads")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.pelvatix.ads",
                "Lcom/pelvatix/ads/nativeverizonnativeadapter/VerizonVideoView;->reportQuartile(II)V");
        // Example: a duration of 20000 gives quartileLength 5000; millis 7400 gives 1.48, cast to
        // 1 (first quartile), 10000 gives 2 (midpoint), 15000 gives 3 (third quartile), and 20000
        // gives 4, which matches no case but is still stored.
        float quartileLength = duration / 4f;
        // The cast truncates toward zero. With a duration of 0, a positive millis divides to
        // infinity and casts to Integer.MAX_VALUE, which is stored and keeps every later quartile
        // from firing until the replay button resets the field; millis 0 gives NaN, which casts to
        // 0 and fires nothing.
        final int quartile = (int) (millis / quartileLength);
        // Only a quartile above the last one fires, so progress jumping from quartile 0 straight
        // to 3 reports the third quartile alone, and the first quartile and midpoint never fire
        // for that run.
        if (quartile > lastQuartileFired) {
            // Updated on the calling thread before posting, so repeated progress ticks within the
            // same quartile post only once.
            lastQuartileFired = quartile;
            postOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Quartile 4 and higher fall through to default; the end of playback is
                    // reported by onComplete instead.
                    switch (quartile) {
                        case 1:
                            firstQuartile();
                            break;
                        case 2:
                            midpoint();
                            break;
                        case 3:
                            thirdQuartile();
                            break;
                        default:
                            break;
                    }
                }
            });
        }
        instance.stopMeasure("Lcom/pelvatix/ads/nativeverizonnativeadapter/VerizonVideoView;->reportQuartile(II)V");
    }

    void postOnUiThread(Runnable runnable) {
        Logger.d("VerizonAds|SafeDK: Execution> Lcom/pelvatix/ads/nativeverizonnativeadapter/VerizonVideoView;->postOnUiThread(Ljava/lang/Runnable;)V");
        if (!DexBridge.isSDKEnabled("com.pelvatix.ads")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.pelvatix.ads",
                "Lcom/pelvatix/ads/nativeverizonnativeadapter/VerizonVideoView;->postOnUiThread(Ljava/lang/Runnable;)V");
        // When the ads key is disabled the check above returns and the runnable is dropped, so no
        // posted state update or OMSDK event happens.
        ThreadUtils.postOnUiThread(runnable);
        instance.stopMeasure("Lcom/pelvatix/ads/nativeverizonnativeadapter/VerizonVideoView;->postOnUiThread(Ljava/lang/Runnable;)V");
    }

    void firstQuartile() {
        Logger.d("VerizonAds|SafeDK: Execution> Lcom/pelvatix/ads/nativeverizonnativeadapter/VerizonVideoView;->firstQuartile()V");
        if (!DexBridge.isSDKEnabled("com.pelvatix.ads")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.pelvatix.ads",
                "Lcom/pelvatix/ads/nativeverizonnativeadapter/VerizonVideoView;->firstQuartile()V");
        // Runs on the UI thread through reportQuartile; a null sink skips the event, and an OMSDK
        // error is only logged.
        if (videoEvents != null) {
            try {
                fireFirstQuartile(videoEvents);
                logger.d("Fired OMSDK firstQuartile event.");
            } catch (Throwable t) {
                logger.e("Error occurred firing OMSDK firstQuartile event.", t);
            }
        }
        instance.stopMeasure("Lcom/pelvatix/ads/nativeverizonnativeadapter/VerizonVideoView;->firstQuartile()V");
    }

    void midpoint() {
        Logger.d("VerizonAds|SafeDK: Execution> Lcom/pelvatix/ads/nativeverizonnativeadapter/VerizonVideoView;->midpoint()V");
        if (!DexBridge.isSDKEnabled("com.pelvatix.ads")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.pelvatix.ads",
                "Lcom/pelvatix/ads/nativeverizonnativeadapter/VerizonVideoView;->midpoint()V");
        // Same pattern as firstQuartile, reached when the progress quartile first reaches 2.
        if (videoEvents != null) {
            try {
                fireMidpoint(videoEvents);
                logger.d("Fired OMSDK midpoint event.");
            } catch (Throwable t) {
                logger.e("Error occurred firing OMSDK midpoint event.", t);
            }
        }
        instance.stopMeasure("Lcom/pelvatix/ads/nativeverizonnativeadapter/VerizonVideoView;->midpoint()V");
    }

    void thirdQuartile() {
        Logger.d("VerizonAds|SafeDK: Execution> Lcom/pelvatix/ads/nativeverizonnativeadapter/VerizonVideoView;->thirdQuartile()V");
        if (!DexBridge.isSDKEnabled("com.pelvatix.ads")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.pelvatix.ads",
                "Lcom/pelvatix/ads/nativeverizonnativeadapter/VerizonVideoView;->thirdQuartile()V");
        // Same pattern as firstQuartile, reached when the progress quartile first reaches 3.
        if (videoEvents != null) {
            try {
                fireThirdQuartile(videoEvents);
                logger.d("Fired OMSDK thirdQuartile event.");
            } catch (Throwable t) {
                logger.e("Error occurred firing OMSDK thirdQuartile event.", t);
            }
        }
        instance.stopMeasure("Lcom/pelvatix/ads/nativeverizonnativeadapter/VerizonVideoView;->thirdQuartile()V");
    }

    /**
     * Guarded by the OMSDK key, which is separate from the ads key; when it is disabled the result
     * is null, and fireLoaded, checking the same key, then skips its call.
     */
    static VastProperties createVastPropertiesForSkippableVideo(float skipOffset, boolean isAutoPlay, Position position) {
        Logger.d("OpenMeasurement|SafeDK: Call> Lcom/iab/omid/library/oath/adsession/video/VastProperties;->createVastPropertiesForSkippableVideo(FZLcom/iab/omid/library/oath/adsession/video/Position;)Lcom/iab/omid/library/oath/adsession/video/VastProperties;");
        if (!DexBridge.isSDKEnabled("com.iab.omid.library")) {
            return null;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.iab.omid.library",
                "Lcom/iab/omid/library/oath/adsession/video/VastProperties;->createVastPropertiesForSkippableVideo(FZLcom/iab/omid/library/oath/adsession/video/Position;)Lcom/iab/omid/library/oath/adsession/video/VastProperties;");
        VastProperties properties = VastProperties.createVastPropertiesForSkippableVideo(skipOffset, isAutoPlay, position);
        instance.stopMeasure("Lcom/iab/omid/library/oath/adsession/video/VastProperties;->createVastPropertiesForSkippableVideo(FZLcom/iab/omid/library/oath/adsession/video/Position;)Lcom/iab/omid/library/oath/adsession/video/VastProperties;");
        return properties;
    }

    static Position standalonePosition() {
        Logger.d("OpenMeasurement|SafeDK: SField> Lcom/iab/omid/library/oath/adsession/video/Position;->STANDALONE:Lcom/iab/omid/library/oath/adsession/video/Position;");
        if (!DexBridge.isSDKEnabled("com.iab.omid.library")) {
            // When the OMSDK key is disabled, returns an object from DexBridge.generateEmptyObject
            // instead of the STANDALONE constant.
            return (Position) DexBridge.generateEmptyObject("Lcom/iab/omid/library/oath/adsession/video/Position;");
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.iab.omid.library",
                "Lcom/iab/omid/library/oath/adsession/video/Position;->STANDALONE:Lcom/iab/omid/library/oath/adsession/video/Position;");
        Position position = Position.STANDALONE;
        instance.stopMeasure("Lcom/iab/omid/library/oath/adsession/video/Position;->STANDALONE:Lcom/iab/omid/library/oath/adsession/video/Position;");
        return position;
    }

    /**
     * Each fire helper has the same shape: log a trace line, return silently if the OMSDK key is
     * disabled, otherwise time a single VideoEvents call; exceptions from that call reach the
     * caller, which catches Throwable.
     */
    static void fireLoaded(VideoEvents videoEvents, VastProperties vastProperties) {
        Logger.d("OpenMeasurement|SafeDK: Call> Lcom/iab/omid/library/oath/adsession/video/VideoEvents;->loaded(Lcom/iab/omid/library/oath/adsession/video/VastProperties;)V");
        if (!DexBridge.isSDKEnabled("com.iab.omid.library")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.iab.omid.library",
                "Lcom/iab/omid/library/oath/adsession/video/VideoEvents;->loaded(Lcom/iab/omid/library/oath/adsession/video/VastProperties;)V");
        videoEvents.loaded(vastProperties);
        instance.stopMeasure("Lcom/iab/omid/library/oath/adsession/video/VideoEvents;->loaded(Lcom/iab/omid/library/oath/adsession/video/VastProperties;)V");
    }

    /**
     * Receives the player's int duration widened to float and the current volume, in that argument
     * order.
     */
    static void fireStart(VideoEvents videoEvents, float duration, float volume) {
        Logger.d("OpenMeasurement|SafeDK: Call> Lcom/iab/omid/library/oath/adsession/video/VideoEvents;->start(FF)V");
        if (!DexBridge.isSDKEnabled("com.iab.omid.library")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.iab.omid.library",
                "Lcom/iab/omid/library/oath/adsession/video/VideoEvents;->start(FF)V");
        videoEvents.start(duration, volume);
        instance.stopMeasure("Lcom/iab/omid/library/oath/adsession/video/VideoEvents;->start(FF)V");
    }

    /**
     * Called only from onPlay when paused was true at play time.
     */
    static void fireResume(VideoEvents videoEvents) {
        Logger.d("OpenMeasurement|SafeDK: Call> Lcom/iab/omid/library/oath/adsession/video/VideoEvents;->resume()V");
        if (!DexBridge.isSDKEnabled("com.iab.omid.library")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.iab.omid.library",
                "Lcom/iab/omid/library/oath/adsession/video/VideoEvents;->resume()V");
        videoEvents.resume();
        instance.stopMeasure("Lcom/iab/omid/library/oath/adsession/video/VideoEvents;->resume()V");
    }

    /**
     * Called only from onPaused, after paused has been set.
     */
    static void firePause(VideoEvents videoEvents) {
        Logger.d("OpenMeasurement|SafeDK: Call> Lcom/iab/omid/library/oath/adsession/video/VideoEvents;->pause()V");
        if (!DexBridge.isSDKEnabled("com.iab.omid.library")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.iab.omid.library",
                "Lcom/iab/omid/library/oath/adsession/video/VideoEvents;->pause()V");
        videoEvents.pause();
        instance.stopMeasure("Lcom/iab/omid/library/oath/adsession/video/VideoEvents;->pause()V");
    }

    /**
     * Called only from onComplete, before the replay button is shown.
     */
    static void fireComplete(VideoEvents videoEvents) {
        Logger.d("OpenMeasurement|SafeDK: Call> Lcom/iab/omid/library/oath/adsession/video/VideoEvents;->complete()V");
        if (!DexBridge.isSDKEnabled("com.iab.omid.library")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.iab.omid.library",
                "Lcom/iab/omid/library/oath/adsession/video/VideoEvents;->complete()V");
        videoEvents.complete();
        instance.stopMeasure("Lcom/iab/omid/library/oath/adsession/video/VideoEvents;->complete()V");
    }

    /**
     * Called only from onVolumeChanged with the level the player reported.
     */
    static void fireVolumeChange(VideoEvents videoEvents, float volume) {
        Logger.d("OpenMeasurement|SafeDK: Call> Lcom/iab/omid/library/oath/adsession/video/VideoEvents;->volumeChange(F)V");
        if (!DexBridge.isSDKEnabled("com.iab.omid.library")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.iab.omid.library",
                "Lcom/iab/omid/library/oath/adsession/video/VideoEvents;->volumeChange(F)V");
        videoEvents.volumeChange(volume);
        instance.stopMeasure("Lcom/iab/omid/library/oath/adsession/video/VideoEvents;->volumeChange(F)V");
    }

    /**
     * Reached from reportQuartile for quartile 1 through firstQuartile on the UI thread.
     */
    static void fireFirstQuartile(VideoEvents videoEvents) {
        Logger.d("OpenMeasurement|SafeDK: Call> Lcom/iab/omid/library/oath/adsession/video/VideoEvents;->firstQuartile()V");
        if (!DexBridge.isSDKEnabled("com.iab.omid.library")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.iab.omid.library",
                "Lcom/iab/omid/library/oath/adsession/video/VideoEvents;->firstQuartile()V");
        videoEvents.firstQuartile();
        instance.stopMeasure("Lcom/iab/omid/library/oath/adsession/video/VideoEvents;->firstQuartile()V");
    }

    /**
     * Reached from reportQuartile for quartile 2 through midpoint on the UI thread.
     */
    static void fireMidpoint(VideoEvents videoEvents) {
        Logger.d("OpenMeasurement|SafeDK: Call> Lcom/iab/omid/library/oath/adsession/video/VideoEvents;->midpoint()V");
        if (!DexBridge.isSDKEnabled("com.iab.omid.library")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.iab.omid.library",
                "Lcom/iab/omid/library/oath/adsession/video/VideoEvents;->midpoint()V");
        videoEvents.midpoint();
        instance.stopMeasure("Lcom/iab/omid/library/oath/adsession/video/VideoEvents;->midpoint()V");
    }

    /**
     * Reached from reportQuartile for quartile 3 through thirdQuartile on the UI thread.
     */
    static void fireThirdQuartile(VideoEvents videoEvents) {
        Logger.d("OpenMeasurement|SafeDK: Call> Lcom/iab/omid/library/oath/adsession/video/VideoEvents;->thirdQuartile()V");
        if (!DexBridge.isSDKEnabled("com.iab.omid.library")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.iab.omid.library",
                "Lcom/iab/omid/library/oath/adsession/video/VideoEvents;->thirdQuartile()V");
        videoEvents.thirdQuartile();
        instance.stopMeasure("Lcom/iab/omid/library/oath/adsession/video/VideoEvents;->thirdQuartile()V");
    }
}
