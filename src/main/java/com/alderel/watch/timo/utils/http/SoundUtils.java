/*
 * Keeps one SoundPool for the whole process and preloads the emergency call sound into it. Callers
 * run init or getInstance once, then play returns a stream ID that stop takes to end that
 * playback.
 */
package com.alderel.watch.timo.utils.http;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.alderel.watch.timo.R;

public class SoundUtils {
    private static SoundUtils mInstance = null;

    private final SoundPool mSoundPool;

    public final static int SOUND_ID_SOS = 1;

    public static void init(Context context) {
        SoundUtils.getInstance(context);
    }

    private SoundUtils(Context context) {
        // The application context outlives any Activity, so the static singleton holds no screen.
        Context appContext = context.getApplicationContext();
        // Only one stream plays at a time.
        mSoundPool = new SoundPool(1, AudioManager.STREAM_SYSTEM, 5);
        // Loading is asynchronous, so an early play may stay silent.
        mSoundPool.load(appContext, R.raw.emergency_call, 1);
    }

    public static SoundUtils getInstance(Context context) {
        if (mInstance == null) {
            synchronized (SoundUtils.class) {
                if (mInstance == null) {
                    mInstance = new SoundUtils(context);
                }
            }
        }
        return mInstance;
    }

    public int play(int soundID) {
        // Full volume on both channels, priority 0, no loop, normal rate.
        return play(soundID, 1.0f, 1.0f, 0, 0, 1.0f);
    }

    public void stop(int streamID) {
        mSoundPool.stop(streamID);
    }

    public int play(int soundID, float leftVoice,
                     float rightVoice, int priortity, int loop, float rate) {
        return mSoundPool.play(soundID, leftVoice, rightVoice, priortity, loop, rate);
    }
}
