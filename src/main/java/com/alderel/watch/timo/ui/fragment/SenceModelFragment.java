/*
 * Keeps the current baby's scenes in one list that the adapter also shows, loads that list through
 * the presenter at setup, and sends the whole list back through saveSences after every change.
 * Changes come from row switches, from the multi-select delete in the toolbar, and from sticky
 * result events the editor posts, which are delivered once this fragment registers on the bus in
 * onStart. A failed save reloads the list from the server, and a load replaces the list's contents
 * in place. The adapter callbacks and the event handlers all run on the main thread.
 */
package com.alderel.watch.timo.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alderel.watch.timo.BabyManageHelper;
import com.alderel.watch.timo.R;
import com.alderel.watch.timo.adapter.SenceListAdapter;
import com.alderel.watch.timo.event.EventDelSence;
import com.alderel.watch.timo.event.EventSenceEdit;
import com.alderel.watch.timo.event.EventSenceModifySence;
import com.alderel.watch.timo.module.bean.BabyBean;
import com.alderel.watch.timo.module.bean.SenceBean;
import com.alderel.watch.timo.module.bean.http_response.ResponseSencesBean;
import com.alderel.watch.timo.presenter.fragment.SenceModelPresenter;
import com.alderel.watch.timo.ui.activity.FunctionDetailsActivity;
import com.alderel.watch.timo.ui.fragment.base.BaseFragment;
import com.alderel.watch.timo.utils.TntTimeUtils;
import com.alderel.watch.timo.utils.TntUtil;
import com.alderel.watch.timo.utils.http.TntHttpUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * The scenes of the current baby. The add row and a tap on a scene open SenceEditFragment with the
 * sticky EventSenceEdit (add mode through bundle_data {"btn_add":"isadd"}); the editor's result
 * events change this list, which is then saved whole. A row's switch turns a scene on or off; a
 * long press starts ticking scenes, which the toolbar button deletes.
 */
