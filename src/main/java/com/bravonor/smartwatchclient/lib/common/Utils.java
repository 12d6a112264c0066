package com.bravonor.smartwatchclient.lib.common;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.VibrationEffect;
import android.os.Vibrator;

import java.util.HashMap;
import java.util.Map;

public class Utils {
    /**
     * Off/on timings in milliseconds: PATTERN1 calls for attention, PATTERN2 marks an ended job.
     */
    public static final long[] VIBRATE_PATTERN1 = {0, 500, 200, 500, 200, 500};
    public static final long[] VIBRATE_PATTERN2 = {0, 1000, 300, 1000};

    /**
     * Plays the pattern once.
     */
    public static void vibrate(Context context, long[] pattern) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            vibrator.vibrate(VibrationEffect.createWaveform(pattern, -1));
        }
    }

    /**
     * Plays a raw sound resource once and releases the player at its end. MediaPlayer.create
     * returns null for a sound it cannot open, which then plays nothing.
     */
    public static void playMedia(Context context, int resId) {
        MediaPlayer player = MediaPlayer.create(context, resId);
        if (player == null) return;
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.release();
            }
        });
        player.start();
    }

    /**
     * One "key,value" line per entry, as Settings' readers read them back.
     */
    public static String mapToCsv(HashMap<String, String> map) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            sb.append(entry.getKey()).append(',').append(entry.getValue());
            sb.append(System.getProperty("line.separator"));
        }
        return sb.toString();
    }
}
