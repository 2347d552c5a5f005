/*
 * Plays one video whose path arrives in the "Vplay" intent extra, with a custom control bar and
 * buttons that send a video file to sharing apps. onCreate binds the views, points the VideoView
 * at the path and wires the listeners. The thumbnail and play button stay on top until play is
 * tapped; that tap restarts the video and hands off to togglePlayback. While the video plays, a
 * self-rescheduling runnable keeps the seek bar and elapsed time in step once a second. An
 * orientation listener is enabled in onCreate and disabled in onDestroy, and the play, home and
 * share taps first call InterstitialAdHelper.showInterstitialIfNeeded.
 */
package com.jaltenor.videosong.ganeshavideosong.ganeshavideostatus.Activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.OrientationEventListener;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.devbrackets.android.exomedia.core.video.scale.ScaleType;
import com.devbrackets.android.exomedia.listener.OnCompletionListener;
import com.devbrackets.android.exomedia.listener.OnErrorListener;
import com.devbrackets.android.exomedia.listener.OnPreparedListener;
import com.devbrackets.android.exomedia.ui.widget.VideoView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.jaltenor.videosong.ganeshavideosong.ganeshavideostatus.R;
import com.jaltenor.videosong.ganeshavideosong.ganeshavideostatus.Utilities.InterstitialAdHelper;
import com.jaltenor.videosong.ganeshavideosong.ganeshavideostatus.adapters.DownloadsAdapter;

import java.io.File;
import java.util.ArrayList;

public class DownloadsMediaPlayerActivity extends AppCompatActivity {

    RelativeLayout mediaPlayerLayout;
    LinearLayout mediaControllerLayout;
    ImageView playPauseButton;
    ImageView fullScreenButton;
    ImageView backButton;
    TextView startTimeText, endTimeText, playedNameText;
    SeekBar seekBar;
    VideoView videoView;
    ImageView instagramButton, facebookButton,
            shareButton, whatsappButton, messengerButton, hikeButton;
    TextView titleText;
    ImageView thumbnailImage;
    ImageView playButton, homeButton;
    Typeface typeface;
    TextView categoryText;
    /**
     * Holds 1 after the last upright reading and 0 after a rotated one; it starts at 0, so the
     * first upright reading counts as a change.
     */
    int orientationState;
    OrientationEventListener orientationEventListener;
    String videoPath, videoName;
    LinearLayout progressLayout;
    String videoPlayExtra, videoUrl;
    String fileName;
    int mediaType;
    /**
     * Static, so it is shared by every instance of this activity; getVideoPath clears it and adds
     * one name, leaving exactly one entry after each call.
     */
    static ArrayList<String> videoNames = new ArrayList<>();

    /**
     * Uses a 90-degree window around 0, so 10 and 350 count as portrait while 90 and 270 do not.
     * OrientationEventListener reports -1 when the device lies flat, and that also counts as
     * portrait here.
     */
    private boolean isPortrait(int degrees) {
        return degrees < 45 || degrees > 315;
    }

