/*
 * Runs a video popup as a foreground Service: a layout added to the WindowManager as an overlay
 * hosts a VodView that plays paths from appCode.VideoList_three. onCreate posts the notification,
 * measures the screen, builds the window params and wires the view. onStartCommand loads a file
 * and registers the prepared listener, which sizes the window to the video's aspect ratio and
 * applies subtitles and mute. Track changes all go through currentSongIndex and
 * previous_url_service3. Minimizing saves index, position and subtitle choices in statics, then
 * either keeps audio going in gMediaPlayer or stops the service; a start with start_service3 at
 * 600 restores from them.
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
import com.elvania.videopopup.Activity.OpenVideoPlayer3;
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

public class VideoPlayer3 extends Service implements SeekBar.OnSeekBarChangeListener, MediaPlayer.OnInfoListener, View.OnClickListener {
    protected boolean foreground = false;
    protected boolean cancelNotification = false;
    /**
     * Used as both the notification ID and the PendingIntent request code in
     * foregroundNotification, so a repeated minimize replaces that notification instead of adding
     * another.
     */
    protected int id = 3;
    /**
     * Loaded once in onCreate. It is read for the popup size limit, background play and both
     * subtitle switches.
     */
    public static AppSettings settings;
    /**
     * Points at the running instance from onCreate. Every path here that calls stopSelf sets it
     * back to null just before or just after that call.
     */
    public static Context ConServ3;
    /**
     * Mode flag shared across instances. minimizeButtonClicked sets it to 500, which makes the
     * call listener act on gMediaPlayer and the home key do nothing. A value of 600 makes
     * inflateview and onStartCommand restore the minimized state, and onStartCommand sets it to 3
     * once a restore is done.
     */
    public static int start_service3;
    /**
     * Path of the file now loaded. It feeds the name label, the notification text, the subtitle
     * lookup, the mute reload and the restore URI. It becomes null after the close button, or when
     * an error hits the last item.
     */
    public static String previous_url_service3;
    /**
     * Playback position in milliseconds, kept across instances. It is taken from the popup on
     * minimize, or from gMediaPlayer on a background restore, and used as the seek target when
     * audio or the popup resumes.
     */
    public static int pos;
    public static int app_flag = 0;
    public static String url_service3 = "";
    public boolean Flag_show;
    /**
     * True while muted. muteUnmute applies it to each prepared player, the background players
     * honour it, and a restore from background play resets it to unmuted.
     */
    public boolean flag_volume;
    /**
     * The "mode" extra of the start intent. Only "popup" loads a fresh item; a restore does not
     * read it.
     */
    String PopupMode = "";
    /**
     * Set by the sound button and consumed by muteUnmute on the next prepare, which then flips
     * flag_volume instead of just reapplying it.
     */
    boolean soundButtonClicked = false;
    int p = 1;
    /**
     * Set to 2 by the error listener after it has moved to the next item; backButtonClicked reads
     * it and sets it back to 1.
     */
    int errorget = 1;
    /**
     * Set when a ringing or off-hook call paused playback, so the next idle state resumes it.
     */
    boolean flag_incoming_call = false;
    /**
     * Whether the last reported call state was not idle. It is read before it is updated, so idle
     * can tell a call ending from a repeated idle.
     */
    boolean flag_in_call = false;
    boolean flag_fullscreen = false;
    Boolean ThreadWhile = true;
    /**
     * When true, minimize hands audio to gMediaPlayer and keeps the service alive. It is loaded
     * from settings for a fresh popup.
     */
    boolean backgroundPlay = false;
    /**
     * gMediaPlayer plays audio only while the popup is minimized. mediaplayerGlobalforSubtitle is
     * the player last seen by onInfo, and the track dialog uses it to select subtitles.
     */
    MediaPlayer gMediaPlayer, mediaplayerGlobalforSubtitle;
    /**
     * Set when background audio failed to start. While it is true the call listener leaves
     * gMediaPlayer alone; the next restore clears it and reloads backgroundPlay.
     */
    static Boolean video1080error = false;
    /**
     * These AtMinimize statics carry the subtitle switches and the index from
     * minimizeButtonClicked to the inflateview run of a restore.
     */
    static boolean showSubtitleatMinimize = false;
    static boolean showInternalSubtitleatMinimize = false;
    static int currentSongIndexatMinimize;
    // Subtitle variables
    SubtitleTextView subtitlebox;
    TextView subtitleViewInternal;
    /**
     * Repeat mode shared across instances. 2 plays on through the list and wraps to the start, 1
     * replays the current item, and any other value stops at the end with the play icon shown.
     */
    static int repeatCounter = 1;
    /**
     * Entries of the subtitle dialog. Index 0 is "Disable", and onInfo rebuilds the rest.
     */
    ArrayList<String> SubtitleList = new ArrayList<String>();
    /**
     * Player track index of the subtitle chosen in onInfo or in the dialog. It is 0 when onInfo
     * found no text track.
     */
    int selectedTrackNumber = 0;
    boolean showSubtitle = false;
    boolean showInternalSubtitle = false;
    /**
     * Count of audio and video tracks found by onInfo. It maps player track indexes to dialog rows
     * and back.
     */
    int AudioVideoTrackNumbers = 0;
    String CHANNEL_ID = "my_channel_03";
    // For Window layout
    private View myView;
    /**
     * Shared by the drag handler, the sizing code and every updateViewLayout call. With CENTER
     * gravity, its x and y are offsets from the screen centre.
     */
    private WindowManager.LayoutParams params;
    private WindowManager wm;
    RelativeLayout up_layout, bottom_layout, videof, bottom_layout_portrait;
    Button mini, fullscreen, app, sound, forward, backward, repeat, play, cross;
    Button play_portrait, backward_portrait, forward_portrait, fullscreen_portrait;
    Button subtitleButton;
    Button repeat_portrait;
    Button sound_portrait;
    /**
     * screenwidth and screenheight hold the display size as read in portrait, because onCreate
     * swaps the two readings when it starts in landscape.
     */
    int screenwidth;

    int screenheight;
    /**
     * Set in onPrepared for each loaded item. videoProportion is width over height, so 1920x1080
     * gives about 1.78.
     */
    int videoHeight;
    int videoWidth;
    float videoProportion;
    /**
     * Working size during a pinch. onScaleBegin seeds it from the video view, and it is 0 until
     * the first pinch; togglevisibility also reads currentWidth.
     */
    private int currentWidth;
    private int currentHeight;

    private ScaleGestureDetector mScaleGestureDetector;
    private GestureDetector mGestureDetector;
    /**
     * Handler to update UI timer, progress bar etc,.
     */
    private Handler mHandler = new Handler();
    /**
     * Runs mRunnable, the five-second auto-hide of the control bars.
     */
    private Handler mHandler1 = new Handler();
    /**
     * Supplies the time-label text and the conversions between milliseconds and seek bar progress.
     */
    methodsClass utils;
    /**
     * Set from appCode.VideoList_three on every start command. Next, previous and list repeat pass
     * over items whose getFlag() is true, one flagged item at a time.
     */
    ArrayList<ItemEntryNew> VideoList;
    /**
     * Index in VideoList of the loaded item. The play helpers, onError and backButtonClicked
     * change it.
     */
    private int currentSongIndex = 0;
    VodView video;
    TextView videoname;
    TextView currentTime;
    TextView totaltime;
    String url;
    private String url1 = "";
    SeekBar seek;
    SeekBar seek_portrait;
    private boolean isShuffle = false;
    HomeWatcher mHomeWatcher;
    PhoneStateListener phoneStateListener;
    Notification myNotification;
    NotificationManager notificationManager;
    Thread appOpenThread;
    private Notification notification;
    Runnable mRunnable;
    ScreenOrientationEnforcer orientationEnforcer;

    @Override
    public void onCreate() {
        super.onCreate();
        // ConServ3 and settings are set before anything reads them; inflateview and the listeners
        // below depend on settings.
        utils = new methodsClass();
        ConServ3 = this;
        settings = AppSettings.getSettings(this);
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // The service goes foreground before the window and the listeners are set up.
        mNotification();

        // Example: a 1080x2340 display read in landscape reports 2340x1080, yet still gives
        // screenwidth 1080 and screenheight 2340.
        WindowManager mm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            screenheight = mm.getDefaultDisplay().getWidth();
            screenwidth = mm.getDefaultDisplay().getHeight();
        } else {
            screenwidth = mm.getDefaultDisplay().getWidth();
            screenheight = mm.getDefaultDisplay().getHeight();
        }

        orientationEnforcer = new ScreenOrientationEnforcer(this);

        mGestureDetector = new GestureDetector(this, new MySimpleOnGestureListener());
        int layoutParameters;

        // From API 26 an overlay window must use TYPE_APPLICATION_OVERLAY; older releases use
        // TYPE_PHONE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layoutParameters = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;

        } else {
            layoutParameters = WindowManager.LayoutParams.TYPE_PHONE;
        }
        // With the popup limit setting on, FLAG_LAYOUT_IN_SCREEN keeps the window within the
        // screen. Otherwise FLAG_LAYOUT_NO_LIMITS lets it extend past the edges. In both cases
        // FLAG_NOT_FOCUSABLE leaves key input to whatever is underneath.
        if (settings.getPopupLimit()) {

            params = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    layoutParameters,
                    WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSLUCENT);
        } else {

            params = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    layoutParameters,
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSLUCENT);
        }
        // CENTER gravity makes params.x and params.y offsets from the centre, which is why the
        // drag clamps are plus or minus half the screen.
        params.gravity = Gravity.CENTER;
        wm = (WindowManager) getSystemService(WINDOW_SERVICE);
        // inflateview needs wm and params to add the window. The home watcher and the call
        // listener come after it because they touch the buttons and the VodView.
        inflateview();
        mHomeWatcher();
        telephoneListeners();
    }

    /**
     * Posts a minimal ongoing notification under ID 600 with startForeground. On API 26 and up it
     * first creates channel my_channel_03 with no sound, because a notification there must name a
     * channel.
     */
    private void mNotification() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {

                String CHANNEL_ID = "my_channel_03";
                NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                        "Video Popup PLayer(3)",
                        NotificationManager.IMPORTANCE_HIGH);
                channel.setSound(null, new AudioAttributes.Builder()
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                        .setUsage(AudioAttributes.USAGE_ALARM)
                        .build());

                notificationManager.createNotificationChannel(channel);

                Notification.Builder notification =
                        new Notification.Builder(getApplicationContext(), CHANNEL_ID)
                                .setSmallIcon(R.drawable.notification)
                                .setContentTitle("Video Popup PLayer(3)")
                                .setChannelId(CHANNEL_ID);

                Notification myNotify = notification.build();
                myNotify.flags |= Notification.FLAG_ONGOING_EVENT;
                startForeground(600, myNotify);
            } else {
                Notification.Builder builder =
                        new Notification.Builder(getApplicationContext())
                                .setSmallIcon(R.drawable.notification)
                                .setContentTitle("Video Popup PLayer(3)");
                Notification myNotify = builder.build();
                myNotify.flags |= Notification.FLAG_ONGOING_EVENT;
                startForeground(600, myNotify);
            }
        }
    }

    /**
     * Pauses on ringing or off-hook and resumes on idle, after a call only what the call paused.
     * It targets gMediaPlayer while start_service3 is 500 and the popup VodView otherwise. Idle is
     * also reported once when listening starts, so that branch runs soon after onCreate.
     */
    private void telephoneListeners() {

        phoneStateListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                if (state == TelephonyManager.CALL_STATE_RINGING) {
                    if (start_service3 == 500) {
                        if (video1080error != null && video1080error == false) {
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
                } else if (state == TelephonyManager.CALL_STATE_IDLE && (flag_incoming_call || !flag_in_call)) {
                    flag_incoming_call = false;
                    if (start_service3 == 500) {
                        if (video1080error != null && video1080error == false) {
                            if (gMediaPlayer != null)
                                gMediaPlayer.start();
                        }

                    } else {
                        video.start();
                        play.setBackgroundResource(R.drawable.pause_1);
                        play_portrait.setBackgroundResource(R.drawable.pause_1);
                    }
                } else if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
                    if (start_service3 == 500) {
                        if (video1080error != null && video1080error == false) {
                            if (gMediaPlayer != null) {
                                if (gMediaPlayer.isPlaying()) {
                                    flag_incoming_call = true;
                                    gMediaPlayer.pause();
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
                }
                // Updated after the branches, so the idle test above sees the state before this
                // one.
                flag_in_call = state != TelephonyManager.CALL_STATE_IDLE;
                super.onCallStateChanged(state, incomingNumber);
            }
        };
        TelephonyManager mgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        if (mgr != null) {
            mgr.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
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
            mgr.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
        // gMediaPlayer is only created by background play, so it is null unless the service
        // minimized with audio.
        if (gMediaPlayer != null) {
            gMediaPlayer.release();
        }
        super.onDestroy();
    }

    /**
     * getting references of view and Other setup stuff e.g description ,Object
     */
    public void inflateview() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent; its size and position come from params when it is added to the
        // window below.
        myView = inflater.inflate(R.layout.pop_xml, null);
        mScaleGestureDetector = new ScaleGestureDetector(this, new MyScaleGestureListener());

        video = myView.findViewById(R.id.videoView);
        seek = myView.findViewById(R.id.mplayer_seekbar);
        currentTime = myView.findViewById(R.id.mplayer_curpos);
        totaltime = myView.findViewById(R.id.mplayer_maxpos);
        videoname = myView.findViewById(R.id.videoname);
        // A TextView marquee only scrolls while selected, so this lets long file names scroll.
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
        // Subtitle
        subtitlebox = myView.findViewById(R.id.subs_box);
        subtitleViewInternal = myView.findViewById(R.id.SubtitleTextView);
        subtitleButton = myView.findViewById(R.id.subtitle_btn);
        mini = myView.findViewById(R.id.minimize);
        cross = myView.findViewById(R.id.cross);
        // Portrait
        bottom_layout_portrait = myView.findViewById(R.id.bottom_layout_portrait);
        play_portrait = myView.findViewById(R.id.play_btn_portrait);
        backward_portrait = myView.findViewById(R.id.backword_btn_portrait);
        forward_portrait = myView.findViewById(R.id.forword_btn_portrait);
        fullscreen_portrait = myView.findViewById(R.id.fullscreenplayer_portrait);
        repeat_portrait = myView.findViewById(R.id.repeat_btn_portrait);
        sound_portrait = myView.findViewById(R.id.sound_btn_portrait);
        seek_portrait = myView.findViewById(R.id.mplayer_seekbar_portrait);

        // Both bars work in a 0–100 range. onStopTrackingTouch turns a progress value back into
        // milliseconds.
        seek.setOnSeekBarChangeListener(this);
        seek.setProgress(0);
        seek.setMax(100);

        seek_portrait.setOnSeekBarChangeListener(this);
        seek_portrait.setProgress(0);
        seek_portrait.setMax(100);

        app = myView.findViewById(R.id.app);

        // These labels are filled before any URI is set; mUpdateTimeTask rewrites them once
        // playback runs.
        long totalDuration1 = video.getDuration();
        long currentDuration1 = video.getCurrentPosition();
        /* Displaying time completed playing */
        currentTime.setText("" + utils.milliSecondsToTimer(currentDuration1));
        /* Displaying Total Duration time */
        totaltime.setText("" + utils.milliSecondsToTimer(totalDuration1));
        // Only hides, never shows. It runs five seconds after a start command or a tap, and does
        // nothing unless the top bar and one bottom bar are showing.
        mRunnable = new Runnable() {
            @Override
            public void run() {
                if (up_layout.isShown() && (bottom_layout.isShown() || bottom_layout_portrait.isShown())) {
                    togglevisibility();

                }

            }
        };
        // A value of 600 is a restore: index and subtitle switches come from the statics saved at
        // minimize, and backgroundPlay is not loaded. Otherwise all of them come from settings and
        // appCode.videoplayer3_Videoposition.
        if (start_service3 == 600) {
            currentSongIndex = currentSongIndexatMinimize;
            showSubtitle = showSubtitleatMinimize;
            showInternalSubtitle = showInternalSubtitleatMinimize;
        } else {
            backgroundPlay = settings.getbackgroundplayingPopup();
            showSubtitle = settings.getSubtitle();
            currentSongIndex = appCode.videoplayer3_Videoposition;
            showInternalSubtitle = settings.getInternalSubtitle();
        }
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


        // On a playback error the next index is loaded without checking its flag, and errorget
        // records that for backButtonClicked. After the last item the popup closes. Returning true
        // reports the error as handled.
        video.setOnErrorListener(new MediaPlayer.OnErrorListener() {

            @Override
            public boolean onError(MediaPlayer player, int what, int extra) {

                errorget = 2;
                if (currentSongIndex < VideoList.size() - 1) {
                    try {
                        url1 = VideoList.get(currentSongIndex + 1).getVideoModel().getPath();
                        currentSongIndex = currentSongIndex + 1;

                        Uri uri = Uri.parse(url1);

                        previous_url_service3 = url1;

                        video.setVideoURI(uri);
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
                    previous_url_service3 = null;
                    stopSelf();
                    ConServ3 = null;

                    wm.removeView(myView);
                }
                return true;
            }
        });
        // Example for mode 2 with five items: at index 2 with item 3 flagged, index 4 plays. At
        // index 3 with item 4 flagged, 3 is not below 3, so index 0 plays. At index 4, index 0
        // plays.
        video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (repeatCounter == 2) {
                    if (currentSongIndex < VideoList.size() - 1) {
                        // play next video
                        if (VideoList.get(currentSongIndex + 1).getFlag() == false) {
                            playVideobyItsPosition(currentSongIndex + 1);
                        } else {
                            if (currentSongIndex < VideoList.size() - 2) {
                                playVideobyItsPosition(currentSongIndex + 2);
                            } else {
                                playVideobyItsPosition(0);
                            }
                        }

                    } else {
                        // play first video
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

        // updatedParameters is the same object as params, so a drag changes params itself. Later
        // updateViewLayout calls keep the dragged position unless they reset x and y. Both gesture
        // detectors see every event before the drag logic.
        myView.setOnTouchListener(new View.OnTouchListener() {
            WindowManager.LayoutParams updatedParameters = params;
            double x;
            double y;
            double pressedX;
            double pressedY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mScaleGestureDetector.onTouchEvent(event);
                mGestureDetector.onTouchEvent(event);
                switch (event.getAction()) {
                    // Records the window offset and the finger's raw screen position at
                    // touch-down. Each move adds the finger's travel to that start.
                    case MotionEvent.ACTION_DOWN:
                        x = updatedParameters.x;
                        y = updatedParameters.y;

                        pressedX = event.getRawX();
                        pressedY = event.getRawY();
                        break;
                    case MotionEvent.ACTION_MOVE:

                        // Example: window at x=100, finger down at raw x 500 and moved to 650
                        // gives x=250. That value is then clamped to ±screenwidth/2, which is ±540
                        // on a 1080-wide screen.
                        updatedParameters.x = (int) (x + (event.getRawX() - pressedX));
                        updatedParameters.y = (int) (y + (event.getRawY() - pressedY));
                        // In full screen the window is landscape-sized, so the clamps swap axes: y
                        // is held to half of screenwidth and x to half of screenheight.
                        if (flag_fullscreen) {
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
                return false;
            }

        });

        try {

            wm.addView(myView, params);
        } catch (Exception e) {

        }

        // All three appCode.servic flags are cleared each time a view is built here;
        // crossButtonClicked later sets servic3 back to true.
        appCode.servic1 = false;
        appCode.servic2 = false;
        appCode.servic3 = false;

    }

    /**
     * Starts the 100 ms refresh loop. It keeps rescheduling itself until removeCallbacks runs in
     * seek touch, minimize, close or onDestroy.
     */
    public void updateProgressBar() {
        mHandler.postDelayed(mUpdateTimeTask, 100);
    }

    /**
     * Runnable that refreshes the time labels and seek bars every 100 ms
     */
    private Runnable mUpdateTimeTask = new Runnable() {
        public void run() {
            long totalDuration = video.getDuration();
            long currentDuration = video.getCurrentPosition();

            // Displaying Total Duration time
            totaltime.setText("" + utils.milliSecondsToTimer(totalDuration));
            // Displaying time completed playing
            currentTime.setText("" + utils.milliSecondsToTimer(currentDuration));

            // Updating progress bar
            int progress = (int) (utils.getProgressPercentage(currentDuration, totalDuration));
            // Both bars get the same value, whichever layout is showing.
            seek.setProgress(progress);
            seek_portrait.setProgress(progress);

            // Running this again after 100 milliseconds
            mHandler.postDelayed(this, 100);
        }
    };

    /**
     * Shows the last path segment, so "/x/movie.mp4" shows "movie.mp4". With no path set, the
     * label keeps its current text.
     */
    void setSongname() {
        if (previous_url_service3 != null) {
            File file = new File(previous_url_service3);
            String name = file.getName();
            videoname.setText("" + name);
        }
    }

    /**
     * Posts an ongoing notification under ID 3 that names the current file; tapping it starts
     * OpenVideoPlayer3. It uses notify rather than startForeground, so it stays showing when
     * callers then call stopSelf. arg0 is not read.
     */
    protected Notification foregroundNotification(int arg0) {

        Intent notificationIntent = new Intent(this, OpenVideoPlayer3.class);
        PendingIntent pendingIntent;
        pendingIntent = PendingIntent.getActivity(this, id, notificationIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        File file = new File(previous_url_service3);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            String CHANNEL_ID = "my_channel_03";
            NotificationChannel channel1 = new NotificationChannel(CHANNEL_ID,
                    "Video Popup PLayer(1)",
                    NotificationManager.IMPORTANCE_HIGH);
            channel1.setSound(null, new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .setUsage(AudioAttributes.USAGE_ALARM)
                    .build());
            notificationManager.createNotificationChannel(channel1);

            myNotification = new Notification.Builder(this, CHANNEL_ID)
                    .setContentTitle("Video Popup PLayer(3)")
                    .setContentText(file.getName())
                    .setTicker("Notification!")
                    .setWhen(System.currentTimeMillis())
                    .setContentIntent(pendingIntent).setOngoing(true)
                    .setAutoCancel(false)
                    .setSmallIcon(R.drawable.notification)
                    .setChannelId(CHANNEL_ID)
                    .build();
        } else {
            myNotification = new Notification.Builder(this)
                    .setContentTitle("Video Popup PLayer(3)")
                    .setContentText(file.getName())
                    .setTicker("Notification!")
                    .setWhen(System.currentTimeMillis())
                    .setContentIntent(pendingIntent).setOngoing(true)
                    .setAutoCancel(false)
                    .setSmallIcon(R.drawable.notification)
                    .build();
        }
        myNotification.flags = myNotification.flags | Notification.FLAG_ONGOING_EVENT | Notification.FLAG_AUTO_CANCEL;
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notificationManager.notify(id, myNotification);
        return myNotification;
    }

    /**
     * Makes the service foreground under ID arg0 (33 from both callers) with a notification naming
     * the current file. This keeps the service running while audio plays with the window removed.
     * Tapping it starts OpenVideoPlayer3 in a new task.
     */
    protected Notification foregroundBackNotification(int arg0) {
        Intent notificationIntent = new Intent(this, OpenVideoPlayer3.class);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 5, notificationIntent, 0);
        File file = new File(previous_url_service3);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            String CHANNEL_ID = "my_channel_03";
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    "Video Popup PLayer(1)",
                    NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(channel);

            channel.setSound(null, new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .setUsage(AudioAttributes.USAGE_ALARM)
                    .build());

            myNotification = new Notification.Builder(this, CHANNEL_ID)
                    .setContentTitle("Video Popup PLayer(3)")
                    .setContentText(file.getName())
                    .setTicker("Notification!")
                    .setWhen(System.currentTimeMillis())
                    .setContentIntent(pendingIntent).setOngoing(true)
                    .setAutoCancel(false)
                    .setSmallIcon(R.drawable.notification)
                    .setChannelId(CHANNEL_ID)
                    .build();

        } else {
            myNotification = new Notification.Builder(this)
                    .setContentTitle("Video Popup PLayer(3)")
                    .setContentText(file.getName())
                    .setTicker("Notification!")
                    .setWhen(System.currentTimeMillis())
                    .setContentIntent(pendingIntent).setOngoing(true)
                    .setAutoCancel(false)
                    .setSmallIcon(R.drawable.notification)
                    .build();
        }

        startForeground(arg0, myNotification);
        return myNotification;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // A subtitle box left from the previous item is cleared and detached from its player
        // before anything new loads.
        if (subtitlebox!=null){
            subtitlebox.setText("");
            subtitlebox.setVisibility(View.GONE);
            subtitlebox.setPlayer(null);
        }
        PopupMode = intent.getStringExtra("mode");
        // VideoList is read from appCode again on every start, so a change there takes effect on
        // the next start command.
        VideoList = appCode.VideoList_three;
        try {
            // Schedules the first auto-hide five seconds out.
            mHandler1.postDelayed(mRunnable, 5000);
        } catch (Exception e) {

        }

        try {

            // Restore after minimize. If backgroundPlay is set, this instance stayed alive with
            // the view removed and gMediaPlayer playing. The view is added back, and the position
            // is taken from gMediaPlayer before it is released. Otherwise inflateview added the
            // view and pos holds the value saved at minimize.
            if (start_service3 == 600) {
                if (backgroundPlay) {
                    try {
                        wm.addView(myView, params);
                    } catch (WindowManager.BadTokenException a) {

                    }
                    pos = gMediaPlayer.getCurrentPosition();
                    gMediaPlayer.stop();
                    gMediaPlayer.release();
                    // Muting is dropped on this path: the icons go back to the volume image and
                    // flag_volume to false.
                    if (flag_volume) {
                        sound.setBackgroundResource(R.drawable.volume_icon);
                        sound_portrait.setBackgroundResource(R.drawable.volume_icon);
                        flag_volume = false;

                    }

                    // The popup leaves full-screen size before it shows again.
                    if (flag_fullscreen) {
                        minimizeMethod();

                    }

                }
                // Reloads the same file and seeks to pos; the prepared listener below then resizes
                // the window.
                Uri uri = Uri.parse(previous_url_service3);
                VideoPlayer3.this.video.setVideoURI(uri);
                VideoPlayer3.this.video.seekTo(pos);
                VideoPlayer3.this.play.setBackgroundResource(R.drawable.pause_1);
                VideoPlayer3.this.play_portrait.setBackgroundResource(R.drawable.pause_1);
                VideoPlayer3.this.video.start();

                setSongname();
                updateProgressBar();

            } else if (PopupMode.equals("popup")) {
                url = VideoList.get(appCode.videoplayer3_Videoposition).getVideoModel().getPath();
                VideoPlayer3.previous_url_service3 = url;
                VideoPlayer3.url_service3 = url;
                Uri uri = Uri.parse(url);
                VideoPlayer3.this.video.setVideoURI(uri);
            }
        } catch (Exception e) {

        }

        try {
            // Once restored, start_service3 moves to 3 so later start commands are not taken as
            // restores. If background audio had failed, backgroundPlay is reloaded from settings,
            // because inflateview does not load it on a restore. The failure flag is then cleared.
            if (start_service3 == 600) {
                if (video1080error != null) {
                    if (video1080error == true) {
                        backgroundPlay = settings.getbackgroundplayingPopup();
                        video1080error=false;
                    }
                }
                start_service3 = 3;
            } else if (PopupMode.equals("popup")) {

                VideoPlayer3.this.video.start();
                seek.setProgress(0);
                seek.setMax(100);
                seek_portrait.setProgress(0);
                seek_portrait.setMax(100);
                setSongname();
                updateProgressBar();
            }
        } catch (Exception e) {

        }

        // onInfo, which builds the subtitle track list, is hooked only on API 17 and up.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            video.setOnInfoListener(this);
        }

        // Runs for every later load in this instance as well, since the play helpers and the mute
        // reload only set a new URI.
        VideoPlayer3.this.video.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(final MediaPlayer mp1) {
                if (showInternalSubtitle) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        timedtextListenerMethod(mp1);
                    }
                }
                if (showSubtitle) {
                    if (previous_url_service3 != null) {

                        // With no .srt file at the path from getSubtitlePath, the box is hidden
                        // and given a null source. When the file exists, the box shows and reads
                        // it as SubRip.
                        if (!(ClassStaticThings.isFileExist(getSubtitlePath(previous_url_service3)))) {
                            subtitlebox.setText("");
                            subtitlebox.setVisibility(View.GONE);
                            subtitlebox.setPlayer(mp1);
                            subtitlebox.setSubSource(null, "application/x-subrip");
                        } else {
                            subtitlebox.setVisibility(View.VISIBLE);
                            subtitlebox.setPlayer(mp1);
                            subtitlebox.setSubSource(getSubtitlePath(previous_url_service3), "application/x-subrip");
                        }
                    }

                }
                videoHeight = mp1.getVideoHeight();
                videoWidth = mp1.getVideoWidth();
                videoProportion = (float) videoWidth / (float) videoHeight;
                // Full screen: the height takes the short screen side and the width follows the
                // ratio, capped by the long side. On 1080x2340, a 16:9 video gets about 1920x1080.
                // A 2000x800 video (ratio 2.5) would be 2700 wide, so it becomes 2340x936.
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
                    // Windowed: videos taller than wide get Portrait_Width dp and the portrait
                    // bar; others get Landscape_width dp and the wide bar. The height follows the
                    // ratio, so at 300 px a 1080x1920 video (0.5625) gets 533.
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
                // Volume is set on the prepared player here; apart from onInfo and the timed text
                // hook, this is the only place the service reaches the popup's MediaPlayer.
                muteUnmute(mp1);
                up_layout.setVisibility(View.VISIBLE);

            }
        });
        // The repeat icon follows the static repeatCounter, which an earlier instance may have
        // changed.
        setRepeatButton();

        // The system does not restart the service after killing it.
        return Service.START_NOT_STICKY;
    }

    /**
     * Dragging does nothing by itself; the seek happens once, in onStopTrackingTouch.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromTouch) {

    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * A single tap restarts the five-second auto-hide and toggles the bars; double taps get the
     * default handling.
     */
    private class MySimpleOnGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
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

    /**
     * Pinch resizes the window and keeps every control bar hidden while scaling.
     */
    private class MyScaleGestureListener implements ScaleGestureDetector.OnScaleGestureListener {

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // The compound assignment truncates the float product to int, so 600 × 1.1 gives 660.
            // Each step multiplies the last stored size, and the window takes it only while wider
            // than the default popup width and shorter than screenheight.
            currentWidth *= detector.getScaleFactor();
            currentHeight *= detector.getScaleFactor();
            bottom_layout.setVisibility(View.GONE);
            bottom_layout_portrait.setVisibility(View.GONE);
            up_layout.setVisibility(View.GONE);
            if (videoHeight > videoWidth) {
                // Portrait videos use Portrait_Width as the lower bound, others Landscape_width.
                // The frame view is resized too, so it matches the video size.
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

        /**
         * Seeds the working size from the video view's current size, so the first factor scales
         * what is on screen.
         */
        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            videof.setBackgroundResource(R.color.popup_background_transparent);
            bottom_layout.setVisibility(View.GONE);
            bottom_layout_portrait.setVisibility(View.GONE);
            up_layout.setVisibility(View.GONE);
            currentWidth = video.getWidth();
            currentHeight = video.getHeight();
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
        }
    }

    /**
     * Stops the refresh loop so it does not move the thumb while the finger drags it.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        mHandler.removeCallbacks(mUpdateTimeTask);
    }

    /**
     * Seeks once on release: utils turns the bar value back into milliseconds of totalDuration,
     * then the refresh loop restarts.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        mHandler.removeCallbacks(mUpdateTimeTask);
        int totalDuration = video.getDuration();
        int currentPosition = utils.progressToTimer(seekBar.getProgress(), totalDuration);

        // forward or backward to certain seconds
        video.seekTo(currentPosition);

        // update timer progress again
        updateProgressBar();

    }

    /**
     * Rounds to the nearest pixel: at density 2.0, 150 dp gives 300.5, which truncates to 300.
     */
    public int dpToPx(int dp) {

        float scale = getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);

    }

    /*
     * Shows or hides the control bars; called on single tap and by the auto-hide runnable
     */
    public void togglevisibility() {
        // Hides all bars when the top bar and one bottom bar are showing; otherwise it shows the
        // top bar and picks a bottom bar.
        if (up_layout.isShown() && (bottom_layout.isShown() || bottom_layout_portrait.isShown())) {
            up_layout.setVisibility(View.GONE);
            bottom_layout.setVisibility(View.GONE);
            bottom_layout_portrait.setVisibility(View.GONE);
        } else {
            // A video taller than wide gets the wide bar only after a pinch made currentWidth
            // exceed Landscape_width. While currentWidth is still 0, the portrait bar shows.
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
     * A home press takes the popup out of full screen, except while minimized (start_service3 at
     * 500).
     */
    private void mHomeWatcher() {
        mHomeWatcher = new HomeWatcher(this);
        mHomeWatcher.setOnHomePressedListener(new OnHomePressedListener() {

            @Override
            public void onHomePressed() {
                if (start_service3 == 500) {

                } else {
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
     * Leaves full screen: resets the window to the centred default width for the video's shape,
     * takes the height from the ratio and asks for portrait through the window params. When not in
     * full screen it instead makes the controls clickable and opaque, and clears ThreadWhile if
     * appOpenThread is alive.
     */
    public void minimizeMethod() {
        if (flag_fullscreen == true) {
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
                // updateViewLayout throws IllegalArgumentException when myView is not attached to
                // the window; that case is swallowed.
                try {
                    wm.updateViewLayout(myView, params);
                } catch (IllegalArgumentException ex) {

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
                } catch (IllegalArgumentException ex) {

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

            fullscreen.setAlpha(1.0f);
            app.setAlpha(1.0f);
            mini.setAlpha(1.0f);
            backward.setAlpha(1.0f);
            forward.setAlpha(1.0f);
            play.setAlpha(1.0f);
            repeat.setAlpha(1.0f);
            sound.setAlpha(1.0f);
            cross.setAlpha(1.0f);

            fullscreen_portrait.setClickable(true);
            backward_portrait.setClickable(true);
            forward_portrait.setClickable(true);
            play_portrait.setClickable(true);
            repeat_portrait.setClickable(true);
            sound_portrait.setClickable(true);

            fullscreen_portrait.setAlpha(1.0f);
            backward_portrait.setAlpha(1.0f);
            forward_portrait.setAlpha(1.0f);
            play_portrait.setAlpha(1.0f);
            repeat_portrait.setAlpha(1.0f);


            if (appOpenThread != null) {
                if (appOpenThread.isAlive()) {
                    ThreadWhile = false;

                }
            }
        }
    }

    /**
     * Plays the current file audio-only from pos in a new MediaPlayer, prepared synchronously on
     * the calling thread. isPlaying right after start is the only success test. If it is false,
     * the format is treated as unsupported: video1080error is set, a reopen notification is
     * posted, and the service stops.
     */
    protected void playAudioinBackGround() {

        gMediaPlayer = new MediaPlayer();
        try {
            gMediaPlayer.setDataSource(previous_url_service3);
            // prepare runs synchronously here. A failure is only logged, and the isPlaying test
            // below catches its effect.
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
        // Resumes from the pos saved by minimizeButtonClicked.
        gMediaPlayer.seekTo(pos);
        gMediaPlayer.start();

        if (!(gMediaPlayer.isPlaying())) {
            video1080error = true;
            foregroundNotification(1);
            Toast.makeText(getApplicationContext(),R.string.NotSupportedAudio, Toast.LENGTH_LONG).show();
            ConServ3 = null;
            stopSelf();
        } else {
            try {
                if (flag_volume) {
                    gMediaPlayer.setVolume(0, 0);
                }
                // If the popup was paused at minimize, the audio is paused as well.
                if (!video.isPlaying()) {
                    gMediaPlayer.pause();
                }
            } catch (Exception e) {
            }
            // The service stays foreground under ID 33 while no window is shown.
            foregroundBackNotification(33);
            Toast.makeText(getApplicationContext(), R.string.minimize, Toast.LENGTH_LONG).show();
            // Uses the same list rules as the popup's completion listener, through
            // playAudiobyItsPosition. Here, a repeatCounter other than 1 or 2 lets the audio
            // simply end.
            gMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mpp) {
                    if (repeatCounter == 2) {
                        if (currentSongIndex < VideoList.size() - 1) {
                            // play next video
                            if (VideoList.get(currentSongIndex + 1).getFlag() == false) {
                                playAudiobyItsPosition(currentSongIndex + 1);
                            } else {
                                if (currentSongIndex < VideoList.size() - 2) {
                                    playAudiobyItsPosition(currentSongIndex + 2);
                                } else {
                                    playAudiobyItsPosition(0);
                                }
                            }

                        } else {
                            // play first video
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
     * Swaps the extension for .srt: "/x/movie.mp4" gives "/x/movie.srt". A null or empty url, or
     * one with no dot, gives "".
     */
    protected String getSubtitlePath(String url) {
        if (url != null) {
            if (url.length() < 1 || !url.contains(".")) return "";
            String substring = url.substring(0, url.lastIndexOf("."));
            return substring + ".srt";
        } else return "";
    }

    /**
     * Embedded timed text goes straight to subtitleViewInternal: an event with no string clears
     * it, and a null event is ignored. The lint suppression covers the API 16 call, which
     * onPrepared guards.
     */
    @SuppressLint("NewApi")
    protected void timedtextListenerMethod(MediaPlayer mp) {
        mp.setOnTimedTextListener(new MediaPlayer.OnTimedTextListener() {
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
     * When internal subtitles are on, each info event rebuilds the subtitle list from the player's
     * tracks and selects the first text track. It returns true in every case.
     */
    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        if (showInternalSubtitle) {
            mediaplayerGlobalforSubtitle = mp;
            MediaPlayer.TrackInfo[] trackInfo = mp.getTrackInfo();

            //if SubtitleList is not empty,it will clear previous list
            if (!SubtitleList.isEmpty()) {
                SubtitleList.clear();
            }
            selectedTrackNumber = 0;
            //By default subtitle is DISABLE.
            SubtitleList.add(0, "Disable");
            AudioVideoTrackNumbers = 0;
            boolean selectFirstSubtitle = true;
            for (int index = 0; index < trackInfo.length; index++) {
                // Audio and video tracks both count toward AudioVideoTrackNumbers, and one track
                // has one type, so the order of the checks does not change the count.
                if (trackInfo[index].getTrackType() == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO) {

                    AudioVideoTrackNumbers++;
                }


                // For a text track, the list position is the track index minus
                // (AudioVideoTrackNumbers - 1): for tracks [video, audio, text, text], the text
                // tracks at 2 and 3 land at positions 1 and 2. This holds while all audio and
                // video tracks come before the text tracks.
                if (trackInfo[index].getTrackType() == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_TIMEDTEXT) {
                    //Adding Subtitle Tracks
                    SubtitleList.add(index - (AudioVideoTrackNumbers - 1), "Track " +
                            (index - (AudioVideoTrackNumbers - 1)) + " - [" + trackInfo[index].getLanguage() + "]");

                    if (selectFirstSubtitle) {
                        //Select First Subtitle by default

                        mp.selectTrack(index);
                        selectedTrackNumber = index;
                        selectFirstSubtitle = false;
                    }
                }


                if (trackInfo[index].getTrackType() == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_VIDEO) {
                    //Get Audio Video tracks number.
                    AudioVideoTrackNumbers++;
                }
            }

            // The subtitle button and text view show only when a text track was selected.
            if (selectedTrackNumber != 0) {
                subtitleViewInternal.setVisibility(View.VISIBLE);
                subtitleButton.setVisibility(View.VISIBLE);
            } else {
                subtitleViewInternal.setVisibility(View.GONE);
                subtitleButton.setVisibility(View.GONE);
            }
        }
        return true;
    }

    /**
     * Shows a single-choice dialog built from SubtitleList, with the current track checked.
     */
    protected void SubtitleListMethod() {

        // Creating and Building the Dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AlertDialogCustom));
        builder.setTitle("Subtitle track");

        //converting arraylist to array
        String[] Arraylist = new String[SubtitleList.size()];
        SubtitleList.toArray(Arraylist);

        // The checked row is the track index minus (AudioVideoTrackNumbers - 1). With tracks
        // [video, audio, text, text] and track 3 selected, row 2 is checked, and picking row 1
        // selects track 2.
        builder.setSingleChoiceItems(Arraylist, selectedTrackNumber - (AudioVideoTrackNumbers - 1), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int item) {

                selectedTrackNumber = (AudioVideoTrackNumbers - 1) + item;

                // Row 0, "Disable", only hides the text view.
                if (item == 0) {
                    subtitleViewInternal.setVisibility(View.GONE);

                } else {
                    subtitleViewInternal.setVisibility(View.VISIBLE);
                    mediaplayerGlobalforSubtitle.selectTrack((AudioVideoTrackNumbers - 1 + item));
                }
                dialog.dismiss();

            }
        });

        AlertDialog dialog = builder.create();
        // A dialog shown from a Service has no activity window token, so it needs a system window
        // type to appear, from API 26 an application overlay as the popup is.
        dialog.getWindow().setType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Loads and starts the item at position, then refreshes the name, the progress loop and the
     * play icons. Anything thrown is swallowed, such as an out-of-range position from
     * VideoList.get. Since get runs first, no field changes in that case.
     */
    private void playVideobyItsPosition(int position) {
        try {
            url1 = VideoList.get(position).getVideoModel().getPath();
            currentSongIndex = position;
            previous_url_service3 = url1;
            Uri uri = Uri.parse(url1);
            video.setVideoURI(uri);
            seek.setProgress(0);
            seek.setMax(100);

            video.start();
            setSongname();
            updateProgressBar();
            play.setBackgroundResource(R.drawable.pause_1);
            play_portrait.setBackgroundResource(R.drawable.pause_1);
        } catch (Exception e) {
        }
    }

    /**
     * Background counterpart: resets and reuses gMediaPlayer, prepares it synchronously and starts
     * it. The same isPlaying test as in playAudioinBackGround decides between stopping with the ID
     * 3 notification and refreshing the foreground notification with the new file name.
     */
    private void playAudiobyItsPosition(int position) {

        try {
            url1 = VideoList.get(position).getVideoModel().getPath();
            currentSongIndex = position;
            previous_url_service3 = url1;

            try {
                gMediaPlayer.reset();
                gMediaPlayer.setDataSource(previous_url_service3);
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

            if (!(gMediaPlayer.isPlaying())) {
                video1080error = true;
                foregroundNotification(1);
                Toast.makeText(getApplicationContext(), "Audio Format Not Supported in background for this video.", Toast.LENGTH_LONG).show();
                ConServ3 = null;
                stopSelf();
            } else {
                try {
                    if (flag_volume) {
                        gMediaPlayer.setVolume(0, 0);
                    }
                } catch (Exception e) {
                }
                foregroundBackNotification(33);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Cycles 1 → 2 → 1, and a 0 moves to 1. Each step shows a toast naming the new mode.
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
     * Sets the same icon on both repeat buttons for modes 0, 1 and 2.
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

    @Override
    public void onClick(View v) {
        // Each landscape button and its portrait twin share a case. Repeat updates the counter
        // before the icon, so the icon shows the new mode.
        switch (v.getId()) {
            case R.id.sound_btn_portrait:
            case R.id.sound_btn:
                SoundButtonClicked();
                break;
            case R.id.subtitle_btn:
                SubtitleListMethod();
                break;
            case R.id.play_btn_portrait:
            case R.id.play_btn:
                playButtonClicked();
                break;
            case R.id.fullscreenplayer_portrait:
            case R.id.fullscreenplayer:
                fullScreenButtonClicked();
                break;
            case R.id.backword_btn_portrait:
            case R.id.backword_btn:
                backButtonClicked();
                break;
            case R.id.forword_btn_portrait:
            case R.id.forword_btn:
                ForwardButtonClicked();
                break;
            case R.id.repeat_btn_portrait:
            case R.id.repeat_btn:
                changeRepeatCounter();
                setRepeatButton();
                break;
            case R.id.app:
                appButtonClicked();
                break;
            case R.id.cross:
                crossButtonClicked();
                break;
            case R.id.minimize:
                minimizeButtonClicked();
                break;


        }
    }

    /**
     * Stops both handler loops, then saves position, index and subtitle switches to the statics
     * and sets start_service3 to 500 before either path runs, so a restore can read them. Any
     * exception ends the method silently, possibly after some steps.
     */
    private void minimizeButtonClicked() {
        mHandler.removeCallbacks(mUpdateTimeTask);
        mHandler1.removeCallbacks(mRunnable);

        try {
            pos = video.getCurrentPosition();
            start_service3 = 500;
            currentSongIndexatMinimize = currentSongIndex;
            showSubtitleatMinimize = showSubtitle;
            showInternalSubtitleatMinimize = showInternalSubtitle;
            if (subtitlebox!=null){
                subtitlebox.setPlayer(null);
            }
            // With background play, the window goes and audio continues in this instance.
            // Otherwise the ID 3 notification is posted, the window is removed and the service
            // stops.
            if (backgroundPlay) {
                wm.removeView(myView);
                playAudioinBackGround();
            } else {
                Toast.makeText(getApplicationContext(), R.string.minimize, Toast.LENGTH_LONG).show();
                foregroundNotification(1);
                wm.removeView(myView);
                ConServ3 = null;
                stopSelf();
            }

        } catch (Exception e) {

        }
    }

    /**
     * Closes for good: clears previous_url_service3, sets appCode.servic3, resets
     * appCode.flag_check_popup4 and decrements appCode.counter, then removes the window and stops.
     * Unlike minimize, it saves nothing for a restore.
     */
    private void crossButtonClicked() {
        mHandler.removeCallbacks(mUpdateTimeTask);
        mHandler1.removeCallbacks(mRunnable);
        try {
            if (subtitlebox!=null){
                subtitlebox.setPlayer(null);
            }
            appCode.servic3 = true;
            previous_url_service3 = null;
            appCode.flag_check_popup4 = 0;
            appCode.counter--;
            wm.removeView(myView);
            ConServ3 = null;
            stopSelf();
        } catch (Exception e) {
        }
    }

    /**
     * Opens MainActivity as the launcher would, only when ClassStaticThings.isAppIsInBackground
     * reports true. FLAG_ACTIVITY_NEW_TASK is required to start an activity from a Service
     * context.
     */
    private void appButtonClicked() {
        if (ClassStaticThings.isAppIsInBackground(getApplicationContext())) {
            try {

                Intent intent = new Intent(this, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                startActivity(intent);
            } catch (Exception e) {

            }

        }
    }

    /**
     * Uses the same sizing as the full-screen branch of onPrepared and also asks for landscape
     * through the window params. A second press runs minimizeMethod to go back.
     */
    private void fullScreenButtonClicked() {

        if (flag_fullscreen == false) {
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

            fullscreen.setAlpha(1.0f);
            app.setAlpha(1.0f);
            mini.setAlpha(1.0f);
            backward.setAlpha(1.0f);
            forward.setAlpha(1.0f);
            play.setAlpha(1.0f);
            repeat.setAlpha(1.0f);
            sound.setAlpha(1.0f);
            cross.setAlpha(1.0f);

            fullscreen_portrait.setClickable(true);
            backward_portrait.setClickable(true);
            forward_portrait.setClickable(true);
            play_portrait.setClickable(true);
            repeat_portrait.setClickable(true);
            sound_portrait.setClickable(true);

            fullscreen_portrait.setAlpha(1.0f);
            backward_portrait.setAlpha(1.0f);
            forward_portrait.setAlpha(1.0f);
            play_portrait.setAlpha(1.0f);
            repeat_portrait.setAlpha(1.0f);

        } else {
            minimizeMethod();
        }
    }

    /**
     * The icon shows the action a press will take: play_1 while paused, pause_1 while playing.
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
     * Mute toggles by reloading the same file at the current position. The new prepare calls
     * muteUnmute, which sees soundButtonClicked and flips flag_volume.
     */
    private void SoundButtonClicked() {

        soundButtonClicked = true;
        try {
            int curr_time = video.getCurrentPosition();
            Uri uri = Uri.parse(previous_url_service3);
            if ((subtitlebox!=null)){
                subtitlebox.setPlayer(null);
            }
            video.setVideoURI(uri);
            video.seekTo(curr_time);
            play.setBackgroundResource(R.drawable.pause_1);
            play_portrait.setBackgroundResource(R.drawable.pause_1);
            video.start();
        } catch (Exception e) {

        }
    }

    /**
     * After a sound press, flips flag_volume and sets volume and icons to match; otherwise it
     * reapplies flag_volume unchanged. Example: unmuted and pressed gives volume 0, the mute icon
     * and flag_volume true.
     */
    private void muteUnmute(MediaPlayer mp) {
        if (soundButtonClicked) {
            soundButtonClicked = false;
            if (flag_volume == false) {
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
     * Plays the next item, passing over one flagged item and wrapping. With four items: at index 1
     * with item 2 flagged, index 3 plays. At index 2 with item 3 flagged, or at index 3, index 0
     * plays.
     */
    private void ForwardButtonClicked() {

        bottom_layout.setVisibility(View.GONE);
        bottom_layout_portrait.setVisibility(View.GONE);
        up_layout.setVisibility(View.GONE);
        if (subtitlebox!=null){
            subtitlebox.setText("");
            subtitlebox.setVisibility(View.GONE);
            subtitlebox.setPlayer(null);
        }
        if (currentSongIndex < VideoList.size() - 1) {
            if (VideoList.get(currentSongIndex + 1).getFlag() == false) {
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
     * Plays the previous item, mirroring forward. With four items: at index 3 with item 2 flagged,
     * index 1 plays. At index 1 with item 0 flagged, index 3 plays. At index 0 the last item plays
     * unless it is flagged, in which case the one before it plays.
     */
    private void backButtonClicked() {

        bottom_layout.setVisibility(View.GONE);
        bottom_layout_portrait.setVisibility(View.GONE);
        up_layout.setVisibility(View.GONE);
        if (subtitlebox!=null){
            subtitlebox.setText("");
            subtitlebox.setVisibility(View.GONE);
            subtitlebox.setPlayer(null);
        }
        // onError has already moved the index forward, so the next back press steps back once
        // more.
        if (errorget == 2) {
            currentSongIndex--;
            errorget = 1;
        }

        if (currentSongIndex > 0) {
            if (VideoList.get(currentSongIndex - 1).getFlag() == false) {
                playVideobyItsPosition(currentSongIndex - 1);
            } else {
                if (currentSongIndex > 1) {
                    playVideobyItsPosition(currentSongIndex - 2);
                } else {
                    playVideobyItsPosition(VideoList.size() - 1);
                }
            }
        } else {
            if (VideoList.get(VideoList.size() - 1).getFlag() == false) {
                playVideobyItsPosition(VideoList.size() - 1);
            } else {
                playVideobyItsPosition(VideoList.size() - 2);
            }
        }
    }
}
