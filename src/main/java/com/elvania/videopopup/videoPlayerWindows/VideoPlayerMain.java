/*
 * Runs a foreground service that shows a draggable, pinch-resizable overlay window playing videos
 * from the shared list in appCode, with separate landscape and portrait control bars, repeat
 * modes, mute, and subtitles from a sibling .srt file or from embedded timed-text tracks. onCreate
 * posts the startup notification, measures the screen, builds the shared window params, then calls
 * inflateview, the home watcher and the call listener in that order. Each start goes through
 * onStartCommand, which reads start_service4 and the "mode" extra to pick the file and position,
 * and its onPrepared listener sizes the window once the source is known. Minimizing saves the
 * position and index in statics and sets start_service4 to 1000, then either stops the service or
 * hands the file to gMediaPlayer for audio-only playback; a later start with 2000 reloads from
 * those values. A handler task refreshes the time labels and both seek bars every 100 ms until it
 * is removed.
 */
package com.elvania.videopopup.videoPlayerWindows;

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
import android.view.ContextThemeWrapper;
import android.view.Display;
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
import com.elvania.videopopup.Activity.OpenVideoPlayerMain;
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
 * Implements the seek-bar, media-info and click callbacks itself, so every control button and both
 * seek bars share the handlers below.
 */
public class VideoPlayerMain extends Service implements SeekBar.OnSeekBarChangeListener, MediaPlayer.OnInfoListener, View.OnClickListener {


