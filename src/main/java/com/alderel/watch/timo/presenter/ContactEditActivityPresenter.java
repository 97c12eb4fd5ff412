/*
 * Sends contact additions, edits and deletions through TntHttpUtils and hands each reply to its
 * own ContactsEditActivity callback: addContactResponse, updateContactResponse or
 * onBabyDeleteResponse. The token comes from the Context passed to each call. This presenter is
 * the error listener of every request, so transport failures go to onErrorResponse. No state is
 * held between calls.
 */
package com.alderel.watch.timo.presenter;

import android.content.Context;

import com.alderel.watch.timo.module.bean.ContactEditBean;
import com.alderel.watch.timo.module.bean.http_response.ResponseContactAddBean;
import com.alderel.watch.timo.presenter.base.BasePresenter;
import com.alderel.watch.timo.ui.activity.ContactsEditActivity;
import com.alderel.watch.timo.ui.fragment.ContactAddBean;
import com.alderel.watch.timo.utils.TntUtil;
import com.alderel.watch.timo.utils.http.TntHttpUtils;

/**
 * Adds, updates and deletes a contact for ContactsEditActivity. Success and error replies go to
 * the same view method, which branches on errcode.
 */
public class ContactEditActivityPresenter extends BasePresenter<ContactsEditActivity> implements TntHttpUtils.ErrorListener {

    public ContactEditActivityPresenter(ContactsEditActivity view) {
        super(view);
    }

    public void addContact(Context context, long babyId, ContactAddBean bean) {
        // A new contact is tied to the baby by babyId. The portrait id is sent as text, so 3 goes
        // as "3".
        TntHttpUtils.babyAddContact(TntUtil.getToken(context), "" + babyId, bean.phone, "" + bean.portraitId,
                bean.nickName, bean.otherPhone,
                new TntHttpUtils.ResponseListener<ResponseContactAddBean>(ResponseContactAddBean.class) {
                    @Override
                    protected void onResponseSuccess(ResponseContactAddBean bean) {
                        // Routing success through onError gives both outcomes one path. The
                        // override skips super.onError, so the base handling for error answers
                        // does not run.
                        onError(bean);
                    }

                    @Override
                    protected void onError(ResponseContactAddBean bean) {
                        // The view is read once into a local and checked, since the activity may
                        // be finished before the reply comes.
                        ContactsEditActivity view = getView();
                        if (view != null) {
                            view.addContactResponse(bean);
                        }
                    }
                }, this);
    }

    public void updateContact(Context context, ContactEditBean bean) {
        // An existing contact is addressed by its own id, not the baby's. The reply is parsed as
        // the plain ResponseBean.
        TntHttpUtils.babyUpdateContact(TntUtil.getToken(context), "" + bean.id, bean.phone, "" + bean.portraitId,
                bean.nickName, bean.otherPhone,
                new TntHttpUtils.ResponseListener<TntHttpUtils.ResponseBean>(TntHttpUtils.ResponseBean.class) {
                    @Override
                    protected void onResponseSuccess(TntHttpUtils.ResponseBean bean) {
                        onError(bean);
                    }

                    @Override
                    protected void onError(TntHttpUtils.ResponseBean bean) {
                        ContactsEditActivity view = getView();
                        if (view != null) {
                            view.updateContactResponse(bean);
                        }
                    }
                }, this);
    }

    public void deleteContact(Context context, long contactId) {
        TntHttpUtils.babyDeleteContact(TntUtil.getToken(context), "" + contactId,
                new TntHttpUtils.ResponseListener<TntHttpUtils.ResponseBean>(TntHttpUtils.ResponseBean.class) {
                    @Override
                    protected void onResponseSuccess(TntHttpUtils.ResponseBean bean) {
                        // Success takes the same single path as above, and the view is told
                        // through onBabyDeleteResponse.
                        onError(bean);
                    }

                    @Override
                    protected void onError(TntHttpUtils.ResponseBean bean) {
                        ContactsEditActivity view = getView();
                        if (view != null) {
                            view.onBabyDeleteResponse(bean);
                        }
                    }
                }, this);
    }

    @Override
    public void onError(Throwable e) {
        // Failures without a parsed reply arrive here and are shown only while the activity is
        // alive.
        ContactsEditActivity view = getView();
        if (view != null) {
            view.onErrorResponse(e);
        }
    }
}
