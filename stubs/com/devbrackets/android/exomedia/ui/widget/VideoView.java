// Stand-in for ExoMedia 4's VideoView (ExoMedia 4 is not served; 5.x has another API on
// AndroidX). Playback is handed to android.media.MediaPlayer; no frames are rendered.
package com.devbrackets.android.exomedia.ui.widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.devbrackets.android.exomedia.core.video.scale.ScaleType;
import com.devbrackets.android.exomedia.listener.OnCompletionListener;
import com.devbrackets.android.exomedia.listener.OnErrorListener;
import com.devbrackets.android.exomedia.listener.OnPreparedListener;

public class VideoView extends RelativeLayout {
    private MediaPlayer player;
    private boolean prepared;
    // As in ExoMedia 4, isPlaying() is the play request: a start() before the source is
    // prepared plays it once prepared.
    private boolean playRequested;
    // As in ExoMedia 4, the position reads as the seek target until the seek completes.
    private long seekPosition = -1;
    private OnPreparedListener preparedListener;
    private OnErrorListener errorListener;
    private OnCompletionListener completionListener;

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Loads the source from its start; the play request is kept. A source that cannot be
     * played reaches the error listener.
     */
    public void setVideoURI(Uri uri) {
        release();
        player = new MediaPlayer();
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                prepared = true;
                if (preparedListener != null) {
                    preparedListener.onPrepared();
                }
                if (playRequested) {
                    mp.start();
                }
            }
        });
        player.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer mp) {
                seekPosition = -1;
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                playRequested = false;
                if (completionListener != null) {
                    completionListener.onCompletion();
                }
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                release();
                reportError(new Exception("MediaPlayer error " + what + ", " + extra));
                return true;
            }
        });
        try {
            player.setDataSource(getContext(), uri);
            player.prepareAsync();
        } catch (final Exception e) {
            release();
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    reportError(e);
                }
            });
        }
    }

    private void reportError(Exception e) {
        playRequested = false;
        if (errorListener != null) {
            errorListener.onError(e);
        }
    }

    private void release() {
        prepared = false;
        seekPosition = -1;
        if (player != null) {
            player.release();
            player = null;
        }
    }

    /**
     * Empty in this stub, while ExoMedia 4's VideoView uses this flag to size itself to the
     * video's aspect ratio; here the view keeps whatever size its layout gives it.
     */
    public void setMeasureBasedOnAspectRatioEnabled(boolean enabled) {
    }

    /**
     * Ignored in this stub; ExoMedia 4 applies the scale type to how the video is drawn inside the
     * view, but here nothing is drawn.
     */
    public void setScaleType(ScaleType scaleType) {
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        preparedListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        errorListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        completionListener = listener;
    }

    public boolean isPlaying() {
        return playRequested;
    }

    public void start() {
        playRequested = true;
        if (prepared) {
            player.start();
        }
    }

    public void pause() {
        playRequested = false;
        if (prepared) {
            player.pause();
        }
    }

    public void seekTo(long milliseconds) {
        if (prepared) {
            seekPosition = milliseconds;
            player.seekTo((int) milliseconds);
        }
    }

    /**
     * Stops playback and drops the play request and the source.
     */
    public void stopPlayback() {
        playRequested = false;
        release();
    }

    public long getCurrentPosition() {
        if (!prepared) {
            return 0;
        }
        return seekPosition >= 0 ? seekPosition : player.getCurrentPosition();
    }

    public long getDuration() {
        return prepared ? player.getDuration() : 0;
    }
}
