package com.elvania.videopopup;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

/**
 * Tells its listener when the system closes its dialogs for the home key (onHomePressed) or for
 * recent apps (onHomeLongPressed), between startWatch and stopWatch.
 */
public class HomeWatcher {
    private Context mContext;
    private IntentFilter mFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
    private OnHomePressedListener mListener;
    private BroadcastReceiver mReceiver;

    public HomeWatcher(Context context) {
        mContext = context;
    }

    public void setOnHomePressedListener(OnHomePressedListener listener) {
        mListener = listener;
    }

    public void startWatch() {
        if (mReceiver != null) {
            return;
        }
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The system names why it closed its dialogs in the "reason" extra.
                String reason = intent.getStringExtra("reason");
                if (mListener == null) {
                    return;
                }
                if ("homekey".equals(reason)) {
                    mListener.onHomePressed();
                } else if ("recentapps".equals(reason)) {
                    mListener.onHomeLongPressed();
                }
            }
        };
        // From API 33 a receiver for a broadcast sent by the system must be marked exported.
        if (Build.VERSION.SDK_INT >= 33) {
            mContext.registerReceiver(mReceiver, mFilter, Context.RECEIVER_EXPORTED);
        } else {
            mContext.registerReceiver(mReceiver, mFilter);
        }
    }

    public void stopWatch() {
        if (mReceiver != null) {
            mContext.unregisterReceiver(mReceiver);
            mReceiver = null;
        }
    }
}
