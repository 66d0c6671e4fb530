package com.elvania.videopopup;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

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
        mContext.registerReceiver(mReceiver, mFilter);
    }

    public void stopWatch() {
        if (mReceiver != null) {
            mContext.unregisterReceiver(mReceiver);
            mReceiver = null;
        }
    }
}
