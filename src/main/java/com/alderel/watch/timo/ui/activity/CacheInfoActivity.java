/*
 * Measures and clears cached voice chat files, tinting a panel green, yellow or red by their total
 * size. Each onStart resets the running total and starts a scan task. The scan walks the cache's
 * voice folder and adds each file's length to the total on the UI thread, updating the colour and
 * size text as it goes. After confirmation, chat rows are cleared from the database. A delete task
 * then walks the folder, subtracting each file's length and deleting it. Both tasks share
 * totleSzie and the clear button, and onStop cancels whichever is running.
 */
package com.alderel.watch.timo.ui.activity;

import android.animation.ArgbEvaluator;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.WorkerThread;
import android.view.View;
import android.widget.TextView;

import com.alderel.watch.timo.R;
import com.alderel.watch.timo.db.TntWatchDao;
import com.alderel.watch.timo.presenter.base.BasePresenter;
import com.alderel.watch.timo.ui.activity.base.BaseActivity;
import com.alderel.watch.timo.ui.dialog.ComfirmDialog;
import com.alderel.watch.timo.ui.view.TntToolbar;
import com.alderel.watch.timo.utils.LogUtils;
import com.alderel.watch.timo.utils.TntFileUtil;

import java.io.File;
import java.util.Locale;

/**
 * 聊天缓存
 */
public class CacheInfoActivity extends BaseActivity implements View.OnClickListener {

    private static final int COLOR_RED = 0xFFFF6666;
    private static final int COLOR_YELLOW = 0xFFFFCC99;
    private static final int COLOR_GREEN = 0xFF00CC66;
    /**
     * Colour thresholds in bytes: 10, 50 and 100 MiB, all small enough for int even though they
     * are compared with a long total.
     */
    private static final int SIZE_RED = 100 * 1024 * 1024;
    private static final int SIZE_YELLOW = 50 * 1024 * 1024;
    private static final int SIZE_GREEN = 10 * 1024 * 1024;

    private static final String TAG = CacheInfoActivity.class.getSimpleName();
    private TntToolbar mToolbar;
    private View mLlCacheInfoPanel;
    private TextView mTvCacheSzie;
    private TextView mTvCacheUnit;
    private TextView mTvAdvise;
    private TextView mBtnClearUp;
    private ScanFileTask mScanCacheTask;
    private File mVoiceDir;
    private DelectedFileTask mDeletTask;
    /**
     * Blends between two ARGB colours by a fraction in [0, 1]; used for the yellow and red bands.
     */
    ArgbEvaluator evaluator = new ArgbEvaluator();
    /**
     * Running byte total, read and written only in onProgressUpdate and onPostExecute, so it stays
     * on the UI thread.
     */
    private long totleSzie = 0L;

