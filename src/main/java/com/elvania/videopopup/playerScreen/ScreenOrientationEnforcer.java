/*
 * Holds the screen in landscape by attaching an invisible overlay window whose screenOrientation
 * is landscape, and detaching that window to release the hold. The constructor fetches the
 * WindowManager and creates one bare View. start builds the window parameters and adds that View,
 * and stop removes it. The same View is reused, so start and stop must alternate: adding a View
 * that is already attached throws. On API 26 and later this overlay type needs the permission to
 * draw over other apps.
 */
package com.elvania.videopopup.playerScreen;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;

import com.elvania.videopopup.setting.AppSettings;

public class ScreenOrientationEnforcer {

    /**
     * The single View added by start and removed by stop; it has no content of its own.
     */
    private final View view;
    private final WindowManager windowManager;

    public ScreenOrientationEnforcer(Context context) {
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        view = new View(context);
    }


    public void start( Context context ) {
        final WindowManager.LayoutParams layoutParams = generateLayout(context);
        windowManager.addView(view, layoutParams);
        view.setVisibility(View.VISIBLE);
    }


    public void stop() {
        // isAttachedToWindow exists only from API 19. On KitKat and later, a stop without a
        // matching start is skipped. On older versions removeView runs unconditionally and throws
        // if the view was never added.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT) {
            if (view.isAttachedToWindow())
                windowManager.removeView(view);
        }else {
            windowManager.removeView(view);
        }
    }


    private WindowManager.LayoutParams generateLayout( Context context ) {
        final WindowManager.LayoutParams layout;
        if (AppSettings.getSettings(context).getPopupLimit()) {
              layout = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.TYPE_PHONE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                    PixelFormat.TRANSLUCENT);

        } else {
              layout = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                      WindowManager.LayoutParams.TYPE_PHONE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                      PixelFormat.TRANSLUCENT);
        }

        // These fields replace the type, flags, size and format from either branch, so the window
        // is a 0x0, transparent layer that takes no touch or focus. From API 26 an app's overlay
        // must be TYPE_APPLICATION_OVERLAY, as the players' windows are.
        layout.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_TOAST;
        layout.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        layout.width = 0;
        layout.height = 0;
        layout.format = PixelFormat.TRANSPARENT;
        // Zero alpha, on top of the transparent format, keeps anything the view might draw from
        // showing.
        layout.alpha = 0.0f;
        // Force landscape orientation.
        layout.screenOrientation =   ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;

        return layout;
    }
}
