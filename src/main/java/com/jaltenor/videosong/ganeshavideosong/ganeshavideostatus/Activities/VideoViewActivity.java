/*
 * Plays one video from a remote URL, lets the user save it to the "Ganesha Video Status" folder on
 * external storage, and shares the saved file through a chooser. onCreate reads the VideoItem
 * passed in the intent, wires every view and listener, and leaves the screen on a thumbnail with a
 * play overlay until that overlay is tapped. A click in the horizontal related list rewrites the
 * URL, name and thumbnail fields and then calls updateVideoInfo, which resets the player and the
 * download state for the new item. Each share button either sends the saved file at once or
 * records its target in shareTarget and starts VideoDownloadTask. When that task finishes,
 * onVideoDownloaded opens the chooser for the recorded target. The fields isDownloaded,
 * shareTarget, playbackUrl and videoFile are shared between the click handlers and the background
 * task.
 */
package com.jaltenor.videosong.ganeshavideosong.ganeshavideostatus.Activities;

import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Typeface;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.daimajia.numberprogressbar.NumberProgressBar;
import com.daimajia.numberprogressbar.OnProgressBarListener;
import com.devbrackets.android.exomedia.core.video.scale.ScaleType;
import com.devbrackets.android.exomedia.listener.OnCompletionListener;
import com.devbrackets.android.exomedia.listener.OnErrorListener;
import com.devbrackets.android.exomedia.listener.OnPreparedListener;
import com.devbrackets.android.exomedia.ui.widget.VideoView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.jaltenor.videosong.ganeshavideosong.ganeshavideostatus.R;
import com.jaltenor.videosong.ganeshavideosong.ganeshavideostatus.Utilities.InterstitialAdHelper;
import com.jaltenor.videosong.ganeshavideosong.ganeshavideostatus.adapters.RelatedVideoAdapter;
import com.jaltenor.videosong.ganeshavideosong.ganeshavideostatus.adapters.VideoListAdapter;
import com.jaltenor.videosong.ganeshavideosong.ganeshavideostatus.models.VideoItem;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;

/**
 * Registered as the NumberProgressBar listener in onCreate, so onProgressChange sees each progress
 * value set on the download bar.
 */
public class VideoViewActivity extends AppCompatActivity implements OnProgressBarListener {
    /**
     * Destination of downloads and the file attached to share intents. It is rebuilt from
     * videoName in onCreate and in updateVideoInfo.
     */
    File videoFile;
    /**
     * Holds the same path as videoFile and is used for the existence check that decides
     * isDownloaded and the download button state.
     */
    File savedFile;
    ImageView backbutton;
    ImageView instagramButton;
    ImageView hikeButton;
    ImageView shareButton;
    ImageView whatsappButton;

    private ProgressDialog progressDialog;
    private NumberProgressBar downloadProgressBar;
    ImageView downloadButton,playButton,fullScreenButton;
    TextView videoNameText, startTimeText, endTimeText;
    /**
     * playbackUrl and videoUrl both hold sourceUrl with spaces escaped. Downloads read
     * playbackUrl, and the play overlay and updateVideoInfo load videoUrl.
     */
    String videoName, playbackUrl, videoUrl;
    String sourceUrl;
    VideoItem currentVideo;
    VideoView videoView;
    LinearLayout contentLayout;
    LinearLayout mediaControllerLayout, progressLayout;
    /**
     * streamUrl is assigned once in onCreate and is what prepareVideo loads. It is not updated
     * when a related video is picked.
     */
    String streamUrl, thumbnailUrl;
    ImageView thumbnailImage,playVideoButton;
    RecyclerView relatedRecyclerView;
    RelatedVideoAdapter relatedAdapter;
    LinearLayoutManager layoutManager;
    SeekBar seekBar;
    ImageView messengerButton;
    ImageView facebookButton;
    TextView categoryText;
    Typeface typeface;
    ImageView homeButton;
    /**
     * Set in onCreate and again at the start of each direct stream read. The read uses it to log
     * how many whole seconds it took.
     */
    long downloadStartTime;
    /**
     * Codes stored in shareTarget so that onVideoDownloaded knows which app package to address
     * once a download started by a share button finishes.
     */
    int SHARE_HIKE = 1;
    int SHARE_INSTAGRAM = 2;
    int SHARE_GENERIC = 3;
    int SHARE_WHATSAPP = 4;
    int SHARE_FACEBOOK = 5;
    int SHARE_MESSENGER = 6;
    /**
     * Starts at 0, which matches none of the codes. A download started from the download button
     * before any share tap therefore ends without opening a chooser.
     */
    int shareTarget;
    /**
     * Decides whether the share buttons send videoFile immediately or download it first. It is set
     * from savedFile.exists() and set to true by onVideoDownloaded.
     */
    boolean isDownloaded = false;

