package com.elvania.videopopup;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Shows the cue of a SubRip (.srt) file that covers the current position of its player. While it
 * has both a player and cues it polls the player's position; a null player or source stops it.
 */
public class SubtitleTextView extends TextView {
    private static final Pattern TIMING = Pattern.compile(
            "(\\d+):(\\d+):(\\d+),(\\d+)\\s*-->\\s*(\\d+):(\\d+):(\\d+),(\\d+)");
    private static final int POLL_MS = 100;

    private MediaPlayer player;
    private ArrayList<long[]> times = new ArrayList<long[]>();
    private ArrayList<String> texts = new ArrayList<String>();

    private Runnable ticker = new Runnable() {
        @Override
        public void run() {
            int position;
            try {
                position = player.getCurrentPosition();
            } catch (IllegalStateException e) {
                // The player was reset or released under us; the next setPlayer starts again.
                setText("");
                return;
            }
            String cue = "";
            for (int i = 0; i < times.size(); i++) {
                if (position >= times.get(i)[0] && position < times.get(i)[1]) {
                    cue = texts.get(i);
                    break;
                }
            }
            if (!cue.contentEquals(getText())) {
                setText(cue);
            }
            postDelayed(this, POLL_MS);
        }
    };

    public SubtitleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPlayer(MediaPlayer mediaPlayer) {
        player = mediaPlayer;
        restart();
    }

    /**
     * Reads the cues of the SubRip file at path; only "application/x-subrip" is passed here. A null
     * path or an unreadable file leaves no cues.
     */
    public void setSubSource(String path, String mime) {
        times.clear();
        texts.clear();
        if (path != null) {
            try {
                parse(path);
            } catch (IOException e) {
                times.clear();
                texts.clear();
            }
        }
        restart();
    }

    private void restart() {
        removeCallbacks(ticker);
        if (player != null && !times.isEmpty()) {
            post(ticker);
        } else {
            setText("");
        }
    }

    /**
     * A cue is a timing line "hh:mm:ss,mmm --> hh:mm:ss,mmm" followed by its text lines up to a
     * blank line; the number line before the timing line is skipped.
     */
    private void parse(String path) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(path), "UTF-8"));
        try {
            StringBuilder text = null;
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.replace("\uFEFF", "").trim();
                Matcher m = TIMING.matcher(line);
                if (m.find()) {
                    if (text != null) {
                        texts.add(text.toString());
                    }
                    times.add(new long[]{millis(m, 1), millis(m, 5)});
                    text = new StringBuilder();
                } else if (line.isEmpty()) {
                    if (text != null) {
                        texts.add(text.toString());
                        text = null;
                    }
                } else if (text != null) {
                    if (text.length() > 0) {
                        text.append('\n');
                    }
                    text.append(line);
                }
            }
            if (text != null) {
                texts.add(text.toString());
            }
        } finally {
            reader.close();
        }
    }

    private static long millis(Matcher m, int group) {
        return Long.parseLong(m.group(group)) * 3600000L
                + Long.parseLong(m.group(group + 1)) * 60000L
                + Long.parseLong(m.group(group + 2)) * 1000L
                + Long.parseLong(m.group(group + 3));
    }
}
