package com.alderel.watch.timo.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.alderel.watch.timo.ui.fragment.EmotionPanlFragment;

import java.io.File;
import java.io.FileFilter;
import java.util.Arrays;

/**
 * One page per emotion pack: each folder filesDir/face/face_* becomes an EmotionPanlFragment grid.
 */
public class EmtionPackAdapter extends FragmentPagerAdapter {

    private File[] mPackDirs;
    private EmotionPanlFragment.ItemClickListener mItemClickListener;

    public EmtionPackAdapter(Context context, FragmentManager fm) {
        super(fm);
        File faceDir = new File(context.getFilesDir(), "face");
        mPackDirs = faceDir.listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {
                return file.isDirectory() && file.getName().startsWith("face_");
            }
        });
        if (mPackDirs == null) {
            mPackDirs = new File[0];
        }
        Arrays.sort(mPackDirs);
    }

    /**
     * The listener is handed to every page, including pages created later.
     */
    public void setItemClickListener(EmotionPanlFragment.ItemClickListener listener) {
        mItemClickListener = listener;
    }

    @Override
    public Fragment getItem(int position) {
        return EmotionPanlFragment.createInstans(mPackDirs[position].getAbsolutePath());
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A restored page is not built by getItem, so the listener is set on whatever is returned.
        EmotionPanlFragment fragment = (EmotionPanlFragment) super.instantiateItem(container, position);
        fragment.setItemClickListener(mItemClickListener);
        return fragment;
    }

    @Override
    public int getCount() {
        return mPackDirs.length;
    }
}