    RelativeLayout mediaPlayerLayout;

    /**
     * True within 45 degrees either side of 0: 30 and 330 count as portrait, while 90 and 270 do
     * not. OrientationEventListener.ORIENTATION_UNKNOWN is -1, which is below 45, so a device
     * lying flat also counts as portrait.
     */
    private boolean isPortraitAngle(int degree) {
        return degree < 45 || degree > 315;
    }
    /**
     * Set to 1 after a portrait reading and 0 after any other reading. It starts at 0, so the
     * first portrait reading flips it and triggers a request.
     */
    int orientationMode;
    OrientationEventListener orientationEventListener;

    /**
     * The play/pause icon and the player state are switched first. After that, the prepared
     * listener resets the time labels and the seek bar maximum.
     */
    private void togglePlayback() {
        if (videoView.isPlaying()) {
            playButton.setImageDrawable(ContextCompat.getDrawable(this, android.R.drawable.ic_media_play));
            videoView.pause();
        } else {
            playButton.setImageDrawable(ContextCompat.getDrawable(this, android.R.drawable.ic_media_pause));
            videoView.start();
            // Starts the once-a-second chain of progressUpdater. The chain re-posts itself only
            // while the video plays, so each pause ends it and each start here begins a new one.
            seekBar.postDelayed(progressUpdater, 1000);
        }

        // Hides the thumbnail overlay in both branches, so the player surface shows whether
        // playback was started or paused.
        thumbnailImage.setVisibility(View.GONE);
        playVideoButton.setVisibility(View.GONE);

        videoView.setMeasureBasedOnAspectRatioEnabled(true);
        videoView.setScaleType(ScaleType.FIT_CENTER);
        // The listener is replaced on every toggle. It fires once the player has prepared the
        // source given to setVideoURI, which is when getDuration is meaningful.
        videoView.setOnPreparedListener(new OnPreparedListener() {
            @Override
            public void onPrepared() {
                startTimeText.setText(formatTime(videoView.getCurrentPosition()));
                Log.e("MainActivity", "onPrepared: " + videoView.getDuration());
                
                Log.e("MainActivity", "onPrepared: " + formatTime(videoView.getDuration()));
                endTimeText.setText(formatTime(videoView.getDuration()));
                // The duration in milliseconds becomes the bar maximum. This matches the
                // millisecond positions that progressUpdater writes and that the bar passes to
                // seekTo.
                seekBar.setMax((int) videoView.getDuration());
                seekBar.postDelayed(progressUpdater, 1000);
            }
        });
    }

    /**
     * Runs on the UI thread through seekBar.postDelayed and copies the playback position, in
     * milliseconds, onto the start-time label and the bar.
     */
    private Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            startTimeText.setText(formatTime(videoView.getCurrentPosition()));
            if (seekBar != null) {
                seekBar.setProgress((int) videoView.getCurrentPosition());
            }

