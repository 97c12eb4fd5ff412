/*
 * Shows a four-column grid of image files taken from one directory and reports taps to an outside
 * listener. createInstans stores the directory in the arguments, and onCreate reads it back.
 * onViewCreated builds MyAdapter, which lists the files once when it is constructed. A tap travels
 * from the item view to MyAdapter.onClick, then to this fragment's onItemClick, and then to the
 * ItemClickListener. That listener receives the whole file array together with the tapped
 * position.
 */
package com.alderel.watch.timo.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.alderel.watch.timo.R;
import com.alderel.watch.timo.interfaces.OnRecyclerViewItemClickListener;
import com.alderel.watch.timo.utils.LogUtils;

import java.io.File;
import java.io.FilenameFilter;

public class EmotionPanlFragment extends Fragment implements OnRecyclerViewItemClickListener {

    private static final String TAG                    = EmotionPanlFragment.class.getSimpleName();
    /**
     * Argument key shared by createInstans and onCreate for the emotion pack directory path.
     */
    private static final String KEY_EMOTION_PACK_DIR = "emotion_pack_dir";

    private RecyclerView      mRecyclerView;
    private GridLayoutManager mLayoutManager;
    private MyAdapter         mAdapter;
    private ItemClickListener mItemClickListener;
    private String            mEmotionPackDir;

    public EmotionPanlFragment() {
        LogUtils.w(TAG, "EmotionPanlFragment:");
    }

    /**
     * Use this factory: without the argument mEmotionPackDir stays null, and MyAdapter passes it
     * to new File, which throws NullPointerException on null.
     */
    public static EmotionPanlFragment createInstans(String dir){
        Bundle args = new Bundle();
        args.putString(KEY_EMOTION_PACK_DIR,dir);
        EmotionPanlFragment fragment = new EmotionPanlFragment();
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * The whole file array is passed along with the position, so the receiver can take
     * emotions[position] as the tapped image.
     */
    public interface ItemClickListener {
        void onItemClick(View view, View recyclerView, int position, File[] emotions);
    }

    public void setItemClickListener(ItemClickListener l) {
        mItemClickListener = l;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.w(TAG, "onCreate:");

        Bundle arguments = getArguments();
        if(arguments != null){
            // The value is read here, before onViewCreated, which hands it to MyAdapter.
            mEmotionPackDir = arguments.getString(KEY_EMOTION_PACK_DIR);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LogUtils.w(TAG, "onCreateView:");

        View rootView = inflater.inflate(R.layout.fragment_emotion_panel, container, false);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LogUtils.w(TAG, "onViewCreated:");

        mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        // Four images per row; the same manager is given to MyAdapter so it can turn a clicked
        // view into its position.
        mLayoutManager = new GridLayoutManager(getContext(), 4);
        mAdapter = new MyAdapter(mLayoutManager,mEmotionPackDir);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(mAdapter);
        // Registers this fragment as the adapter's click target, which completes the chain from
        // item view to mItemClickListener.
        mAdapter.setItemClickListener(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LogUtils.w(TAG, "onDestroyView:");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.w(TAG, "onDestroy:");
    }

    @Override
    public void onItemClick(View view, int position) {
        // With no listener set, taps are dropped.
        if (mItemClickListener != null) {
            mItemClickListener.onItemClick(view, mRecyclerView, position, mAdapter.getEmotions());
        }
    }


    private static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivIcon;
        TextView  tvText;

        public ViewHolder(View itemView) {
            super(itemView);
            ivIcon = (ImageView) itemView.findViewById(R.id.iv_emoticon);
            tvText = (TextView) itemView.findViewById(R.id.tv_content);
        }
    }

    /**
     * Holds the file array that both supplies the grid items and is handed to click listeners. It
     * maps each clicked child view back to its position through the layout manager.
     */
    private static class MyAdapter extends RecyclerView.Adapter<ViewHolder> implements View.OnClickListener {
        private LinearLayoutManager      mLayoutManager;
        private OnRecyclerViewItemClickListener mItemClickListener;
        private       File[]                     mEmotions;

        MyAdapter(LinearLayoutManager layoutManager,String emotionPackDir) {
            mLayoutManager = layoutManager;

            // Files are listed only once, here; images added to the directory later do not show
            // until a new adapter is built.
            final File file = new File(emotionPackDir);
            // If the directory does not exist, mEmotions stays null and getItemCount returns 0, so
            // the grid is empty.
            if (file.exists()) {
                mEmotions = file.listFiles(new FilenameFilter() {
                    @Override
                    public boolean accept(File dir, String name) {
                        // The suffix match is case-sensitive: from a.png, b.JPG and c.txt only
                        // a.png is kept.
                        return name.endsWith(".jpg") || name.endsWith(".png") || name.endsWith(".gif");
                    }
                });
            }
        }

        public File[] getEmotions() {
            return mEmotions;
        }

        public void setItemClickListener(OnRecyclerViewItemClickListener l) {
            this.mItemClickListener = l;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_emoticon2, parent, false);
            // One listener object serves every item; the position is worked out at click time
            // instead of being stored per view.
            view.setOnClickListener(this);
            return new ViewHolder(view);
        }


        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            //设置表情
            Glide.with(holder.itemView.getContext()).load(mEmotions[position])
                    .error(R.mipmap.portrai_default)
                    .placeholder(R.mipmap.portrai_default)
                    .fallback(R.mipmap.portrai_default)
                    .into(holder.ivIcon);
        }

        @Override
        public int getItemCount() {
            return mEmotions == null ? 0 : mEmotions.length;
        }

        @Override
        public void onClick(View v) {
            // getPosition gives the adapter position of this child view, which indexes mEmotions
            // in the same way as onBindViewHolder.
            int position = mLayoutManager.getPosition(v);
            if (mItemClickListener != null) {
                mItemClickListener.onItemClick(v,position);
            }
        }
    }
}
