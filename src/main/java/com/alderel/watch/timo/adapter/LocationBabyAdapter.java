/*
 * Feeds a RecyclerView of BabyBean items, each showing the baby's name and its portrait loaded
 * from portraitUrl with one shared set of loader options. removeAll and the add methods edit the
 * backing list in place, and each of them refreshes the whole list. getBabyAt lets a click
 * listener from the base class map a position back to its baby.
 */
package com.alderel.watch.timo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alderel.watch.timo.R;
import com.alderel.watch.timo.adapter.base.RecyckerViewItemClickAdapter;
import com.alderel.watch.timo.adapter.base.RecyclerHolder;
import com.alderel.watch.timo.module.bean.BabyBean;
import com.alderel.watch.timo.utils.TntGlidImageLoaderStragtegy;
import com.alderel.watch.timo.utils.TntImageUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A horizontal list of babies, portrait and name per item (the location tab puts the user at 0).
 */
public class LocationBabyAdapter extends RecyckerViewItemClickAdapter<RecyclerHolder> {

    protected List<BabyBean> mBabies;
    private TntImageUtils.ImageLoaderOptions mOptions = new TntImageUtils.ImageLoaderOptions.Builder()
            .errorDrawable(R.mipmap.portrait_default_circle).build();

    public LocationBabyAdapter(Context context, List<BabyBean> babies) {
        // The caller's list is kept, not copied, so removeAll and add also change that list; null
        // starts an empty one.
        mBabies = babies == null ? new ArrayList<BabyBean>() : babies;
    }

    public BabyBean getBabyAt(int position) {
        return mBabies.get(position);
    }

    public void removeAll() {
        mBabies.clear();
        notifyDataSetChanged();
    }

    public void add(int position, BabyBean baby) {
        // position may run from 0 to the current size; any other value makes List.add throw
        // IndexOutOfBoundsException.
        mBabies.add(position, baby);
        notifyDataSetChanged();
    }

    public void add(List<BabyBean> babies) {
        if (babies != null) {
            mBabies.addAll(babies);
        }
        // The list is refreshed even when babies is null and nothing was added.
        notifyDataSetChanged();
    }

    @Override
    public RecyclerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerHolder holder = new RecyclerHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_baby_head, parent, false));
        bindItemClick(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerHolder holder, int position) {
        BabyBean baby = mBabies.get(position);
        holder.setText(R.id.tv_name, baby.name);
        TntGlidImageLoaderStragtegy.getInstance().showImage((ImageView) holder.getView(R.id.iv_icon), baby.portraitUrl, mOptions);
    }

    @Override
    public int getItemCount() {
        return mBabies.size();
    }
}
