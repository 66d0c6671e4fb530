/*
 * Runs a video player as a floating overlay window owned by a foreground service, with its own
 * controls, seek bars, subtitles, drag and pinch resizing, and stepping through the list in
 * appCode.VideoList_two. onCreate builds the window parameters and inflates and adds the view,
 * onStartCommand loads and starts the current item, and the prepared listener sizes the window to
 * the video and reapplies subtitles and mute. Minimizing either removes the overlay and keeps the
 * sound going in a separate MediaPlayer, gMediaPlayer, or stops the service. Static fields carry
 * the position, list index and subtitle choices, so a later start with start_service2 at 400 can
 * resume. A phone-state listener and a home-key watcher act on playback from outside the view.
 */
package com.elvania.videopopup.videoPlayerWindows;

import android.annotation.TargetApi;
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
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.TimedText;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.TypedValue;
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
import com.elvania.videopopup.Activity.OpenVideoPlayer2;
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

@SuppressWarnings("deprecation")
public class VideoPlayer2 extends Service implements
        SeekBar.OnSeekBarChangeListener, MediaPlayer.OnInfoListener, View.OnClickListener {

    /**
     * 300 while minimized, set in minimizeButtonClicked; at 400, inflateview and onStartCommand
     * restore the minimized state, after which onStartCommand sets it to 3. The phone listener and
     * the home watcher both branch on 300.
     */
    public static int start_service2;
    /**
     * Path of the item now loaded; set to null when the popup is closed or when the last item
     * fails. Notifications, the subtitle lookup, the sound button and the restore path all read
     * it.
     */
    public static String previous_url_service2;
    /**
     * List index saved at minimize, so that a new instance on the 400 path resumes the same entry.
     */
    static int currentSongIndexatMinimize = 0;
    /**
     * Playback position in milliseconds, saved from the video at minimize, or read back from
     * gMediaPlayer on a restore with background play, and seeked to before playback restarts.
     */
    public static int pos = 0;
    public static int app_flag;
    /**
     * Points at the running instance and is set to null on each path that calls stopSelf.
     */
    public static Context ConServ2;
    public static AppSettings settings;
    public static String url_service2 = "";
    /**
     * Set when background sound fails to start. While it is set, the phone listener leaves
     * gMediaPlayer alone, and the next restore reads backgroundPlay from the settings again.
     */
    static Boolean video1080error = false;
    static boolean showSubtitleatMinimize = false;
    static boolean showInternalSubtitleatMinimize = false;

    /**
     * 0 stops at the end of an item, 1 replays it, and 2 moves through the list and wraps. The
     * repeat button turns 0 into 1 and then alternates between 1 and 2.
     */
    static int repeatCounter = 1;
    private static int aux2 = 0;

    /**
     * The player last seen by onInfo, kept so the subtitle dialog can switch text tracks on it.
     */
    MediaPlayer mediaplayerGlobalforSubtitle;
    protected boolean foreground = false;
    protected boolean cancelNotification = false;
    /**
     * Notification id and PendingIntent request code used by foregroundNotification.
     */
    protected int id = 2;
    /**
     * Set by the sound button so that the next onPrepared flips the mute state instead of just
     * reapplying it.
     */
    boolean soundButtonClicked = false;
    /**
     * Plays the sound alone after a minimize with background play on; null until then.
     */
    MediaPlayer gMediaPlayer;
    /**
     * Running window size during a pinch, starting from the video view's size at onScaleBegin.
     */
    int currentHeight, currentWidth;
    TextView subtitleViewInternal;
    Thread appOpenThread;
    String PopupMode = "";
    int p = 1;
    /**
     * Becomes 2 after onError has moved to the next item; the next back press uses it up.
     */
    int errorget = 1;
    /**
     * Playback was paused by a call and may be resumed when the call state returns to idle.
     */
    boolean flag_incoming_call = false;
    /**
     * Whether the last reported call state was anything other than idle.
     */
    boolean flag_in_call = false;
    /**
     * True while the window fills the screen; it changes the drag limits and the sizing done when
     * a video is prepared.
     */
    boolean flag_fullscreen = false;
    Boolean ThreadWhile = true;
    /**
     * Whether minimizing keeps the sound playing in gMediaPlayer; inflateview reads it from the
     * settings except on the 400 path.
     */
    boolean backgroundPlay = false;
    /**
     * Labels for the subtitle dialog: "Disable" at row 0, then one row per text track.
     */
    ArrayList<String> SubtitleList = new ArrayList<String>();
    /**
     * Index into getTrackInfo of the chosen text track; 0 when none was found.
     */
    int selectedTrackNumber = 0;
    boolean showSubtitle = false;
    boolean showInternalSubtitle = false;

    /**
     * Count of audio and video tracks, used to convert between track indexes and dialog rows.
     */
    int AudioVideoTrackNumbers = 0;
    /**
     * One channel id shared by every notification this service posts.
     */
    String CHANNEL_ID = "my_channel_02";
    private int currentSongIndex = 0;
    private String url1 = "";
    private WindowManager wm;
    private View myView;
    private WindowManager.LayoutParams params;
    private AudioManager mAudioManager;
    private ScaleGestureDetector mScaleGestureDetector;
    private GestureDetector mGestureDetector;
    private Notification notification;
    /**
     * Runs the 100 ms progress updates; mHandler1 runs the 5 s auto-hide of the controls, so each
     * can be cancelled on its own.
     */
    private Handler mHandler = new Handler();
    private Handler mHandler1 = new Handler();
    VodView video;

    /**
     * Playlist, taken again from appCode.VideoList_two at each onStartCommand. Forward, back and
     * repeat-all steps skip one neighbouring item whose getFlag is true.
     */
    ArrayList<ItemEntryNew> VideoList;

    SeekBar seek;
    methodsClass utils;
    TextView currentTime, totaltime, videoname;
    Button repeat, sound, play, forward, backward, app,
            fullscreen, mini, cross;
    SubtitleTextView subtitlebox;
    RelativeLayout videof, up_layout, bottom_layout;
    Button subtitleButton;

    RelativeLayout bottom_layout_portrait;
    Button play_portrait, backward_portrait, forward_portrait, repeat_portrait,
            sound_portrait, fullscreen_portrait;
    SeekBar seek_portrait;

    NotificationManager notificationManager;
    Notification myNotification;
    /**
     * Hides the controls if they are showing; posted 5 s after each start and again after each
     * single tap.
     */
    Runnable mRunnable;
    /**
     * onCreate swaps the display sizes when in landscape, so screenwidth and screenheight hold the
     * width and height as seen in portrait; the drag limits and fullscreen sizes are computed from
     * them.
     */
    int screenheight, screenwidth;
    ScreenOrientationEnforcer orientationEnforcer;
    /**
     * True while muted; muteUnmute applies it to each newly prepared player, and it is also
     * applied to gMediaPlayer when background sound starts.
     */
    public boolean flag_volume;
    public boolean Flag_show;
    int videoWidth, videoHeight;
    /**
     * videoWidth divided by videoHeight of the prepared video, for example 0.5625 for 720x1280; it
     * keeps the window at the video's shape.
     */
    float videoProportion;
    HomeWatcher mHomeWatcher;
    PhoneStateListener phoneStateListener;
    /**
     * Refreshes both time labels and both seek bars from the video, then posts itself again after
     * 100 ms, so one post keeps it running until mHandler.removeCallbacks stops it.
     */
    private Runnable mUpdateTimeTask = new Runnable() {
        public void run() {
            try {
                long totalDuration = video.getDuration();
                long currentDuration = video.getCurrentPosition();

                // Displaying Total Duration time
                totaltime.setText("" + utils.milliSecondsToTimer(totalDuration));
                // Displaying time completed playing
                currentTime.setText("" + utils.milliSecondsToTimer(currentDuration));

                // A percentage from 0 to 100, matching the setMax(100) given to both bars.
                int progress = (utils.getProgressPercentage(currentDuration, totalDuration));

                seek.setProgress(progress);
                seek_portrait.setProgress(progress);

                // Run this task again after 100 milliseconds
                mHandler.postDelayed(this, 100);
            } catch (Exception e) {
                // Reached when any step above throws; the re-post is then skipped, so updates stop
                // until updateProgressBar posts the task again.
                e.printStackTrace();
            }
        }
    };

    /**
     * Order matters here: mNotification puts the service in the foreground first, and params must
     * exist before inflateview adds the view with them.
     */
    @Override
    public void onCreate() {

        super.onCreate();
        utils = new methodsClass();
        ConServ2 = VideoPlayer2.this;
        settings = AppSettings.getSettings(this);
        notificationManager = (NotificationManager) this
                .getSystemService(Context.NOTIFICATION_SERVICE);
        mNotification();

        WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        // In landscape the display reports the long side as its width, so the two are swapped. For
        // example, a 1080x1920 screen held in landscape reports 1920x1080 and still yields
        // screenwidth 1080 and screenheight 1920.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            screenheight = windowManager.getDefaultDisplay().getWidth();
            screenwidth = windowManager.getDefaultDisplay().getHeight();

        } else {

            screenwidth = windowManager.getDefaultDisplay().getWidth();
            screenheight = windowManager.getDefaultDisplay().getHeight();
        }
        orientationEnforcer = new ScreenOrientationEnforcer(this);

        mGestureDetector = new GestureDetector(this, new MySimpleOnGestureListener());

        int type_window;
        // From API 26 an app overlay must use TYPE_APPLICATION_OVERLAY; older versions use
        // TYPE_PHONE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            type_window = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            type_window = WindowManager.LayoutParams.TYPE_PHONE;
        }
        // With the popup limit setting, FLAG_LAYOUT_IN_SCREEN keeps the window on screen;
        // otherwise FLAG_LAYOUT_NO_LIMITS lets it be moved partly off screen. FLAG_NOT_FOCUSABLE
        // in both cases leaves key input to whatever is behind.
        if (settings.getPopupLimit()) {
            params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT, type_window,
                    WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                            | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSLUCENT);
        } else {
            params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    type_window,
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                            | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        }

        // With CENTER gravity, params.x and params.y are offsets from the screen centre, and the
        // drag limits in the touch listener rely on that.
        params.gravity = Gravity.CENTER;

        wm = (WindowManager) getSystemService(WINDOW_SERVICE);

        // inflateview reads start_service2 and the settings, and adds the view with params, so it
        // has to come after the setup above.
        inflateview();
        mHomeWatcher();
        telephoneListeners();

    }

    /**
     * Puts the service in the foreground at once under id 500, with a titled notification, before
     * any video is loaded. On API 26 and later the channel is registered first, with no sound,
     * because a notification needs a registered channel there.
     */
    private void mNotification() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {

            int NOTIFICATION_ID = 500;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, "Video Popup PLayer(2)", NotificationManager.IMPORTANCE_HIGH);
                mChannel.setSound(null, new AudioAttributes.Builder()
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                        .setUsage(AudioAttributes.USAGE_ALARM)
                        .build());
                notificationManager.createNotificationChannel(mChannel);

                Notification notification = new Notification.Builder(getApplicationContext(), CHANNEL_ID).setSmallIcon(R.drawable.notification).setContentTitle("Video Popup PLayer(2)").setChannelId(CHANNEL_ID).build();
                notification.flags |= Notification.FLAG_ONGOING_EVENT;
                startForeground(NOTIFICATION_ID, notification);


            } else {
                Notification notification = new Notification.Builder(getApplicationContext()).setSmallIcon(R.drawable.notification).setContentTitle("Video Popup PLayer(2)").build();
                notification.flags |= Notification.FLAG_ONGOING_EVENT;
                startForeground(NOTIFICATION_ID, notification);
            }
        }
    }

    /**
     * Pauses on ringing and off-hook, and resumes on idle, after a call only what the call paused.
     * While minimized (300), only gMediaPlayer is touched, and only if background audio has not
     * failed.
     */
    private void telephoneListeners() {
        phoneStateListener = new PhoneStateListener() {
            public void onCallStateChanged(int state, String incomingNumber) {

                if (state == TelephonyManager.CALL_STATE_RINGING) {
                    //Incoming call: pause playback
                    if (start_service2 == 300) {
                        if (video1080error != null && video1080error == false && gMediaPlayer != null) {
                            // isPlaying throws IllegalStateException on a released player, and
                            // this catch absorbs that.
                            try {
                                if (gMediaPlayer.isPlaying()) {
                                    flag_incoming_call = true;
                                    gMediaPlayer.pause();
                                }
                            } catch (Exception e) {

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
                    //Not in call: resume playback, after a call only what the call paused
                    flag_incoming_call = false;
                    // Reached on idle only when flag_incoming_call is set or the previous state
                    // was idle. flag_in_call still holds the previous state at this point, so idle
                    // after a call resumes only what the call paused.
                    if (start_service2 == 300) {
                        if (video1080error != null && video1080error == false && gMediaPlayer != null) {
                            gMediaPlayer.start();
                        }
                    } else {

                        video.start();
                        play.setBackgroundResource(R.drawable.pause_1);
                        play_portrait.setBackgroundResource(R.drawable.pause_1);
                    }
                } else if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
                    //A call is dialing, active or on hold
                    if (start_service2 == 300) {
                        if (video1080error != null && video1080error == false && gMediaPlayer != null) {
                            if (gMediaPlayer.isPlaying()) {
                                flag_incoming_call = true;
                                gMediaPlayer.pause();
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
                // Stored after the handling above, so that the idle test sees the state that came
                // before this one.
                flag_in_call = state != TelephonyManager.CALL_STATE_IDLE;
                super.onCallStateChanged(state, incomingNumber);
            }
        };

        TelephonyManager mgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        if (mgr != null) {
            // onDestroy passes the same listener with LISTEN_NONE to stop these callbacks.
            mgr.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
    }

    /**
     * The paths that call stopSelf remove the overlay themselves.
     */
    public void onDestroy() {

        if (mHomeWatcher != null)
            mHomeWatcher.stopWatch();
        // The progress task, the call listener and the background player end with the service.
        mHandler.removeCallbacks(mUpdateTimeTask);
        TelephonyManager mgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        if (mgr != null) {
            mgr.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
        if (gMediaPlayer != null) {
            gMediaPlayer.release();
        }

        super.onDestroy();
    }

    /**
     * Inflates the popup layout, binds the landscape and portrait control sets, wires the
     * listeners and adds the view to the window manager with params. On the 400 path it copies the
     * state saved at minimize instead of reading the settings.
     */
    public void inflateview() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

        // Inflated with no parent; the window manager gives it its layout from params when it is
        // added.
        myView = inflater.inflate(R.layout.pop_xml, null);
        mScaleGestureDetector = new ScaleGestureDetector(this,
                new MyScaleGestureListener());

        video = myView.findViewById(R.id.videoView);
        seek = myView.findViewById(R.id.mplayer_seekbar);
        currentTime = myView.findViewById(R.id.mplayer_curpos);
        totaltime = myView.findViewById(R.id.mplayer_maxpos);
        repeat = myView.findViewById(R.id.repeat_btn);
        sound = myView.findViewById(R.id.sound_btn);
        play = myView.findViewById(R.id.play_btn);
        bottom_layout = myView.findViewById(R.id.bottom_layout);
        up_layout = myView.findViewById(R.id.up_layout);
        videoname = myView.findViewById(R.id.videoname);
        videoname.setSelected(true);
        forward = myView.findViewById(R.id.forword_btn);
        backward = myView.findViewById(R.id.backword_btn);
        videof = myView.findViewById(R.id.video_frame);
        subtitlebox = myView.findViewById(R.id.subs_box);
        subtitleViewInternal = myView.findViewById(R.id.SubtitleTextView);
        subtitleButton = myView.findViewById(R.id.subtitle_btn);

        fullscreen = myView.findViewById(R.id.fullscreenplayer);
        app = myView.findViewById(R.id.app);
        mini = myView.findViewById(R.id.minimize);
        cross = myView.findViewById(R.id.cross);

        //portrait mode button of player
        bottom_layout_portrait = myView.findViewById(R.id.bottom_layout_portrait);
        play_portrait = myView.findViewById(R.id.play_btn_portrait);
        backward_portrait = myView.findViewById(R.id.backword_btn_portrait);
        forward_portrait = myView.findViewById(R.id.forword_btn_portrait);
        fullscreen_portrait = myView.findViewById(R.id.fullscreenplayer_portrait);
        repeat_portrait = myView.findViewById(R.id.repeat_btn_portrait);
        sound_portrait = myView.findViewById(R.id.sound_btn_portrait);
        seek_portrait = myView.findViewById(R.id.mplayer_seekbar_portrait);

        // Both bars work in percent, from 0 to 100, which mUpdateTimeTask and onStopTrackingTouch
        // convert to and from milliseconds.
        seek.setOnSeekBarChangeListener(this);
        seek.setProgress(0);
        seek.setMax(100);

        seek_portrait.setOnSeekBarChangeListener(this);
        seek_portrait.setProgress(0);
        seek_portrait.setMax(100);

        long totalDuration = video.getDuration();
        long currentDuration = video.getCurrentPosition();
        currentTime.setText("" + utils.milliSecondsToTimer(currentDuration));
        totaltime.setText("" + utils.milliSecondsToTimer(totalDuration));

        mRunnable = new Runnable() {

            public void run() {
                // The delayed post only ever hides the controls; the visibility check keeps it
                // from reopening controls the user has already hidden.
                if (up_layout.isShown()
                        && (bottom_layout.isShown() || bottom_layout_portrait.isShown())) {
                    togglevisibility();
                }
            }
        };

        // backgroundPlay is not read on this path, so in a new instance it stays false until
        // onStartCommand reads it again after a failed background start.
        if (start_service2 == 400) {
            currentSongIndex = currentSongIndexatMinimize;
            showSubtitle = showSubtitleatMinimize;
            showInternalSubtitle = showInternalSubtitleatMinimize;
        } else {
            backgroundPlay = settings.getbackgroundplayingPopup();
            showSubtitle = settings.getSubtitle();
            currentSongIndex = appCode.videoplayer2_Videoposition;
            showInternalSubtitle = settings.getInternalSubtitle();
        }

        // The box is shown up front when external subtitles are on; onPrepared hides it again if
        // no .srt file is found.
        if (showSubtitle)
            subtitlebox.setVisibility(View.VISIBLE);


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

        // On a playback error, moves straight to index + 1 and records errorget 2; when the
        // failing item is the last one, the popup is closed. Returning true reports the error as
        // handled.
        video.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                errorget = 2;

                // For example, with 4 items an error on index 2 plays index 3, while an error on
                // index 3 closes the popup.
                if (currentSongIndex < VideoList.size() - 1) {
                    try {
                        url1 = VideoList.get(currentSongIndex + 1)
                                .getVideoModel().getPath();

                        currentSongIndex = currentSongIndex + 1;
                        Uri uri = Uri.parse(url1);
                        previous_url_service2 = url1;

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

                    previous_url_service2 = null;


                    stopSelf();
                    ConServ2 = null;
                    wm.removeView(myView);
                }

                return true;
            }
        });

        // repeatCounter picks what happens at the end: 2 steps forward the same way as the forward
        // button, 1 replays the same index, and 0 only shows the play icon and leaves the video
        // stopped.
        video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer mp) {

                if (repeatCounter == 2) {
                    // For example, with 5 items at index 2 it plays 3, or 4 if 3 is flagged. At
                    // index 3 with 4 flagged, or at index 4, it wraps to 0, and the wrap does not
                    // check the flag.
                    if (currentSongIndex < (VideoList.size() - 1)) {
                        if (!VideoList.get(currentSongIndex + 1).getFlag()) {
                            playVideobyItsPosition(currentSongIndex + 1);

                        } else {
                            if (currentSongIndex < (VideoList.size() - 2)) {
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
                    play_portrait
                            .setBackgroundResource(R.drawable.play_1);
                }
            }
        });

        // Feeds every event to the pinch and tap detectors, then drags the window. On down it
        // records the window offset and the raw touch point; on move it adds the finger's travel
        // to that offset.
        myView.setOnTouchListener(new View.OnTouchListener() {

            // The same object as params, so the new x and y stay in params for later
            // updateViewLayout calls.
            private WindowManager.LayoutParams updatedParameters = params;
            double x;
            double y;
            double pressedX;
            double pressedY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mScaleGestureDetector.onTouchEvent(event);
                mGestureDetector.onTouchEvent(event);
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:

                        x = updatedParameters.x;
                        y = updatedParameters.y;

                        // Raw coordinates are relative to the screen, so they do not shift as the
                        // window moves under the finger.
                        pressedX = event.getRawX();
                        pressedY = event.getRawY();

                        break;
                    case MotionEvent.ACTION_MOVE:

                        updatedParameters.x = (int) (x + (event.getRawX() - pressedX));
                        updatedParameters.y = (int) (y + (event.getRawY() - pressedY));

                        // In fullscreen the window is laid out for landscape, so the short side
                        // limits y and the long side limits x. On 1080x1920, y stays within ±540
                        // and x within ±960 there; windowed, y stays within ±960 and x within
                        // ±540.
                        if (flag_fullscreen) {

                            if (updatedParameters.y > (screenwidth / 2))
                                updatedParameters.y = screenwidth / 2;
                            if (updatedParameters.y < -(screenwidth / 2))
                                updatedParameters.y = -(screenwidth / 2);

                            if (updatedParameters.x > (screenheight / 2))
                                updatedParameters.x = screenheight / 2;
                            if (updatedParameters.x < -(screenheight / 2))
                                updatedParameters.x = -(screenheight / 2);
                        }

                        else {

                            if (updatedParameters.y > (screenheight / 2))
                                updatedParameters.y = screenheight / 2;
                            if (updatedParameters.y < -(screenheight / 2))
                                updatedParameters.y = -(screenheight / 2);

                            if (updatedParameters.x > (screenwidth / 2))
                                updatedParameters.x = screenwidth / 2;
                            if (updatedParameters.x < -(screenwidth / 2))
                                updatedParameters.x = -(screenwidth / 2);
                        }
                        wm.updateViewLayout(myView, updatedParameters);
                        break;
                }

                // Returning false leaves the event unconsumed, so the view's own touch handling
                // still runs.
                return false;
            }
        });

        try {
            wm.addView(myView, params);
        } catch (Exception e) {
        }

        appCode.servic1 = false;
        appCode.servic2 = false;
        appCode.servic3 = true;

    }

    /**
     * The progress loop starts 100 ms later; the seek bar handler removes any pending task before
     * calling this.
     */
    public void updateProgressBar() {
        mHandler.postDelayed(mUpdateTimeTask, 100);
    }

    /**
     * Shows only the file name part, so /sdcard/Movies/clip.mp4 shows clip.mp4; nothing changes
     * while no path is set.
     */
    void setSongname() {
        if (previous_url_service2 != null) {
            File file = new File(previous_url_service2);
            String songname = file.getName();
            videoname.setText("" + songname);
        }
    }

    ;

    /**
     * Posts with notify, not startForeground, a notification under id that opens OpenVideoPlayer2
     * and names the file. It is used when the popup is minimized without background sound or when
     * that sound fails to start. previous_url_service2 must not be null, since new File throws
     * NullPointerException on a null path.
     */
    protected Notification foregroundNotification(int notifyId) {

        Intent notificationIntent = new Intent(this, OpenVideoPlayer2.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, id,
                notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        File file = new File(previous_url_service2);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, "Video Popup PLayer(1)", NotificationManager.IMPORTANCE_HIGH);
            mChannel.setSound(null, new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .setUsage(AudioAttributes.USAGE_ALARM)
                    .build());
            notificationManager.createNotificationChannel(mChannel);

            myNotification = new Notification.Builder(this, CHANNEL_ID)
                    .setContentTitle("Video Popup PLayer(2)")
                    .setContentText(file.getName()).setTicker("Notification!")
                    .setWhen(System.currentTimeMillis())
                    .setContentIntent(pendingIntent).setOngoing(true)
                    .setAutoCancel(false)
                    .setSmallIcon(R.drawable.notification)
                    .setChannelId(CHANNEL_ID)
                    .build();

        } else {
            myNotification = new Notification.Builder(this)
                    .setContentTitle("Video Popup PLayer(2)")
                    .setContentText(file.getName()).setTicker("Notification!")
                    .setWhen(System.currentTimeMillis())
                    .setContentIntent(pendingIntent).setOngoing(true)
                    .setAutoCancel(false)
                    .setSmallIcon(R.drawable.notification)
                    .build();

        }
        // Ongoing keeps the notification from being swiped away, and auto-cancel removes it once
        // it is tapped.
        myNotification.flags |= Notification.FLAG_ONGOING_EVENT;
        myNotification.flags = myNotification.flags
                | Notification.FLAG_AUTO_CANCEL;
        ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).notify(
                id, myNotification);

        return myNotification;
    }

    /**
     * Replaces the foreground notification, under notifyId, with one naming the current file;
     * tapping it opens OpenVideoPlayer2 in a new task. It is called each time background sound
     * starts or moves to another item.
     */
    protected Notification foregroundBackNotification(int notifyId) {

        Intent notificationIntent = new Intent(this, OpenVideoPlayer2.class);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // Request code 5 keeps this PendingIntent separate from the one in foregroundNotification,
        // which uses id.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 5,
                notificationIntent, 0);

        File file = new File(previous_url_service2);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, "Video Popup PLayer(1)", NotificationManager.IMPORTANCE_HIGH);
            mChannel.setSound(null, new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .setUsage(AudioAttributes.USAGE_ALARM)
                    .build());
            notificationManager.createNotificationChannel(mChannel);
            myNotification = new Notification.Builder(this, CHANNEL_ID)
                    .setContentTitle("Video Popup PLayer(2)")
                    .setContentText(file.getName()).setTicker("Notification!")
                    .setWhen(System.currentTimeMillis())
                    .setContentIntent(pendingIntent).setOngoing(true)
                    .setAutoCancel(false)
                    .setSmallIcon(R.drawable.notification)
                    .setChannelId(CHANNEL_ID)
                    .build();

        } else {
            myNotification = new Notification.Builder(this)
                    .setContentTitle("Video Popup PLayer(2)")
                    .setContentText(file.getName()).setTicker("Notification!")
                    .setWhen(System.currentTimeMillis())
                    .setContentIntent(pendingIntent).setOngoing(true)
                    .setAutoCancel(false)
                    .setSmallIcon(R.drawable.notification).build();

        }
        startForeground(notifyId, myNotification);
        return myNotification;
    }

    /**
     * Loads the item for this start. With start_service2 at 400 it resumes the saved path at pos,
     * taking over from gMediaPlayer if background play was on; in popup mode it plays the list
     * entry at appCode.videoplayer2_Videoposition. It also installs the prepared listener that
     * sizes the window and applies subtitles and mute.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // The subtitle box is detached from any earlier player before a new source loads;
        // onPrepared attaches the new one.
        if (subtitlebox != null) {
            subtitlebox.setText("");
            subtitlebox.setVisibility(View.GONE);
            subtitlebox.setPlayer(null);
        }
        PopupMode = intent.getStringExtra("mode");
        VideoList = appCode.VideoList_two;
        try {
            // The controls hide 5 s after each start, unless a tap posts the timer again.
            mHandler1.postDelayed(mRunnable, 5000);

        } catch (Exception e) {
        }
        try {
            if (start_service2 == 400) {
                // This instance was kept alive by background play, so the overlay removed at
                // minimize is added back. The sound player's position becomes pos before that
                // player is stopped and released.
                if (backgroundPlay) {
                    try {
                        wm.addView(myView, params);

                    } catch (WindowManager.BadTokenException e) {

                    }
                    pos = gMediaPlayer.getCurrentPosition();
                    gMediaPlayer.stop();
                    gMediaPlayer.release();
                    // A restore always unmutes: the icon is reset and flag_volume is cleared, so
                    // onPrepared plays the video with sound.
                    if (flag_volume) {
                        sound.setBackgroundResource(R.drawable.volume_icon);
                        sound_portrait
                                .setBackgroundResource(R.drawable.volume_icon);
                        flag_volume = false;
                    }
                    // A popup that was minimized in fullscreen comes back at its windowed size.
                    if (flag_fullscreen) {

                        minimizeMethod();
                    }

                }
                Uri uri = Uri.parse(previous_url_service2);
                video.setVideoURI(uri);
                // pos comes from either the background player or the video position saved at
                // minimize.
                video.seekTo(pos);
                play.setBackgroundResource(R.drawable.pause_1);
                play_portrait.setBackgroundResource(R.drawable.pause_1);
                video.start();
                setSongname();
                updateProgressBar();
            } else if (PopupMode.equals("popup")) {

                // The list position comes from appCode, not from the intent, which only carries
                // the mode.
                String path = VideoList.get(
                        appCode.videoplayer2_Videoposition)
                        .getVideoModel().getPath();
                previous_url_service2 = path;
                url_service2 = path;
                Uri uri = Uri.parse(url_service2);

                video.setVideoURI(uri);
            }
        } catch (Exception e) {
        }

        try {
            if (start_service2 == 400) {
                // After a failed background start the service was stopped, and the new instance
                // skipped backgroundPlay in inflateview, so it is read again here and the error is
                // cleared.
                if (video1080error != null && video1080error) {
                    backgroundPlay = settings.getbackgroundplayingPopup();
                    video1080error = false;

                }
                // 3 ends the restore state, so a later start no longer takes the 400 path.
                start_service2 = 3;
            } else if (PopupMode.equals("popup")) {
                video.start();
                seek.setProgress(0);
                seek.setMax(100);
                seek_portrait.setProgress(0);
                seek_portrait.setMax(100);
                setSongname();
                updateProgressBar();
            }
        } catch (Exception e) {

        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            video.setOnInfoListener(this);
        }
        // onPrepared runs for each new source, including those set by the sound button and by list
        // steps, so subtitles, size and mute are reapplied for every item.
        video.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mp) {

                if (showInternalSubtitle)
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        timedtextListenerMethod(mp);
                    }
                if (showSubtitle) {
                    if (previous_url_service2 != null) {
                        // External subtitles come from a .srt file beside the video, named by
                        // getSubtitlePath; without one, the box is hidden and given a null source.
                        if (ClassStaticThings.isFileExist(getSubtitlePath(previous_url_service2))) {
                            subtitlebox.setVisibility(View.VISIBLE);
                            subtitlebox.setPlayer(mp);
                            subtitlebox.setSubSource(getSubtitlePath(previous_url_service2), MediaPlayer.MEDIA_MIMETYPE_TEXT_SUBRIP);
                        } else {
                            subtitlebox.setText("");
                            subtitlebox.setVisibility(View.GONE);
                            subtitlebox.setPlayer(mp);
                            subtitlebox.setSubSource(null, MediaPlayer.MEDIA_MIMETYPE_TEXT_SUBRIP);

                        }


                    }

                }
                // get the video properties
                videoHeight = mp.getVideoHeight(); // height of the video
                videoWidth = mp.getVideoWidth(); // width of the video
                videoProportion = (float) videoWidth / (float) videoHeight;

                // Fullscreen fits the short screen side first. On 1080x1920, a 1440x1080 video
                // gets height 1080 and width 1440, while a 2000x1000 video would be 2160 wide, so
                // it is capped at 1920 wide and 960 high.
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
                    fullscreen
                            .setBackgroundResource(R.drawable.screen_zoomin_popup);
                    fullscreen_portrait
                            .setBackgroundResource(R.drawable.screen_zoomin_popup);
                    wm.updateViewLayout(myView, params);
                } else {

                    // Taller videos get the portrait width and bar, others the landscape width and
                    // bar; the height follows the shape. For example, if the portrait width comes
                    // to 300 px, a 720x1280 video (proportion 0.5625) gives a window 533 px high.
                    if (videoHeight > videoWidth) {
                        params.width = VideoPlayer2.this
                                .dpToPx(ClassStaticThings.Portrait_Width);
                        params.height = (int) (params.width / videoProportion);

                        video.setFixedVideoSize(params.width, params.height);
                        wm.updateViewLayout(myView, params);
                        bottom_layout.setVisibility(View.GONE);
                        bottom_layout_portrait.setVisibility(View.VISIBLE);

                    } else {
                        params.width = VideoPlayer2.this
                                .dpToPx(ClassStaticThings.Landscape_width);
                        params.height = (int) (params.width / videoProportion);
                        video.setFixedVideoSize(params.width, params.height);
                        wm.updateViewLayout(myView, params);
                        bottom_layout_portrait.setVisibility(View.GONE);
                        bottom_layout.setVisibility(View.VISIBLE);
                    }

                }

                // Mute can only be set on the MediaPlayer handed to onPrepared, so it is applied
                // here rather than on the view.
                muteUnmute(mp);
                up_layout.setVisibility(View.VISIBLE);
            }
        });

        setRepeatButton();
        // START_NOT_STICKY: after killing the service, the system does not recreate it with a null
        // intent.
        return Service.START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent arg0) {

        return null;
    }

    /**
     * Left empty, so dragging does not seek at each step; seeking waits for onStopTrackingTouch.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromTouch) {

    }

    /**
     * Stops the progress loop while dragging, so it does not move the thumb under the finger.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

        mHandler.removeCallbacks(mUpdateTimeTask);

    }

    /**
     * Turns the bar's 0–100 progress and the total duration into the position passed to seekTo,
     * then restarts the progress loop.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        mHandler.removeCallbacks(mUpdateTimeTask);
        int totalDuration = video.getDuration();
        int currentPosition = utils.progressToTimer(seekBar.getProgress(),
                totalDuration);

        video.seekTo(currentPosition);

        // update timer progress again
        updateProgressBar();

    }

    /**
     * Converts a dp value to pixels, rounded to the nearest pixel. At
     * density 2.625, 201 dp is 527.625 px, which returns 528.
     */
    public int dpToPx(int value) {
        float dp = value;
        Resources r = getResources();
        float px = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics());
        return (int) (px + 0.5f);
    }

    /**
     * If the top bar and a bottom bar are both showing, hides all bars; otherwise shows the top
     * bar and the bottom bar that fits. A portrait video gets the landscape bar only after a pinch
     * has widened it past the landscape popup width.
     */
    public void togglevisibility() {
        if (up_layout.isShown()
                && (bottom_layout.isShown() || bottom_layout_portrait.isShown())) {
            up_layout.setVisibility(View.GONE);
            bottom_layout.setVisibility(View.GONE);
            bottom_layout_portrait.setVisibility(View.GONE);
        } else {

            if (videoHeight > videoWidth) {

                // currentWidth is set only by the pinch listener, so before any pinch it is 0 and
                // the portrait bar is chosen.
                if (currentWidth > dpToPx(ClassStaticThings.Landscape_width)) {
                    bottom_layout.setVisibility(View.VISIBLE);

                    bottom_layout_portrait.setVisibility(View.GONE);

                } else {

                    bottom_layout.setVisibility(View.GONE);
                    bottom_layout_portrait.setVisibility(View.VISIBLE);

                }

            } else {
                // For a landscape video only bottom_layout is shown here; bottom_layout_portrait
                // is left as it is.
                bottom_layout.setVisibility(View.VISIBLE);
                bottom_layout.invalidate();
            }
            up_layout.setVisibility(View.VISIBLE);
            up_layout.invalidate();

        }

    }

    /**
     * A home press while the popup is shown calls minimizeMethod, which leaves fullscreen or else
     * just re-enables the controls; the overlay stays. At 300 the press is ignored, and long
     * presses do nothing.
     */
    private void mHomeWatcher() {
        mHomeWatcher = new HomeWatcher(this);
        mHomeWatcher.setOnHomePressedListener(new OnHomePressedListener() {

            @Override
            public void onHomeLongPressed() {

            }

            @Override
            public void onHomePressed() {
                if (start_service2 != 300) {
                    minimizeMethod();
                }
            }
        });
        mHomeWatcher.startWatch();
    }

    /**
     * Leaves fullscreen by centring the window at the windowed width for the video's shape, with a
     * portrait orientation request. When not in fullscreen, it re-enables every control at full
     * opacity and clears ThreadWhile if appOpenThread is alive.
     */
    public void minimizeMethod() {

        if (flag_fullscreen) {

            flag_fullscreen = false;
            videof.setBackgroundResource(R.color.popup_background_transparent);
            fullscreen.setBackgroundResource(R.drawable.screen_zoomin_popup);
            fullscreen_portrait
                    .setBackgroundResource(R.drawable.screen_zoomin_popup);
            if (videoHeight > videoWidth) {
                params.x = 0;
                params.y = 0;
                params.gravity = Gravity.CENTER;
                params.width = dpToPx(ClassStaticThings.Portrait_Width);
                params.height = (int) (params.width / videoProportion);
                params.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                video.setFixedVideoSize(params.width, params.height);
                // updateViewLayout throws IllegalArgumentException when the view is not attached,
                // and this catch absorbs that.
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

            if (appOpenThread != null && appOpenThread.isAlive()) {
                ThreadWhile = false;
            }
        }

    }

    /**
     * Plays the current path from pos in a new MediaPlayer. Prepare errors are only logged, so
     * the only failure check is isPlaying() right after start(). On failure it sets
     * video1080error, posts the notification, shows a toast and stops the service.
     */
    protected void playAudioinBackGround() {
        gMediaPlayer = new MediaPlayer();

        try {
            gMediaPlayer.setDataSource(previous_url_service2);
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
        // pos is the video position saved at minimize, so the sound picks up where the picture
        // stopped.
        gMediaPlayer.seekTo(pos);
        gMediaPlayer.start();
        if (!gMediaPlayer.isPlaying()) {

            video1080error = true;
            foregroundNotification(1);
            Toast.makeText(getApplicationContext(),
                    R.string.NotSupportedAudio, Toast.LENGTH_LONG).show();
            ConServ2 = null;
            stopSelf();

        } else {
            try {
                // Mute carries over, and if the popup's video was not playing, the sound is paused
                // straight away.
                if (flag_volume)
                    gMediaPlayer.setVolume(0, 0);
                if (!video.isPlaying())
                    gMediaPlayer.pause();

            } catch (Exception e) {

            }
            // Switches the foreground notification to the current file's name.
            foregroundBackNotification(22);
            Toast.makeText(getApplicationContext(),
                    R.string.minimize, Toast.LENGTH_LONG).show();
            // Steps through the list the same way as the video's completion listener, except that
            // repeatCounter 0 does nothing at all.
            gMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                public void onCompletion(MediaPlayer mp) {

                    if (repeatCounter == 2) {
                        if (currentSongIndex < (VideoList.size() - 1)) {
                            if (!VideoList.get(currentSongIndex + 1).getFlag()) {
                                playAudiobyItsPosition(currentSongIndex + 1);

                            } else {
                                if (currentSongIndex < (VideoList.size() - 2)) {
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
     * Replaces the extension with .srt, so /a/b/clip.mp4 becomes /a/b/clip.srt. An empty or null
     * path, or one with no dot, gives "".
     */
    protected String getSubtitlePath(String path) {
        String subtitle_Path;

        if (path != null) {
            if (path.length() < 1 || !path.contains("."))
                return "";
            subtitle_Path = path.substring(0, path.lastIndexOf("."))
                    + ".srt";
        } else
            subtitle_Path = "";
        return subtitle_Path;

    }

    /**
     * Shows each in-band text cue in subtitleViewInternal and clears it when a cue carries no
     * text; OnTimedTextListener needs API 16.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    protected void timedtextListenerMethod(MediaPlayer mp) {
        mp.setOnTimedTextListener(new MediaPlayer.OnTimedTextListener() {

            @Override
            public void onTimedText(MediaPlayer mp, TimedText text) {
                if (text != null) {

                    if (text.getText() != null)
                        subtitleViewInternal.setText(text.getText());
                    else
                        subtitleViewInternal.setText("");
                }

            }
        });
    }

    /**
     * Runs on every info event from the video. With internal subtitles on, it rebuilds the dialog
     * list from getTrackInfo, selects the first text track, and shows the subtitle button only if
     * one was found. It returns true for all events.
     */
    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        if (showInternalSubtitle == true) {
            int temp = 1;
            mediaplayerGlobalforSubtitle = mp;
            MediaPlayer.TrackInfo[] trackInfo = mp.getTrackInfo();

            if (!SubtitleList.isEmpty()) {
                SubtitleList.clear();
            }
            // Reset before the scan, so a source without text tracks ends with 0.
            selectedTrackNumber = 0;
            SubtitleList.add(0, "Disable");

            AudioVideoTrackNumbers = 0;

            // A text track's row is its index minus the audio and video tracks before it, plus 1.
            // For tracks video, audio, text, text, the texts at 2 and 3 become rows 1 and 2,
            // "Track 1" and "Track 2", and track 2 is selected.
            for (int i = 0; i < trackInfo.length; i++) {
                if (trackInfo[i].getTrackType() == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO) {
                    AudioVideoTrackNumbers = AudioVideoTrackNumbers + 1;
                }
                if (trackInfo[i].getTrackType() == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_TIMEDTEXT) {

                    SubtitleList.add(i - (AudioVideoTrackNumbers - 1), "Track " + (i - (AudioVideoTrackNumbers - 1))
                            + " - [" + trackInfo[i].getLanguage() + "]");
                    // Select only the first text track found
                    if (temp == 1) {
                        mp.selectTrack(i);
                        selectedTrackNumber = i;

                        temp = 0;
                    }

                }

                if (trackInfo[i].getTrackType() == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_VIDEO) {
                    AudioVideoTrackNumbers = AudioVideoTrackNumbers + 1;
                }
            }
            // With no text track, selectedTrackNumber keeps its 0, which hides both the view and
            // the button.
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
     * Shows a single-choice dialog of SubtitleList. Picking row r selects track r +
     * AudioVideoTrackNumbers - 1, and "Disable" only hides the text view. The mapping agrees with
     * onInfo when all text tracks come after the audio and video tracks. For example, with 2 such
     * tracks, row 2 selects track 3, and the next opening checks row 2 again.
     */
    protected void SubtitleListMethod() {
        AlertDialog.Builder firstDialog = new AlertDialog.Builder(
                new ContextThemeWrapper(this, R.style.AlertDialogCustom));
        firstDialog.setTitle("Subtitle track");
        String[] mCharSequenceItems = new String[SubtitleList.size()];
        SubtitleList.toArray(mCharSequenceItems);
        firstDialog.setSingleChoiceItems(mCharSequenceItems, selectedTrackNumber - (AudioVideoTrackNumbers - 1),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        selectedTrackNumber = (AudioVideoTrackNumbers - 1) + which;
                        if (which == 0) {
                            subtitleViewInternal.setVisibility(View.GONE);
                        } else {
                            subtitleViewInternal.setVisibility(View.VISIBLE);
                            mediaplayerGlobalforSubtitle.selectTrack(which + (AudioVideoTrackNumbers - 1));
                        }

                        dialog.dismiss();
                    }
                });
        final AlertDialog ad = firstDialog.create();

        // The dialog is built from a Service context, which has no activity window, so it is given
        // a system window type to be shown at all, from API 26 an application overlay as the popup.
        ad.getWindow().setType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);

        ad.setCanceledOnTouchOutside(true);

        ad.show();
    }

    /**
     * Loads and starts the item at position and resets the bars, the name and the play icon. An
     * index out of range makes VideoList.get throw before any field changes, and the exception is
     * swallowed.
     */
    private void playVideobyItsPosition(int position) {
        try {
            url1 = VideoList.get(position).getVideoModel().getPath();

            currentSongIndex = position;
            Uri uri = Uri.parse(url1);
            previous_url_service2 = url1;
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
     * The background-sound version of playVideobyItsPosition, working on gMediaPlayer. If the
     * sound does not start, it posts the reopen notification and stops the service as
     * playAudioinBackGround does; otherwise it reapplies mute and updates the foreground
     * notification.
     */
    @SuppressWarnings("deprecation")
    private void playAudiobyItsPosition(int position) {
        try {
            String path1 = VideoList.get(position).getVideoModel().getPath();

            url1 = path1;
            currentSongIndex = position;
            previous_url_service2 = url1;

            try {
                // A completed player must be reset before it accepts a new source
                gMediaPlayer.reset();
                gMediaPlayer.setDataSource(url1);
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
                Toast.makeText(
                        getApplicationContext(),
                        "Audio Format Not Supported in background for this video.",
                        Toast.LENGTH_LONG).show();

                ConServ2 = null;

                stopSelf();

            } else {

                try {
                    if (flag_volume) {
                        gMediaPlayer.setVolume(0, 0);
                    }

                } catch (Exception e) {

                }
                foregroundBackNotification(22);

            }
        } catch (Exception e) {

        }
    }

    /**
     * Each change shows a toast; 0 is never reached again once left.
     */
    private void changeRepeatCounter() {
        if (repeatCounter == 0) {
            repeatCounter = 1;
            Toast.makeText(this, "Repeat current Video", Toast.LENGTH_SHORT)
                    .show();
        } else if (repeatCounter == 1) {
            repeatCounter = 2;
            Toast.makeText(this, "Repeat All", Toast.LENGTH_SHORT).show();

        } else if (repeatCounter == 2) {
            repeatCounter = 1;
            Toast.makeText(this, "Repeat", Toast.LENGTH_SHORT).show();

        }

    }

    /**
     * Shows the icon for repeatCounter on both control sets; called after each change and at every
     * onStartCommand.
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
     * Single taps toggle the controls; double taps keep the default handling.
     */
    private class MySimpleOnGestureListener extends
            GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDoubleTapEvent(MotionEvent e) {

            return super.onDoubleTapEvent(e);
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // Posting again restarts the countdown, so the controls stay a full 5 s after the tap.
            mHandler1.removeCallbacks(mRunnable);
            mHandler1.postDelayed(mRunnable, 5000);
            togglevisibility();
            return true;
        }

    }

    /**
     * Pinch resizing of the window: the start of a pinch hides the controls and takes the video
     * view's size, and each step scales that size and applies it if it stays within limits.
     */
    private class MyScaleGestureListener implements
            ScaleGestureDetector.OnScaleGestureListener {

        @SuppressWarnings("deprecation")
        @Override
        public boolean onScale(ScaleGestureDetector detector) {

            // The compound assignment casts back to int and drops the fraction: 600 at a factor of
            // 1.05 gives 630, and at 0.97 gives 582. The running values change even when the size
            // is rejected below.
            currentWidth *= detector.getScaleFactor();
            currentHeight *= detector.getScaleFactor();
            bottom_layout.setVisibility(View.GONE);
            bottom_layout_portrait.setVisibility(View.GONE);
            up_layout.setVisibility(View.GONE);
            if (videoHeight > videoWidth) {

                // Applied only while wider than the windowed width and shorter than screenheight,
                // so a pinch cannot shrink the window below its normal size.
                if (currentWidth > dpToPx(ClassStaticThings.Portrait_Width)
                        && currentHeight < screenheight) {

                    params.width = currentWidth;
                    params.height = currentHeight;
                    video.setFixedVideoSize(params.width, params.height);
                    videof.setLayoutParams(new RelativeLayout.LayoutParams(
                            params.width, params.height));
                    videof.requestLayout();
                    videof.invalidate();
                    wm.updateViewLayout(myView, params);

                }

            } else {

                if (currentWidth > dpToPx(ClassStaticThings.Landscape_width)
                        && currentHeight < screenheight) {
                    params.width = currentWidth;
                    params.height = currentHeight;
                    video.setFixedVideoSize(params.width, params.height);
                    videof.setLayoutParams(new RelativeLayout.LayoutParams(
                            params.width, params.height));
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
            // Starting from the view's actual size keeps the scaling relative to what is shown.
            currentWidth = video.getWidth();
            currentHeight = video.getHeight();
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
        }
    }


    /**
     * Both control sets share handlers by id; a click on the portrait bar itself falls to default
     * and does nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backword_btn:
            case R.id.backword_btn_portrait:
                backButtonClicked();

                break;
            case R.id.forword_btn:
            case R.id.forword_btn_portrait:
                ForwardButtonClicked();

                break;
            case R.id.app:
                appButtonClicked();

                break;
            case R.id.fullscreenplayer:
            case R.id.fullscreenplayer_portrait:
                fullScreenButtonClicked();

                break;

            case R.id.repeat_btn:
            case R.id.repeat_btn_portrait:
                changeRepeatCounter();
                setRepeatButton();
                break;
            case R.id.sound_btn:
            case R.id.sound_btn_portrait:
                SoundButtonClicked();
                break;
            case R.id.cross:
                crossButtonClicked();
                break;
            case R.id.minimize:
                minimizeButtonClicked();
                break;
            case R.id.play_btn:
            case R.id.play_btn_portrait:
                playButtonClicked();
                break;
            case R.id.subtitle_btn:
                SubtitleListMethod();
                break;
            default:
                break;

        }

    }

    /**
     * Keeps both play icons in step with the video's state.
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
     * Stops both timers and saves position, index and subtitle flags to the statics the 400 path
     * reads. start_service2 becomes 300 before the sound starts, so the phone listener then acts
     * on gMediaPlayer. With background play the overlay is removed and the service keeps playing
     * the sound; otherwise a reopen notification is posted and the service stops.
     */
    private void minimizeButtonClicked() {
        mHandler.removeCallbacks(mUpdateTimeTask);
        mHandler1.removeCallbacks(mRunnable);
        try {
            pos = video.getCurrentPosition();
            start_service2 = 300;

            currentSongIndexatMinimize = currentSongIndex;
            showSubtitleatMinimize = showSubtitle;
            showInternalSubtitleatMinimize = showInternalSubtitle;

            if (subtitlebox != null)
                subtitlebox.setPlayer(null);
            if (backgroundPlay) {
                wm.removeView(myView);

                // playAudioinBackGround may itself stop the service if the sound does not start.
                playAudioinBackGround();

            } else {

                Toast.makeText(getApplicationContext(),
                        R.string.minimize, Toast.LENGTH_LONG)
                        .show();
                // Posted before the view is removed and the service stops, so there is still a way
                // back to the video.
                foregroundNotification(1);

                wm.removeView(myView);

                ConServ2 = null;
                stopSelf();
            }

        } catch (Exception e) {

        }
    }

    /**
     * Mute can only reach the player through onPrepared, so the button reloads the same source at
     * the current position. onPrepared then calls muteUnmute, which flips the state because
     * soundButtonClicked is set.
     */
    private void SoundButtonClicked() {
        soundButtonClicked = true;
        try {
            int currentPosition = video.getCurrentPosition();
            Uri uri = Uri.parse(previous_url_service2);
            if (subtitlebox != null)
                subtitlebox.setPlayer(null);
            video.setVideoURI(uri);
            video.seekTo(currentPosition);
            play.setBackgroundResource(R.drawable.pause_1);
            play_portrait.setBackgroundResource(R.drawable.pause_1);
            video.start();
        } catch (Exception e) {

        }
    }

    /**
     * Flips mute when the sound button asked for it and clears that request; otherwise it
     * reapplies flag_volume to a newly prepared player, so mute survives list steps. Both control
     * sets get the matching icon.
     */
    @SuppressWarnings("deprecation")
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void muteUnmute(MediaPlayer mp) {
        if (soundButtonClicked) {
            soundButtonClicked = false;
            if (!flag_volume) {

                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                    mp.setVolume(0, 0);
                } else {
                    mp.setVolume(0, 0);
                }
                sound.setBackgroundResource(R.drawable.mute_blue_60);
                sound_portrait
                        .setBackgroundResource(R.drawable.mute_blue_60);
                flag_volume = true;
            } else {
                sound.setBackgroundResource(R.drawable.volume_icon);
                sound_portrait
                        .setBackgroundResource(R.drawable.volume_icon);
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {

                    mp.setVolume(100, 100);

                } else {
                    mp.setVolume(100, 100);
                }

                flag_volume = false;
            }

        } else {
            if (flag_volume) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {

                    mp.setVolume(0, 0);

                } else {
                    mp.setVolume(0, 0);
                }
                sound.setBackgroundResource(R.drawable.mute_blue_60);
                sound_portrait
                        .setBackgroundResource(R.drawable.mute_blue_60);
            } else {
                sound.setBackgroundResource(R.drawable.volume_icon);
                sound_portrait
                        .setBackgroundResource(R.drawable.volume_icon);
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {

                    mp.setVolume(100, 100);

                } else {
                    mp.setVolume(100, 100);
                }
            }
        }
    }

    /**
     * Closes the popup. The timers are removed first so their runnables do not touch the removed
     * views, then the shared appCode state is updated, the overlay removed and the service
     * stopped. Any exception, for example from removeView, skips the remaining steps.
     */
    private void crossButtonClicked() {
        mHandler.removeCallbacks(mUpdateTimeTask);
        mHandler1.removeCallbacks(mRunnable);

        try {
            if (subtitlebox != null)
                subtitlebox.setPlayer(null);

            appCode.servic2 = true;

            previous_url_service2 = null;
            appCode.flag_check_popup3 = 4;
            appCode.counter--;
            wm.removeView(myView);
            ConServ2 = null;
            stopSelf();

        } catch (Exception e) {

        }

    }

    /**
     * Steps back, skipping one flagged item, and wraps to the end near the start. With 5 items: at
     * 3 it plays 2, or 1 if 2 is flagged; at 1 with 0 flagged it plays 4; at 0 it plays 4, or 3 if
     * 4 is flagged.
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

        // Once onError has moved past a failing item (errorget 2), the next back press lowers the
        // index by one before the normal step back.
        if (errorget == 2) {
            currentSongIndex = currentSongIndex - 1;
            errorget = 1;
        }
        if (currentSongIndex > 0) {
            if (!VideoList.get(currentSongIndex - 1).getFlag()) {
                playVideobyItsPosition(currentSongIndex - 1);
            } else {

                if (currentSongIndex > 1) {
                    playVideobyItsPosition(currentSongIndex - 2);
                } else {
                    playVideobyItsPosition(VideoList.size() - 1);
                }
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
     * Steps forward, skipping one flagged item. With 5 items: at 2 it plays 3, or 4 if 3 is
     * flagged; at 3 with 4 flagged, or at 4, it wraps to 0.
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

        if (currentSongIndex < (VideoList.size() - 1)) {
            if (!VideoList.get(currentSongIndex + 1).getFlag()) {
                playVideobyItsPosition(currentSongIndex + 1);

            } else {
                if (currentSongIndex < (VideoList.size() - 2)) {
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
     * Opens MainActivity as the launcher entry only when ClassStaticThings.isAppIsInBackground
     * returns true. FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a service context.
     */
    private void appButtonClicked() {
        if (ClassStaticThings.isAppIsInBackground(getApplicationContext())) {
            try {
                Intent intent = new Intent(this,
                        MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                startActivity(intent);

            } catch (Exception e) {
            }
        }

    }

    /**
     * Enters fullscreen with the same short-side-first sizing as onPrepared, centred and with a
     * landscape orientation request, and re-enables every control. Pressed again, it goes back
     * through minimizeMethod.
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
            fullscreen_portrait
                    .setBackgroundResource(R.drawable.screen_zoomin_popup);
            // The window is resized first, then the video surface is fixed to the same width and
            // height.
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
}
