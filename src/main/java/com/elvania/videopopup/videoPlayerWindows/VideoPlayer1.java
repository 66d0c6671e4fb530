/*
 * Shows a floating video player as a foreground service. On creation it measures the screen,
 * builds the overlay window parameters, inflates the player layout into a WindowManager overlay,
 * and registers home-button and phone-call watchers. Each onStartCommand reads the shared list
 * from appCode.VideoList_one and either starts the item at appCode.videoplayer1_Videoposition or,
 * when start_service1 is 200, resumes the item and position saved by a minimize. Buttons, taps,
 * drags and pinches on the overlay drive playback, window size and the control bars, and
 * completion moves through the list according to the static repeatCounter. Minimizing either stops
 * the service behind a notification or hands the current file to a separate MediaPlayer for
 * audio-only playback, with static fields carrying the state between the two.
 */
package com.elvania.videopopup.videoPlayerWindows;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.media.TimedText;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.elvania.MyVideoInputGallery.ItemEntryNew;
import com.elvania.MyVideoInputGallery.appCode;
import com.elvania.videopopup.Activity.MainActivity;
import com.elvania.videopopup.Activity.OpenVideoPlayer1;
import com.elvania.videopopup.HomeWatcher;
import com.elvania.videopopup.OnHomePressedListener;
import com.elvania.videopopup.R;
import com.elvania.videopopup.SubtitleTextView;
import com.elvania.videopopup.playerScreen.ScreenOrientationEnforcer;
import com.elvania.videopopup.playerScreen.VodView;
import com.elvania.videopopup.setting.AppSettings;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Runs as a started service only. It listens to both seek bars, to info events from the video
 * view, and to clicks from both the landscape and the portrait control sets.
 */
public class VideoPlayer1 extends Service implements SeekBar.OnSeekBarChangeListener, MediaPlayer.OnInfoListener, View.OnClickListener {

    /**
     * Path of the item loaded by the "popup" start path in onStartCommand.
     */
    public static String url_service1 = "";
    private WindowManager.LayoutParams params;
    /**
     * Playback position in milliseconds. It is handed from the video view to the background player
     * on minimize and back again on resume, then reset to 0 once the video view has been seeded.
     */
    public static int pos;
    /**
     * Mode code shared across service instances. Minimize sets 100, meaning the popup is gone and
     * any audio is in gMediaPlayer. The value 200 is read as a request to resume from a minimize,
     * and a resume sets it to 3 so that the next start takes the normal path.
     */
    public static int start_service1;
    /**
     * Holds this service while the popup is alive. Every close path sets it to null before calling
     * stopSelf.
     */
    public static Context ConServ;
    /**
     * Size of the last prepared video in pixels. Comparing height with width picks the portrait or
     * landscape layout in onPrepared, togglevisibility, minimizeMethod and onScale.
     */
    public static int videoWidth;
    public static int videoHeight;
    /**
     * Snapshots written by minimizeButtonClicked and read back by inflateview when a new instance
     * starts with start_service1 at 200.
     */
    static boolean showSubtitleatMinimize = false;
    static boolean showInternalSubtitleatMinimize = false;
    /**
     * Set to true when the background MediaPlayer is not playing after start. While it is true,
     * the call listener leaves gMediaPlayer alone, and the next resume reloads backgroundPlay from
     * settings and clears the flag.
     */
    static Boolean video1080error = false;
    public static AppSettings settings;
    /**
     * List index saved at minimize so that a recreated service can continue the same item.
     */
    static int currentSongIndexatMinimize;
    protected boolean foreground = false;
    protected boolean cancelNotification = false;
    /**
     * Used as both the notification id and the PendingIntent request code in
     * foregroundNotification.
     */
    protected int id = 1;
    /**
     * Path of the item currently loaded. It is read for the title, the .srt lookup, the mute
     * reload, both notifications and the background player, and it is null once the popup is
     * closed.
     */
    public static String previous_url_service1;
    public static int app_flag;
    /**
     * True while muted. muteUnmute reapplies it on every prepare, and a resume from background
     * audio resets it to false.
     */
    public boolean flag_volume;
    public boolean Flag_show;
    TextView currentTime, totaltime;
    Button play, sound, repeat, mini, cross, forward, backward, subtitleButton, fullscreen, app;
    Button play_portrait, sound_portrait, repeat_portrait, fullscreen_portrait, forward_portrait, backward_portrait;
    private View myView;
    SeekBar seek, seek_portrait;
    VodView video;
    RelativeLayout videof, bottom_layout, up_layout, bottom_layout_portrait;
    private WindowManager wm;
    int screenwidth, screenheight;
    TextView videoname;
    String PopupMode = "";
    ArrayList<ItemEntryNew> VideoList;
    Runnable mRunnable;
    /**
     * p is declared but never read or written by the code shown here.
     */
    int p = 1;
    /**
     * Normally 1. The error listener sets it to 2 after advancing past a failed item, and
     * backButtonClicked consumes it.
     */
    int errorget = 1;
    /**
     * flag_incoming_call records that a call paused playback. flag_in_call holds whether the last
     * call state reported was not idle.
     */
    boolean flag_incoming_call = false;
    boolean flag_in_call = false;
    ScreenOrientationEnforcer orientationEnforcer;
    /**
     * Set by SoundButtonClicked so that the next muteUnmute toggles the mute state instead of just
     * reapplying it.
     */
    boolean soundButtonClicked = false;
    /**
     * Pinch-scaled window size in pixels. onScaleBegin seeds it from the video view, and
     * togglevisibility reads the width.
     */
    private int currentWidth, currentHeight;
    /**
     * True while the popup fills the screen. It switches which screen dimension bounds each axis
     * when dragging.
     */
    boolean flag_fullscreen = false;
    TextView subtitleViewInternal;
    /**
     * Cleared by minimizeMethod when appOpenThread is still alive.
     */
    Boolean ThreadWhile = true;
    Thread appOpenThread;
    /**
     * Whether minimize switches to audio-only playback. Only the non-resume branch of inflateview
     * and a resume after a background failure load it from settings.
     */
    boolean backgroundPlay = false;
    SubtitleTextView subtitlebox;
    /**
     * gMediaPlayer plays audio while the popup is minimized. mediaplayerGlobalforSubtitle is the
     * player from the last onInfo call, and the subtitle dialog selects tracks on it.
     */
    MediaPlayer gMediaPlayer, mediaplayerGlobalforSubtitle;
    /**
     * Entries for the subtitle dialog. Entry 0 is "Disable", followed by one entry per timed-text
     * track; onInfo rebuilds the list.
     */
    ArrayList<String> SubtitleList = new ArrayList<String>();
    HomeWatcher mHomeWatcher;
    PhoneStateListener phoneStateListener;
    /**
     * Index into getTrackInfo of the timed-text track that is selected. It is 0 when onInfo found
     * none.
     */
    int selectedTrackNumber = 0;
    boolean showSubtitle = false, showInternalSubtitle = false;
    /**
     * Repeat mode, kept static so that it survives service restarts. 0 stops after the item, 1
     * replays the current item, and 2 advances through the list.
     */
    static int repeatCounter = 1;
    /**
     * Count of audio and video tracks seen by onInfo. It is used to convert between track indexes
     * and dialog positions.
     */
    int AudioVideoTrackNumbers = 0;
    private ScaleGestureDetector mScaleGestureDetector;
    private GestureDetector mGestureDetector;
    NotificationManager notificationManager;
    String CHANNEL_ID = "my_channel_01";
    Notification myNotification;
    /**
     * Index into VideoList of the item loaded in the video view or in the background player.
     */
    private int currentSongIndex = 0;
    private String url1 = "";
    methodsClass utils;
    /**
     * Video width divided by height. It turns one window dimension into the other, for example
     * 1920 by 1080 gives about 1.778.
     */
    float videoProportion;

    private static int aux1 = 0;

