/*
 * Edits a single text template. The list screen posts a sticky EventModifyTextTemplate carrying a
 * row position and its text, and this fragment loads that text into the edit field. On save it
 * requires network access and non-empty trimmed text. It then posts a sticky
 * EventTextTemplateModifyComplete with the same position and the new text, and closes the host
 * activity. The event bus subscription runs from onStart to onStop, so the sticky event is
 * delivered once the fragment starts.
 */
package com.alderel.watch.timo.ui.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.alderel.watch.timo.R;
import com.alderel.watch.timo.event.EventModifyTextTemplate;
import com.alderel.watch.timo.event.EventTextTemplateModifyComplete;
import com.alderel.watch.timo.presenter.base.BasePresenter;
import com.alderel.watch.timo.ui.activity.FunctionDetailsActivity;
import com.alderel.watch.timo.ui.fragment.base.BaseFragment;
import com.alderel.watch.timo.ui.view.DeleteEditText;
import com.alderel.watch.timo.utils.StreamUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TextTemplatesEditFragment extends BaseFragment implements View.OnClickListener {

    @BindView(R.id.et_text)
    DeleteEditText mEtText;
    /**
     * Row index taken from the incoming edit event and sent back unchanged in the completion
     * event, so the list replaces the right entry. It stays 0 if no event arrives.
     */
    private int mModifyPosition;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_text_template_edit;
    }

    @Override
    public BasePresenter bindPresenter() {
        return null;
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onInitWidget() {
        super.onInitWidget();
        initToolbar();

    }

    private void initToolbar() {
        FunctionDetailsActivity functionDetailsActivity = getFunctionDetailsActivity();

        if (functionDetailsActivity != null) {

            TextView tvToolbarTitle = functionDetailsActivity.getToolbarTvTitle();
            TextView tvRight = functionDetailsActivity.getSaveTvRight();
            // The save text and the back icon share this listener, and onClick tells them apart by
            // view id.
            tvRight.setOnClickListener(this);
            functionDetailsActivity.getToolbarIvLeft().setOnClickListener(this);
            if (tvToolbarTitle != null) {
                tvToolbarTitle.setText(getString(R.string.text_template_edit));
            }

        }
    }

    /**
     * Sticky delivery matters because the list screen posts this event right after startActivity,
     * before this fragment has registered in onStart.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void handlerEventModifyTextTemplate(EventModifyTextTemplate evet) {
        mModifyPosition = evet.mPosition;
        String text = mEtText.getText().toString().trim();
        // Empty incoming text leaves the field untouched. Otherwise the cursor moves to the end,
        // e.g. text of length 5 puts the selection at 5.
        if (!TextUtils.isEmpty(evet.mText)) {
            mEtText.setText(evet.mText);
            mEtText.setSelection(evet.mText.length());
        }
        // Removing the consumed sticky event keeps a later edit screen from receiving this stale
        // position and text.
        EventBus.getDefault().removeStickyEvent(evet);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_iv_left:
                finish();
                break;
            case R.id.toolbar_tx_ok:
                if (!StreamUtils.isNetworkAvailable(mContext)) {
                    showToast(getString(R.string.str_comment_network_can_not_use));
                    return;
                }
                String text = mEtText.getText().toString().trim();

                if (TextUtils.isEmpty(text)) {
                    showToast(getString(R.string.content_can_not_null));
                    return;
                }

                // Posted sticky because the list fragment is stopped and unregistered at this
                // point. It receives the result when it re-registers in onStart after this
                // activity finishes.
                EventBus.getDefault().postSticky(new EventTextTemplateModifyComplete(mModifyPosition, text));
                getActivity().finish();
                break;
        }
    }
}