            if (videoView.isPlaying()) {
                seekBar.postDelayed(progressUpdater, 1000);
            }
        }
    };

    private void setupSeekBar() {
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Calls to setProgress from progressUpdater also arrive here, with fromUser false.
                // Seeking only on user drags stops those automatic updates from issuing seeks of
                // their own.
                if (fromUser) {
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

    /**
     * The check keeps a second share tap during a running download from showing the dialog again.
     */
    private void showProgressDialog() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Both outcomes of the download call this, including downloads started from the download
     * button, which never showed the dialog. The check makes the call harmless in that case.
     */
    private void hideProgressDialog() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Splits milliseconds into h:m:ss, printing hours only when non-zero and zero-padding only the
     * seconds. 65,000 gives "1:05". 3,725,000 is 3725 s, 62 min and 1 h, so it gives "1:2:05". 0
     * gives "0:00", and any leftover below 1000 ms is dropped.
     */
    public String formatTime(long millis) {
        String output = "";
        long seconds = millis / 1000;
        long minutes = seconds / 60;
        long hours = minutes / 60;

        minutes = minutes % 60;
        seconds = seconds % 60;

        if (hours > 0) {
            output = hours + ":";
        }

        output += minutes + ":" + (seconds < 10 ? "0" : "") + seconds;
        return output;
    }

    /**
     * Appends .mp4 to the extension-stripped videoName. getName keeps only the text after the last
     * path separator, so a name "a/b" yields "b.mp4".
     */
    private String videoFileName() {
        return new File(videoName + ".mp4").getName();
    }

    /**
     * Loads the stream into the player without starting it, then closes the dialog that onCreate
     * shows just before this call. Any exception is only logged.
     */
    public void prepareVideo() {

        try {
            MediaController mediaController = new MediaController(this);
            mediaController.setAnchorView(videoView);
            Uri uri = Uri.parse(streamUrl);
            videoView.setVideoURI(uri);
            progressDialog.dismiss();
        } catch (Exception e) {
            Log.e("Error", e.getMessage());
            e.printStackTrace();
        }

    }

    /**
     * The related-list click calls this only after rewriting videoUrl, videoName and thumbnailUrl,
     * so it sees the new item. It stops the old stream, loads the new one, returns the screen to
     * the thumbnail and play overlay, and recomputes the file paths, the download button and
     * isDownloaded for the new name.
     */
    public void updateVideoInfo() {
        InterstitialAdHelper.showInterstitialIfNeeded(VideoViewActivity.this);
        videoView.stopPlayback();
        videoView.setVideoURI(Uri.parse(videoUrl));
        videoNameText.setText(videoName);
        Glide.with(VideoViewActivity.this).load(thumbnailUrl)
                .into(thumbnailImage);
        mediaPlayerLayout.setVisibility(View.GONE);

        thumbnailImage.setVisibility(View.VISIBLE);
        playVideoButton.setVisibility(View.VISIBLE);

        videoFile = new File("/sdcard/Ganesha Video Status/", videoFileName());
        savedFile = new File("/sdcard/Ganesha Video Status/", videoFileName());

        if (savedFile.exists()) {
            downloadButton.setImageResource(R.drawable.ic_download_complete);

            downloadButton.setEnabled(false);
            isDownloaded = true;
        } else {
            downloadButton.setImageResource(R.drawable.ic_download_1);
            downloadButton.setEnabled(true);
            isDownloaded = false;
        }
    }

    @Override
    public void onBackPressed() {
        InterstitialAdHelper.showInterstitialIfNeeded(VideoViewActivity.this);
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Stops the sensor updates enabled in onCreate. Without this, the listener would keep
        // calling setRequestedOrientation on this activity after it is destroyed.
        orientationEventListener.disable();
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_view);
        homeButton = (ImageView) findViewById(R.id.homebutton);
        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opens SecondMainActivity on top of this screen rather than finishing it.
                Intent gotoMainActivity=new Intent(VideoViewActivity.this,SecondMainActivity.class);
                InterstitialAdHelper.showInterstitialIfNeeded(VideoViewActivity.this);
                startActivity(gotoMainActivity);
            }
        });

        categoryText = (TextView) findViewById(R.id.videocategory);
        typeface = Typeface.createFromAsset(getAssets(), "ralewayboldfont.ttf");
        categoryText.setTypeface(typeface);
        // MobileAds is initialised with the string resource BANNER_TYPE as its app id before the
        // banner requests an ad.
        MobileAds.initialize(this, getResources()
                .getString(R.string.BANNER_TYPE));
        final AdView adView = (AdView) findViewById(R.id.adView0);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        // The banner is GONE, taking no space, until onAdLoaded makes it visible. A failed load
        // leaves no gap.
        adView.setVisibility(View.GONE);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adView.setVisibility(View.VISIBLE);
            }
        });
        // The launching intent must carry a VideoItem under "VideosResult". Without it,
        // currentVideo is null and the next line throws.
        currentVideo = (VideoItem) getIntent().getSerializableExtra("VideosResult");
        sourceUrl = currentVideo.getVideoUrl();


        videoName = currentVideo.getName();
        thumbnailUrl = currentVideo.getThumbnailUrl();

        progressLayout = (LinearLayout) findViewById(R.id.layoutProgress);
        mediaControllerLayout = (LinearLayout) findViewById(R.id.llMediaController);
        mediaPlayerLayout = (RelativeLayout) findViewById(R.id.layoutMediaPlayer);

        backbutton=(ImageView)findViewById(R.id.gobackbtn);
        playButton = (ImageView) findViewById(R.id.ivPlay);
        startTimeText = (TextView) findViewById(R.id.tvStartTime);
        seekBar = (SeekBar) findViewById(R.id.seekBar);
        endTimeText = (TextView) findViewById(R.id.tvEndTime);
        fullScreenButton = (ImageView) findViewById(R.id.ivFullScreen);

        backbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InterstitialAdHelper.showInterstitialIfNeeded(VideoViewActivity.this);
               finish();
            }
        });

        videoNameText = (TextView) findViewById(R.id.playedvideoname);
        videoNameText.setTypeface(typeface);
        thumbnailImage = (ImageView) findViewById(R.id.thumbnailimage);
        playVideoButton = (ImageView) findViewById(R.id.playvideobtnnn);

        // The listeners installed here read videoView, which is looked up further down. They only
        // run on touch, after onCreate has returned.
        setupSeekBar();


        contentLayout = (LinearLayout) findViewById(R.id.linear);
        contentLayout.setVisibility(View.VISIBLE);

        downloadProgressBar = (NumberProgressBar) findViewById(R.id.numberbar1);
        downloadProgressBar.setOnProgressBarListener(this);

        instagramButton = (ImageView) findViewById(R.id.instavideo);
        hikeButton = (ImageView) findViewById(R.id.hikevideo);
        videoView = (VideoView) findViewById(R.id.videoView);
        downloadButton = (ImageView) findViewById(R.id.downloadvideo);
        shareButton = (ImageView) findViewById(R.id.sharevideo);
        whatsappButton = (ImageView) findViewById(R.id.whatsappvideo);
        facebookButton = (ImageView) findViewById(R.id.facebook);
        messengerButton = (ImageView) findViewById(R.id.messenger);
        videoView.setScaleType(ScaleType.FIT_CENTER);
        // The screen starts on the thumbnail with the play overlay. The player layout appears only
        // after playVideoButton is tapped.
        mediaPlayerLayout.setVisibility(View.GONE);

        thumbnailImage.setVisibility(View.VISIBLE);
        playVideoButton.setVisibility(View.VISIBLE);

        // A playback error returns the screen to the thumbnail and play overlay, so the user can
        // retry through playVideoButton.
        videoView.setOnErrorListener(new OnErrorListener() {
            @Override
            public boolean onError(Exception e) {
                Log.e("MainActivity", "onError: ", e);
                InterstitialAdHelper.showInterstitialIfNeeded(VideoViewActivity.this);
                Toast.makeText(VideoViewActivity.this, "Failed to Load Video", Toast.LENGTH_SHORT).show();
                thumbnailImage.setVisibility(View.VISIBLE);
                playVideoButton.setVisibility(View.VISIBLE);
                mediaPlayerLayout.setVisibility(View.INVISIBLE);
                return false;
            }
        });

        // Completion also returns to the thumbnail view, so a replay goes through playVideoButton,
        // which reloads the URI from the start.
        videoView.setOnCompletionListener(new OnCompletionListener() {
            @Override
            public void onCompletion() {
                InterstitialAdHelper.showInterstitialIfNeeded(VideoViewActivity.this);
                thumbnailImage.setVisibility(View.VISIBLE);
                playVideoButton.setVisibility(View.VISIBLE);
                mediaPlayerLayout.setVisibility(View.INVISIBLE);
            }
        });

        videoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InterstitialAdHelper.showInterstitialIfNeeded(VideoViewActivity.this);
                // Tapping the video alternates the custom control bar between VISIBLE and GONE.
                mediaControllerLayout.setVisibility(mediaControllerLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        });

        // Re-applies the sensor orientation whenever the device crosses the portrait angle range
        orientationEventListener = new OrientationEventListener(this, SensorManager.SENSOR_DELAY_GAME) {
            @Override
            public void onOrientationChanged(int orientation) {

                // Acts only when a reading crosses between the portrait range and the rest. For
                // example, with mode 1, a move from 10 to 100 degrees sets mode 0 and re-requests
                // SCREEN_ORIENTATION_USER, while later readings of 110 or 120 return early.
                if (!isPortraitAngle(orientation) && orientationMode == 1) {
                    orientationMode = 0;
                } else if (isPortraitAngle(orientation) && orientationMode == 0) {
                    orientationMode = 1;
                } else {
                    return;
                }
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
            }
        };

        // On a device without an orientation sensor the listener is never enabled, and rotation is
        // left to the system.
        if (orientationEventListener.canDetectOrientation()) {
            try {
                orientationEventListener.enable();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        Glide.with(VideoViewActivity.this).load(thumbnailUrl)
                .into(thumbnailImage);

        // Strips only the last extension, and only if the first dot is not the first character.
        // "song.v2.mp4" becomes "song.v2", while ".hidden" stays as it is. This must run before
        // videoFileName builds the paths below.
        if (videoName.indexOf(".") > 0) {
            videoName = videoName.substring(0, videoName.lastIndexOf("."));

        }
        videoNameText.setText(videoName);


        videoFile = new File("/sdcard/Ganesha Video Status/", videoFileName());
        savedFile = new File("/sdcard/Ganesha Video Status/", videoFileName());

        // Only this branch assigns isDownloaded in onCreate. Otherwise it keeps its initial false.
        if (savedFile.exists()) {
            downloadButton.setImageResource(R.drawable.ic_download_complete);

            downloadButton.setEnabled(false);
            isDownloaded = true;
        } else {
            downloadButton.setImageResource(R.drawable.ic_download_1);
            downloadButton.setEnabled(true);
            
        }

        // Only spaces are escaped: "my song.mp4" becomes "my%20song.mp4". Other characters pass
        // through unchanged.
        videoUrl = sourceUrl.replace(" ", "%20");
        streamUrl = videoUrl;
        playbackUrl = videoUrl;

        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePlayback();
            }
        });


        // The dialog must exist before prepareVideo, which dismisses it, and before any share tap,
        // which shows it again during downloads.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Downloading...");
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(false);
        progressDialog.show();

        // Creates the download folder when missing, so that both the DownloadManager destination
        // and the FileOutputStream in the task have a parent directory.
        if (new File(Environment.getExternalStorageDirectory() + "/Ganesha Video Status").exists() == false) {
            File newFile = new File("/sdcard/Ganesha Video Status/");
            newFile.mkdirs();
        }


        downloadStartTime = System.currentTimeMillis();

        prepareVideo();


        // Hides the thumbnail, stops any current stream and reloads videoUrl from the start.
        // Because the player is stopped, togglePlayback takes its start branch.
        playVideoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InterstitialAdHelper.showInterstitialIfNeeded(VideoViewActivity.this);
                mediaPlayerLayout.setVisibility(View.VISIBLE);
                thumbnailImage.setVisibility(View.GONE);
                playVideoButton.setVisibility(View.GONE);
                videoView.stopPlayback();
                videoView.setVideoURI(Uri.parse(videoUrl));
                togglePlayback();
            }
        });

        // A horizontal list fed from the static VideoListAdapter.videoList.
        relatedRecyclerView = (RecyclerView) findViewById(R.id.recyclerViewRelated);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        relatedRecyclerView.setLayoutManager(layoutManager);
        relatedRecyclerView.setItemAnimator(new DefaultItemAnimator());
        relatedAdapter = new RelatedVideoAdapter(this, VideoListAdapter.videoList);
        relatedRecyclerView.setAdapter(relatedAdapter);
        relatedAdapter.setListener(new RelatedVideoAdapter.RelatedItemClickListener() {
            @Override
            public void onItemClick(int pos) {
                InterstitialAdHelper.showInterstitialIfNeeded(VideoViewActivity.this);
                // The clicked item is read from the static RelatedVideoAdapter.videoList at the
                // adapter position.
                currentVideo = RelatedVideoAdapter.videoList.get(pos);
                sourceUrl = currentVideo.getVideoUrl();
                videoUrl = sourceUrl.replace(" ", "%20");
                playbackUrl = videoUrl;
                videoName = currentVideo.getName();
                // The extension is stripped as in onCreate, so a saved file is found by the same
                // name.
                if (videoName.indexOf(".") > 0) {
                    videoName = videoName.substring(0, videoName.lastIndexOf("."));
                }
                thumbnailUrl = currentVideo.getThumbnailUrl();
                Log.d("UpdateData", "Name: " + videoName + " ,videourl= " + playbackUrl);
                updateVideoInfo();
            }
        });

        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shows the inline progress bar instead of the dialog. shareTarget is left as it
                // is, so the chooser opens after this download only if an earlier share tap set a
                // target.
                downloadProgressBar.setVisibility(View.VISIBLE);
                progressLayout.setVisibility(View.VISIBLE);
                InterstitialAdHelper.showInterstitialIfNeeded(VideoViewActivity.this);
                
                // The task reads playbackUrl and videoFile from the activity when it runs in the
                // background.
                new VideoDownloadTask().execute(new String[]{playbackUrl});

            }
        });

        hikeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InterstitialAdHelper.showInterstitialIfNeeded(VideoViewActivity.this);
                // isDownloaded is set when the screen shows a video whose file already exists,
                // and after a download.
                if (isDownloaded) {
                    Intent share = new Intent();
                    share.setAction(Intent.ACTION_SEND);
                    share.setType("video/*");
                    share.setPackage("com.bsb.hikeicon");
                    share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(videoFile));
                    startActivity(Intent.createChooser(share, "Share Video..."));
                } else {
                    // Records the target and downloads first. onVideoDownloaded then opens the
                    // chooser for this app package and closes the dialog.
                    showProgressDialog();
                    shareTarget = SHARE_HIKE;
                    
                    new VideoDownloadTask().execute(new String[]{playbackUrl});

                }
            }
        });

        instagramButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InterstitialAdHelper.showInterstitialIfNeeded(VideoViewActivity.this);
                if (isDownloaded) {
                    Intent share = new Intent();
                    share.setAction(Intent.ACTION_SEND);
                    share.setType("video/*");
                    share.setPackage("com.instagram.android");
                    share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(videoFile));
                    startActivity(Intent.createChooser(share, "Share Video..."));
                } else {
                    // Same flow as the button above, aimed at a different app package through
                    // SHARE_INSTAGRAM.
                    showProgressDialog();
                    shareTarget = SHARE_INSTAGRAM;
                    new VideoDownloadTask().execute(new String[]{playbackUrl});

                }
            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InterstitialAdHelper.showInterstitialIfNeeded(VideoViewActivity.this);
                if (isDownloaded) {
                    Intent share = new Intent();
                    share.setAction(Intent.ACTION_SEND);
                    share.setType("video/*");
                    share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(videoFile));
                    startActivity(Intent.createChooser(share, "Share Video..."));
                } else {
                    showProgressDialog();
                    shareTarget = SHARE_GENERIC;

                    new VideoDownloadTask().execute(new String[]{playbackUrl});

                }
            }
        });

        whatsappButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InterstitialAdHelper.showInterstitialIfNeeded(VideoViewActivity.this);
                if (isDownloaded) {
                    Intent share = new Intent();
                    share.setAction(Intent.ACTION_SEND);
                    share.setType("video/*");
                    share.setPackage("com.whatsapp");
                    share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(videoFile));
                    startActivity(Intent.createChooser(share, "Share Video..."));
                } else {
                    // Download-then-share flow again, with the target recorded as SHARE_WHATSAPP.
                    showProgressDialog();
                    shareTarget = SHARE_WHATSAPP;

                    new VideoDownloadTask().execute(new String[]{playbackUrl});

                }
            }
        });

        facebookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InterstitialAdHelper.showInterstitialIfNeeded(VideoViewActivity.this);
                if (isDownloaded) {
                    Intent share = new Intent();
                    share.setAction(Intent.ACTION_SEND);
                    share.setType("video/*");
                    share.setPackage("com.facebook.katana");
                    share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(videoFile));
                    startActivity(Intent.createChooser(share, "Share Video..."));
                } else {
                    showProgressDialog();
                    // Download-then-share flow again, with the target recorded as SHARE_FACEBOOK.
                    shareTarget = SHARE_FACEBOOK;
                    new VideoDownloadTask().execute(new String[]{playbackUrl});

                }
            }
        });

        messengerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InterstitialAdHelper.showInterstitialIfNeeded(VideoViewActivity.this);
                if (isDownloaded) {
                    Intent share = new Intent();
                    share.setAction(Intent.ACTION_SEND);
                    share.setType("video/*");
                    share.setPackage("com.facebook.orca");
                    share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(videoFile));
                    startActivity(Intent.createChooser(share, "Share Video..."));
                } else {
                    showProgressDialog();
                    // Download-then-share flow again, with the target recorded as SHARE_MESSENGER.
                    shareTarget = SHARE_MESSENGER;
                    new VideoDownloadTask().execute(new String[]{playbackUrl});

                }

            }
        });

    }

    @Override
    public void onProgressChange(int current, int max) {
        // Resets the bar once it reaches its maximum: a report of 100 of 100 sets it back to 0.
        if (current == max) {
            downloadProgressBar.setProgress(0);
        }
    }


    /**
     * A raw AsyncTask. doInBackground runs downloadVideo off the UI thread, and onPostExecute
     * passes the File or null to onVideoDownloaded on the UI thread.
     */
    public class VideoDownloadTask extends AsyncTask {

        private VideoDownloadTask() {}

        /**
         * Returns videoFile once the direct read and write finish, or null on any IOException.
         * Both the system download request and the direct read take their URL from the playbackUrl
         * field.
         */
        protected File downloadVideo(String... sUrl) {

            try {
                final long downloadId;
                final DownloadManager downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
                // The request shows a notification that stays after completion, and the saved file
                // is made visible to the media scanner.
                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(playbackUrl));
                request.setTitle(getResources().getString(R.string.app_name));
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                request.setDescription("Downloading..");
                // Both the system download manager and the direct stream read below save this
                // video to the same file, so one tap fetches it twice.
                request.setDestinationUri(Uri.fromFile(videoFile));
                request.allowScanningByMediaScanner();
                // The id returned by enqueue is the only link between this request and the polling
                // thread below.
                downloadId = downloadManager.enqueue(request);
                
                // Polls the download manager and mirrors its progress on the progress bar until the download succeeds
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        boolean downloading = true;
                        // The loop ends once the download is no longer pending, running or
                        // paused, or is gone. There is no pause between queries.
                        while (downloading) {
                            DownloadManager.Query q = new DownloadManager.Query();
                            q.setFilterById(downloadId);

                            // Each pass opens a fresh cursor on the single row for downloadId and
                            // closes it before the next query.
                            Cursor cursor = downloadManager.query(q);
                            // A cancelled or removed download has no row left to read.
                            if (!cursor.moveToFirst()) {
                                cursor.close();
                                return;
                            }
                            int bytes_downloaded = cursor.getInt(cursor
                                    .getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                            int bytes_total = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));

                            int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                            // Successful and failed statuses both end the loop after this pass, so
                            // the last reported progress is still sent to the bar.
                            if (status != DownloadManager.STATUS_PENDING && status != DownloadManager.STATUS_RUNNING
                                    && status != DownloadManager.STATUS_PAUSED) {
                                downloading = false;
                            }

                            // Integer percent of the download; for example, 2,500,000 of
                            // 10,000,000 bytes gives 25. The multiply is done in long so that
                            // bytes times 100 cannot overflow int for files above about 21 MB.
                            // Until the manager reports a total size, the progress reads 0.
                            final int dl_progress = bytes_total > 0 ? (int) ((bytes_downloaded * 100L) / bytes_total) : 0;

                            // The bar is a view, so its progress is set from the UI thread.
                            runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    downloadProgressBar.setProgress(dl_progress);

                                }
                            });
                            cursor.close();
                        }

                    }
                }).start();

                // MalformedURLException is an IOException, so a bad URL reaches the outer handler
                // and returns null.
                URL url = new URL(playbackUrl);

                try {
                    downloadStartTime = System.currentTimeMillis();
                    Log.d("VideoManager", "videoviewdownload url:" + url);
                    
                    // Reads one byte per call through the buffered stream. ByteArrayBuffer starts
                    // at 50 bytes and grows as it is appended to, so the whole video is held in
                    // memory before writing.
                    BufferedInputStream bufferedInputStream = new BufferedInputStream(url.openConnection().getInputStream());
                    org.apache.http.util.ByteArrayBuffer byteArrayBuffer = new org.apache.http.util.ByteArrayBuffer(50);
                    int current = 0;
                    try {
                        while ((current = bufferedInputStream.read()) != -1) {
                            byteArrayBuffer.append((byte) current);
                        }
                    } finally {
                        bufferedInputStream.close();
                    }
                    // The file is written only when the read finishes; a failed read returns null.
                    FileOutputStream fileOutputStream = new FileOutputStream(videoFile);
                    try {
                        fileOutputStream.write(byteArrayBuffer.toByteArray());
                    } finally {
                        fileOutputStream.close();
                    }

                    // Elapsed time is whole seconds of integer division: 2,900 ms logs 2.
                    Log.d("VideoManager", "videoviewdownload ready in" + ((System.currentTimeMillis() - downloadStartTime) / 1000) + " sec");
                    Log.e("$Video_Path", "" + videoFile);
                    return videoFile;

                } catch (IOException e) {
                    Log.d("VideoManager", "Error: " + e);
                    
                }
                // Reached after an inner IOException; there is no file to hand back.
                return null;
            } catch (IOException err) {
                Log.d("VideoManager", "Error: " + err);
                
                return null;
                
            }
        }

        /**
         * Runs on the UI thread from onPostExecute. It marks the current video as downloaded,
         * locks the download button, and then opens the share chooser that shareTarget names.
         * A null result leaves the video unsaved and only reports the failure.
         */
        protected void onVideoDownloaded(File result) {
            // Runs AsyncTask's own onPostExecute handling before any UI changes.
            super.onPostExecute(result);
            if (result == null) {
                progressLayout.setVisibility(View.GONE);
                downloadProgressBar.setVisibility(View.INVISIBLE);
                hideProgressDialog();
                Toast.makeText(VideoViewActivity.this, "Download failed", Toast.LENGTH_SHORT).show();
                return;
            }
            // From here on, share taps for this video send the file directly instead of
            // downloading again.
            isDownloaded = true;
            

            downloadButton.setImageResource(R.drawable.ic_download_complete);
            

            

            // Keeps the lower content section visible after the inline progress views are hidden.
            contentLayout.setVisibility(View.VISIBLE);
            
            downloadButton.setEnabled(false);

            progressLayout.setVisibility(View.GONE);
            downloadProgressBar.setVisibility(View.INVISIBLE);

            Toast.makeText(VideoViewActivity.this, "Downloaded", Toast.LENGTH_SHORT).show();
            Intent share;
            // Builds the share intent for the recorded target. The branches differ only in the
            // package set, and SHARE_GENERIC sets none.
            if (shareTarget == SHARE_HIKE) {
                share = new Intent();
                share.setAction(Intent.ACTION_SEND);
                share.setType("video/*");
                share.setPackage("com.bsb.hikeicon");

            } else if (shareTarget == SHARE_INSTAGRAM) {
                share = new Intent();
                share.setAction(Intent.ACTION_SEND);
                share.setType("video/*");
                share.setPackage("com.instagram.android");

            } else if (shareTarget == SHARE_WHATSAPP) {
                share = new Intent();
                share.setAction(Intent.ACTION_SEND);
                share.setType("video/*");
                share.setPackage("com.whatsapp");

            } else if (shareTarget == SHARE_FACEBOOK) {
                share = new Intent();
                share.setAction(Intent.ACTION_SEND);
                share.setType("video/*");
                share.setPackage("com.facebook.katana");

            } else if (shareTarget == SHARE_MESSENGER) {
                share = new Intent();
                share.setAction(Intent.ACTION_SEND);
                share.setType("video/*");
                share.setPackage("com.facebook.orca");

            } else if (shareTarget == SHARE_GENERIC) {
                share = new Intent();
                share.setAction(Intent.ACTION_SEND);
                share.setType("video/*");

            } else {
                // Any other value, including the initial 0 left by the download button, returns
                // here, before the dialog is closed and without opening a chooser.
                return;
            }
            // result is videoFile, so the file attached is the one the direct read just wrote.
            share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(result));
            startActivity(Intent.createChooser(share, "Share Video..."));
            hideProgressDialog();

        }


        /**
         * execute receives a String[], which the raw Object... parameter takes as the array
         * itself, so the cast to String[] holds.
         */
        @Override
        protected Object doInBackground(Object[] params) {

            return downloadVideo((String[]) params);
        }

        /**
         * Runs on the UI thread with the value doInBackground returned, either a File or null.
         */
        @Override
        protected void onPostExecute(Object o) {
            onVideoDownloaded((File) o);
        }
    }
}