    /**
     * Binding is not supported; the service is only started.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        utils = new methodsClass();
        // Published before anything else so that other code can see a live popup as soon as
        // creation begins.
        ConServ = this;
        settings = AppSettings.getSettings(this);
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Goes foreground before the overlay is built.
        mNotification();

        WindowManager manage = (WindowManager) getSystemService(WINDOW_SERVICE);
        // Makes screenwidth hold the short side and screenheight the long side whatever the
        // current orientation. For example, a 1080 by 2340 display seen in landscape as 2340 by
        // 1080 still gives screenwidth 1080 and screenheight 2340. The fullscreen sizing and the
        // drag clamps depend on this.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            screenheight = manage.getDefaultDisplay().getWidth();
            screenwidth = manage.getDefaultDisplay().getHeight();
        } else {
            screenwidth = manage.getDefaultDisplay().getWidth();
            screenheight = manage.getDefaultDisplay().getHeight();
        }
        orientationEnforcer = new ScreenOrientationEnforcer(this);
        mGestureDetector = new GestureDetector(this, new MySimpleOnGestureListener());

        int layoutParamsType;
        // Overlay windows need TYPE_APPLICATION_OVERLAY from API 26; older releases use
        // TYPE_PHONE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layoutParamsType = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            layoutParamsType = WindowManager.LayoutParams.TYPE_PHONE;
        }
        // With the popup limit setting on, FLAG_LAYOUT_IN_SCREEN keeps the window within the
        // screen; otherwise FLAG_LAYOUT_NO_LIMITS lets it extend past the edges. Both variants are
        // not focusable, so key input stays with whatever is underneath.
        if (settings.getPopupLimit()) {
            params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    layoutParamsType, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                    PixelFormat.TRANSLUCENT);

        } else {
            params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    layoutParamsType, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                    PixelFormat.TRANSLUCENT);

        }
        // With CENTER gravity, params.x and params.y are offsets from the screen centre. That is
        // why the drag clamps in inflateview use plus or minus half a screen dimension.
        params.gravity = Gravity.CENTER;
        // wm must be set before inflateview, because inflateview adds the overlay through it.
        wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        inflateview();
        // The home and call watchers are registered only after the view exists, since their
        // callbacks touch the video view and the buttons.
        mHomeWatcher();
        telephoneListeners();
    }

    /**
     * Posts a minimal ongoing notification and promotes the service to foreground with id 400. On
     * API 26 and later it first creates the high-importance channel. Below Ice Cream Sandwich
     * nothing is posted.
     */
    private void mNotification() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, "Video Popup PLayer(1)", NotificationManager.IMPORTANCE_HIGH);
                AudioAttributes audioAttributes = new AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).setUsage(AudioAttributes.USAGE_ALARM).build();
                // A null sound keeps the high-importance channel silent.
                notificationChannel.setSound(null, audioAttributes);
                notificationManager.createNotificationChannel(notificationChannel);
                Notification n = new Notification
                        .Builder(getApplicationContext(), CHANNEL_ID)
                        .setSmallIcon(R.drawable.notification)
                        .setContentTitle("Video Popup PLayer(1)")
                        .setChannelId(CHANNEL_ID)
                        .build();
                n.flags |= Notification.FLAG_ONGOING_EVENT;

                // foregroundBackNotification later calls startForeground with id 11, which
                // replaces this notification as the foreground one.
                startForeground(400, n);
            } else {
                Notification n = new Notification
                        .Builder(getApplicationContext())
                        .setSmallIcon(R.drawable.notification)
                        .setContentTitle("Video Popup PLayer(1)")
                        .build();
                n.flags |= Notification.FLAG_ONGOING_EVENT;
                startForeground(400, n);
            }
        }
    }

    /**
     * Pauses and resumes around phone calls. Ringing and off-hook pause whichever player is active
     * and set flag_incoming_call; idle resumes it. The active player is gMediaPlayer when
     * start_service1 is 100 and the background player has not failed, and the video view
     * otherwise.
     */
    private void telephoneListeners() {
        phoneStateListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                switch (state) {
                    case TelephonyManager.CALL_STATE_RINGING:
                        // 100 means the popup was minimized, so any sound comes from gMediaPlayer
                        // rather than the video view.
                        if (start_service1 == 100) {
                            if (video1080error != null && !video1080error) {
                                if (gMediaPlayer != null) {
                                    try {
                                        if (gMediaPlayer.isPlaying()) {
                                            flag_incoming_call = true;
                                            gMediaPlayer.pause();
                                        }
                                    } catch (Exception e) {

                                    }

                                }
                            }
                        } else {
                            if (video != null) {
                                if (video.isPlaying()) {
                                    flag_incoming_call = true;
                                    video.pause();
                                    play.setBackgroundResource(R.drawable.play_1);
                                    play_portrait.setBackgroundResource(R.drawable.play_1);

                                }
                            }
                        }
                        break;
                    case TelephonyManager.CALL_STATE_IDLE:
                        // After a call only what the call paused is resumed.
                        if (flag_in_call && !flag_incoming_call) {
                            break;
                        }
                        // From here on, an idle report while flag_in_call is false also falls
                        // through to the resume code.
                        flag_incoming_call = false;
                        if (start_service1 == 100) {
                            if (video1080error != null && !video1080error) {
                                if (gMediaPlayer != null) {
                                    try {
                                        gMediaPlayer.start();
                                    } catch (IllegalStateException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        } else {
                            // The play icons are switched to pause so that they match the resumed
                            // video.
                            video.start();
                            play.setBackgroundResource(R.drawable.pause_1);
                            play_portrait.setBackgroundResource(R.drawable.pause_1);
                        }
                        break;
                    case TelephonyManager.CALL_STATE_OFFHOOK:
                        if (start_service1 == 100) {
                            if (video1080error != null && !video1080error) {
                                if (gMediaPlayer != null) {
                                    try {
                                        if (gMediaPlayer.isPlaying()) {
                                            flag_incoming_call = true;
                                            gMediaPlayer.pause();
                                        }
                                    } catch (IllegalStateException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        } else {
                            if (video != null) {
                                if (video.isPlaying()) {
                                    flag_incoming_call = true;
                                    play.setBackgroundResource(R.drawable.play_1);
                                    play_portrait.setBackgroundResource(R.drawable.play_1);
                                    video.pause();
                                }
                            }
                        }
                        break;
                    default:
                        break;
                }
                // Updated after the switch so that the IDLE case sees the state from before this
                // report. For example: ringing with the video paused by the user leaves
                // flag_incoming_call false, so the following idle finds flag_in_call true and
                // breaks without resuming.
                flag_in_call = state != TelephonyManager.CALL_STATE_IDLE;
                super.onCallStateChanged(state, incomingNumber);
            }
        };
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            // The listener stays registered until onDestroy switches it to LISTEN_NONE.
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
    }


    @Override
    public void onDestroy() {
        // Stops the home-button receiver so that it cannot call minimizeMethod on a destroyed
        // service.
        if (mHomeWatcher != null) {
            mHomeWatcher.stopWatch();
        }
        // The progress task, the call listener and the background player end with the service.
        mHandler.removeCallbacks(mUpdateTimeTask);
        TelephonyManager mgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        if (mgr != null) {
            mgr.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
        // Frees the background player if minimize ever created one.
        if (gMediaPlayer != null) {
            gMediaPlayer.release();
        }
        super.onDestroy();
    }

    /**
     * Inflates pop_xml and binds both the landscape and the portrait control sets. It then
     * restores or loads the playback options, wires every listener and adds the overlay. It runs
     * once per instance, from onCreate, so the listeners set here stay for the life of the
     * service.
     */
    @SuppressLint("ClickableViewAccessibility")
    public void inflateview() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent because the view becomes the root of its own overlay window.
        myView = inflater.inflate(R.layout.pop_xml, null);

        mScaleGestureDetector = new ScaleGestureDetector(this, new MyScaleGestureListener());
        video = myView.findViewById(R.id.videoView);
        seek = myView.findViewById(R.id.mplayer_seekbar);
        currentTime = myView.findViewById(R.id.mplayer_curpos);
        totaltime = myView.findViewById(R.id.mplayer_maxpos);
        videoname = myView.findViewById(R.id.videoname);
        // Selecting the title lets a long file name scroll as marquee text.
        videoname.setSelected(true);
        repeat = myView.findViewById(R.id.repeat_btn);
        sound = myView.findViewById(R.id.sound_btn);
        play = myView.findViewById(R.id.play_btn);
        bottom_layout = myView.findViewById(R.id.bottom_layout);
        up_layout = myView.findViewById(R.id.up_layout);
        forward = myView.findViewById(R.id.forword_btn);
        backward = myView.findViewById(R.id.backword_btn);
        videof = myView.findViewById(R.id.video_frame);
        fullscreen = myView.findViewById(R.id.fullscreenplayer);
        subtitlebox = myView.findViewById(R.id.subs_box);

        subtitleViewInternal = myView.findViewById(R.id.SubtitleTextView);
        subtitleButton = myView.findViewById(R.id.subtitle_btn);
        mini = myView.findViewById(R.id.minimize);
        cross = myView.findViewById(R.id.cross);
        app = myView.findViewById(R.id.app);

        bottom_layout_portrait = myView.findViewById(R.id.bottom_layout_portrait);
        play_portrait = myView.findViewById(R.id.play_btn_portrait);
        backward_portrait = myView.findViewById(R.id.backword_btn_portrait);
        forward_portrait = myView.findViewById(R.id.forword_btn_portrait);
        fullscreen_portrait = myView.findViewById(R.id.fullscreenplayer_portrait);
        repeat_portrait = myView.findViewById(R.id.repeat_btn_portrait);
        sound_portrait = myView.findViewById(R.id.sound_btn_portrait);
        seek_portrait = myView.findViewById(R.id.mplayer_seekbar_portrait);

        // Both seek bars use a 0 to 100 scale. utils converts between that scale and milliseconds
        // in mUpdateTimeTask and onStopTrackingTouch.
        seek.setOnSeekBarChangeListener(this);
        seek.setProgress(0);
        seek.setMax(100);

        seek_portrait.setOnSeekBarChangeListener(this);
        seek_portrait.setProgress(0);
        seek_portrait.setMax(100);

        // The labels are filled from the video view before any source is set; mUpdateTimeTask
        // refreshes them once playback runs.
        long finalTime = video.getDuration();
        long startTime = video.getCurrentPosition();
        currentTime.setText("" + utils.milliSecondsToTimer(startTime));
        totaltime.setText("" + utils.milliSecondsToTimer(finalTime));

        // The auto-hide task. It hides the bars only when the top bar and one of the bottom bars
        // are showing, so a run with the bars already hidden does nothing. onStartCommand
        // schedules it after 5 s, and each single tap schedules it again.
        mRunnable = new Runnable() {
            @Override
            public void run() {

                if (up_layout.isShown() && (bottom_layout.isShown() || bottom_layout_portrait.isShown())) {
                    togglevisibility();
                }
            }
        };


        // On a resume, the index and subtitle flags come from the static snapshots and
        // backgroundPlay is not loaded here. A fresh start takes all four values from settings and
        // from the index chosen in the gallery.
        if (start_service1 == 200) {
            currentSongIndex = currentSongIndexatMinimize;
            showSubtitle = showSubtitleatMinimize;
            showInternalSubtitle = showInternalSubtitleatMinimize;

        } else {
            backgroundPlay = settings.getbackgroundplayingPopup();
            showSubtitle = settings.getSubtitle();
            currentSongIndex = appCode.videoplayer1_Videoposition;
            showInternalSubtitle = settings.getInternalSubtitle();
        }

        // The external subtitle box starts visible when the option is on; onPrepared hides it
        // again if no .srt file exists.
        if (showSubtitle) {
            subtitlebox.setVisibility(View.VISIBLE);
        }

        fullscreen.setOnClickListener(this);
        forward.setOnClickListener(this);
        backward.setOnClickListener(this);
        repeat.setOnClickListener(this);
        subtitleButton.setOnClickListener(this);
        app.setOnClickListener(this);
        sound.setOnClickListener(this);
        play.setOnClickListener(this);
        mini.setOnClickListener(this);
        cross.setOnClickListener(this);
        bottom_layout_portrait.setOnClickListener(this);
        fullscreen_portrait.setOnClickListener(this);
        play_portrait.setOnClickListener(this);
        backward_portrait.setOnClickListener(this);
        forward_portrait.setOnClickListener(this);
        repeat_portrait.setOnClickListener(this);
        sound_portrait.setOnClickListener(this);


        // On a playback error it skips to the next list item without checking the skip flag, and
        // marks errorget so that a back press steps over the failed item. When there is no next
        // item, it clears the path, stops the service and removes the overlay. Returning true
        // reports the error as handled to the video view.
        video.setOnErrorListener(new MediaPlayer.OnErrorListener() {

            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                errorget = 2;

                // For example, with 5 items a failure at index 3 plays index 4, while a failure at
                // index 4 closes the popup.
                if (currentSongIndex < VideoList.size() - 1) {
                    try {
                        currentSongIndex = currentSongIndex + 1;
                        url1 = VideoList.get(currentSongIndex).getVideoModel().getPath();
                        Uri myUri = Uri.parse(url1);
                        // The path is updated before setVideoURI so that onPrepared looks for
                        // subtitles of the new item.
                        previous_url_service1 = url1;
                        video.setVideoURI(myUri);
                        seek.setProgress(0);
                        seek.setMax(100);
                        seek_portrait.setProgress(0);
                        seek_portrait.setMax(100);
                        video.start();
                        setSongname();
                        updateProgressBar();


                    } catch (Exception e) {

                    }

                } else {
                    previous_url_service1 = null;
                    stopSelf();
                    ConServ = null;
                    wm.removeView(myView);
                }
                return true;

            }

        });

        // In mode 2 it advances, stepping over the next entry if its flag is set and wrapping to 0
        // at the end of the list. Mode 1 replays the same item. Any other mode stops and shows the
        // play icon.
        video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (repeatCounter == 2) {
                    if (currentSongIndex < VideoList.size() - 1) {

                        // Only the next entry's flag is checked. For example, with 5 items at
                        // index 2 and item 3 flagged, item 4 plays; at index 3 with item 4
                        // flagged, the list wraps to 0.
                        if (!VideoList.get(currentSongIndex + 1).getFlag()) {
                            playVideobyItsPosition(currentSongIndex + 1);
                        } else {
                            if (currentSongIndex < VideoList.size() - 2) {
                                playVideobyItsPosition(currentSongIndex + 2);
                            } else {
                                playVideobyItsPosition(0);
                            }
                        }

                    } else {
                        playVideobyItsPosition(0);
                    }
                } else if (repeatCounter == 1) {

                    playVideobyItsPosition(currentSongIndex);
                } else {
                    play.setBackgroundResource(R.drawable.play_1);
                    play_portrait.setBackgroundResource(R.drawable.play_1);
                }
            }
        });

        // Feeds every event to the pinch and tap detectors first, then moves the window by the
        // finger's travel since ACTION_DOWN.
        myView.setOnTouchListener(new View.OnTouchListener() {
            // Refers to the same object as params, so a drag offset persists into later size
            // changes until fullscreen or minimizeMethod resets x and y to 0.
            private WindowManager.LayoutParams updatedParameters = params;
            double x;
            double y;
            double pressedX;
            double pressedY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                mScaleGestureDetector.onTouchEvent(event);
                mGestureDetector.onTouchEvent(event);
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        x = updatedParameters.x;
                        y = updatedParameters.y;
                        pressedX = event.getRawX();
                        pressedY = event.getRawY();
                        break;

                    case MotionEvent.ACTION_MOVE:
                        // For example, a window at x 0 touched at rawX 500 and dragged to 650 ends
                        // at x 150.
                        updatedParameters.x = (int) (x + (event.getRawX() - pressedX));
                        updatedParameters.y = (int) (y + (event.getRawY() - pressedY));

                        // Clamps the centre offset to half a screen dimension. In fullscreen the
                        // bounds swap because the popup is sized for landscape: with screenwidth
                        // 1080, y stays within plus or minus 540.
                        if (flag_fullscreen == true) {
                            if (updatedParameters.y > screenwidth / 2) {
                                updatedParameters.y = screenwidth / 2;
                            }
                            if (updatedParameters.y < -screenwidth / 2) {
                                updatedParameters.y = -screenwidth / 2;
                            }
                            if (updatedParameters.x > screenheight / 2) {
                                updatedParameters.x = screenheight / 2;
                            }
                            if (updatedParameters.x < -screenheight / 2) {
                                updatedParameters.x = -screenheight / 2;
                            }
                        } else {
                            if (updatedParameters.y > screenheight / 2) {
                                updatedParameters.y = screenheight / 2;
                            }
                            if (updatedParameters.y < -screenheight / 2) {
                                updatedParameters.y = -screenheight / 2;
                            }
                            if (updatedParameters.x > screenwidth / 2) {
                                updatedParameters.x = screenwidth / 2;
                            }
                            if (updatedParameters.x < -screenwidth / 2) {
                                updatedParameters.x = -screenwidth / 2;
                            }
                        }
                        wm.updateViewLayout(myView, updatedParameters);
                        break;

                    default:
                        break;
                }
                // Returning false leaves the event unconsumed by this listener.
                return false;
            }
        });

        // If the window cannot be added, the exception is dropped and the service continues
        // without a visible popup.
        try {
            wm.addView(myView, params);
        } catch (WindowManager.BadTokenException e) {
        }
        // crossButtonClicked sets servic1 back to true when the popup is closed.
        appCode.servic1 = false;
        appCode.servic2 = true;
        appCode.servic3 = false;
    }

    /**
     * Closes the popup for good. Both handler tasks are removed before the view is detached, so
     * neither runs against a removed view. It then detaches the subtitle player, clears the path
     * and updates the shared appCode counters. An exception anywhere in the try block, removeView
     * included, skips the remaining steps, including clearing ConServ and calling stopSelf.
     */
    private void crossButtonClicked() {
        mHandler.removeCallbacks(mUpdateTimeTask);
        mHandler1.removeCallbacks(mRunnable);
        try {
            if (subtitlebox != null) {
                subtitlebox.setPlayer(null);
            }
            appCode.servic1 = true;
            previous_url_service1 = null;
            appCode.flag_check_popup2 = 2;
            appCode.counter--;
            wm.removeView(myView);
            ConServ = null;
            stopSelf();

        } catch (Exception e) {
        }
    }


    /**
     * Saves the position, index and subtitle flags into statics and sets start_service1 to 100, so
     * that a later start with 200 can restore them. With background play on, the overlay goes away
     * and audio continues in this same service. Otherwise a notification that reopens the player
     * is posted and the service stops.
     */
    private void minimizeButtonClicked() {
        mHandler.removeCallbacks(mUpdateTimeTask);
        mHandler1.removeCallbacks(mRunnable);
        try {

            // Must be read before the view is removed and before the background player is created,
            // since playAudioinBackGround seeks to it.
            pos = video.getCurrentPosition();
            start_service1 = 100;
            currentSongIndexatMinimize = currentSongIndex;
            showSubtitleatMinimize = showSubtitle;
            showInternalSubtitleatMinimize = showInternalSubtitle;
            if (subtitlebox != null) {
                subtitlebox.setPlayer(null);
            }
            if (backgroundPlay) {
                wm.removeView(myView);
                // playAudioinBackGround reads previous_url_service1, pos and flag_volume, so those
                // must be current here.
                playAudioinBackGround();
            } else {
                Toast.makeText(getApplicationContext(), R.string.minimize, Toast.LENGTH_LONG).show();
                foregroundNotification(1);
                wm.removeView(myView);
                ConServ = null;
                stopSelf();
            }
        } catch (Exception e) {
        }

    }

    /**
     * Toggles playback. The icon shows the action the next press will take: play_1 while paused,
     * pause_1 while playing.
     */
    private void playButtonClicked() {
        if (video.isPlaying()) {
            play.setBackgroundResource(R.drawable.play_1);
            play_portrait.setBackgroundResource(R.drawable.play_1);
            video.pause();
        } else {
            play.setBackgroundResource(R.drawable.pause_1);
            play_portrait.setBackgroundResource(R.drawable.pause_1);
            video.start();

        }
    }

    /**
     * Mute is toggled by reloading the same URI and seeking back to the current position. The
     * change then takes effect in onPrepared, where muteUnmute sees soundButtonClicked. For
     * example, pressing at 42000 ms reloads the file, seeks to 42000 and resumes playback.
     */
    private void SoundButtonClicked() {
        // Set before the reload so that the prepare it triggers toggles the state rather than just
        // reapplying it.
        soundButtonClicked = true;
        try {
            int currentPosition = video.getCurrentPosition();
            Uri myUri = Uri.parse(previous_url_service1);
            if (subtitlebox != null) {
                subtitlebox.setPlayer(null);
            }
            video.setVideoURI(myUri);
            video.seekTo(currentPosition);

            play.setBackgroundResource(R.drawable.pause_1);
            play_portrait.setBackgroundResource(R.drawable.pause_1);
            video.start();

        } catch (Exception e) {
        }
    }

    /**
     * Called from every onPrepared. After a sound-button press it flips flag_volume and applies
     * the new state, clearing the request. Otherwise it only reapplies the current flag_volume to
     * the new player and its icons.
     */
    private void muteUnmute(MediaPlayer mp) {
        if (soundButtonClicked) {
            soundButtonClicked = false;


            if (!flag_volume) {
                mp.setVolume(0, 0);

                sound.setBackgroundResource(R.drawable.mute_blue_60);
                sound_portrait.setBackgroundResource(R.drawable.mute_blue_60);
                flag_volume = true;
            } else {
                sound.setBackgroundResource(R.drawable.volume_icon);
                sound_portrait.setBackgroundResource(R.drawable.volume_icon);
                mp.setVolume(100, 100);
                flag_volume = false;
            }
        } else {
            if (flag_volume) {
                mp.setVolume(0, 0);

                sound.setBackgroundResource(R.drawable.mute_blue_60);
                sound_portrait.setBackgroundResource(R.drawable.mute_blue_60);
            } else {
                sound.setBackgroundResource(R.drawable.volume_icon);
                sound_portrait.setBackgroundResource(R.drawable.volume_icon);
                mp.setVolume(100, 100);

            }

        }

    }

    /**
     * Hides the bars and any subtitle, then plays the previous item. It steps over the previous
     * entry if its flag is set and wraps to the end of the list.
     */
    private void backButtonClicked() {
        bottom_layout.setVisibility(View.GONE);
        bottom_layout_portrait.setVisibility(View.GONE);
        up_layout.setVisibility(View.GONE);
        if (subtitlebox != null) {
            subtitlebox.setText("");
            subtitlebox.setVisibility(View.GONE);
            subtitlebox.setPlayer(null);
        }
        // After the error listener has advanced the index (errorget 2), the next back press takes
        // an extra step back.
        if (errorget == 2) {
            currentSongIndex = currentSongIndex - 1;
            errorget = 1;
        }

        // For example, at index 1 with item 0 flagged, there is no index 1 minus 2, so the last
        // item plays. At index 0 the last item plays unless it is flagged, in which case the
        // second-to-last plays.
        if (currentSongIndex > 0) {
            try {
                if (!VideoList.get(currentSongIndex - 1).getFlag()) {

                    playVideobyItsPosition(currentSongIndex - 1);
                } else {
                    if (currentSongIndex > 1) {
                        playVideobyItsPosition(currentSongIndex - 2);
                    } else {
                        playVideobyItsPosition(VideoList.size() - 1);
                    }
                }
            } catch (Exception e) {

            }

        } else {

            if (!VideoList.get(VideoList.size() - 1).getFlag()) {
                playVideobyItsPosition(VideoList.size() - 1);
            } else {
                playVideobyItsPosition(VideoList.size() - 2);
            }
        }
    }

    /**
     * Same stepping rule as the completion listener in mode 2: the next entry, or the one after it
     * if the next is flagged, wrapping to 0.
     */
    private void ForwardButtonClicked() {
        bottom_layout.setVisibility(View.GONE);
        bottom_layout_portrait.setVisibility(View.GONE);
        up_layout.setVisibility(View.GONE);
        if (subtitlebox != null) {
            subtitlebox.setText("");
            subtitlebox.setVisibility(View.GONE);
            subtitlebox.setPlayer(null);
        }
        if (currentSongIndex < VideoList.size() - 1) {
            if (!VideoList.get(currentSongIndex + 1).getFlag()) {
                playVideobyItsPosition(currentSongIndex + 1);
            } else {
                if (currentSongIndex < VideoList.size() - 2) {
                    playVideobyItsPosition(currentSongIndex + 2);
                } else {
                    playVideobyItsPosition(0);
                }
            }
        } else {
            playVideobyItsPosition(0);
        }
    }

    /***
     * Updating progress bar
     */
    public void updateProgressBar() {
        // The task reposts itself, so one call starts a loop that runs until a removeCallbacks
        // call stops it.
        mHandler.postDelayed(mUpdateTimeTask, 100);
    }

    /**
     * mHandler drives the progress loop and mHandler1 the auto-hide task. Both are created with
     * the service, on the thread that creates it.
     */
    private Handler mHandler = new Handler();
    private Handler mHandler1 = new Handler();

    /**
     * Refreshes the time labels and seek bars every 100 ms
     */
    private Runnable mUpdateTimeTask = new Runnable() {
        // Refreshes both time labels from the video view and converts position over duration to
        // the 0 to 100 seek bar scale with utils.getProgressPercentage.
        public void run() {
            long totalDuration = video.getDuration();
            long currentDuration = video.getCurrentPosition();
            totaltime.setText("" + utils.milliSecondsToTimer(totalDuration));
            currentTime.setText("" + utils.milliSecondsToTimer(currentDuration));
            int progress = utils.getProgressPercentage(currentDuration,
                    totalDuration);
            seek.setProgress(progress);
            seek_portrait.setProgress(progress);
            mHandler.postDelayed(this, 100);
        }
    };

    /***
     * Function to Set Video Name on Text
     */
    void setSongname() {
        // Shows only the last path segment. With no current path, the label keeps its previous
        // text.
        if (previous_url_service1 != null) {
            File file = new File(previous_url_service1);
            videoname.setText("" + file.getName());

        }
    }

    /**
     * Builds an ongoing notification whose tap opens OpenVideoPlayer1, titled with the current
     * file name. It is posted with notify under the field id rather than through startForeground,
     * so it can remain after the service stops.
     */
    protected Notification foregroundNotification(int id) {
        Intent notificationIntent = new Intent(this, OpenVideoPlayer1.class);
        PendingIntent contentIntent = PendingIntent.getActivity(this, this.id, notificationIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        // previous_url_service1 must be set here, because the file name becomes the notification
        // text.
        File file = new File(previous_url_service1);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, "Video Popup PLayer(1)", NotificationManager.IMPORTANCE_HIGH);
            AudioAttributes audioAttributes = new AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).setUsage(AudioAttributes.USAGE_ALARM).build();
            notificationChannel.setSound(null, audioAttributes);
            notificationManager.createNotificationChannel(notificationChannel);
            myNotification = new Notification
                    .Builder(this, CHANNEL_ID)
                    .setContentTitle("Video Popup PLayer(1)")
                    .setContentText(file.getName())
                    .setTicker("Notification!")
                    .setWhen(System.currentTimeMillis())
                    .setContentIntent(contentIntent)
                    .setOngoing(true)
                    .setAutoCancel(false)
                    .setSmallIcon(R.drawable.notification)
                    .setChannelId(CHANNEL_ID)
                    .build();
        } else {
            myNotification = new Notification
                    .Builder(this)
                    .setContentTitle("Video Popup PLayer(1)")
                    .setContentText(file.getName())
                    .setTicker("Notification!")
                    .setWhen(System.currentTimeMillis())
                    .setContentIntent(contentIntent)
                    .setOngoing(true)
                    .setAutoCancel(false)
                    .setSmallIcon(R.drawable.notification)
                    .build();
        }
        // The flags are set on the built notification in addition to the builder settings.
        myNotification.flags |= Notification.FLAG_ONGOING_EVENT | Notification.FLAG_AUTO_CANCEL;
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(this.id, myNotification);
        return myNotification;
    }

    /**
     * Posts the notification shown during background audio through startForeground under the given
     * id, which keeps the service in the foreground after the overlay is removed. Its tap intent
     * starts OpenVideoPlayer1 in a new task with request code 5.
     */
    protected Notification foregroundBackNotification(int id) {
        Intent backIntent = new Intent(this, OpenVideoPlayer1.class);
        backIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        PendingIntent contentIntent2 = PendingIntent.getActivity(this, 5, backIntent,
                0);
        File file1 = new File(previous_url_service1);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, "Video Popup PLayer(1)", NotificationManager.IMPORTANCE_HIGH);
            AudioAttributes audioAttributes = new AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).setUsage(AudioAttributes.USAGE_ALARM).build();
            notificationChannel.setSound(null, audioAttributes);
            notificationManager.createNotificationChannel(notificationChannel);
            myNotification = new Notification
                    .Builder(this, CHANNEL_ID)
                    .setContentTitle("Video Popup PLayer(1)")
                    .setContentText(file1.getName())
                    .setWhen(System.currentTimeMillis())
                    .setContentIntent(contentIntent2)
                    .setOngoing(true)
                    .setAutoCancel(false)
                    .setSmallIcon(R.drawable.notification)
                    .setChannelId(CHANNEL_ID)
                    .build();
        } else {
            myNotification = new Notification
                    .Builder(this)
                    .setContentTitle("Video Popup PLayer(1)")
                    .setContentText(file1.getName())
                    .setWhen(System.currentTimeMillis())
                    .setContentIntent(contentIntent2)
                    .setOngoing(true)
                    .setAutoCancel(false)
                    .setSmallIcon(R.drawable.notification)
                    .build();
        }
        startForeground(id, myNotification);
        return myNotification;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startid) {

        // Clears subtitle text and the player link left from a previous item before anything new
        // loads.
        if (subtitlebox != null) {
            subtitlebox.setText("");
            subtitlebox.setVisibility(View.GONE);
            subtitlebox.setPlayer(null);
        }

        // Every start reads the mode and re-reads the shared list, so list changes made elsewhere
        // apply from this point.
        PopupMode = intent.getStringExtra("mode");
        VideoList = appCode.VideoList_one;
        try {
            mHandler1.postDelayed(mRunnable, 5000);
        } catch (Exception e) {
        }

        // Resume path. If audio was playing in the background, the overlay is re-added, the
        // position is taken from gMediaPlayer, and that player is stopped and released. The sound
        // icon is reset so the popup returns unmuted, and fullscreen is left.
        if (start_service1 == 200) {
            if (backgroundPlay) {
                try {
                    wm.addView(myView, params);
                } catch (WindowManager.BadTokenException e) {
                }
                pos = gMediaPlayer.getCurrentPosition();
                gMediaPlayer.stop();
                gMediaPlayer.release();
                if (flag_volume) {
                    sound.setBackgroundResource(R.drawable.volume_icon);
                    sound_portrait.setBackgroundResource(R.drawable.volume_icon);
                    flag_volume = false;
                }
                if (flag_fullscreen) {
                    minimizeMethod();
                }
            }
            // Reloads the saved path and seeks to the saved position. pos is then reset so that a
            // later resume without a new minimize starts from 0.
            try {
                Uri myUri = Uri.parse(previous_url_service1);
                video.setVideoURI(myUri);
                video.seekTo(pos);
                play.setBackgroundResource(R.drawable.pause_1);
                play_portrait.setBackgroundResource(R.drawable.pause_1);
                video.start();
                pos = 0;
                setSongname();
                updateProgressBar();
            } catch (Exception e) {
            }
        } else {
            // Only "popup" mode loads a new item; any other mode leaves the view as it was. An
            // index past the end of the list is only logged.
            if (PopupMode.equals("popup")) {
                if (appCode.videoplayer1_Videoposition < VideoList.size()) {

                    url_service1 = VideoList.get(appCode.videoplayer1_Videoposition).getVideoModel().getPath();
                    previous_url_service1 = url_service1;
                    Uri myUri = Uri.parse(url_service1);
                    video.setVideoURI(myUri);
                } else {
                    Log.e("Player", "This index not found in this video list");
                }
            }
        }
        try {
            // After a resume, start_service1 becomes 3 so the next start takes the fresh path. A
            // failed background run reloads backgroundPlay from settings and clears the error
            // flag.
            if (start_service1 == 200) {
                if (video1080error != null) {
                    if (video1080error) {
                        backgroundPlay = settings.getbackgroundplayingPopup();
                        video1080error = false;
                    }
                }
                start_service1 = 3;
            } else {
                if (PopupMode.equals("popup")) {
                    video.start();
                    seek.setProgress(0);
                    seek.setMax(100);
                    seek_portrait.setProgress(0);
                    seek_portrait.setMax(100);
                    setSongname();
                    updateProgressBar();
                }
            }
        } catch (Exception e) {
        }


        // setOnInfoListener is available on the video view from API 17.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            video.setOnInfoListener(this);
        }
        // Runs on every source load, so each new item re-checks its subtitles, resizes the window
        // and reapplies the mute state.
        video.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mp) {
                if (showInternalSubtitle) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        timedtextListenerMethod(mp);
                    }
                }
                if (showSubtitle) {
                    if (previous_url_service1 != null) {
                        // An external subtitle is a file at the video path with the extension
                        // replaced by .srt. When none exists, the box is hidden and given a null
                        // source so that the previous item's cues stop.
                        if (ClassStaticThings.isFileExist(getSubtitlePath(previous_url_service1))) {
                            subtitlebox.setVisibility(View.VISIBLE);
                            subtitlebox.setPlayer(mp);
                            subtitlebox.setSubSource(getSubtitlePath(previous_url_service1), "application/x-subrip");
                        } else {
                            subtitlebox.setText("");
                            subtitlebox.setVisibility(View.GONE);
                            subtitlebox.setPlayer(mp);
                            subtitlebox.setSubSource(null, "application/x-subrip");
                        }
                    }
                }

                // The proportion is computed from the new video before either sizing branch uses
                // it.
                videoHeight = mp.getVideoHeight();
                videoWidth = mp.getVideoWidth();
                videoProportion = (float) videoWidth / (float) videoHeight;
                if (flag_fullscreen == true) {
                    params.x = 0;
                    params.y = 0;
                    params.gravity = Gravity.CENTER;

                    // Fullscreen fits the short screen side and caps the width at the long side.
                    // For example, with screenwidth 1080 and screenheight 2340, a 1920 by 1080
                    // video gets 1920 by 1080, and a 1080 by 1920 video gets a height of 1080 and
                    // a width of 607.
                    params.height = screenwidth;
                    params.width = (int) (params.height * videoProportion);
                    if (params.width > screenheight) {
                        params.width = screenheight;
                        params.height = (int) (params.width / videoProportion);
                    }
                    video.setFixedVideoSize(params.width, params.height);
                    fullscreen.setBackgroundResource(R.drawable.screen_zoomin_popup);
                    fullscreen_portrait.setBackgroundResource(R.drawable.screen_zoomin_popup);
                    wm.updateViewLayout(myView, params);
                } else {
                    // In windowed mode, portrait videos take the Portrait_Width size with the
                    // portrait bar, and other videos take Landscape_width with the wide bar. The
                    // height follows from the proportion in both cases.
                    if (videoHeight > videoWidth) {
                        params.width = dpToPx(ClassStaticThings.Portrait_Width);
                        params.height = (int) (params.width / videoProportion);
                        video.setFixedVideoSize(params.width, params.height);
                        wm.updateViewLayout(myView, params);
                        bottom_layout.setVisibility(View.GONE);
                        bottom_layout_portrait.setVisibility(View.VISIBLE);
                    } else {
                        params.width = dpToPx(ClassStaticThings.Landscape_width);
                        params.height = (int) (params.width / videoProportion);
                        video.setFixedVideoSize(params.width, params.height);
                        wm.updateViewLayout(myView, params);
                        bottom_layout_portrait.setVisibility(View.GONE);
                        bottom_layout.setVisibility(View.VISIBLE);
                    }


                }
                // Applies the current mute state or a pending toggle from SoundButtonClicked to
                // the new player.
                muteUnmute(mp);
                up_layout.setVisibility(View.VISIBLE);

            }
        });
        setRepeatButton();
        // START_NOT_STICKY keeps the system from restarting the service with a null intent after
        // it is killed.
        return Service.START_NOT_STICKY;
    }


    /**
     * Loads the item at the given index and starts it. The index and path are updated before
     * setVideoURI so that onPrepared and the title use the new item. An index out of range throws
     * at the first line, and the exception is dropped with nothing changed.
     */
    private void playVideobyItsPosition(int position) {
        try {
            url1 = VideoList.get(position).getVideoModel().getPath();
            currentSongIndex = position;
            previous_url_service1 = url1;
            Uri myUri = Uri.parse(url1);
            video.setVideoURI(myUri);
            seek.setProgress(0);
            seek.setMax(100);
            seek_portrait.setProgress(0);
            seek_portrait.setMax(100);
            video.start();
            setSongname();
            updateProgressBar();
            play.setBackgroundResource(R.drawable.pause_1);
            play_portrait.setBackgroundResource(R.drawable.pause_1);


        } catch (Exception e) {

        }
    }


    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Stops the progress loop so that the ticks do not move the thumb under the finger.
        mHandler.removeCallbacks(mUpdateTimeTask);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        mHandler.removeCallbacks(mUpdateTimeTask);
        int totalDuration = video.getDuration();
        // Converts the 0 to 100 thumb position into milliseconds of the current duration with
        // utils, then restarts the progress loop.
        int currentPosition = utils.progressToTimer(seekBar.getProgress(), totalDuration);
        video.seekTo(currentPosition);
        updateProgressBar();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    /**
     * Converts dp to pixels, rounding to the nearest pixel. For example, 300 dp at density 2.75
     * gives 825.5, which truncates to 825.
     */
    public int dpToPx(int Length) {
        float scale = getResources().getDisplayMetrics().density;
        return (int) (Length * scale + 0.5f);
    }

    @Override
    public void onClick(View v) {
        // Each landscape button shares a case with its portrait twin. Ids with no case here, such
        // as the portrait bar itself, do nothing.
        switch (v.getId()) {
            case R.id.fullscreenplayer:
            case R.id.fullscreenplayer_portrait:
                fullScreenButtonClicked();
                break;
            case R.id.play_btn:
            case R.id.play_btn_portrait:
                playButtonClicked();
                break;
            case R.id.subtitle_btn:
                SubtitleListMethod();
                break;
            case R.id.minimize:
                minimizeButtonClicked();
                break;
            case R.id.app:
                appButtonClicked();
                break;
            case R.id.cross:
                crossButtonClicked();
                break;
            case R.id.sound_btn:
            case R.id.sound_btn_portrait:
                SoundButtonClicked();
                break;
            case R.id.forword_btn:
            case R.id.forword_btn_portrait:
                ForwardButtonClicked();
                break;
            case R.id.backword_btn:
            case R.id.backword_btn_portrait:
                backButtonClicked();
                break;
            case R.id.repeat_btn:
            case R.id.repeat_btn_portrait:
                // The icon is refreshed right after the mode changes so that it always matches
                // repeatCounter.
                changeRepeatCounter();
                setRepeatButton();
                break;
        }

    }

    /**
     * Hides all bars if the top bar and a bottom bar are showing; otherwise shows the top bar and
     * picks a bottom bar. A portrait video uses the wide bar once a pinch has made the window
     * wider than Landscape_width, and the narrow bar before that. A landscape video always gets
     * the wide bar.
     */
    public void togglevisibility() {
        if (up_layout.isShown() && (bottom_layout.isShown() || bottom_layout_portrait.isShown())) {
            up_layout.setVisibility(View.GONE);
            bottom_layout.setVisibility(View.GONE);
            bottom_layout_portrait.setVisibility(View.GONE);

        } else {

            if (videoHeight > videoWidth) {
                if (currentWidth > dpToPx(ClassStaticThings.Landscape_width)) {
                    bottom_layout.setVisibility(View.VISIBLE);
                    bottom_layout_portrait.setVisibility(View.GONE);
                } else {
                    bottom_layout.setVisibility(View.GONE);
                    bottom_layout_portrait.setVisibility(View.VISIBLE);
                }
            } else {
                bottom_layout.setVisibility(View.VISIBLE);
                bottom_layout.invalidate();
            }
            up_layout.setVisibility(View.VISIBLE);
            up_layout.invalidate();
        }
    }


    /**
     * A Home press leaves fullscreen, unless the popup is already minimized.
     */
    private void mHomeWatcher() {

        mHomeWatcher = new HomeWatcher(this);
        mHomeWatcher.setOnHomePressedListener(new OnHomePressedListener() {
            @Override
            public void onHomePressed() {
                if (start_service1 != 100) {
                    minimizeMethod();
                }
            }

            @Override
            public void onHomeLongPressed() {

            }
        });
        mHomeWatcher.startWatch();
    }

    /**
     * Leaves fullscreen by restoring the centred windowed size for the video's orientation. When
     * not in fullscreen, it re-enables and fully shows every control in both sets, and clears
     * ThreadWhile if appOpenThread is still alive.
     */
    public void minimizeMethod() {

        if (flag_fullscreen) {
            flag_fullscreen = false;
            videof.setBackgroundResource(R.color.popup_background_transparent);

            fullscreen.setBackgroundResource(R.drawable.screen_zoomin_popup);
            fullscreen_portrait.setBackgroundResource(R.drawable.screen_zoomin_popup);
            if (videoHeight > videoWidth) {
                params.x = 0;
                params.y = 0;
                params.gravity = Gravity.CENTER;
                params.width = dpToPx(ClassStaticThings.Portrait_Width);
                // Requests portrait orientation through the overlay parameters while the popup is
                // windowed.
                params.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                params.height = (int) (params.width / videoProportion);
                video.setFixedVideoSize(params.width, params.height);
                try {
                    // updateViewLayout throws IllegalArgumentException when the view is not
                    // attached, for example after the overlay was removed; the exception is
                    // dropped.
                    wm.updateViewLayout(myView, params);

                } catch (IllegalArgumentException e) {

                }
            } else {
                params.x = 0;
                params.y = 0;
                params.gravity = Gravity.CENTER;
                params.width = dpToPx(ClassStaticThings.Landscape_width);
                params.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                params.height = (int) (params.width / videoProportion);
                video.setFixedVideoSize(params.width, params.height);
                try {
                    wm.updateViewLayout(myView, params);

                } catch (IllegalArgumentException e) {

                }
            }
        } else {
            fullscreen.setClickable(true);
            app.setClickable(true);
            mini.setClickable(true);
            backward.setClickable(true);
            forward.setClickable(true);
            play.setClickable(true);
            repeat.setClickable(true);
            sound.setClickable(true);
            cross.setClickable(true);


            fullscreen.setAlpha(1f);
            app.setAlpha(1f);
            mini.setAlpha(1f);
            backward.setAlpha(1f);
            forward.setAlpha(1f);
            play.setAlpha(1f);
            repeat.setAlpha(1f);
            sound.setAlpha(1f);
            cross.setAlpha(1f);


            fullscreen_portrait.setClickable(true);
            backward_portrait.setClickable(true);
            forward_portrait.setClickable(true);
            play_portrait.setClickable(true);
            repeat_portrait.setClickable(true);
            sound_portrait.setClickable(true);

            fullscreen_portrait.setAlpha(1f);
            backward_portrait.setAlpha(1f);
            forward_portrait.setAlpha(1f);
            play_portrait.setAlpha(1f);
            repeat_portrait.setAlpha(1f);
            sound_portrait.setAlpha(1f);
            if (appOpenThread != null) {
                if (appOpenThread.isAlive()) {
                    ThreadWhile = false;
                }
            }
        }
    }

    /**
     * Plays the saved path in a new MediaPlayer, preparing it synchronously and seeking to pos.
     * Failure shows up as isPlaying being false, because the exceptions above are only printed. On
     * failure it posts the reopen notification and stops the service. On success it mirrors the
     * mute and pause state of the popup, goes foreground with id 11 and chains the list on
     * completion.
     */
    protected void playAudioinBackGround() {
        gMediaPlayer = new MediaPlayer();
        try {
            gMediaPlayer.setDataSource(previous_url_service1);
            gMediaPlayer.prepare();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        gMediaPlayer.seekTo(pos);
        gMediaPlayer.start();

        if (!gMediaPlayer.isPlaying()) {
            video1080error = true;
            foregroundNotification(1);
            Toast.makeText(getApplicationContext(), R.string.NotSupportedAudio, Toast.LENGTH_LONG).show();
            ConServ = null;
            stopSelf();
        } else {
            try {
                if (flag_volume) {

                    gMediaPlayer.setVolume(0, 0);
                }
                // The video view still holds the popup's state, so a paused popup starts its
                // background audio paused.
                if (!video.isPlaying()) {
                    gMediaPlayer.pause();
                }
            } catch (Exception e) {
            }

            foregroundBackNotification(11);
            Toast.makeText(getApplicationContext(), R.string.minimize, Toast.LENGTH_LONG).show();
            gMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Same list rule as the video completion listener. Mode 0 simply lets the
                    // audio end.
                    if (repeatCounter == 2) {
                        if (currentSongIndex < VideoList.size() - 1) {

                            if (!VideoList.get(currentSongIndex + 1).getFlag()) {
                                playAudiobyItsPosition(currentSongIndex + 1);
                            } else {
                                if (currentSongIndex < VideoList.size() - 2) {
                                    playAudiobyItsPosition(currentSongIndex + 2);
                                } else {
                                    playAudiobyItsPosition(0);
                                }
                            }

                        } else {
                            playAudiobyItsPosition(0);
                        }
                    } else if (repeatCounter == 1) {
                        playAudiobyItsPosition(currentSongIndex);
                    }
                }
            });
        }
    }

    /**
     * Opens the launcher activity only when ClassStaticThings.isAppIsInBackground reports true.
     * Otherwise the tap does nothing.
     */
    private void appButtonClicked() {
        if (ClassStaticThings.isAppIsInBackground(
                getApplicationContext())) {
            try {
                Intent launchNextActivity = new Intent(this, MainActivity.class);
                launchNextActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                launchNextActivity.setAction(Intent.ACTION_MAIN);
                launchNextActivity.addCategory(Intent.CATEGORY_LAUNCHER);
                this.startActivity(launchNextActivity);
            } catch (Exception e) {
            }

        }

    }

    /**
     * Replaces everything after the last dot with .srt, for example /x/clip.mp4 becomes
     * /x/clip.srt. A null path, or one with no dot, gives an empty string.
     */
    protected String getSubtitlePath(String videoPath) {
        if (videoPath != null && videoPath.length() >= 1 && videoPath.contains(".")) {
            String SubtitleFormat = ".srt";
            int index = videoPath.lastIndexOf(".");
            videoPath = videoPath.substring(0, index);
            videoPath += SubtitleFormat;
            return videoPath;
        }
        return "";
    }

    /**
     * Shows each cue from the player's selected timed-text track. A cue with null text blanks the
     * view, and a null cue leaves it unchanged.
     */
    protected void timedtextListenerMethod(MediaPlayer mp1) {
        mp1.setOnTimedTextListener(new MediaPlayer.OnTimedTextListener() {
            @Override
            public void onTimedText(MediaPlayer mp, TimedText text) {
                if (text != null) {
                    if (text.getText() != null) {
                        subtitleViewInternal.setText(text.getText());
                    } else {
                        subtitleViewInternal.setText("");
                    }
                }
            }
        });
    }

    /**
     * Rebuilds the subtitle dialog list on every info event, selects the first timed-text track
     * and shows the subtitle controls only if one was found. Each list position is the track index
     * minus one less than the number of audio and video tracks counted so far. For example, tracks
     * [video, audio, text, text] give "Track 1" for index 2 and "Track 2" for index 3, with index
     * 2 selected.
     */
    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        if (showInternalSubtitle) {
            mediaplayerGlobalforSubtitle = mp;
            MediaPlayer.TrackInfo[] trackInfos = mp.getTrackInfo();
            boolean selectFirstSubtitle = true;
            if (!SubtitleList.isEmpty()) {
                SubtitleList.clear();
            }
            // Reset before the loop, so a file without text tracks leaves it at 0 and the controls
            // are hidden below.
            selectedTrackNumber = 0;
            SubtitleList.add(0, "Disable");
            AudioVideoTrackNumbers = 0;
            for (int i = 0; i < trackInfos.length; i++) {
                if (trackInfos[i].getTrackType() == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO) {
                    AudioVideoTrackNumbers++;
                }
                if (trackInfos[i].getTrackType() == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_TIMEDTEXT) {
                    SubtitleList.add((i - (AudioVideoTrackNumbers - 1)), "Track " + (i - (AudioVideoTrackNumbers - 1)) + " - [" + trackInfos[i].getLanguage() + "]");
                    if (selectFirstSubtitle) {
                        mp.selectTrack(i);
                        selectedTrackNumber = i;
                        selectFirstSubtitle = false;
                    }
                }
                if (trackInfos[i].getTrackType() == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_VIDEO) {
                    AudioVideoTrackNumbers++;
                }
            }

            if (selectedTrackNumber != 0) {
                subtitleViewInternal.setVisibility(View.VISIBLE);
                subtitleButton.setVisibility(View.VISIBLE);
            } else {
                subtitleViewInternal.setVisibility(View.GONE);

                subtitleButton.setVisibility(View.GONE);
            }
        }


        // Returning true reports every info event as handled.
        return true;
    }

    /**
     * Lists the tracks in a single-choice dialog with the current one checked, using the same
     * offset as onInfo in reverse. In the example from onInfo, track 2 shows as item 1, and
     * picking item 2 selects track 3. Picking "Disable" only hides the text view and leaves the
     * selected track as it is.
     */
    protected void SubtitleListMethod() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AlertDialogCustom));
        alertDialog.setTitle("Subtitle track");
        String[] SubtitleListArray = new String[SubtitleList.size()];
        SubtitleList.toArray(SubtitleListArray);

        alertDialog.setSingleChoiceItems(SubtitleListArray, selectedTrackNumber - (AudioVideoTrackNumbers - 1), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int item) {
                selectedTrackNumber = AudioVideoTrackNumbers - 1 + item;
                if (item == 0) {
                    subtitleViewInternal.setVisibility(View.GONE);
                } else {
                    subtitleViewInternal.setVisibility(View.VISIBLE);
                    mediaplayerGlobalforSubtitle.selectTrack(item + (AudioVideoTrackNumbers - 1));
                }
                dialogInterface.dismiss();
            }

        });
        AlertDialog alertDialog1 = alertDialog.create();
        // From API 26 the menu is an application overlay, as the popup is.
        alertDialog1.getWindow().setType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        // Touching outside the dialog dismisses it without changing the track.
        alertDialog1.setCanceledOnTouchOutside(true);
        alertDialog1.show();

    }

    /**
     * Background counterpart of playVideobyItsPosition. It resets and reuses gMediaPlayer for the
     * item at the index and applies the same isPlaying failure check. On success it keeps the mute
     * state and re-posts the foreground notification so that it shows the new file name.
     */
    private void playAudiobyItsPosition(int position) {
        try {
            url1 = VideoList.get(position).getVideoModel().getPath();
            currentSongIndex = position;
            previous_url_service1 = url1;
            try {
                gMediaPlayer.reset();
                gMediaPlayer.setDataSource(previous_url_service1);
                gMediaPlayer.prepare();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }


            gMediaPlayer.start();

            if (!gMediaPlayer.isPlaying()) {
                video1080error = true;
                foregroundNotification(1);
                Toast.makeText(getApplicationContext(), "Audio Format Not Supported in background for this video.", Toast.LENGTH_LONG).show();
                ConServ = null;
                stopSelf();
            } else {
                try {
                    if (flag_volume) {

                        gMediaPlayer.setVolume(0, 0);
                    }
                } catch (Exception e) {
                }
                foregroundBackNotification(11);

            }
        } catch (Exception e) {

        }
    }

    /**
     * Enters fullscreen with the same sizing as onPrepared: the height is the short screen side
     * and the width is capped at the long side. It re-enables every control in both sets, or, when
     * already in fullscreen, returns to the windowed size through minimizeMethod.
     */
    private void fullScreenButtonClicked() {
        if (!flag_fullscreen) {
            flag_fullscreen = true;
            videof.setBackgroundResource(R.color.popup_background_transparent);
            params.x = 0;
            params.y = 0;
            params.gravity = Gravity.CENTER;
            params.height = screenwidth;
            params.width = (int) (params.height * videoProportion);
            // Requests landscape orientation through the overlay parameters for fullscreen.
            params.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            if (params.width > screenheight) {
                params.width = screenheight;
                params.height = (int) (params.width / videoProportion);
            }
            fullscreen.setBackgroundResource(R.drawable.screen_zoomin_popup);
            fullscreen_portrait.setBackgroundResource(R.drawable.screen_zoomin_popup);
            wm.updateViewLayout(myView, params);
            video.setFixedVideoSize(params.width, params.height);
            fullscreen.setClickable(true);
            app.setClickable(true);
            mini.setClickable(true);
            backward.setClickable(true);
            forward.setClickable(true);
            play.setClickable(true);
            repeat.setClickable(true);
            sound.setClickable(true);
            cross.setClickable(true);


            fullscreen.setAlpha(1f);
            app.setAlpha(1f);
            mini.setAlpha(1f);
            backward.setAlpha(1f);
            forward.setAlpha(1f);
            play.setAlpha(1f);
            repeat.setAlpha(1f);
            sound.setAlpha(1f);
            cross.setAlpha(1f);


            fullscreen_portrait.setClickable(true);
            backward_portrait.setClickable(true);
            forward_portrait.setClickable(true);
            play_portrait.setClickable(true);
            repeat_portrait.setClickable(true);
            sound_portrait.setClickable(true);

            fullscreen_portrait.setAlpha(1f);
            backward_portrait.setAlpha(1f);
            forward_portrait.setAlpha(1f);
            play_portrait.setAlpha(1f);
            repeat_portrait.setAlpha(1f);
            sound_portrait.setAlpha(1f);
        } else {
            minimizeMethod();
        }
    }

    /**
     * Cycles the repeat mode: 0 goes to 1, and 1 and 2 alternate. Each change shows a short toast
     * naming the mode.
     */
    private void changeRepeatCounter() {
        if (repeatCounter == 0) {
            repeatCounter = 1;
            Toast.makeText(this, "Repeat current Video", Toast.LENGTH_SHORT).show();
        } else if (repeatCounter == 1) {
            repeatCounter = 2;
            Toast.makeText(this, "Repeat All", Toast.LENGTH_SHORT).show();
        } else if (repeatCounter == 2) {
            repeatCounter = 1;
            Toast.makeText(this, "Repeat", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sets both repeat icons from the mode. A value outside 0 to 2 leaves them unchanged.
     */
    private void setRepeatButton() {
        if (repeatCounter == 0) {
            repeat.setBackgroundResource(R.drawable.popup_pause_one);
            repeat_portrait.setBackgroundResource(R.drawable.popup_pause_one);
        } else if (repeatCounter == 1) {
            repeat.setBackgroundResource(R.drawable.popup_reapeat_one);
            repeat_portrait.setBackgroundResource(R.drawable.popup_reapeat_one);
        } else if (repeatCounter == 2) {
            repeat.setBackgroundResource(R.drawable.popup_reapeat_list);
            repeat_portrait.setBackgroundResource(R.drawable.popup_reapeat_list);
        }
    }

    @SuppressLint("Range")
    void landscapefullScreenMethodByButton() {

    }

    /**
     * Handles taps on the popup. A double tap keeps the default behaviour, while a confirmed
     * single tap restarts the 5 s auto-hide timer and toggles the bars.
     */
    private class MySimpleOnGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDoubleTapEvent(MotionEvent e) {
            return super.onDoubleTapEvent(e);

        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            mHandler1.removeCallbacks(mRunnable);
            // Removing before posting keeps only one pending auto-hide, so the bars stay up for 5
            // s after the last tap.
            mHandler1.postDelayed(mRunnable, 5000);
            togglevisibility();
            return true;
        }
    }

    /**
     * Pinch-resizes the popup. The size is seeded from the video view when the pinch begins and
     * multiplied by each step's scale factor.
     */
    private class MyScaleGestureListener implements ScaleGestureDetector.OnScaleGestureListener {


        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // The compound assignment truncates to int at each step. For example, 825 by 464 with
            // a factor of 1.1 becomes 907 by 510.
            currentWidth *= detector.getScaleFactor();
            currentHeight *= detector.getScaleFactor();
            bottom_layout.setVisibility(View.GONE);
            bottom_layout_portrait.setVisibility(View.GONE);
            up_layout.setVisibility(View.GONE);
            if (videoHeight > videoWidth) {

                // The new size is applied only while it is wider than the minimum for the
                // orientation and shorter than the long screen side. Otherwise the counters still
                // change but the window keeps its last applied size.
                if (currentWidth > dpToPx(ClassStaticThings.Portrait_Width) && currentHeight < screenheight) {
                    params.width = currentWidth;
                    params.height = currentHeight;

                    video.setFixedVideoSize(params.width, params.height);
                    videof.setLayoutParams(new RelativeLayout.LayoutParams(params.width, params.height));
                    videof.requestLayout();
                    videof.invalidate();
                    wm.updateViewLayout(myView, params);
                }
            } else {
                if (currentWidth > dpToPx(ClassStaticThings.Landscape_width) && currentHeight < screenheight) {
                    params.width = currentWidth;
                    params.height = currentHeight;

                    video.setFixedVideoSize(params.width, params.height);
                    videof.setLayoutParams(new RelativeLayout.LayoutParams(params.width, params.height));
                    videof.requestLayout();
                    videof.invalidate();
                    wm.updateViewLayout(myView, params);
                }
            }


            return true;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            videof.setBackgroundResource(R.color.popup_background_transparent);
            bottom_layout.setVisibility(View.GONE);
            bottom_layout_portrait.setVisibility(View.GONE);
            up_layout.setVisibility(View.GONE);

            // Seeds the counters from the video view's current pixel size so that the first step
            // scales from what is on screen.
            currentWidth = video.getWidth();
            currentHeight = video.getHeight();
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
        }
    }
}