    private Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            startTimeText.setText(formatTime(videoView.getCurrentPosition()));
            if (seekBar != null) {
                seekBar.setProgress((int) videoView.getCurrentPosition());
            }
            if (videoView.isPlaying()) {
                seekBar.postDelayed(progressRunnable, 1000);
            }
        }
    };

    /**
     * Runs the interstitial check before every play or pause, then re-registers the prepared
     * listener.
     */
    private void togglePlayback() {
        InterstitialAdHelper.showInterstitialIfNeeded(DownloadsMediaPlayerActivity.this);
        // The state is read before acting. After stopPlayback, as on the play button's path,
        // isPlaying is false, so this always takes the start branch there.
        if (videoView.isPlaying()) {
            playPauseButton.setImageDrawable(ContextCompat.getDrawable(this, android.R.drawable.ic_media_play));
            videoView.pause();
        } else {
            playPauseButton.setImageDrawable(ContextCompat.getDrawable(this, android.R.drawable.ic_media_pause));
            videoView.start();
            seekBar.postDelayed(progressRunnable, 1000);
        }
        thumbnailImage.setVisibility(View.GONE);
        playButton.setVisibility(View.GONE);
        videoView.setMeasureBasedOnAspectRatioEnabled(true);
        videoView.setScaleType(ScaleType.FIT_CENTER);
        // Duration is only known once the media is prepared, so the end time and the seek bar
        // range are filled in here rather than when playback starts.
        videoView.setOnPreparedListener(new OnPreparedListener() {
            @Override
            public void onPrepared() {
                startTimeText.setText(formatTime(videoView.getCurrentPosition()));
                Log.e("MainActivity", "onPrepared: " + videoView.getDuration());
                Log.e("MainActivity", "onPrepared: " + formatTime(videoView.getDuration()));
                endTimeText.setText(formatTime(videoView.getDuration()));
                // The cast to int holds for any duration under about 24.8 days, the int limit in
                // milliseconds.
                seekBar.setMax((int) videoView.getDuration());
                seekBar.postDelayed(progressRunnable, 1000);
            }
        });
    }


    private void setupSeekBar() {
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The runnable also calls setProgress every second; without this check each of
                // those calls would seek the video to where it already is.
                if (fromUser) {
                    // Progress is in milliseconds because the max is the duration, so a drag to
                    // 30000 seeks to 0:30.
                    videoView.seekTo(progress);
                    startTimeText.setText(formatTime(videoView.getCurrentPosition()));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                startTimeText.setText(formatTime(videoView.getCurrentPosition()));
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                startTimeText.setText(formatTime(videoView.getCurrentPosition()));
            }
        });
    }

    private String getVideoPath() {
        // Needs the "Vplay" string extra. The file name is the text after the last '/': for
        // "/videos/clip.mp4" it is "clip.mp4". With no '/', lastIndexOf gives -1, so the +1 yields
        // index 0 and the whole string is used.
        videoNames.clear();
        fileName = getIntent().getExtras().getString("Vplay").substring(getIntent().getExtras().getString("Vplay")
                .lastIndexOf("/") + 1);
        videoNames.add(fileName);
        return getIntent().getExtras().getString("Vplay");
    }

    private void loadAd() {
        MobileAds.initialize(this, "YOUR_ADMOB_APP_ID");
        AdView adView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    public String formatTime(long timeMs) {
        String output = "";
        // Splits the milliseconds into hours, minutes and seconds by successive remainders. For
        // 3,725,000 this gives hr 1, then 125,000 left gives mn 2, then 5,000 left gives sec 5, so
        // "1:2:05". For 65,000 it gives "1:05".
        int hr = (int) (timeMs / 3600000);
        timeMs %= 3600000;
        // The cast applies before the division. It is safe only because the remainder above leaves
        // timeMs below 3,600,000, which fits in an int.
        int mn = (int) timeMs / 60000;
        timeMs %= 60000;
        int sec = (int) (timeMs / 1000);

        // Hours appear only when nonzero, and minutes are never zero-padded; only the seconds get
        // a leading "0" below 10.
        if (hr > 0) {
            output += hr + ":";
        }
        output += mn + ":";
        output += sec < 10 ? "0" + sec : sec;

        return output;
    }

    public void initVideoView() {
        // Any failure, including a missing extra in getVideoPath, is caught and logged here, so
        // the screen still opens without a video source.
        try {
            MediaController mediaController = new MediaController(this);
            mediaController.setAnchorView(videoView);
            Uri video = Uri.parse(getVideoPath());
            videoView.setVideoURI(video);
        } catch (Exception e) {
            Log.e("Error", e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Stops the sensor callbacks that onCreate enabled; without this the listener would keep
        // calling setRequestedOrientation after the activity is gone.
        orientationEventListener.disable();
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_media_player);
        categoryText = (TextView) findViewById(R.id.videocategory);
        typeface = Typeface.createFromAsset(getAssets(), "ralewayboldfont.ttf");
        categoryText.setTypeface(typeface);
        homeButton = (ImageView) findViewById(R.id.homebutton);
        backButton = (ImageView) findViewById(R.id.gobackbtn);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Returns through the superclass directly, bypassing this activity's own
                // onBackPressed.
                InterstitialAdHelper.showInterstitialIfNeeded(DownloadsMediaPlayerActivity.this);
                DownloadsMediaPlayerActivity.super.onBackPressed();
            }
        });
        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InterstitialAdHelper.showInterstitialIfNeeded(DownloadsMediaPlayerActivity.this);
                Intent intent = new Intent(DownloadsMediaPlayerActivity.this, SecondMainActivity.class);
                startActivity(intent);
            }
        });
        mediaControllerLayout = (LinearLayout) findViewById(R.id.llMediaController);
        mediaPlayerLayout = (RelativeLayout) findViewById(R.id.layoutMediaPlayer);
        backButton = (ImageView) findViewById(R.id.gobackbtn);
        playedNameText = (TextView) findViewById(R.id.playedvideoname);
        Typeface typeface = Typeface.createFromAsset(getAssets(), "ralewayboldfont.ttf");
        playedNameText.setTypeface(typeface);
        videoView = (VideoView) findViewById(R.id.myvideoview);
        // getInt returns 0 when "type" is absent. Like the other extras read here, it needs
        // getExtras() to be non-null.
        mediaType = getIntent().getExtras().getInt("type");
        videoPath = getIntent().getStringExtra("Vplay");
        videoName = getIntent().getStringExtra("VideoName");
        playedNameText.setText(videoName);
        loadAd();
        // The controls start hidden; the video's click listener toggles them, and the first tap
        // shows them because INVISIBLE is not VISIBLE.
        mediaControllerLayout.setVisibility(View.INVISIBLE);
        instagramButton = (ImageView) findViewById(R.id.instavideo);
        hikeButton = (ImageView) findViewById(R.id.hikevideo);
        whatsappButton = (ImageView) findViewById(R.id.whatsappvideo);
        shareButton = (ImageView) findViewById(R.id.sharevideo);
        facebookButton = (ImageView) findViewById(R.id.facebook);
        messengerButton = (ImageView) findViewById(R.id.messenger);
        videoPlayExtra = getIntent().getStringExtra("VPlay");
        videoUrl = getVideoPath();
        // The URI is set here and again in initVideoView and when play is first tapped, each call
        // re-reading the intent.
        videoView.setVideoURI(Uri.parse(getVideoPath()));
        progressLayout = (LinearLayout) findViewById(R.id.layoutProgress);
        mediaPlayerLayout = (RelativeLayout) findViewById(R.id.layoutMediaPlayer);
        backButton = (ImageView) findViewById(R.id.gobackbtn);
        playPauseButton = (ImageView) findViewById(R.id.ivPlay);
        startTimeText = (TextView) findViewById(R.id.tvStartTime);
        seekBar = (SeekBar) findViewById(R.id.seekBar);
        endTimeText = (TextView) findViewById(R.id.tvEndTime);
        fullScreenButton = (ImageView) findViewById(R.id.ivFullScreen);
        // A view keeps only one click listener, so this one takes the place of the listener set
        // earlier on the same back button. Tapping back therefore just calls finish().
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleText = (TextView) findViewById(R.id.playedvideoname);
        Typeface fontVD = Typeface.createFromAsset(getAssets(), "ralewayboldfont.ttf");
        titleText.setTypeface(fontVD);
        thumbnailImage = (ImageView) findViewById(R.id.thumbnailimage);
        // Glide is given the same path the video plays from, so the thumbnail is drawn from the
        // video file itself.
        Glide.with(this).load(videoUrl).placeholder(R.drawable.loadingicon).into(thumbnailImage);
        playButton = (ImageView) findViewById(R.id.playvideobtnnn);
        setupSeekBar();
        initVideoView();
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stopping playback before setting the URI again makes each tap restart from the
                // beginning. Because isPlaying is then false, togglePlayback always starts the
                // video rather than pausing it.
                InterstitialAdHelper.showInterstitialIfNeeded(DownloadsMediaPlayerActivity.this);
                mediaPlayerLayout.setVisibility(View.VISIBLE);
                thumbnailImage.setVisibility(View.GONE);
                playButton.setVisibility(View.GONE);
                videoView.stopPlayback();
                videoView.setVideoURI(Uri.parse(getVideoPath()));
                togglePlayback();
            }
        });
        // A load failure puts back the thumbnail-and-play-button state, so the user can tap play
        // and try again.
        videoView.setOnErrorListener(new OnErrorListener() {
            @Override
            public boolean onError(Exception e) {
                Log.e("MainActivity", "onError: ", e);
                Toast.makeText(DownloadsMediaPlayerActivity.this, "Failed to Load Video", Toast.LENGTH_SHORT).show();
                thumbnailImage.setVisibility(View.VISIBLE);
                playButton.setVisibility(View.VISIBLE);
                mediaPlayerLayout.setVisibility(View.INVISIBLE);
                return false;
            }
        });
        // Completion restores the same pre-play state as an error, hiding the player layout until
        // play is tapped again.
        videoView.setOnCompletionListener(new OnCompletionListener() {
            @Override
            public void onCompletion() {
                thumbnailImage.setVisibility(View.VISIBLE);
                playButton.setVisibility(View.VISIBLE);
                mediaPlayerLayout.setVisibility(View.INVISIBLE);
            }
        });
        videoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mediaControllerLayout.getVisibility() == View.VISIBLE) {
                    mediaControllerLayout.setVisibility(View.GONE);
                } else {
                    mediaControllerLayout.setVisibility(View.VISIBLE);
                }
            }
        });
        orientationEventListener = new OrientationEventListener(this,
                SensorManager.SENSOR_DELAY_GAME) {
            @Override
            public void onOrientationChanged(int orientation) {
                // Only react when the device crosses between upright and rotated
                if (!isPortrait(orientation) && orientationState == 1) {
                    orientationState = 0;
                } else if (isPortrait(orientation) && orientationState == 0) {
                    orientationState = 1;
                } else {
                    return;
                }

                // Hands the screen orientation back to the user's rotation setting at each
                // crossing.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
            }
        };

        // The listener is enabled here and disabled in onDestroy.
        if (orientationEventListener.canDetectOrientation()) {
            try {
                orientationEventListener.enable();
            } catch (Exception se) {
                se.printStackTrace();
            }
        }
        playPauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePlayback();
            }
        });
        instagramButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InterstitialAdHelper.showInterstitialIfNeeded(DownloadsMediaPlayerActivity.this);
                Intent share = new Intent();
                share.setAction(Intent.ACTION_SEND);
                share.setType("video/*");
                Uri uri = Uri.fromFile(new File(DownloadsAdapter.lastPlayedPath));
                share.putExtra(Intent.EXTRA_STREAM, uri);
                share.setPackage("com.instagram.android");
                try {
                    startActivity(share);
                } catch (android.content.ActivityNotFoundException ex) {
                    Toast.makeText(DownloadsMediaPlayerActivity.this, "Application not installed.", Toast.LENGTH_SHORT).show();
                }
            }
        });
        facebookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InterstitialAdHelper.showInterstitialIfNeeded(DownloadsMediaPlayerActivity.this);
                Intent share = new Intent();
                share.setAction(Intent.ACTION_SEND);
                share.setType("video/*");
                Uri uri = Uri.fromFile(new File(DownloadsAdapter.lastPlayedPath));
                share.putExtra(Intent.EXTRA_STREAM, uri);
                share.setPackage("com.facebook.katana");
                try {
                    startActivity(share);
                } catch (android.content.ActivityNotFoundException ex) {
                    Toast.makeText(DownloadsMediaPlayerActivity.this, "Application not installed.", Toast.LENGTH_SHORT).show();
                }
            }
        });
        messengerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InterstitialAdHelper.showInterstitialIfNeeded(DownloadsMediaPlayerActivity.this);
                Intent share = new Intent();
                share.setAction(Intent.ACTION_SEND);
                share.setType("video/*");
                Uri uri = Uri.fromFile(new File(DownloadsAdapter.lastPlayedPath));
                share.putExtra(Intent.EXTRA_STREAM, uri);
                share.setPackage("com.facebook.orca");
                try {
                    startActivity(share);
                } catch (android.content.ActivityNotFoundException ex) {
                    Toast.makeText(DownloadsMediaPlayerActivity.this, "Application not installed.", Toast.LENGTH_SHORT).show();
                }
            }
        });
        hikeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InterstitialAdHelper.showInterstitialIfNeeded(DownloadsMediaPlayerActivity.this);
                Intent share = new Intent();
                share.setAction(Intent.ACTION_SEND);
                share.setType("video/*");
                Uri uri = Uri.fromFile(new File(DownloadsAdapter.lastPlayedPath));
                share.putExtra(Intent.EXTRA_STREAM, uri);
                share.setPackage("com.bsb.hike");
                try {
                    startActivity(share);
                } catch (android.content.ActivityNotFoundException ex) {
                    Toast.makeText(DownloadsMediaPlayerActivity.this, "Application not installed.", Toast.LENGTH_SHORT).show();
                }
            }
        });
        whatsappButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InterstitialAdHelper.showInterstitialIfNeeded(DownloadsMediaPlayerActivity.this);
                Intent share = new Intent();
                share.setAction(Intent.ACTION_SEND);
                share.setType("video/*");
                Uri uri = Uri.fromFile(new File(DownloadsAdapter.lastPlayedPath));
                share.putExtra(Intent.EXTRA_STREAM, uri);
                share.setPackage("com.whatsapp");
                try {
                    startActivity(share);
                } catch (android.content.ActivityNotFoundException ex) {
                    Toast.makeText(DownloadsMediaPlayerActivity.this, "Application not installed.", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Unlike the app-specific buttons, this one wraps the intent in a system chooser, so no
        // package needs to be installed and there is no catch. The toast shows the "Vplay" path,
        // while the file shared is DownloadsAdapter.lastPlayedPath.
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InterstitialAdHelper.showInterstitialIfNeeded(DownloadsMediaPlayerActivity.this);
                Toast.makeText(DownloadsMediaPlayerActivity.this, "" + videoPath, Toast.LENGTH_SHORT).show();
                Intent share = new Intent();
                share.setAction(Intent.ACTION_SEND);
                share.setType("video/*");
                Uri uri = Uri.fromFile(new File(DownloadsAdapter.lastPlayedPath));
                share.putExtra(Intent.EXTRA_STREAM, uri);
                startActivity(Intent.createChooser(share, "Share Video..."));
            }
        });
    }
}
