/*
 * Sends contact add, update and delete requests over HTTP and reports each outcome back to the
 * attached ContactsEditFragment. Every method reads the login token, turns numeric ids into
 * strings and passes an anonymous ResponseListener whose callbacks fetch the view and skip the
 * call when it is null. The presenter itself is passed as the error listener of all three
 * requests, so failures reported without a reply bean arrive in onError(Throwable).
 */
package com.alderel.watch.timo.ui.fragment;

import android.content.Context;
import android.util.Log;

import com.alderel.watch.timo.module.bean.ContactEditBean;
import com.alderel.watch.timo.module.bean.http_response.ResponseContactAddBean;
import com.alderel.watch.timo.presenter.base.BasePresenter;
import com.alderel.watch.timo.utils.TntUtil;
import com.alderel.watch.timo.utils.http.TntHttpUtils;

public class ContactEditPresenter extends BasePresenter<ContactsEditFragment> implements TntHttpUtils.ErrorListener {
    public ContactEditPresenter(ContactsEditFragment baseView) {
        super(baseView);
    }

    /**
     * Adds a contact under the baby id; ids are sent as decimal strings, so babyId 42 becomes "42"
     * and portraitId 0 becomes "0".
     */
    public void addContact(Context context, long babyId, ContactAddBean contactAddBean ) {
        final String token = TntUtil.getToken(context);
        String strBabyId = babyId +"";
        final String phone = contactAddBean.phone;
        final String portraitId = contactAddBean.portraitId +"";
        final String nickName = contactAddBean.nickName;
        final String otherPhone = contactAddBean.otherPhone;

        Log.e("contact","addcontacthu=babyId="+strBabyId);
        Log.e("contact","addcontacthu=portraitId="+portraitId);
        Log.e("contact","addcontacthu=nickName="+nickName);
        Log.e("contact","addcontacthu=phone="+phone);
        Log.e("contact","addcontacthu=otherPhone="+otherPhone);
        TntHttpUtils.babyAddContact(
                token,
                strBabyId,
                phone,
                portraitId,
                nickName,
                otherPhone,
                new TntHttpUtils.ResponseListener<ResponseContactAddBean>(ResponseContactAddBean.class) {
                    @Override
                    protected void onResponseSuccess(ResponseContactAddBean bean) {
                        ContactsEditFragment view = getView();
                        if (view != null) {
                            view.addContactSuccess(bean);
                        }
                    }

                    @Override
                    protected void onError(ResponseContactAddBean bean) {
                        ContactsEditFragment view = getView();
                        if (view != null) {
                            view.addContactFail(bean);
                        }
                    }
                },
                this);
    }

    /**
     * Updates by the contact's own id rather than the baby id; all other fields are sent as taken
     * from the bean, with otherPhone already joined by the fragment.
     */
    public void updateContact(Context context, ContactEditBean bean) {
        final String token = TntUtil.getToken(context);
        String id = bean.id + "";
        final String phone = bean.phone;
        final String portraitId = bean.portraitId + "";
        final String nickName = bean.nickName;
        final String otherPhone  =bean.otherPhone;
        TntHttpUtils.babyUpdateContact(
                token,
                id,
                phone,
                portraitId,
                nickName,
                otherPhone,
                new TntHttpUtils.ResponseListener<TntHttpUtils.ResponseBean>(TntHttpUtils.ResponseBean.class) {
                    @Override
                    protected void onResponseSuccess(TntHttpUtils.ResponseBean bean) {
                        ContactsEditFragment view = getView();
                        if (view != null) {
                            view.updateContactSuccess(bean);
                        }
                    }

                    @Override
                    protected void onError(TntHttpUtils.ResponseBean bean) {
                        // Runs the listener's default error handling first, then lets the fragment
                        // pick a message by errcode.
                        super.onError(bean);
                        ContactsEditFragment view = getView();
                        if (view != null) {
                            view.updateContactFail(bean);
                        }
                    }
                },
                this);

    }


    /**
     * Success and error replies both go to onBabyDeleteContact, which tells them apart by errcode.
     */
    public void deleteContact(Context context, long contactId) {
        final String token = TntUtil.getToken(context);
        String strContactId = contactId + "";

        TntHttpUtils.babyDeleteContact(
                token,
                strContactId,
                new TntHttpUtils.ResponseListener<TntHttpUtils.ResponseBean>(TntHttpUtils.ResponseBean.class) {
                    @Override
                    protected void onResponseSuccess(TntHttpUtils.ResponseBean bean) {
                        ContactsEditFragment view = getView();

                        if (view != null) {
                            view.onBabyDeleteContact(bean);
                        }
                    }

                    @Override
                    protected void onError(TntHttpUtils.ResponseBean bean) {
                        super.onError(bean);
                        ContactsEditFragment view = getView();
                        if (view != null) {
                            view.onBabyDeleteContact(bean);
                        }
                    }
                },
                this);
    }

    @Override
    public void onError(Throwable e) {
        ContactsEditFragment view = getView();
        if (view != null) {
            Log.e("contact","hucontact=onError");
            view.onErrorResponse(e);
        }
    }
}
