/*
 * Shows a settings screen of four switch rows, each bound to one AppSettings boolean. onCreate
 * sets up the toolbar and requests an ad. It then fills the title array list and the description
 * array listmode, and builds the list; whichever version branch runs, the four entries are the
 * same. Tapping a row flips its setting, then a new adapter is set so every switch is redrawn from
 * the stored values. The static settings field is shared by the click listener and the adapter, so
 * it must be assigned before the list is built. Pause, resume and destroy are forwarded to the
 * banner-ad helper.
 */
package com.elvania.videopopup.setting;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import com.elvania.videopopup.Activity.MainActivity;
import com.elvania.videopopup.R;
import com.elvania.videopopup.showad.AdSettings_local;

import java.io.File;

public class SettingActivity extends AppCompatActivity {


    /**
     * Replaced on every row tap so the rows are rebuilt from the current settings.
     */
    MyCustomAdapter dataAdapter = null;

    /**
     * Static, so the inner adapter and listener reach it as SettingActivity.settings; it holds the
     * AppSettings singleton.
     */
    public static AppSettings settings;
    /**
     * Row titles, indexed by list position 0 to 3, in step with listmode.
     */
    String[] list;
    ListView listView;

    /**
     * Row descriptions, in the same order and of the same length as list.
     */
    String[] listmode;
    Toolbar toolbar;

