/*
 * Binds a list of DrawerItem entries into RecyclerView rows for the navigation drawer. A tap on a
 * row triggers an action chosen by the row's position: the settings screen, the in-app screen, the
 * store listing, a share sheet, or a developer search. Click handling casts the context to
 * MainActivity to close its drawer, so the adapter must be built with a MainActivity context. The
 * meaning of each position is fixed in code, so the order of the list passed in must match it.
 */
package com.elvania.videopopup.utility;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import androidx.recyclerview.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvania.videopopup.Activity.MainActivity;
import com.elvania.videopopup.InAppActivity;
import com.elvania.videopopup.R;
import com.elvania.videopopup.setting.SettingActivity;

import java.util.ArrayList;

public class DrawerAdapter extends RecyclerView.Adapter<DrawerAdapter.MyViewHolder> {
    Context mContext;
    /**
     * Stored as given; row N's label must describe the action for position N in onBindViewHolder.
     */
    ArrayList<DrawerItem> drawerItemsList;

    public DrawerAdapter(Context context, ArrayList<DrawerItem> drawerList) {
        mContext = context;
        drawerItemsList = drawerList;
    }

    @Override
    public DrawerAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is still
        // passed so the layout params resolve.
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.custom_drawer_item, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(DrawerAdapter.MyViewHolder holder, final int position) {
        // The icon is applied as a background resource rather than as the image source.
        holder.icon.setBackgroundResource(drawerItemsList.get(position).getImgResID());
        holder.textViewItem.setText(drawerItemsList.get(position).getItemName());
        holder.textViewSubItem.setText(drawerItemsList.get(position).getSubItemName());

        // The listener captures the position at bind time, which is why the parameter is final.
        holder.linearLayoutItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (position == 0) {
                    // The drawer is closed before each launch so it is not left open on return.
                    // The same check repeats in every branch.
                    if (((MainActivity) mContext).drawer.isDrawerOpen(Gravity.LEFT)) {
                        ((MainActivity) mContext).drawer.closeDrawer(Gravity.LEFT);
                    }
                    mContext.startActivity(new Intent(mContext, SettingActivity.class));
                } else if (position == 1) {
                    if (((MainActivity) mContext).drawer.isDrawerOpen(Gravity.LEFT)) {
                        ((MainActivity) mContext).drawer.closeDrawer(Gravity.LEFT);
                    }
                    mContext.startActivity(new Intent(mContext, InAppActivity.class));
                } else if (position == 2) {
                    if (((MainActivity) mContext).drawer.isDrawerOpen(Gravity.LEFT)) {
                        ((MainActivity) mContext).drawer.closeDrawer(Gravity.LEFT);
                    }
                    // The market scheme opens the store app. If no activity handles it, the
                    // ActivityNotFoundException falls back to the store web page.
                    try {
                        mContext.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + "com.elvania.videopopup")));
                    } catch (android.content.ActivityNotFoundException anfe) {
                        mContext.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("http://play.google.com/store/apps/details?id=" + "com.elvania.videopopup")));
                    }
                } else if (position == 3) {
                    if (((MainActivity) mContext).drawer.isDrawerOpen(Gravity.LEFT)) {
                        ((MainActivity) mContext).drawer.closeDrawer(Gravity.LEFT);
                    }
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    // The shared text is the share_intent_text string, a newline, and then the
                    // store listing URL.
                    sendIntent.putExtra(Intent.EXTRA_TEXT, mContext.getResources().getString(R.string.share_intent_text)
                            + "\n"
                            + "https://play.google.com/store/apps/details?id=" + "com.elvania.videopopup");
                    sendIntent.setType("text/plain");
                    // A chooser lets the user pick the target app on every share.
                    mContext.startActivity(Intent.createChooser(sendIntent
                            , mContext.getResources().getString(R.string.share_chooser_title)));
                } else if (position == 4) {
                    if (((MainActivity) mContext).drawer.isDrawerOpen(Gravity.LEFT)) {
                        ((MainActivity) mContext).drawer.closeDrawer(Gravity.LEFT);
                    }
                    try {
                        // This uses the same app-then-web fallback as position 2, here searching
                        // the store by publisher.
                        mContext.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://search?q=pub:ExampleDeveloper")));
                    } catch (android.content.ActivityNotFoundException anfe) {
                        mContext.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("http://play.google.com/store/search?q=pub:ExampleDeveloper")));
                    }
                }
            }
        });
        if (position == 0) {
            holder.view.setVisibility(View.VISIBLE);
        } else {
            holder.view.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public int getItemCount() {
        // The row count equals the list size. Positions above 4 bind normally but do nothing when
        // tapped.
        return drawerItemsList.size();
    }

    /**
     * Looks up each row's views once when the holder is created, so binding only sets their
     * contents.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView textViewItem, textViewSubItem;
        LinearLayout linearLayoutItem;
        View view;

        public MyViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.drawer_icon);
            textViewItem = itemView.findViewById(R.id.drawer_itemName);
            textViewSubItem = itemView.findViewById(R.id.drawer_itemsubName);
            linearLayoutItem = itemView.findViewById(R.id.itemLayout);
            // This view is made visible for every position in onBindViewHolder.
            view = itemView.findViewById(R.id.view);
        }

    }

}
