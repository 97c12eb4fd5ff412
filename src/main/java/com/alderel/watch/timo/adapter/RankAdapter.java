/*
 * Shows a step-count ranking in a RecyclerView: row 0 is the owner's own entry and each later row
 * is one entry of the top list. setData stores a NationalRankInfo and refreshes the whole list.
 * getItemCount, getItemViewType and getTopBean all read that one object to map a position onto
 * either the owner or tops[position - 1]. onCreateViewHolder inflates the mine or top-list layout
 * by view type. onBindViewHolder loads the portrait and fills name, steps and rank; for top-list
 * rows it also starts the name marquee and gives the first three ranks the theme colour.
 */
package com.alderel.watch.timo.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alderel.watch.timo.R;
import com.alderel.watch.timo.adapter.base.RecyclerHolder;
import com.alderel.watch.timo.module.bean.NationalRankInfo;
import com.alderel.watch.timo.module.bean.TopsBean;
import com.alderel.watch.timo.ui.view.MarqueeTextView;
import com.alderel.watch.timo.utils.LogUtils;
import com.alderel.watch.timo.utils.TntGlidImageLoaderStragtegy;
import com.alderel.watch.timo.utils.TntImageUtils;

/**
 * 榜单
 */

public class RankAdapter extends RecyclerView.Adapter<RecyclerHolder> {

    private static final String TAG = RankAdapter.class.getSimpleName();
    public static final int ITEM_TYPE_MY = 0;
    public static final int ITEM_TYPE_TOP10 = 1;
    /**
     * Set only by setData. While it is null the list still reports one row, and that row binds
     * nothing because getTopBean returns null.
     */
    private NationalRankInfo mRankInfo;
    private Context context;

    /**
     * One option set shared by every portrait load, so failed and pending loads both show the
     * default head image.
     */
    private TntImageUtils.ImageLoaderOptions mOption = new TntImageUtils.ImageLoaderOptions.Builder()
            .errorDrawable(R.drawable.baby_head)  //set error image
            .placeHolder(R.drawable.baby_head)    //set placeholder image
            .build();

    /**
     * Passed to the marquee of each top-list name; nothing in this class changes it from true.
     */
    private boolean isScrollName = true;

    public RankAdapter(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView = null;
        // Only the two types returned by getItemViewType reach here, so one of the two layouts is
        // always inflated.
        if (ITEM_TYPE_TOP10 == viewType) {
            itemView = inflater.inflate(R.layout.item_top10, parent, false);
        } else if (viewType == ITEM_TYPE_MY) {
            itemView = inflater.inflate(R.layout.item_mine, parent, false);
        }
        return new RecyclerHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerHolder holder, final int position) {
        // A null bean, when there is no data yet or no owner entry, leaves the recycled row as it
        // was last bound.
        TopsBean bean = getTopBean(position);
        if (bean != null) {
            ImageView ivPortrait = (ImageView) holder.getView(R.id.iv_portrait);
            TntGlidImageLoaderStragtegy.getInstance().showImage(ivPortrait, bean.getPortraitUrl(), mOption);

            Context context = holder.itemView.getContext();
            switch (getItemViewType(position)) {
                case ITEM_TYPE_MY:
                    // A positive rank shows as the ranked prefix string followed by the number, so
                    // rank 5 gives that prefix plus "5". A rank of zero or below shows the
                    // not-on-the-list string.
                    String rank = bean.getRank() > 0 ? context.getString(R.string.str_sport_no) + bean.getRank() : context.getString(R.string.str_sport_not_on_the_top);
                    holder.setText(R.id.tv_name, bean.getName())
                            .setText(R.id.tv_step, bean.getStep() + context.getString(R.string.str_sport_step))
                            .setText(R.id.tv_rank, rank);
                    break;

                case ITEM_TYPE_TOP10:
                    LogUtils.e(TAG, "onBindViewHolder: position = " + position);

                    // Top-list rows show the bare rank number with no prefix.
                    holder.setText(R.id.tv_name, bean.getName())
                            .setText(R.id.tv_step, bean.getStep() + context.getString(R.string.str_sport_step))
                            .setText(R.id.tv_rank, bean.getRank() + "");

                    MarqueeTextView marGueTv = (MarqueeTextView) holder.getView(R.id.tv_name);
                    marGueTv.startMaquee(isScrollName);

                    /*前三名的名次和步数使用主题色*/
                    int rankNo = bean.getRank();
                    TextView TvRank = (TextView) holder.getView(R.id.tv_rank);
                    TextView TvStep = (TextView) holder.getView(R.id.tv_step);

                    // Rows are recycled, so the else branch must reset the colour to black;
                    // without it, a row that once showed rank 1, 2 or 3 would keep the theme
                    // colour. Ranks 1, 2 and 3 all get the same colour.
                    if (rankNo == 1) {
                        TvRank.setTextColor(this.context.getResources().getColor(R.color.theme_color));
                        TvStep.setTextColor(this.context.getResources().getColor(R.color.theme_color));


                    } else if (rankNo == 2) {
                        TvRank.setTextColor(this.context.getResources().getColor(R.color.theme_color));
                        TvStep.setTextColor(this.context.getResources().getColor(R.color.theme_color));

                    } else if (rankNo == 3) {
                        TvRank.setTextColor(this.context.getResources().getColor(R.color.theme_color));
                        TvStep.setTextColor(this.context.getResources().getColor(R.color.theme_color));


                    } else {
                        TvRank.setTextColor(this.context.getResources().getColor(R.color.text_color_black));
                        TvStep.setTextColor(this.context.getResources().getColor(R.color.text_color_black));
                    }

                    break;
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is always the owner row, whatever the data holds.
        return position == 0 ? ITEM_TYPE_MY : ITEM_TYPE_TOP10;
    }

    @Override
    public int getItemCount() {
        // Starts at 1 for the owner row, which is counted even before data arrives; ten tops give
        // 11 rows.
        int itemCount = 1;
        if (mRankInfo != null && mRankInfo.getTops() != null) {
            itemCount += mRankInfo.getTops().size();
        }
        return itemCount;
    }


    private TopsBean getTopBean(int position) {
        TopsBean bean = null;
        if (mRankInfo != null) {
            if (position == 0) {
                bean = mRankInfo.getOwner();
            } else {
                // Positions are shifted by one past the owner row, so row 1 maps to tops index 0.
                // getItemCount only counts these rows when tops is non-null, so this get stays in
                // range.
                bean = mRankInfo.getTops().get(position - 1);
            }
        }
        return bean;
    }

    public void setData(NationalRankInfo rankInfo) {
        mRankInfo = rankInfo;
        // Refreshes the whole list, since the owner row and the tops list can both change at once.
        notifyDataSetChanged();
    }

}