    @Override
    public BasePresenter bindPresenter() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_cache_info;
    }

    @Override
    protected void onInitWidget(Bundle savedInstanceState) {
        super.onInitWidget(savedInstanceState);
        findView();
        mToolbar.getTitle().setText(R.string.clear_chat_cache);
        // Disabled until a scan finishes, so clearing can't start before a size is known.
        mBtnClearUp.setEnabled(false);
    }

    private void findView() {
        mToolbar = (TntToolbar) findViewById(R.id.toolbar);
        mLlCacheInfoPanel = findViewById(R.id.ll_cache_info_panel);
        mTvCacheSzie = (TextView) findViewById(R.id.tv_cache_size);
        mTvCacheUnit = (TextView) findViewById(R.id.tv_cache_unit);
        mTvAdvise = (TextView) findViewById(R.id.tv_advise);
        mBtnClearUp = (TextView) findViewById(R.id.btn_clear_up);
    }

    @Override
    protected void onInitListener() {
        super.onInitListener();
        mBtnClearUp.setOnClickListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The voice subfolder of the app cache directory; it is the root both tasks walk.
        mVoiceDir = new File(mContext.getCacheDir(), "/voice");
        // 重新扫描前清零累计大小
        totleSzie = 0L;
        // 开始扫描语音缓存文件大小
        mScanCacheTask = new ScanFileTask();
        // 执行任务
        mScanCacheTask.execute(mVoiceDir);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mScanCacheTask != null)
            mScanCacheTask.cancel(true);
        if (mDeletTask != null)
            mDeletTask.cancel(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_clear_up:
                onClickClearUp();
                break;
        }
    }

    private void onClickClearUp() {
        ComfirmDialog.show(mContext, mContext.getString(R.string.notify),
                mContext.getString(R.string.comfirm_clear_up_chat_cache),
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        //清理掉数据库的数据
                        TntWatchDao.get(mContext).clearChatInfo();
                        //清理掉缓存中的语音文件
                        mDeletTask = new DelectedFileTask();
                        mDeletTask.execute(mVoiceDir);
                    }
                }, null);
    }

    /**
     * 异步扫描文件
     */
    private class ScanFileTask extends AsyncTask<File, File, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mBtnClearUp.setEnabled(false);
        }

        @Override
        protected Void doInBackground(File... params) {
            // Only the first argument is walked; execute is always given mVoiceDir.
            scanFile(params[0]);
            return null;
        }

        private void scanFile(File file) {
            // Every entry, directory or file, is published, and filtering happens in
            // onProgressUpdate on the UI thread.
            publishProgress(file);
            if (file.isDirectory()) {
                LogUtils.e(TAG, file.toString());
                File[] files = file.listFiles();
                // listFiles returns null on an I/O error or for a non-directory; null and empty
                // folders both simply end the recursion.
                if (files != null && files.length > 0) {
                    for (File f : files) {
                        scanFile(f);
                    }
                }
            } else {
                LogUtils.w(TAG, file.toString());
            }
        }

        @Override
        protected void onProgressUpdate(File... values) {
            super.onProgressUpdate(values);
            File file = values[0];
            if (file.isFile()) {
                // Only files count toward the total; directories add nothing.
                totleSzie += file.length();
                int bgColor;
                if (totleSzie < SIZE_GREEN) {
                    bgColor = COLOR_GREEN;
                } else if (totleSzie < SIZE_YELLOW) {
                    float fration = (1f * totleSzie) / SIZE_YELLOW;
                    // The fraction is measured against 50 MiB, not from the band's start, so 30
                    // MiB gives 30/50 = 0.6 of the way from green to yellow.
                    bgColor = (int) evaluator.evaluate(fration, COLOR_GREEN, COLOR_YELLOW);
                } else if (totleSzie < SIZE_RED) {
                    float fration = (totleSzie * 1f) / SIZE_RED;
                    // Below 100 MiB the ratio is already under 1, for example 75 MiB gives 0.75
                    // toward red.
                    fration = fration > 1 ? 1 : fration;
                    bgColor = (int) evaluator.evaluate(fration, COLOR_YELLOW, COLOR_RED);
                } else {
                    bgColor = COLOR_RED;
                }
                mLlCacheInfoPanel.setBackgroundColor(bgColor);
                TntFileUtil.BytesResult bytesResult = TntFileUtil.formatBytes(totleSzie);
                mTvCacheSzie.setText(String.format(Locale.US, "%.2f", bytesResult.value));
                mTvCacheUnit.setText(bytesResult.units);
            }
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The advice text uses only the green threshold: under 10 MiB no clean-up is advised,
            // otherwise it is.
            mTvAdvise.setText(totleSzie < SIZE_GREEN ? R.string.no_need_to_clean_up : R.string.proposed_clean_up);
            mBtnClearUp.setEnabled(true);
            mBtnClearUp.setText(R.string.clear_rubbish);
        }
    }

    /**
     * 异步删除文件
     */
    private class DelectedFileTask extends AsyncTask<File, File, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mBtnClearUp.setEnabled(false);
        }

        @WorkerThread
        @Override
        protected Void doInBackground(File... params) {
            // Reuses the same walk as the scan, but the deletion itself happens per file in
            // onProgressUpdate.
            scanFile(params[0]);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            showToast(getString(R.string.clear_complete));
            mTvAdvise.setText(R.string.clear_complete);
            // The button is not re-enabled here; only a later scan's onPostExecute turns it back
            // on.
            mBtnClearUp.setText(R.string.clear_complete);
        }

        @WorkerThread
        private void scanFile(File file) {
            publishProgress(file);
            if (file.isDirectory()) {
                LogUtils.e(TAG, file.toString());
                File[] files = file.listFiles();
                if (files != null && files.length > 0) {
                    for (File f : files) {
                        scanFile(f);//递归遍历
                    }
                }
            } else {
                LogUtils.w(TAG, file.toString());
            }
        }


        @Override
        protected void onProgressUpdate(File... values) {
            super.onProgressUpdate(values);
            File file = values[0];
            if (file.isFile()) {//是文件才更新数据
                // The file's length is read before delete, so the total drops by what was removed;
                // for example 12 MiB less 3 MiB falls below 10 MiB and turns the panel green.
                totleSzie -= file.length();
                int bgColor;
                if (totleSzie < SIZE_GREEN) {
                    bgColor = COLOR_GREEN;
                } else if (totleSzie < SIZE_YELLOW) {
                    float fration = (1f * totleSzie) / SIZE_YELLOW;
                    bgColor = (int) evaluator.evaluate(fration, COLOR_GREEN, COLOR_YELLOW);
                } else if (totleSzie < SIZE_RED) {
                    float fration = (totleSzie * 1f) / SIZE_RED;
                    fration = fration > 1 ? 1 : fration;
                    bgColor = (int) evaluator.evaluate(fration, COLOR_YELLOW, COLOR_RED);
                } else {
                    bgColor = COLOR_RED;
                }
                mLlCacheInfoPanel.setBackgroundColor(bgColor);
                TntFileUtil.BytesResult bytesResult = TntFileUtil.formatBytes(totleSzie);
                mTvCacheSzie.setText(String.format(Locale.US, "%.2f", bytesResult.value));
                mTvCacheUnit.setText(bytesResult.units);
                // Runs on the UI thread after the size update; directories are published too but
                // are neither counted nor deleted.
                file.delete();
            }
        }
    }
}