public class SenceModelFragment extends BaseFragment<SenceModelPresenter> implements View.OnClickListener,
        View.OnLongClickListener, SenceListAdapter.IitemClickListener, SenceListAdapter.OnItemSwitchToggleChangeListener {

    /**
     * Final and shared with the adapter, which was built with it. Reloads change its contents
     * rather than the reference, and every save sends this same list.
     */
    private final List<SenceBean> mList = new ArrayList<>();
    private SenceListAdapter mAdapter;
    /**
     * Read once at setup; when it is null, nothing is loaded, saved or opened in the editor.
     */
    private BabyBean mBabyBean;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_sence_model;
    }

    @Override
    public SenceModelPresenter bindPresenter() {
        return new SenceModelPresenter(this);
    }

    @Override
    protected void onInitWidget() {
        super.onInitWidget();
        FunctionDetailsActivity activity = getFunctionDetailsActivity();
        if (activity != null) {
            TextView title = activity.getToolbarTvTitle();
            activity.getToolbarIvLeft().setOnClickListener(this);
            if (title != null) {
                title.setText(getString(R.string.str_baby_config_func_scenes));
            }
        }
        mAdapter = new SenceListAdapter(mContext, mList);
        // Set before the adapter makes its holders, which read it once.
        mAdapter.setViewItemLongClickListener(this);
        mAdapter.setOnItemClickListener(this);
        mAdapter.setOnItemSwitchToggleChangeListener(this);
        RecyclerView recyclerView = (RecyclerView) mBootView.findViewById(R.id.rv_sence);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(mAdapter);
        mBabyBean = BabyManageHelper.getCurBaby();
        if (mBabyBean != null) {
            showLoadingDialog();
            mPresenter.getSences(mContext, mBabyBean.id);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering only while started means the editor's results wait as sticky events until
        // this fragment is started again.
        TntUtil.registerEventBus(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        TntUtil.unregisterEventBus(this);
    }

    /**
     * The editor saved a scene: a position past the list is a new one.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void handlerEventSenceModifySence(EventSenceModifySence event) {
        // Removing the sticky event first keeps a later registration from handling the same result
        // again.
        TntUtil.removeStickyEvent(event);
        // Example: with three scenes, a new scene was opened at position 3, so 3 < 3 fails and the
        // scene is appended; a result for position 1 replaces the second scene.
        if (event.mPosition < mList.size()) {
            mAdapter.motifySence(event.mPosition, event.mSenceBean);
        } else {
            mAdapter.addSence(event.mSenceBean);
        }
        save();
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void handlerEventDelSence(EventDelSence event) {
        TntUtil.removeStickyEvent(event);
        mAdapter.deleteSenceAt(event.mPosition);
        save();
    }

    private void save() {
        if (mBabyBean != null) {
            // Saves the whole list, not only the changed scene, so the list must already reflect
            // the edit when this runs.
            mPresenter.saveSences(mContext, mBabyBean.id, mList);
        }
    }

    public void onGetSencesSuccess(long babyId, ResponseSencesBean response) {
        hideLoadingDialog();
        // The list is cleared in place; when data is null the screen ends up empty rather than
        // keeping the old scenes.
        mList.clear();
        if (response.data != null) {
            mList.addAll(response.data);
        }
        mAdapter.notifyDataSetChanged();
    }

    public void onGetSencesFail(long babyId, ResponseSencesBean response) {
        // The earlier list stays on screen.
        hideLoadingDialog();
        showToast(getString(R.string.str_scene_load_fail));
    }

    public void onSaveSencesSuccess(long babyId, TntHttpUtils.ResponseBean response) {
        debugLog("scenes saved: " + mList);
    }

    /**
     * The list is put back as the server keeps it.
     */
    public void onSaveSencesFail(long babyId, TntHttpUtils.ResponseBean response) {
        showToast(getString(R.string.str_scene_save_fail));
        // Reloads with the callback's babyId; the success callback then replaces the unsaved local
        // changes.
        mPresenter.getSences(mContext, babyId);
    }

    @Override
    public void onItemClick(View view, int id, int viewPosition) {
        // The add row is checked before selection mode, so it still opens the editor while scenes
        // are being ticked.
        if (id == SenceListAdapter.ITEM_SENCE_ADD) {
            // A new scene starts now, on no weekday, muted.
            SenceBean bean = new SenceBean();
            // Start and end both hold the current minute as yyyyMMddHHmm text, so a new scene
            // begins with zero length.
            bean.start = TntTimeUtils.formatMillseconds(System.currentTimeMillis(), "yyyyMMddHHmm");
            bean.end = bean.start;
            Bundle bundle = new Bundle();
            bundle.putString(FunctionDetailsActivity.KEY_ADD, FunctionDetailsActivity.KEY_ISADD);
            // Passing mList.size() as the position marks the scene as new when the result comes
            // back.
            openEditor(new EventSenceEdit(mList.size(), bean), bundle);
        } else if (mAdapter.isStateSeleted()) {
            mAdapter.changeSeleted(viewPosition);
        } else {
            openEditor(new EventSenceEdit(viewPosition, mList.get(viewPosition)), null);
        }
    }

    private void openEditor(EventSenceEdit event, Bundle bundle) {
        if (mBabyBean == null) {
            return;
        }
        // Posted as sticky before the jump, so the editor can find it when it starts.
        TntUtil.postStickyEvent(event);
        jump2FunctionDetailActivity(SenceEditFragment.class, bundle);
    }

    /**
     * A row's switch was flipped; only a change of the scene's state is saved.
     */
    @Override
    public void onToggleStateChange(RecyclerView parent, int viewPosition, boolean isCheck) {
        // state 1 means on. Example: a scene with state 1 that reports true is left alone, so a
        // switch that only echoes the current state saves nothing; the same scene reporting false
        // is set to 0 and saved.
        if (viewPosition >= 0 && viewPosition < mList.size() && (mList.get(viewPosition).state == 1) != isCheck) {
            mList.get(viewPosition).state = isCheck ? 1 : 0;
            save();
        }
    }

    /**
     * A long press on a scene starts ticking scenes; the toolbar button then deletes them.
     */
    @Override
    public boolean onLongClick(View v) {
        FunctionDetailsActivity activity = getFunctionDetailsActivity();
        // Only the first long press enters selection mode and points the toolbar's right text at
        // onClick; later long presses change nothing.
        if (activity != null && !mAdapter.isStateSeleted()) {
            mAdapter.setStateSeleted(true);
            TextView delete = activity.getSaveTvRight();
            delete.setText(getString(R.string.str_scene_delete_selected));
            delete.setOnClickListener(this);
        }
        // Returning true consumes the long press, so no ordinary click follows it.
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_tx_ok:
                // The ticked scenes are deleted before save, so the request carries the shortened
                // list.
                mAdapter.deleteSeletedItem();
                v.setVisibility(View.GONE);
                save();
                break;
            case R.id.toolbar_iv_left:
                finish();
                break;
        }
    }
}