    /**
     * Static handle on the running instance, set in onCreate and set back to null before stopSelf
     * on the stopping paths in this class; onDestroy leaves it as it is.
     */
    public static VideoPlayerMain ConServ4 = null;
    /**
     * Set to true when the background MediaPlayer is not playing right after start(); while true
     * the call listener and the 1000 restart path skip gMediaPlayer, and a 2000 restart clears it
     * and reloads backgroundPlay from settings.
     */
    static Boolean video1080error = false;
    /**
     * These *atMinimize statics outlive the service instance, so the next instance can restore
     * index and subtitle state in inflateview when start_service4 is 2000.
     */
    static int currentSongIndexatMinimize = 0;
    static boolean showSubtitleatMinimize = false;
    static boolean showInternalSubtitleatMinimize = false;
    /**
     * Playback position in milliseconds saved at minimize, or read from gMediaPlayer when the
     * overlay comes back; onStartCommand seeks the popup video to it on a 2000 start.
     */
    public static int pos;
    /**
     * Start mode shared with other classes: 1000 is set here at minimize, 2000 is read as "restore
     * the saved file and position", and onStartCommand sets 3 once it has handled either one.
     */
    public static int start_service4;
    /**
     * Path of the file now playing, static so a later instance can reload it; it is null after the
     * close button or after onError runs out of items, and setSongname and the notifications read
     * it.
     */
    public static String previous_url_service4;
    /**
     * Repeat mode read by both completion listeners: 1 replays the current item, 2 advances
     * through the list and wraps to 0, and any other value leaves playback stopped. Being static,
     * it carries over to the next instance.
     */
    static int repeatCounter = 1;
    /**
     * True while muted; muteUnmute keeps the sound icons in step with it, and the background
     * player is also silenced when it is set.
     */
    public boolean flag_volume = false;
    /**
     * Taken from settings on a normal start; when true, minimize removes the overlay but keeps the
     * service alive and plays the audio through gMediaPlayer.
     */
    public boolean backgroundPlay = false;
    public boolean showSubtitle = false;
    /**
     * Audio-only player created in playAudioinBackGround; it is stopped and released when the
     * overlay is shown again, and released in onDestroy.
     */
    public MediaPlayer gMediaPlayer;
    protected boolean foreground = false;
    /**
     * Request code and notification id used by foregroundNotification.
     */
    protected int id = 4;
    public static AppSettings settings;
    String PopupMode = "";
    /**
     * Popup mode string from the start intent; only "popup" makes onStartCommand load the list
     * item at appCode.videoplayer4_Videoposition.
     */
    int p = 1;
    boolean soundButtonClicked = false;
    boolean flag_incoming_call = false;
    boolean flag_in_call = false;
    /**
     * Set to 2 when onError steps past a failing item, so the next back press can step back over
     * it; 1 otherwise.
     */
    int errorget = 1;
    /**
     * True while the window is in its full-screen size; drag clamping, onPrepared sizing and the
     * fullscreen button branch on it.
     */
    boolean flag_fullscreen = false;
    Boolean ThreadWhile = true;
    boolean isInBackground = false;
    /**
     * Labels for the subtitle dialog, rebuilt on every onInfo call; position 0 is always
     * "Disable".
     */
    ArrayList<String> SubtitleList = new ArrayList<String>();
    /**
     * Index, in the player's getTrackInfo array, of the selected timed-text track; 0 means none
     * was selected, which hides the internal subtitle view and its button.
     */
    int selectedTrackNumber = 0;
    boolean showInternalSubtitle = false;
    /**
     * Number of audio and video tracks counted before the text tracks, used to convert between
     * track-array indices and dialog positions.
     */
    int AudioVideoTrackNumbers = 0;
    NotificationManager notificationManager;
    /**
     * One channel id shared by all notifications this service posts.
     */
    String CHANNEL_ID = "my_channel_50";
    ScreenOrientationEnforcer orientationEnforcer;
    /**
     * Filled in onPrepared; videoProportion is width divided by height, so a 1920x1080 video gives
     * about 1.78.
     */
    int videoWidth;
    int videoHeight;
    float videoProportion;
    /**
     * Display size as measured in portrait, whatever the orientation at creation: onCreate swaps
     * width and height when it starts in landscape.
     */
    int screenheight;
    int screenwidth;
    Thread appOpenThread;
    Notification myNotification;
    TextView subtitleViewInternal;
    TextView currentTime;
    TextView totaltime;
    RelativeLayout bottom_layout, bottom_layout_portrait;
    RelativeLayout up_layout;
    TextView videoname;
    RelativeLayout videof;
    RelativeLayout videoFrameTop;
    /**
     * Hides the controls after a delay; it only acts if the top bar and a bottom bar are both
     * shown, so a late run never brings them back.
     */
    Runnable mRunnable;
    VodView video;
    Button repeat, repeat_portrait;
    Button sound, sound_portrait;
    Button play, play_portrait;
    Button backward, backward_portrait;
    Button forward, forward_portrait;
    Button fullscreen, fullscreen_portrait;
    Button subtitleButton;
    Button mini;
    Button cross;
    methodsClass utils;
    HomeWatcher mHomeWatcher;
    PhoneStateListener PhoneListener;
    /**
     * Player captured in onInfo so the subtitle dialog can select another track on it later.
     */
    MediaPlayer mediaplayerGlobalforSubtitle;
    /**
     * One params object shared by the drag handler, the full-screen and restore code, pinch
     * scaling and onPrepared, so each change builds on the last.
     */
    private WindowManager.LayoutParams params;
    private GestureDetector mGestureDetector;
    /**
     * Pinch-zoom size in pixels, seeded from the video view in onScaleBegin and multiplied on each
     * onScale.
     */
    private int currentWidth;
    private int currentHeight;
    private ScaleGestureDetector mScaleGestureDetector;
    private WindowManager wm;
    private View myView;
    private Notification notification;
    /**
     * Sets up notification, window and listeners once per instance; the order matters because
     * inflateview adds the view using wm and params, which must already exist.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        // Going to the foreground right away keeps the service running while the popup is on
        // screen.
        mNotification();
        utils = new methodsClass();
        ConServ4 = this;
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        settings = AppSettings.getSettings(this);

        // In landscape the display reports the long side as width, so the values are swapped to
        // keep screenwidth the short side.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            screenheight = windowManager.getDefaultDisplay().getWidth();
            screenwidth = windowManager.getDefaultDisplay().getHeight();
        } else {
            screenwidth = windowManager.getDefaultDisplay().getWidth();
            screenheight = windowManager.getDefaultDisplay().getHeight();
        }

        orientationEnforcer = new ScreenOrientationEnforcer(this);
        mGestureDetector = new GestureDetector(this, new MySimpleOnGestureListener());
        int layout_parms;
        // Overlay windows must use TYPE_APPLICATION_OVERLAY from API 26; older versions take
        // TYPE_PHONE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layout_parms = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else layout_parms = WindowManager.LayoutParams.TYPE_PHONE;
        // The popup-limit setting chooses between a window kept inside the screen and one that may
        // be dragged partly off it; both are not focusable, so keys and the keyboard stay with the
        // app underneath.
        if (settings.getPopupLimit()) {
            params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, layout_parms, WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        } else
            params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, layout_parms, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        // With centered gravity, params.x and params.y are offsets from the screen center, which
        // is why the drag handler clamps them to plus or minus half the screen.
        params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER;
        wm = (WindowManager) getSystemService(WINDOW_SERVICE);
        inflateview();
        mHomeWatcher();
        telephoneListeners();
    }

    /**
     * Posts the startup foreground notification with id 900; from API 26 it first creates a
     * high-importance channel whose sound is set to null, so the notification is silent.
     */
    private void mNotification() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                int importance = NotificationManager.IMPORTANCE_HIGH;
                NotificationChannel notificationChannel = new NotificationChannel(
                        CHANNEL_ID,
                        "Video Popup PLayer(1)",
                        importance);
                AudioAttributes audioAttributes = new AudioAttributes.Builder()
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                        .setUsage(AudioAttributes.USAGE_ALARM)
                        .build();
                notificationChannel.setSound(null, audioAttributes);
                notificationManager.createNotificationChannel(notificationChannel);
                Notification.Builder notificationBuilder = new Notification.Builder(getApplicationContext(), CHANNEL_ID)
                        .setSmallIcon(R.drawable.notification)
                        .setContentTitle("Video Popup PLayer(1)")
                        .setChannelId(CHANNEL_ID);
                Notification notification = notificationBuilder.build();
                notification.flags |= Notification.FLAG_ONGOING_EVENT;
                startForeground(900, notification);
            } else {
                Notification.Builder notificationBuilder = new Notification.Builder(getApplicationContext())
                        .setSmallIcon(R.drawable.notification)
                        .setContentTitle("Video Popup PLayer(1)");
                Notification notification = notificationBuilder.build();
                notification.flags |= Notification.FLAG_ONGOING_EVENT;
                startForeground(900, notification);
            }
        }

    }

    private void telephoneListeners() {
        PhoneListener = new PhoneStateListener() {
            // Ringing and off-hook pause playback. Idle resumes it, but after a call only what the
            // call paused. In 1000 mode this applies to the background player, otherwise to the
            // popup video.
            public void onCallStateChanged(int state, String incomingNumber) {
                // Ringing only pauses what is actually playing, and records that in
                // flag_incoming_call so idle knows to resume it.
                if (state == TelephonyManager.CALL_STATE_RINGING) {
                    if (start_service4 == 1000) {
                        if (video1080error != null && !video1080error) {
                            try {
                                if (gMediaPlayer != null) {
                                    if (gMediaPlayer.isPlaying()) {
                                        flag_incoming_call = true;
                                        gMediaPlayer.pause();
                                    }
                                }
                            } catch (Exception e) {
                            }
                        }
                    } else {
                        if (video != null && video.isPlaying()) {
                            flag_incoming_call = true;
                            video.pause();
                            play.setBackgroundResource(R.drawable.play_1);
                            play_portrait.setBackgroundResource(R.drawable.play_1);
                        }
                    }
                } else if (state == TelephonyManager.CALL_STATE_IDLE && (flag_incoming_call || !flag_in_call)) {
                    flag_incoming_call = false;
                    if (start_service4 == 1000) {
                        if (video1080error != null && !video1080error) {
                            if (gMediaPlayer != null) {
                                gMediaPlayer.start();
                            }
                        }
                    } else {
                        video.start();
                        play.setBackgroundResource(R.drawable.pause_1);
                        play_portrait.setBackgroundResource(R.drawable.pause_1);
                    }
                } else if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
                    // Answering a call pauses playback the same way as ringing, which covers
                    // outgoing calls that never rang.
                    if (start_service4 == 1000) {
                        if (video1080error != null && !video1080error) {
                            if (gMediaPlayer != null) {
                                if (gMediaPlayer.isPlaying()) {
                                    flag_incoming_call = true;
                                    gMediaPlayer.pause();
                                }
                            }
                        }
                    } else if (video != null && video.isPlaying()) {
                        flag_incoming_call = true;
                        play.setBackgroundResource(R.drawable.play_1);
                        play_portrait.setBackgroundResource(R.drawable.play_1);
                        video.pause();
                    }
                }
                // Updated only after the branches above, so they see the state from the previous
                // callback.
                flag_in_call = state != TelephonyManager.CALL_STATE_IDLE;
                super.onCallStateChanged(state, incomingNumber);
            }
        };
        TelephonyManager mgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        if (mgr != null) {
            // Registering for call-state changes; onDestroy unregisters the same listener object.
            mgr.listen(PhoneListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
    }

    /**
     * Started-only service; nothing can bind to it.
     */
    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onDestroy() {
        if (mHomeWatcher != null) {
            mHomeWatcher.stopWatch();
        }
        // The progress task, the call listener and the background player end with the service.
        mHandler.removeCallbacks(mUpdateTimeTask);
        TelephonyManager mgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        if (mgr != null) {
            mgr.listen(PhoneListener, PhoneStateListener.LISTEN_NONE);
        }
        if (gMediaPlayer != null) {
            gMediaPlayer.release();
        }
        super.onDestroy();
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
    }

    /**
     * Builds the overlay view, wires every control, sets the error, completion and touch handlers,
     * and finally adds the window. Called once from onCreate.
     */
    public void inflateview() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        // Inflated with a null parent because the view becomes the root of its own overlay window.
        myView = inflater.inflate(R.layout.pop_xml, null);
        mScaleGestureDetector = new ScaleGestureDetector(this, new MyScaleGestureListener());
        video = myView.findViewById(R.id.videoView);
        seek = myView.findViewById(R.id.mplayer_seekbar);
        currentTime = myView.findViewById(R.id.mplayer_curpos);
        totaltime = myView.findViewById(R.id.mplayer_maxpos);
        videoname = myView.findViewById(R.id.videoname);
        videoname.setSelected(true);
        repeat = myView.findViewById(R.id.repeat_btn);
        sound = myView.findViewById(R.id.sound_btn);
        play = myView.findViewById(R.id.play_btn);
        bottom_layout = myView.findViewById(R.id.bottom_layout);
        up_layout = myView.findViewById(R.id.up_layout);
        forward = myView.findViewById(R.id.forword_btn);
        backward = myView.findViewById(R.id.backword_btn);
        videof = myView.findViewById(R.id.video_frame);
        subtitlebox = myView.findViewById(R.id.subs_box);
        subtitleViewInternal = myView.findViewById(R.id.SubtitleTextView);
        subtitleButton = myView.findViewById(R.id.subtitle_btn);
        fullscreen = myView.findViewById(R.id.fullscreenplayer);
        mini = myView.findViewById(R.id.minimize);
        cross = myView.findViewById(R.id.cross);
        app = myView.findViewById(R.id.app);

        //portrait
        bottom_layout_portrait = myView.findViewById(R.id.bottom_layout_portrait);
        play_portrait = myView.findViewById(R.id.play_btn_portrait);
        backward_portrait = myView.findViewById(R.id.backword_btn_portrait);
        forward_portrait = myView.findViewById(R.id.forword_btn_portrait);
        fullscreen_portrait = myView.findViewById(R.id.fullscreenplayer_portrait);
        repeat_portrait = myView.findViewById(R.id.repeat_btn_portrait);
        sound_portrait = myView.findViewById(R.id.sound_btn_portrait);
        seek_portrait = myView.findViewById(R.id.mplayer_seekbar_portrait);

        // Both seek bars use a 0 to 100 range, so progress is a percentage of the duration.
        seek.setOnSeekBarChangeListener(this);
        seek.setProgress(0);
        seek.setMax(100);

        //portrait
        seek_portrait.setOnSeekBarChangeListener(this);
        seek_portrait.setProgress(0);
        seek_portrait.setMax(100);

        // Sets the time labels once before any source has been loaded; mUpdateTimeTask keeps them
        // current after that.
        long totalDuration = video.getDuration();
        long currentDuration = video.getCurrentPosition();
        // Displaying time completed playing
        currentTime.setText("" + utils.milliSecondsToTimer(currentDuration));
        // Displaying Total Duration time
        totaltime.setText("" + utils.milliSecondsToTimer(totalDuration));
        mRunnable = new Runnable() {

            @Override
            public void run() {
                if (up_layout.isShown() && (bottom_layout.isShown() || bottom_layout_portrait.isShown())) {
                    togglevisibility();

                }
            }
        };
        // A 2000 start in a new instance restores index and subtitle flags from the statics;
        // backgroundPlay is not read from settings in that branch, so it keeps false until
        // onStartCommand reloads it after a background failure.
        if (start_service4 == 2000) {
            currentSongIndex = currentSongIndexatMinimize;
            showSubtitle = showSubtitleatMinimize;
            showInternalSubtitle = showInternalSubtitleatMinimize;
        } else {
            currentSongIndex = appCode.videoplayer4_Videoposition;
            backgroundPlay = settings.getbackgroundplayingPopup();
            showSubtitle = settings.getSubtitle();
            showInternalSubtitle = settings.getInternalSubtitle();
        }
        // Only the sidecar subtitle box is shown here; internal subtitles become visible later, in
        // onInfo.
        if (showSubtitle) subtitlebox.setVisibility(View.VISIBLE);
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

        //portrait
        bottom_layout_portrait.setOnClickListener(this);
        fullscreen_portrait.setOnClickListener(this);
        play_portrait.setOnClickListener(this);
        backward_portrait.setOnClickListener(this);
        forward_portrait.setOnClickListener(this);
        repeat_portrait.setOnClickListener(this);
        sound_portrait.setOnClickListener(this);


        // On a playback error it moves to the next list item without checking that item's flag; on
        // the last item it clears the path, stops the service and removes the window.
        video.setOnErrorListener(new MediaPlayer.OnErrorListener() {

            @Override
            public boolean onError(MediaPlayer arg0, int arg1, int arg2) {
                // Records that the index moved forward because of an error; backButtonClicked uses
                // this to step back past the failing item.
                errorget = 2;
                if (currentSongIndex < VideoList.size() - 1) {
                    try {
                        currentSongIndex = currentSongIndex + 1;
                        url1 = VideoList.get(currentSongIndex).getVideoModel().getPath();
                        Uri videoUri = Uri.parse(url1);
                        previous_url_service4 = url1;
                        video.setVideoURI(videoUri);
                        seek.setProgress(0);
                        seek.setMax(100);

                        //portrait
                        seek_portrait.setProgress(0);
                        seek_portrait.setMax(100);

                        video.start();
                        setSongname();
                        updateProgressBar();
                    } catch (Exception e) {
                    }
                } else {
                    previous_url_service4 = null;
                    VideoPlayerMain.this.stopSelf();
                    ConServ4 = null;
                    wm.removeView(myView);
                }
                // Returning true marks the error as handled, so MediaPlayer does not also call the
                // completion listener.
                return true;
            }
        });

        // Picks the next item by repeat mode. In list mode an item whose getFlag() is true is
        // skipped: with 5 items at index 3, if item 4 is flagged, index 3 is not below 3, so
        // playback wraps to 0.
        video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                if (repeatCounter == 2) {
                    if (currentSongIndex < VideoList.size() - 1) {

                        if (!(VideoList.get(currentSongIndex + 1).getFlag())) {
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
        // Drag handler; updatedParameters is the same object as params, so each drag moves the
        // window in every later layout update too.
        myView.setOnTouchListener(new View.OnTouchListener() {
            WindowManager.LayoutParams updatedParameters = params;
            double x;
            double y;
            double pressedX;
            double pressedY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Both gesture detectors see every event first, so a pinch or single tap and a
                // drag can come from the same touch stream.
                mScaleGestureDetector.onTouchEvent(event);
                mGestureDetector.onTouchEvent(event);

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Saves the window offset and raw finger position at touch-down; each move
                        // adds the finger delta to that saved offset rather than to the last one.
                        x = updatedParameters.x;
                        y = updatedParameters.y;

                        pressedX = event.getRawX();
                        pressedY = event.getRawY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        updatedParameters.x = (int) (x + (event.getRawX() - pressedX));
                        updatedParameters.y = (int) (y + (event.getRawY() - pressedY));

                        // In full screen the window is landscape-sized, so the axes swap: with a
                        // 1080 by 1920 portrait screen, y is clamped to plus or minus 540 and x to
                        // plus or minus 960; outside full screen it is the reverse.
                        if (flag_fullscreen) {
                            if (updatedParameters.y > screenwidth / 2) updatedParameters.y = screenwidth / 2;

                            if (updatedParameters.y < -screenwidth / 2) updatedParameters.y = -screenwidth / 2;

                            if (updatedParameters.x > screenheight / 2) updatedParameters.x = screenheight / 2;

                            if (updatedParameters.x < -screenheight / 2) updatedParameters.x = -screenheight / 2;
                        } else {

                            if (updatedParameters.y > screenheight / 2) updatedParameters.y = screenheight / 2;

                            if (updatedParameters.y < -screenheight / 2) updatedParameters.y = -screenheight / 2;

                            if (updatedParameters.x > screenwidth / 2) updatedParameters.x = screenwidth / 2;

                            if (updatedParameters.x < -screenwidth / 2) updatedParameters.x = -screenwidth / 2;
                        }
                        wm.updateViewLayout(myView, updatedParameters);
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
        // If the window manager rejects the overlay with BadTokenException, the exception is
        // dropped and the service keeps running without a visible window.
        try {
            wm.addView(myView, params);
        } catch (WindowManager.BadTokenException e) {

        }
    }

    /**
     * Loads and starts the list item at position, resets both seek bars and restarts the progress
     * task. An out-of-range position throws before any field changes, and the catch drops it, so
     * the state stays as it was.
     */
    private void playVideobyItsPosition(int position) {

        try {
            url1 = VideoList.get(position).getVideoModel().getPath();
            currentSongIndex = position;
            previous_url_service4 = url1;
            Uri uri = Uri.parse(url1);
            video.setVideoURI(uri);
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

    /**
     * Background-audio counterpart of playVideobyItsPosition: it resets gMediaPlayer, loads the
     * item synchronously and starts it. If it is not playing right after start, it records the
     * failure, posts the reopen notification and stops the service; otherwise it reapplies mute
     * and posts the background notification.
     */
    private void playAudiobyItsPosition(int currentSongIndex) {
        try {
            url1 = VideoList.get(currentSongIndex).getVideoModel().getPath();
            this.currentSongIndex = currentSongIndex;
            previous_url_service4 = url1;

            try {
                // reset() is needed before setDataSource because the player still holds the
                // finished file.
                gMediaPlayer.reset();
                gMediaPlayer.setDataSource(previous_url_service4);
                gMediaPlayer.prepare();
            } catch (IllegalArgumentException e1) {
                e1.printStackTrace();
            } catch (SecurityException e1) {
                e1.printStackTrace();
            } catch (IllegalStateException e1) {
                e1.printStackTrace();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            gMediaPlayer.start();

            if (!(gMediaPlayer.isPlaying())) {
                video1080error = true;
                foregroundNotification(1);
                Toast.makeText(getApplicationContext(), "Audio Format Not Supported in background for this video.", Toast.LENGTH_LONG).show();
                ConServ4 = null;
                VideoPlayerMain.this.stopSelf();
            } else {
                try {
                    if (flag_volume) {
                        gMediaPlayer.setVolume(0, 0);
                    }
                } catch (Exception e) {
                }
                foregroundBackNotification(44);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Cycles 1, then 2, then back to 1; 0 only leads to 1. setRepeatButton must run after it to
     * update the icons.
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
     * Posts the refresh task 100 ms from now; the task then reposts itself every 100 ms until
     * removeCallbacks is called on mHandler.
     */
    public void updateProgressBar() {
        mHandler.postDelayed(mUpdateTimeTask, 100);
    }

    /**
     * mHandler runs only the progress task and mHandler1 only the auto-hide runnable, so each can
     * be cancelled without touching the other.
     */
    private Handler mHandler = new Handler();
    private Handler mHandler1 = new Handler();

    /**
     * Progress refresh: reads duration and position from the video view, updates both labels and
     * sets both seek bars from getProgressPercentage, matching their 0 to 100 range.
     */
    private Runnable mUpdateTimeTask = new Runnable() {
        public void run() {
            long totalDuration = video.getDuration();
            long currentDuration = video.getCurrentPosition();
            totaltime.setText("" + utils.milliSecondsToTimer(totalDuration));
            currentTime.setText("" + utils.milliSecondsToTimer(currentDuration));
            int progress = (int) (utils.getProgressPercentage(currentDuration, totalDuration));
            seek.setProgress(progress);

            //portrait
            seek_portrait.setProgress(progress);
            mHandler.postDelayed(this, 100);
        }
    };

    /**
     * Shows only the file-name part of the path, so "/sdcard/Movies/clip.mp4" is shown as
     * "clip.mp4".
     */
    void setSongname() {
        if (previous_url_service4 != null) {
            File videoname_f = new File(previous_url_service4);
            String videoname_f1 = videoname_f.getName();
            videoname.setText("" + videoname_f1);
        }
    }

    /**
     * Posts an ongoing notification, with the id field as its id, that opens OpenVideoPlayerMain
     * when tapped. It is used when the popup is minimized without background play or when
     * background audio fails, and it needs previous_url_service4 to be set for the file name.
     */
    protected Notification foregroundNotification(int notificationId) {
        Intent resultIntent = new Intent(this, OpenVideoPlayerMain.class);
        PendingIntent pending = PendingIntent.getActivity(this, id,
                resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        File videoname_f = new File(previous_url_service4);


        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            myNotification = new Notification.Builder(this)
                    .setContentTitle("Video Popup PLayer(1)")
                    .setContentText(videoname_f.getName())
                    .setTicker("Notification!")
                    .setWhen(System.currentTimeMillis())
                    .setContentIntent(pending)
                    .setOngoing(true)
                    .setAutoCancel(false)
                    .setSmallIcon(R.drawable.notification)
                    .build();
        } else {
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel notificationChannel = new NotificationChannel(
                    CHANNEL_ID,
                    "Video Popup PLayer(1)",
                    importance);
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .setUsage(AudioAttributes.USAGE_ALARM)
                    .build();
            notificationChannel.setSound(null, audioAttributes);
            notificationManager.createNotificationChannel(notificationChannel);
            myNotification = new Notification.Builder(this, CHANNEL_ID)
                    .setContentTitle("Video Popup PLayer(1)")
                    .setContentText(videoname_f.getName())
                    .setTicker("Notification!")
                    .setWhen(System.currentTimeMillis())
                    .setContentIntent(pending)
                    .setOngoing(true)
                    .setAutoCancel(false)
                    .setSmallIcon(R.drawable.notification)
                    .setChannelId(CHANNEL_ID)
                    .build();
        }

        myNotification.flags |= Notification.FLAG_ONGOING_EVENT | Notification.FLAG_AUTO_CANCEL;
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(id, myNotification);
        return myNotification;
    }

    /**
     * Handles each start. The branches depend on start_service4: 2000 restores the saved file at
     * pos, 1000 with background play takes the position back from gMediaPlayer, and "popup" mode
     * loads the selected list item. The prepared listener then sizes the window for the new
     * source.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Assumes a non-null intent carrying "mode"; PopupMode.equals is called on the result
        // later in this method.
        PopupMode = intent.getStringExtra("mode");
        // The list is taken from appCode again on every start, so index values refer to the list
        // as it is at this start.
        VideoList = appCode.VideoList_only;
        // Clears any sidecar subtitles from the previous file; onPrepared sets them up again for
        // the new one.
        if (subtitlebox != null) {
            subtitlebox.setText("");
            subtitlebox.setVisibility(View.GONE);
            subtitlebox.setPlayer(null);
        }
        try {
            // Hides the controls 5 seconds after the start unless a tap restarts the timer first.
            mHandler1.postDelayed(mRunnable, 5000);
        } catch (Exception e) {

        }
        // A call paused the popup earlier, so playback resumes on the new start.
        if (flag_incoming_call) {
            video.start();
            play.setBackgroundResource(R.drawable.pause_1);
            play_portrait.setBackgroundResource(R.drawable.pause_1);
        }
        if (start_service4 == 2000) {

            // With background play the service stayed alive and its window was removed, so the
            // overlay is added back and the background player hands over its position before it is
            // stopped and released.
            if (backgroundPlay) {
                try {
                    wm.addView(myView, params);
                } catch (WindowManager.BadTokenException e) {

                }
                pos = gMediaPlayer.getCurrentPosition();
                gMediaPlayer.stop();
                gMediaPlayer.release();
                // The popup comes back unmuted: the flag and icons are reset before the new source
                // is prepared.
                if (flag_volume) {
                    sound.setBackgroundResource(R.drawable.volume_icon);
                    sound_portrait.setBackgroundResource(R.drawable.volume_icon);
                    flag_volume = false;
                }
                if (flag_fullscreen) {
                    minimizeMethod();
                }
            }
            try {
                Uri uri = Uri.parse(previous_url_service4);
                video.setVideoURI(uri);
                // pos carries the position over from minimize or from the background player.
                video.seekTo(pos);
                play.setBackgroundResource(R.drawable.pause_1);
                play_portrait.setBackgroundResource(R.drawable.pause_1);
                video.start();
                setSongname();
                updateProgressBar();

            } catch (Exception e) {

            }
        } else {
            // The index is taken from appCode on every start outside 2000; the 1000 case first
            // takes the position back from the background player.
            currentSongIndex = appCode.videoplayer4_Videoposition;
            if (video1080error != null && !video1080error) {
                if (backgroundPlay && start_service4 == 1000) {
                    wm.addView(myView, params);
                    pos = gMediaPlayer.getCurrentPosition();
                    gMediaPlayer.stop();
                    gMediaPlayer.release();
                }
            }
            if (PopupMode.equals("popup")) {
                url = VideoList.get(appCode.videoplayer4_Videoposition).getVideoModel().getPath();
                previous_url_service4 = url;
                Uri uri = Uri.parse(url);
                video.setVideoURI(uri);
            }
        }

        // Start modes 2000 and 1000 with background play are handled once, then set to 3, so a
        // later start without a new mode runs the plain path.
        if (start_service4 == 2000) {
            if (video1080error != null && video1080error) {
                backgroundPlay = settings.getbackgroundplayingPopup();
                video1080error = false;
            }
            start_service4 = 3;

        } else {
            if (backgroundPlay && start_service4 == 1000)

                start_service4 = 3;
            if (PopupMode.equals("popup")) {
                video.start();
                seek.setProgress(0);
                seek.setMax(100);

                //portrait
                seek_portrait.setProgress(0);
                seek_portrait.setMax(100);

                setSongname();
                updateProgressBar();
            }

        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            video.setOnInfoListener(this);
        }
        // Runs each time a source has been prepared, including after mute reloads and list
        // changes, so subtitle setup, window size and volume are all reapplied to the new player.
        video.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mp) {
                if (showInternalSubtitle && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    timedtextListenerMethod(mp);
                }
                if (showSubtitle) {

                    if (previous_url_service4 != null) {

                        // A sidecar .srt beside the video is loaded into the subtitle box; without
                        // one the box is hidden and cleared, but it is still bound to the player.
                        if (ClassStaticThings.isFileExist(getSubtitlePath(previous_url_service4))) {
                            subtitlebox.setVisibility(View.VISIBLE);
                            subtitlebox.setPlayer(mp);
                            subtitlebox.setSubSource(getSubtitlePath(previous_url_service4), "application/x-subrip");
                        } else {
                            subtitlebox.setText("");
                            subtitlebox.setVisibility(View.GONE);
                            subtitlebox.setPlayer(mp);
                            subtitlebox.setSubSource(null, "application/x-subrip");
                        }
                    }
                }
                videoHeight = mp.getVideoHeight();
                videoWidth = mp.getVideoWidth();
                videoProportion = (float) videoWidth / (float) videoHeight;

                // Full screen fits the video to the short screen side: with screenwidth 1080 and
                // screenheight 1920, a 16:9 video gets 1920 by 1080, while a 2.35 ratio gives
                // width 2538, which is capped to 1920 with height 817.
                if (flag_fullscreen) {
                    params.x = 0;
                    params.y = 0;
                    params.gravity = Gravity.CENTER;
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
                    // Outside full screen the width is set to a fixed dp value for portrait or
                    // landscape videos and the height follows the aspect ratio; the matching
                    // control bar is shown and the other one hidden.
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
                // Mute is applied to the newly prepared player, which also completes a toggle
                // requested by the sound button.
                muteUnmute(mp);
                up_layout.setVisibility(View.VISIBLE);
            }
        });
        setRepeatButton();

        // The system will not recreate the service after killing it, so onStartCommand always gets
        // the intent it was started with.
        return START_NOT_STICKY;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // remove message Handler from updating progress bar
        mHandler.removeCallbacks(mUpdateTimeTask);
    }

    /**
     * Cancels the refresh task, seeks to the time that matches the bar's 0 to 100 position, and
     * then restarts the task.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // remove message Handler from updating progress bar
        mHandler.removeCallbacks(mUpdateTimeTask);
        int totalDuration = video.getDuration();
        int currentPosition = utils.progressToTimer(seekBar.getProgress(), totalDuration);
        // forward or backward to certain seconds
        video.seekTo(currentPosition);
        // update timer progress again
        updateProgressBar();
    }

    /**
     * Converts dp to pixels with rounding: at density 2.0, 200 dp gives 400.5, truncated to 400.
     */
    public int dpToPx(int Dimension) {
        // Get the screen's density scale
        final float scale = getResources().getDisplayMetrics().density;
        // Convert the dps to pixels, based on density scale
        return (int) (Dimension * scale + 0.5f);

    }

    /**
     * Handles single taps on the overlay; a double tap does not produce onSingleTapConfirmed, so
     * it does not toggle the controls.
     */
    private class MySimpleOnGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // Each tap restarts the 5-second auto-hide timer, so controls shown by the tap stay
            // visible for the full delay.
            mHandler1.removeCallbacks(mRunnable);
            mHandler1.postDelayed(mRunnable, 5000);
            togglevisibility();

            return true;
        }

        @Override
        public boolean onDoubleTapEvent(MotionEvent e) {
            return super.onDoubleTapEvent(e);
        }
    }

    // Method to toggle visibility of Top and bottom layout.
    public void togglevisibility() {
        // Hides everything when the top bar and a bottom bar are both shown; otherwise it chooses
        // which bottom bar to show. A portrait video gets the landscape bar once pinch zoom has
        // made it wider than the landscape default width.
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
     * Home press exits full-screen size or re-enables the controls, except in mode 1000, where the
     * popup is already minimized.
     */
    private void mHomeWatcher() {
        mHomeWatcher = new HomeWatcher(this);
        mHomeWatcher.setOnHomePressedListener(new OnHomePressedListener() {

            @Override
            public void onHomePressed() {
                if (start_service4 != 1000) {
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
     * In full screen it returns the window to its default centered size for the video's shape;
     * otherwise it makes every control clickable and fully opaque again, and sets ThreadWhile to
     * false if appOpenThread is still running.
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
                params.height = (int) (params.width / videoProportion);
                params.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                video.setFixedVideoSize(params.width, params.height);
                // updateViewLayout throws IllegalArgumentException when the view is not attached
                // to the window manager; that case is ignored.
                try {
                    wm.updateViewLayout(myView, params);
                } catch (IllegalArgumentException e) {
                }
            } else {
                params.x = 0;
                params.y = 0;
                params.gravity = Gravity.CENTER;
                params.width = dpToPx(ClassStaticThings.Landscape_width);
                params.height = (int) (params.width / videoProportion);
                params.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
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
            fullscreen.setAlpha(1);
            app.setAlpha(1);
            mini.setAlpha(1);
            backward.setAlpha(1);
            forward.setAlpha(1);
            play.setAlpha(1);
            repeat.setAlpha(1);
            sound.setAlpha(1);
            cross.setAlpha(1);

            //portrait
            fullscreen_portrait.setClickable(true);
            backward_portrait.setClickable(true);
            forward_portrait.setClickable(true);
            play_portrait.setClickable(true);
            repeat_portrait.setClickable(true);
            sound_portrait.setClickable(true);
            fullscreen_portrait.setAlpha(1);
            backward_portrait.setAlpha(1);
            forward_portrait.setAlpha(1);
            play_portrait.setAlpha(1);
            repeat_portrait.setAlpha(1);

            if (appOpenThread != null && appOpenThread.isAlive()) {
                ThreadWhile = false;
            }
        }

    }

    /**
     * Compares the current display width and height: equal sides give ORIENTATION_SQUARE, a taller
     * display gives portrait, and any other gives landscape.
     */
    public int getScreenOrientation() {
        Display getOrient = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        int orientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
        if (getOrient.getWidth() == getOrient.getHeight()) {
            orientation = Configuration.ORIENTATION_SQUARE;
        } else {
            if (getOrient.getWidth() < getOrient.getHeight()) {
                orientation = Configuration.ORIENTATION_PORTRAIT;
            } else {
                orientation = Configuration.ORIENTATION_LANDSCAPE;
            }
        }
        return orientation;
    }

    /**
     * previous_url_service4 and pos must already hold the file and position saved at minimize.
     */
    protected void playAudioinBackGround() {

        // A new player is created for each hand-off; prepare() blocks until the file is ready, and
        // a failure there shows up in the isPlaying check below.
        gMediaPlayer = new MediaPlayer();
        try {
            gMediaPlayer.setDataSource(previous_url_service4);
            gMediaPlayer.prepare();
        } catch (IllegalArgumentException e1) {
            e1.printStackTrace();
        } catch (SecurityException e1) {
            e1.printStackTrace();
        } catch (IllegalStateException e1) {
            e1.printStackTrace();
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        gMediaPlayer.seekTo(pos);
        gMediaPlayer.start();

        if (!(gMediaPlayer.isPlaying())) {
            video1080error = true;
            foregroundNotification(1);
            Toast.makeText(getApplicationContext(), R.string.NotSupportedAudio, Toast.LENGTH_LONG).show();
            ConServ4 = null;
            VideoPlayerMain.this.stopSelf();
        } else {
            try {
                if (flag_volume) {
                    gMediaPlayer.setVolume(0, 0);
                }
                // The audio stays paused if the popup was paused when minimized, so the background
                // player keeps the same play state.
                if (!video.isPlaying()) {
                    gMediaPlayer.pause();
                }
            } catch (Exception e) {
            }
            foregroundBackNotification(44);
            Toast.makeText(getApplicationContext(), R.string.minimize, Toast.LENGTH_LONG).show();
            // Advances through the list the same way as the popup completion listener; when
            // repeatCounter is neither 1 nor 2, the audio stays stopped.
            gMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (repeatCounter == 2) {
                        if (currentSongIndex < VideoList.size() - 1) {

                            if (!(VideoList.get(currentSongIndex + 1).getFlag())) {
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
     * Switches the foreground notification to the given id; it opens OpenVideoPlayerMain in a new
     * task, which is required when an activity is started from a service's pending intent.
     */
    protected Notification foregroundBackNotification(int notificationId) {
        Intent resultIntent = new Intent(this, OpenVideoPlayerMain.class);
        resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pending = PendingIntent.getActivity(this, 5, resultIntent,
                0);
        File videoname_f = new File(previous_url_service4);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            myNotification = new Notification.Builder(this)
                    .setContentTitle("Video Popup Player(1)")
                    .setContentText(videoname_f.getName())
                    .setTicker("Notification!")
                    .setWhen(System.currentTimeMillis())
                    .setContentIntent(pending)
                    .setOngoing(true)
                    .setAutoCancel(false)
                    .setSmallIcon(R.drawable.notification)
                    .build();
        } else {
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel notificationChannel = new NotificationChannel(
                    CHANNEL_ID,
                    "Video Popup PLayer(1)",
                    importance);
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .setUsage(AudioAttributes.USAGE_ALARM)
                    .build();
            notificationChannel.setSound(null, audioAttributes);
            notificationManager.createNotificationChannel(notificationChannel);
            myNotification = new Notification.Builder(this, CHANNEL_ID)
                    .setContentTitle("Video Popup Player(1)")
                    .setContentText(videoname_f.getName())
                    .setTicker("Notification!")
                    .setWhen(System.currentTimeMillis())
                    .setContentIntent(pending)
                    .setOngoing(true)
                    .setAutoCancel(false)
                    .setSmallIcon(R.drawable.notification)
                    .setChannelId(CHANNEL_ID)
                    .build();
        }
        startForeground(notificationId, myNotification);
        return myNotification;
    }

    /**
     * Returns "" for null or empty input, or a path with no dot. Otherwise it returns the sibling
     * .srt path for the video.
     */
    protected String getSubtitlePath(String videoPath) {

        String subPath = "";

        if (videoPath != null) {
            if (videoPath.length() < 1 || !videoPath.contains(".")) {
                return subPath;
            } else {
                // This swaps the extension for ".srt", so "/sdcard/Movies/clip.mp4" becomes
                // "/sdcard/Movies/clip.srt".
                subPath = videoPath.substring(0, videoPath.lastIndexOf("."));
                subPath += ".srt";
                return subPath;
            }

        }
        return subPath;

    }

    /**
     * Shows each embedded timed-text cue in the internal subtitle view; a cue with null text
     * clears the view, and a null cue is ignored.
     */
    protected void timedtextListenerMethod(MediaPlayer mp) {

        mp.setOnTimedTextListener(new MediaPlayer.OnTimedTextListener() {
            @Override
            public void onTimedText(MediaPlayer mediaPlayer, TimedText timedText) {
                if (timedText != null) {
                    if (timedText.getText() != null) {
                        subtitleViewInternal.setText(timedText.getText());
                    } else {
                        subtitleViewInternal.setText("");
                    }
                }
            }
        });
    }

    /**
     * Rebuilds the embedded subtitle list on every info event. It selects the first timed-text
     * track and numbers text tracks as i - (AudioVideoTrackNumbers - 1); with tracks [video,
     * audio, text, text], the texts become dialog entries 1 and 2, and track 2 is selected.
     */
    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        if (showInternalSubtitle) {
            mediaplayerGlobalforSubtitle = mp;
            MediaPlayer.TrackInfo[] trackInfoarray = mp.getTrackInfo();
            if (!SubtitleList.isEmpty()) {
                SubtitleList.clear();
            }

            boolean selectFirstSubtitle = true;
            selectedTrackNumber = 0;

            SubtitleList.add(0, "Disable");

            AudioVideoTrackNumbers = 0;
            for (int i = 0; i < trackInfoarray.length; i++) {
                if (trackInfoarray[i].getTrackType() == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO) {
                    ++AudioVideoTrackNumbers;
                }
                if (trackInfoarray[i].getTrackType() == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_UNKNOWN) {
                }
                if (trackInfoarray[i].getTrackType() == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_TIMEDTEXT) {
                    SubtitleList.add(i - (AudioVideoTrackNumbers - 1), "Track " + (i - (AudioVideoTrackNumbers - 1)) + " - [" + trackInfoarray[i].getLanguage() + "]");
                    if (selectFirstSubtitle) {

                        mp.selectTrack(i);
                        selectFirstSubtitle = false;
                        selectedTrackNumber = i;

                    }
                }
                if (trackInfoarray[i].getTrackType() == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_VIDEO) {
                    ++AudioVideoTrackNumbers;
                }

            }

            // selectedTrackNumber stays 0 when there are no text tracks, so both the view and its
            // button are hidden.
            if (selectedTrackNumber != 0) {
                subtitleViewInternal.setVisibility(View.VISIBLE);
                subtitleButton.setVisibility(View.VISIBLE);
            } else {
                subtitleViewInternal.setVisibility(View.GONE);
                subtitleButton.setVisibility(View.GONE);
            }

        }

        // Always returns true, marking every info event as handled.
        return true;
    }

    /**
     * Lists the tracks gathered by onInfo as single choices. The checked item is the selected
     * track converted back to a dialog position, and a choice is converted forward: in the example
     * above, picking entry 2 selects track 2 + 1 = 3.
     */
    protected void SubtitleListMethod() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(new ContextThemeWrapper
                (VideoPlayerMain.this, R.style.AlertDialogCustom));

        alertDialogBuilder.setTitle("Subtitle track");

        String[] SubtitleString = new String[SubtitleList.size()];
        SubtitleList.toArray(SubtitleString);
        alertDialogBuilder.setSingleChoiceItems(SubtitleString, (selectedTrackNumber - (AudioVideoTrackNumbers - 1)), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                selectedTrackNumber = (AudioVideoTrackNumbers - 1) + which;
                // "Disable" only hides the view; the timed-text track that was selected stays
                // selected on the player.
                if (which == 0) {
                    subtitleViewInternal.setVisibility(View.GONE);
                } else {
                    subtitleViewInternal.setVisibility(View.VISIBLE);
                    mediaplayerGlobalforSubtitle.selectTrack(which + (AudioVideoTrackNumbers - 1));
                }
                dialog.dismiss();
            }
        });

        // create & show alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();
        // A service has no activity window to attach a dialog to, so it is shown as a system alert
        // window, from API 26 an application overlay as the popup is.
        alertDialog.getWindow().setType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.show();
    }

    String url;
    SubtitleTextView subtitlebox;
    Button app;
    SeekBar seek, seek_portrait;
    /**
     * Reference to appCode.VideoList_only as it was at the last onStartCommand; currentSongIndex
     * indexes into it.
     */
    ArrayList<ItemEntryNew> VideoList;

    private int currentSongIndex = 0;
    private String url1 = "";
    private boolean isShuffle = false;

    /**
     * Matches both repeat icons to repeatCounter; 0, 1 and 2 each have their own icon.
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

    /**
     * Landscape and portrait copies of a button share one case, so both bars behave the same.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.repeat_btn:
            case R.id.repeat_btn_portrait:
                changeRepeatCounter();
                setRepeatButton();
                break;
            case R.id.sound_btn:
            case R.id.sound_btn_portrait:
                SoundButtonClicked();
                break;
            case R.id.play_btn:
            case R.id.play_btn_portrait:
                playButtonClicked();
                break;
            case R.id.backword_btn:
            case R.id.backword_btn_portrait:
                backButtonClicked();
                break;
            case R.id.forword_btn:
            case R.id.forword_btn_portrait:
                ForwardButtonClicked();
                break;
            case R.id.fullscreenplayer:
            case R.id.fullscreenplayer_portrait:
                fullScreenButtonClicked();
                break;
            case R.id.app:
                appButtonClicked();
                break;
            case R.id.minimize:
                minimizeButtonClicked();
                break;
            case R.id.cross:
                crossButtonClicked();
                break;
            case R.id.subtitle_btn:
                SubtitleListMethod();
                break;
        }
    }

    /**
     * Stops both handler tasks, detaches subtitles, clears the saved path, sets
     * appCode.flag_check_popup1 to 1, removes the window and stops the service; an exception at
     * any step ends the sequence without the remaining steps.
     */
    private void crossButtonClicked() {

        mHandler.removeCallbacks(mUpdateTimeTask);
        mHandler1.removeCallbacks(mRunnable);
        try {
            if (subtitlebox != null) {
                subtitlebox.setPlayer(null);
            }
            previous_url_service4 = null;
            appCode.flag_check_popup1 = 1;
            wm.removeView(myView);
            ConServ4 = null;
            VideoPlayerMain.this.stopSelf();
        } catch (Exception e) {
        }

    }

    /**
     * Saves position, index and subtitle flags in the statics and sets mode 1000 before removing
     * the window, so a later 2000 start can restore them. With background play the service keeps
     * running and starts the audio; otherwise it posts the reopen notification and stops.
     */
    private void minimizeButtonClicked() {

        mHandler.removeCallbacks(mUpdateTimeTask);
        mHandler1.removeCallbacks(mRunnable);
        try {
            pos = video.getCurrentPosition();
            start_service4 = 1000;
            currentSongIndexatMinimize = currentSongIndex;
            showSubtitleatMinimize = showSubtitle;
            showInternalSubtitleatMinimize = showInternalSubtitle;

            if (subtitlebox != null) {
                subtitlebox.setPlayer(null);
            }

            if (backgroundPlay) {
                wm.removeView(myView);
                playAudioinBackGround();
            } else {
                Toast.makeText(getApplicationContext(), R.string.minimize, Toast.LENGTH_LONG).show();
                foregroundNotification(1);
                wm.removeView(myView);
                ConServ4 = null;
                VideoPlayerMain.this.stopSelf();
            }
        } catch (Exception e) {
        }

    }

    /**
     * Toggles playback and shows the icon for the action the next tap will take.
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
     * soundButtonClicked is the pending-toggle flag that muteUnmute reads and clears once the
     * reloaded source is prepared.
     */
    private void SoundButtonClicked() {
        soundButtonClicked = true;
        // Reload the video at the same position; the new mute state is applied in onPrepared

        try {
            int currentPosition = video.getCurrentPosition();
            Uri uri = Uri.parse(previous_url_service4);
            if (subtitlebox != null) {
                subtitlebox.setPlayer(null);
            }
            video.setVideoURI(uri);
            video.seekTo(currentPosition);
            play.setBackgroundResource(R.drawable.pause_1);
            play_portrait.setBackgroundResource(R.drawable.pause_1);
            video.start();
        } catch (Exception e) {
        }

    }

    /**
     * With a pending toggle it flips flag_volume and applies the new state; otherwise it reapplies
     * the current state to the new player. Either way both sound icons match flag_volume
     * afterwards.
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
     * Moves to the previous item, skipping one flagged item. At index 1 with item 0 flagged, it
     * wraps to the last item; at index 0 it plays the last item, or the second to last if the last
     * one is flagged.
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

        // The next back press undoes the index step that onError made past the failing entry.
        if (errorget == 2) {
            currentSongIndex--;
            errorget = 1;
        }

        if (currentSongIndex > 0) {
            if (!(VideoList.get(currentSongIndex - 1).getFlag())) {
                playVideobyItsPosition(currentSongIndex - 1);
            } else {

                if (currentSongIndex > 1) {
                    playVideobyItsPosition(currentSongIndex - 2);
                } else {
                    playVideobyItsPosition(VideoList.size() - 1);
                }
            }
        } else {

            if (!(VideoList.get(VideoList.size() - 1).getFlag())) {
                playVideobyItsPosition(VideoList.size() - 1);
            } else {
                playVideobyItsPosition(VideoList.size() - 2);
            }
        }

    }

    /**
     * Same forward rule as the list-mode completion listener: the next item, one further if the
     * next is flagged, and wraparound to 0 at the end.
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

            if (!(VideoList.get(currentSongIndex + 1).getFlag())) {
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

    /**
     * Enters full-screen size using the same fit as onPrepared, with the window centered and its
     * offsets reset; a second press goes back through minimizeMethod.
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
            fullscreen.setAlpha(1);
            app.setAlpha(1);
            mini.setAlpha(1);
            backward.setAlpha(1);
            forward.setAlpha(1);
            play.setAlpha(1);
            repeat.setAlpha(1);
            sound.setAlpha(1);
            cross.setAlpha(1);

            // portrait
            fullscreen_portrait.setClickable(true);
            backward_portrait.setClickable(true);
            forward_portrait.setClickable(true);
            play_portrait.setClickable(true);
            repeat_portrait.setClickable(true);
            sound_portrait.setClickable(true);
            fullscreen_portrait.setAlpha(1);
            backward_portrait.setAlpha(1);
            forward_portrait.setAlpha(1);
            play_portrait.setAlpha(1);
            repeat_portrait.setAlpha(1);

        } else {
            minimizeMethod();

        }

    }

    /**
     * Brings the launcher activity to the front only when ClassStaticThings.isAppIsInBackground
     * returns true; NEW_TASK is needed because the start comes from a service context.
     */
    private void appButtonClicked() {
        if (ClassStaticThings.isAppIsInBackground(getApplicationContext())) {
            try {
                Context context = VideoPlayerMain.this;
                Intent startAppIntent = new Intent(context, MainActivity.class);
                startAppIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startAppIntent.setAction(Intent.ACTION_MAIN);
                startAppIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                context.startActivity(startAppIntent);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Pinch resize. Each step multiplies the size by the scale factor, truncated to int: 600 by
     * 338 at 1.1 becomes 660 by 371. The size is applied only while the width is above the default
     * popup width for the video's shape and the height is below screenheight.
     */
    private class MyScaleGestureListener implements ScaleGestureDetector.OnScaleGestureListener {

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // currentWidth and currentHeight change even when the new size is rejected, so later
            // steps in the same pinch start from the unapplied value.
            currentWidth *= detector.getScaleFactor();
            currentHeight *= detector.getScaleFactor();
            bottom_layout.setVisibility(View.GONE);
            bottom_layout_portrait.setVisibility(View.GONE);
            up_layout.setVisibility(View.GONE);
            if (videoHeight > videoWidth) {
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
            // Each pinch starts from the video view's current on-screen size, not from the last
            // params size.
            currentWidth = video.getWidth();
            currentHeight = video.getHeight();

            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {

        }
    }


}
