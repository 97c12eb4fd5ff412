/*
 * Base fragment that exposes the hosting MainActivity's toolbar through the IToolbarable methods,
 * with the same body as the other MainActivity-attached base class. Each accessor resolves the
 * activity on every call, so the fragment must be attached to a MainActivity whenever one is used.
 */
package com.alderel.watch.timo.ui.fragment.base;

import android.support.v4.app.FragmentActivity;
import android.widget.ImageView;

import com.alderel.watch.timo.interfaces.IToolbarable;
import com.alderel.watch.timo.presenter.base.BasePresenter;
import com.alderel.watch.timo.ui.activity.MainActivity;
import com.alderel.watch.timo.ui.view.TntToolbar;

public abstract class HasBabyMainFragment<P extends BasePresenter> extends BaseFragment<P> implements IToolbarable{

    protected MainActivity getMainActivity(){
        final FragmentActivity activity = getActivity();
        // getActivity() returns null when the fragment is not attached, and null is not an
        // instance of MainActivity. Both cases end in the IllegalStateException below.
        if (activity instanceof MainActivity){
            return (MainActivity) activity;
        }else{
            throw new IllegalStateException("该 fragment attach 的activity 不是MainActivity");
        }
    }

    @Override
    public TntToolbar getToobar() {
        return getMainActivity().getToobar();
    }

    @Override
    public ImageView getToolbarLeftBtn() {
        return getMainActivity().getToobar().getIvLeft();
    }

    @Override
    public ImageView getToolbarRightBtn() {
        return  getMainActivity().getToobar().getIvRight();
    }

    @Override
    public void setToolbarTitle(CharSequence text) {
        getMainActivity().getToobar().getTitle().setText(text);
    }
}
