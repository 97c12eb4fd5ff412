/*
 * Requests one baby's contacts, using the token read from the given Context, and passes the whole
 * answer with the baby's id to ContactsFragment. Success and server error answers have separate
 * callbacks, and a Throwable goes to onErrorResponse.
 */
package com.alderel.watch.timo.presenter.fragment;

import android.content.Context;

import com.alderel.watch.timo.module.bean.http_response.ResponseContactsBean;
import com.alderel.watch.timo.presenter.base.BasePresenter;
import com.alderel.watch.timo.ui.fragment.ContactsFragment;
import com.alderel.watch.timo.utils.TntUtil;
import com.alderel.watch.timo.utils.http.TntHttpUtils;

/**
 * Loads the contacts of a baby for ContactsFragment.
 */
public class ContactsPresenter extends BasePresenter<ContactsFragment> implements TntHttpUtils.ErrorListener {

    public ContactsPresenter(ContactsFragment view) {
        super(view);
    }

    public void getContactsOfBaby(Context context, final long babyId) {
        // The token is fetched from the Context on each call, so callers pass only a Context. The
        // id goes out as text, with 7L becoming "7".
        TntHttpUtils.babyGetContacts(TntUtil.getToken(context), "" + babyId,
                new TntHttpUtils.ResponseListener<ResponseContactsBean>(ResponseContactsBean.class) {
                    @Override
                    protected void onResponseSuccess(ResponseContactsBean bean) {
                        ContactsFragment view = getView();
                        if (view != null) {
                            view.onGetContactsSuccess(babyId, bean);
                        }
                    }

                    @Override
                    protected void onError(ResponseContactsBean bean) {
                        // Base error handling runs before the fragment's failure callback.
                        super.onError(bean);
                        ContactsFragment view = getView();
                        if (view != null) {
                            view.onGetContactsFail(babyId, bean);
                        }
                    }
                }, this);
    }

    @Override
    public void onError(Throwable e) {
        ContactsFragment view = getView();
        if (view != null) {
            view.onErrorResponse(e);
        }
    }
}
