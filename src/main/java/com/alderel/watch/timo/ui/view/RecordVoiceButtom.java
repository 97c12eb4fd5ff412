/*
 * onTouchEvent drives the whole cycle: a DOWN calls startRecord, and an UP or CANCEL calls
 * stopRecord. mRecorder is the state the two share, and it is non-null only while a recording is
 * running. The listener gets onStartRecord only after the recorder has really started, and then,
 * on stop, either onCancelRecord or onFinishedRecord. The button text switches to the "release"
 * string while recording and back to "hold" afterwards.
 */
package com.alderel.watch.timo.ui.view;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

import com.alderel.watch.timo.R;
import com.alderel.watch.timo.utils.LogUtils;

import java.io.File;

/**
 * The chat's "hold to talk" button: pressing starts recording the microphone to an AMR file under
 * cacheDir/voice, releasing on the button finishes it and hands on the file and its duration;
 * releasing outside the button (or a cancelled touch) drops the recording.
 */
public class RecordVoiceButtom extends Button {

    private static final String TAG = RecordVoiceButtom.class.getSimpleName();

    /**
     * All three callbacks are invoked from onTouchEvent, on the UI thread.
     */
    public interface OnRecordListener {
        void onStartRecord(String path);

        void onCancelRecord(String path);

        /**
         * intervalTime is the recording's length in milliseconds, measured from just after start()
         * to just before stop().
         */
        void onFinishedRecord(String audioPath, long intervalTime);
    }

    private OnRecordListener mListener;
    /**
     * If start failed this stays null, so the following UP or CANCEL is ignored by stopRecord.
     */
    private MediaRecorder mRecorder;
    /**
     * Each recording gets a new name from the wall clock, for example
     * cacheDir/voice/1700000000000.amr.
     */
    private String mCurRecordFilePath;
    /**
     * uptimeMillis is used so that a change to the wall clock during recording cannot distort the
     * duration.
     */
    private long mStartTime;

    public RecordVoiceButtom(Context context) {
        super(context);
        setText(R.string.str_record_voice_hold);
    }

    public RecordVoiceButtom(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText(R.string.str_record_voice_hold);
    }

    public void setRecordListener(OnRecordListener listener) {
        mListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startRecord();
                break;
            case MotionEvent.ACTION_UP:
                // The check uses view-relative coordinates: on a button 300 px wide, a release at
                // x = −5 or x = 310 counts as outside and cancels.
                boolean inside = event.getX() >= 0 && event.getX() <= getWidth()
                        && event.getY() >= 0 && event.getY() <= getHeight();
                stopRecord(!inside);
                break;
            case MotionEvent.ACTION_CANCEL:
                stopRecord(true);
                break;
            default:
                break;
        }
        // Returning true for every event keeps the MOVE and UP events coming after a DOWN; because
        // super is never called, an OnClickListener set on this button never fires.
        return true;
    }

    private void startRecord() {
        File dir = new File(getContext().getCacheDir(), "voice");
        dir.mkdirs();
        mCurRecordFilePath = new File(dir, System.currentTimeMillis() + ".amr").getAbsolutePath();
        mRecorder = new MediaRecorder();
        try {
            // MediaRecorder needs this order of calls: source, format, encoder, output file,
            // prepare, start.
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            mRecorder.setOutputFile(mCurRecordFilePath);
            mRecorder.prepare();
            mRecorder.start();
        } catch (Exception e) {
            LogUtils.e(TAG, "startRecord: recorder failed", e);
            // After a failure no callback runs and the text stays on "hold".
            mRecorder.release();
            mRecorder = null;
            return;
        }
        // Timing starts only after start() returns, so setup time is not counted in the duration.
        mStartTime = SystemClock.uptimeMillis();
        setText(R.string.str_record_voice_release);
        if (mListener != null) {
            mListener.onStartRecord(mCurRecordFilePath);
        }
    }

    private void stopRecord(boolean cancel) {
        if (mRecorder == null) {
            return;
        }
        long interval = SystemClock.uptimeMillis() - mStartTime;
        try {
            mRecorder.stop();
        } catch (RuntimeException e) {
            // stop() throws when nothing was recorded; the file is then of no use.
            LogUtils.e(TAG, "stopRecord: nothing recorded", e);
            // Forcing cancel routes this case to the delete-and-cancel branch below.
            cancel = true;
        }
        mRecorder.release();
        mRecorder = null;
        setText(R.string.str_record_voice_hold);
        if (cancel) {
            // The file is deleted before onCancelRecord runs, so the listener receives the path of
            // a file that no longer exists.
            new File(mCurRecordFilePath).delete();
            if (mListener != null) {
                mListener.onCancelRecord(mCurRecordFilePath);
            }
        } else if (mListener != null) {
            mListener.onFinishedRecord(mCurRecordFilePath, interval);
        }
    }
}
