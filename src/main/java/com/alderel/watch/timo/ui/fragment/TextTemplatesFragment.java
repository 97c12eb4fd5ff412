/*
 * Shows the editable phrase list for the current baby. Default phrases from string resources are
 * shown first and replaced by the server's list when the presenter returns a non-empty one.
 * Tapping a row opens the edit screen with a sticky event holding the position and text. The
 * edited text returns in another sticky event, is written into the adapter's list and saved
 * straight away. Long-press starts a vertical drag that reorders the backing list, and the swipe
 * menu's right action removes a row. The toolbar save sends the whole list and closes the screen
 * once the save succeeds.
 */
package com.alderel.watch.timo.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Vibrator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.alderel.watch.timo.BabyManageHelper;
import com.alderel.watch.timo.R;
import com.alderel.watch.timo.event.EventModifyTextTemplate;
import com.alderel.watch.timo.event.EventTextTemplateModifyComplete;
import com.alderel.watch.timo.module.bean.BabyBean;
import com.alderel.watch.timo.module.bean.http_response.ResponsePhrasesBean;
import com.alderel.watch.timo.presenter.fragment.TextTemplatesPresenter;
import com.alderel.watch.timo.ui.activity.FunctionDetailsActivity;
import com.alderel.watch.timo.ui.dragrecyclerview.DividerItemDecoration;
import com.alderel.watch.timo.ui.dragrecyclerview.MyDragRecycleAdapter;
import com.alderel.watch.timo.ui.dragrecyclerview.OnRecyclerItemClickListener;
import com.alderel.watch.timo.ui.dragrecyclerview.SwipeRecyclerView;
import com.alderel.watch.timo.ui.fragment.base.BaseFragment;
import com.alderel.watch.timo.utils.LogUtils;
import com.alderel.watch.timo.utils.TntUtil;
import com.alderel.watch.timo.utils.http.TntHttpUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TextTemplatesFragment extends BaseFragment<TextTemplatesPresenter> implements View.OnClickListener {

    @BindView(R.id.recyclerView)
    SwipeRecyclerView mRecyclerView;
    /**
     * Backing list for the adapter. onMove and the right-click delete change it in place, and
     * onGetPhrasesSuccess replaces it with the server list and hands that to the adapter.
     */
    private List<String> mDatas;
    private MyDragRecycleAdapter myAdapter;
    private ItemTouchHelper mItemTouchHelper;
    /**
     * Set by the toolbar save so that a successful save also finishes the activity.
     * onSavePhrasesError clears it.
     */
    private boolean isExit;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_text_templates;
    }

    @Override
    public TextTemplatesPresenter bindPresenter() {
        return new TextTemplatesPresenter(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration starts in onStart, so the sticky completion event posted by the edit screen
        // arrives when this screen becomes visible again.
        TntUtil.registerEventBus(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        TntUtil.unregisterEventBus(this);
    }

    @Override
    protected void onInitWidget() {
        super.onInitWidget();
        initToolbar();

        // initData must run before initRecycleView, because the adapter is built on mDatas.
        initData();
        initRecycleView();

        BabyBean curBaby = BabyManageHelper.getCurBaby();
        if (curBaby != null) {
            // The loading dialog is hidden again by onGetPhrasesSuccess or onGetPhrasesFail.
            showLoadingDialog();
            mPresenter.getPhrases(mContext, curBaby.id);
        } else {
            LogUtils.e("拿不到baby");
        }
    }

    @Override
    protected void onInitListener() {
        super.onInitListener();
    }

    private void initToolbar() {
        FunctionDetailsActivity functionDetailsActivity = getFunctionDetailsActivity();
        if (functionDetailsActivity != null) {
            TextView tvToolbarTitle = functionDetailsActivity.getToolbarTvTitle();
            TextView tvRight = functionDetailsActivity.getSaveTvRight();
            functionDetailsActivity.getToolbarIvLeft().setOnClickListener(this);
            tvRight.setOnClickListener(this);

            if (tvToolbarTitle != null) {
                tvToolbarTitle.setText(getString(R.string.text_template));
            }
        }
    }

    private void initRecycleView() {

        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));

        mRecyclerView.addItemDecoration(new DividerItemDecoration(mContext, LinearLayoutManager.VERTICAL));

        myAdapter = new MyDragRecycleAdapter(mDatas, mContext);
        mRecyclerView.setAdapter(myAdapter);

        mRecyclerView.addOnItemTouchListener(new OnRecyclerItemClickListener(mRecyclerView) {
            @Override
            public void onItemClick(RecyclerView.ViewHolder vh) {
                Intent intent = new Intent(mContext, FunctionDetailsActivity.class);
                intent.putExtra("fragment_class", TextTemplatesEditFragment.class);
                startActivity(intent);
                // Posted sticky after startActivity because the edit fragment only registers once
                // it starts. The layout position indexes the adapter's list, e.g. tapping the
                // third row sends position 2 with that row's text.
                EventBus.getDefault().postSticky(new EventModifyTextTemplate(vh.getLayoutPosition(), myAdapter.getDatas().get(vh.getLayoutPosition())));
            }

            @Override
            public void onItemLongClick(RecyclerView.ViewHolder vh) {
                // Drag is started here by hand because isLongPressDragEnabled returns false, which
                // keeps ItemTouchHelper from starting a second drag of its own on the same
                // long-press.
                mItemTouchHelper.startDrag(vh);
                //获取系统震动服务
                Vibrator vib = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
                vib.vibrate(70);//震动70毫秒
            }
        });

        ItemTouchHelper.Callback callback = new ItemTouchHelper.Callback() {
            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                int dragFlags;

                // Grid layouts may drag in four directions, while the linear layout set above
                // allows only up and down. A swipe flag of 0 means the helper never swipes rows
                // away.
                if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
                    dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
                } else {
                    dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
                }
                int swipeFlags = 0;
                return makeMovementFlags(dragFlags, swipeFlags);
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                //得到拖动ViewHolder的position
                int fromPosition = viewHolder.getAdapterPosition();
                //得到目标ViewHolder的position
                int toPosition = target.getAdapterPosition();
                //移动
                if (fromPosition < toPosition) {
                    // Adjacent swaps carry the dragged item along one step at a time. E.g. moving
                    // index 1 to 3 in [a,b,c,d] swaps (1,2) then (2,3), giving [a,c,d,b].
                    for (int i = fromPosition; i < toPosition; i++) {
                        Collections.swap(mDatas, i, i + 1);
                    }
                } else {
                    // Same walk in reverse for upward moves, e.g. 3 to 1 in [a,b,c,d] swaps (3,2)
                    // then (2,1), giving [a,d,b,c].
                    for (int i = fromPosition; i > toPosition; i--) {
                        Collections.swap(mDatas, i, i - 1);
                    }

                }
                // The adapter is notified of exactly the move made in the list. Returning true
                // tells ItemTouchHelper the move was applied, so dragging can continue from the
                // new position.
                myAdapter.notifyItemMoved(fromPosition, toPosition);
                return true;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

            }

            @Override
            public boolean isLongPressDragEnabled() {
                return false;
            }

            @Override
            public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
                // The dragged row turns light gray for the length of the drag. clearView resets it
                // to transparent when the drag ends.
                if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
                    viewHolder.itemView.setBackgroundColor(Color.LTGRAY);
                }
                super.onSelectedChanged(viewHolder, actionState);
            }

            @Override
            public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                super.clearView(recyclerView, viewHolder);
                viewHolder.itemView.setBackgroundColor(Color.TRANSPARENT);
            }
        };

        mItemTouchHelper = new ItemTouchHelper(callback);
        mItemTouchHelper.attachToRecyclerView(mRecyclerView);

        // Deleting a row changes only the local list. The server sees the change on the next save,
        // from the toolbar or an edit.
        mRecyclerView.setRightClickListener(new SwipeRecyclerView.OnRightClickListener() {
            @Override
            public void onRightClick(int position, String id) {
                mDatas.remove(position);
                myAdapter.notifyDataSetChanged();
                Toast.makeText(mContext, " position = " + position, Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Default phrases from string resources. They stay in place if the server returns null or an
     * empty list.
     */
    private void initData() {
        mDatas = new ArrayList<>();
        mDatas.add(getString(R.string.str_text_template_temp_01));
        mDatas.add(getString(R.string.str_text_template_temp_02));
        mDatas.add(getString(R.string.str_text_template_temp_03));
        mDatas.add(getString(R.string.str_text_template_temp_04));
        mDatas.add(getString(R.string.str_text_template_temp_05));
        mDatas.add(getString(R.string.str_text_template_temp_06));
        mDatas.add(getString(R.string.str_text_template_temp_07));
        mDatas.add(getString(R.string.str_text_template_temp_08));
        mDatas.add(getString(R.string.str_text_template_temp_09));
        mDatas.add(getString(R.string.str_text_template_temp_10));
        mDatas.add(getString(R.string.str_text_template_temp_11));
        mDatas.add(getString(R.string.str_text_template_temp_12));
        mDatas.add(getString(R.string.str_text_template_temp_13));
        mDatas.add(getString(R.string.str_text_template_temp_14));
        mDatas.add(getString(R.string.str_text_template_temp_15));
        mDatas.add(getString(R.string.str_text_template_temp_16));
        mDatas.add(getString(R.string.str_text_template_temp_17));

    }

    /**
     * The edit screen posts this while this fragment is stopped and unregistered, so sticky
     * delivery lets it arrive on the next onStart.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void hanlderEventTextTemplateModifyComplete(EventTextTemplateModifyComplete event) {
        showLoadingDialog();
        // Replaces the entry at the position echoed back by the edit screen, then saves the whole
        // list rather than just the changed row.
        myAdapter.getDatas().set(event.mPosition,event.mText);
        myAdapter.notifyDataSetChanged();
        // Removing the consumed sticky event prevents the same edit from being applied and saved
        // again on a later onStart.
        EventBus.getDefault().removeStickyEvent(event);

        BabyBean curBaby = BabyManageHelper.getCurBaby();
        if (curBaby != null) {
            mPresenter.savePhrases(mContext, curBaby.id, myAdapter.getDatas());
        }
    }

    public void onGetPhrasesSuccess(ResponsePhrasesBean bean) {
        hideLoadingDialog();
        // A null response, null data or an empty list keeps the current list as it is.
        if (bean != null && bean.data != null&&bean.data.size()!=0) {
            mDatas.clear();
            // The fetched list becomes the backing list, so later drags and deletes act on it.
            mDatas = bean.data;
            myAdapter.setDatas(mDatas);
        }
    }

    public void onGetPhrasesFail(ResponsePhrasesBean bean) {
        hideLoadingDialog();
        // Failure is logged as the error code and message. The one code handled specially leads to
        // tipBabyHasNoBindAndFinish.
        showLog(bean.errcode + " | " + bean.errmsg);
        if (bean.errcode == 1113) { // babyid不存在
            tipBabyHasNoBindAndFinish();
        }
    }

    public void onSavePhrasesSuccess(TntHttpUtils.ResponseBean bean) {
        if (loadingDialog.isShowing())loadingDialog.dismiss();
        hideLoadingDialog();
        showToast("短语保存成功");
        // Only a save started from the toolbar closes the screen. Saves triggered by an edit keep
        // it open.
        if (isExit) {
            getActivity().finish();
        }
    }

    public void onSavePhrasesError(TntHttpUtils.ResponseBean bean) {
        hideLoadingDialog();
        // A later save made by an edit must not close the screen.
        isExit = false;
        showLog(bean.errcode + " | " + bean.errmsg);
        if (bean.errcode == 1113) { // babyid不存在
            tipBabyHasNoBindAndFinish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_iv_left:
                finish();
                break;
            case R.id.toolbar_tx_ok:
                // Set before the request is sent, so the success callback knows to finish the
                // activity.
                isExit = true;
                BabyBean curBaby = BabyManageHelper.getCurBaby();
                if (curBaby != null) {
                    loadingDialog.show();
                    mPresenter.savePhrases(mContext, curBaby.id, myAdapter.getDatas());
                }
                break;
        }
    }
}