    private void setSupportedToolBar() {

        toolbar = findViewById(R.id.htab_toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here because setSupportActionBar was just given the
        // toolbar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Settings");
        // The toolbar's up arrow closes this screen, the same as the back key.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();

            }
        });


    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Assigned before displayListView, because the adapter's getView and the click listener
        // both read this field.
        settings = AppSettings.getSettings(this);
        setContentView(R.layout.settings);
        setSupportedToolBar();

        AdSettings_local.ShowingAd(SettingActivity.this, 108, true, "Setting_Activity");
        // Below API 14 one pair of arrays is used. Otherwise the choice depends on the
        // internal-subtitle device flag and API 17, yet every branch assigns the same four titles
        // and descriptions.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            list = new String[]{"Multiple Video Players",
                    "Play in Background",
                    "Show External Subtitle",
                    "Popup inside Screen"

            };
            listmode = new String[]{"you can play upto 3 video Popup Players",
                    "Minimize popup to play in Background",
                    ".srt file with name and location same as of video will be loaded",
                    "Limit the popup to screen width and height"


            };

        } else {

            if (settings.getShowInternalSubtitleOptionInDevice() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                list = new String[]{"Multiple Video Players",
                        "Play in Background",
                        "Show External Subtitle",
                        "Popup inside Screen"

                };
                listmode = new String[]{"you can play upto 3 video Popup Players",
                        "Minimize popup to play in Background",
                        ".srt file with name and location same as of video will be loaded",
                        "Limit the popup to screen width and height"


                };
            } else {
                list = new String[]{"Multiple Video Players",
                        "Play in Background",
                        "Show External Subtitle",
                        "Popup inside Screen"

                };
                listmode = new String[]{"you can play upto 3 video Popup Players",
                        "Minimize popup to play in Background",
                        ".srt file with name and location same as of video will be loaded",
                        "Limit the popup to screen width and height"


                };
            }

        }

        displayListView();
    }

    /**
     * Deletes children depth-first before their directory, because File.delete fails on a
     * non-empty directory. A plain file skips the loop and is deleted directly.
     */
    void deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory())
            for (File child : fileOrDirectory.listFiles())
                deleteRecursive(child);
        fileOrDirectory.delete();
    }

    private void displayListView() {

        // The adapter is given list, but getView indexes the activity's list and listmode fields
        // directly.
        dataAdapter = new MyCustomAdapter(this, R.layout.state_info, list);
        listView = findViewById(R.id.listView1);

        // Assign adapter to ListView
        listView.setAdapter(dataAdapter);


        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Positions map to settings as follows: 0 multiple view, 1 popup background play,
                // 2 external subtitle, 3 popup limit. getView uses the same mapping to set each
                // switch.
                if (position == 0) {
                    if (settings.getMultipleView()) {
                        settings.setMultipleView(false);
                    } else {
                        settings.setMultipleView(true);
                    }
                } else if (position == 1) {
                    if (SettingActivity.settings.getbackgroundplayingPopup()) {
                        SettingActivity.settings.setbackgroundplayingPopup(false);
                    } else {
                        SettingActivity.settings.setbackgroundplayingPopup(true);
                    }
                } else if (position == 2) {
                    if (SettingActivity.settings.getSubtitle()) {
                        SettingActivity.settings.setSubtitle(false);
                    } else {
                        // Turning the external subtitle on also clears the internal-subtitle flag,
                        // so both are never left on by this toggle. Turning it off leaves the
                        // internal flag unchanged.
                        SettingActivity.settings.setSubtitle(true);
                        if(SettingActivity.settings.getInternalSubtitle()){
                            SettingActivity.settings.setInternalSubtitle(false);
                        }
                    }
                }  else if (position == 3) {
                    if (SettingActivity.settings.getPopupLimit()) {
                        SettingActivity.settings.setPopupLimit(false);
                    } else {
                        SettingActivity.settings.setPopupLimit(true);
                    }
                }



                Log.e("Setting Activity", "list size=" + list.length);

                // A fresh adapter makes the ListView call getView again for the visible rows, so
                // the tapped row's switch shows the value just committed.
                dataAdapter = new MyCustomAdapter(SettingActivity.this, R.layout.state_info, list);
                listView.setAdapter(dataAdapter);

            }
        });


    }

    @Override
    protected void onDestroy() {

        // Banner-ad state follows the lifecycle: the helper is told "ondestroy", "onpause" or
        // "onresume" from the matching callback.
        AdSettings_local.setUnsetBannerAd("ondestroy", this);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        AdSettings_local.setUnsetBannerAd("onpause", this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        AdSettings_local.setUnsetBannerAd("onresume", this);
        super.onResume();
    }

    @Override
    protected void onStart() {

        super.onStart();
        AdSettings_local.setQueryFire(SettingActivity.this, MainActivity.Activity_name);


    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();

    }

    /**
     * Returns true only when an active network exists and reports itself connected. With no active
     * network, getActiveNetworkInfo returns null and this returns false.
     */
    private boolean isOnline() {
        ConnectivityManager conMgr = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
        if (netInfo == null || !netInfo.isConnected()) {
            return false;

        }
        return true;
    }


    /**
     * Adapter for the four settings rows. The context and layout id passed to it are not kept.
     */
    private class MyCustomAdapter extends BaseAdapter {

        private String[] strlist;
        /**
         * One holder field shared across calls. Each getView call points it at the current row's
         * holder before use.
         */
        ViewHolder holder = null;


        public MyCustomAdapter(Context context, int textViewResourceId,
                               String[] list) {


            this.strlist = list;


        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Log.e("Setting Activity", String.valueOf(position));
            Log.e("Setting Activity", "position==" + position);
            Log.e("Setting Activity", "list.size==" + list.length);

            // A row keeps its holder in its tag, so a recycled row gets its own views back; the
            // title, description and switch state are set on every call. Errors during inflation
            // are swallowed.
            if (convertView == null) {
                try {
                    LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    convertView = vi.inflate(R.layout.state_info, null);
                    holder = new ViewHolder();
                    convertView.setTag(holder);

                    holder.toggle = convertView.findViewById(R.id.checkBox1);

                    holder.code = convertView.findViewById(R.id.code);

                    holder.mode = convertView.findViewById(R.id.mode);
                } catch (Exception e) {
                }

            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.code.setText(list[position]);
            holder.mode.setText(listmode[position]);



            // The switch is tagged with its row index.
            holder.toggle.setTag(position);


            // Each switch mirrors its stored value. With all defaults, rows 0, 1 and 3 show
            // checked and row 2 unchecked.
            if (position == 0) {
                if (settings.getMultipleView()) {
                    holder.toggle.setChecked(true);
                } else {
                    holder.toggle.setChecked(false);
                }
            } else if (position == 1) {
                if (SettingActivity.settings.getbackgroundplayingPopup()) {
                    holder.toggle.setChecked(true);
                } else {
                    holder.toggle.setChecked(false);
                }
            } else if (position == 2) {
                if (SettingActivity.settings.getSubtitle()) {
                    holder.toggle.setChecked(true);
                } else {
                    holder.toggle.setChecked(false);
                }
            } else if (position == 3) {
                if (SettingActivity.settings.getPopupLimit()) {
                    holder.toggle.setChecked(true);
                } else {
                    holder.toggle.setChecked(false);
                }
            }




            return convertView;
        }


        @Override
        public int getCount() {
            // Both paths return 4, matching the four entries of list and listmode, so getView's
            // array reads stay within positions 0 to 3.
            if (settings.getShowInternalSubtitleOptionInDevice() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {

                return 4;
            }
            return 4;
        }

        @Override
        public Object getItem(int position) {
            // There are no item objects; rows are built from their position alone.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Holds the views of one row and is kept in that row's tag.
         */
        private class ViewHolder {


            /**
             * toggle is the switch, code shows the title and mode shows the description.
             */
            SwitchCompat toggle;
            TextView code;
            TextView mode;

        }

    }


}
