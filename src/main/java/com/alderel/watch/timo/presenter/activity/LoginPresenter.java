/*
 * Backs the login screen with four independent requests: token validation, password login,
 * member-info fetch and family-info fetch. Each one reports back to LoginActivity through its own
 * callback pair, and every callback first checks that a view is still bound. Login alone changes
 * local state: it clears stored chat history when a different phone number logs in, and it marks
 * the cache as logged in before notifying the view. The calls do not invoke one another, so the
 * activity chooses their order, for example calling cacheMemberInfo with the token that
 * onLoginSuccess returns.
 */
package com.alderel.watch.timo.presenter.activity;

import android.content.Context;
import android.text.TextUtils;

import com.alderel.watch.timo.db.TntWatchDao;
import com.alderel.watch.timo.module.LoginModule;
import com.alderel.watch.timo.module.bean.MemberInfoBean;
import com.alderel.watch.timo.module.bean.http_response.ResponseFamilyInfoBean;
import com.alderel.watch.timo.module.bean.http_response.ResponseGetMemberInfoBean;
import com.alderel.watch.timo.module.bean.http_response.ResponseLoginBean;
import com.alderel.watch.timo.presenter.base.BasePresenter;
import com.alderel.watch.timo.ui.activity.LoginActivity;
import com.alderel.watch.timo.utils.LogUtils;
import com.alderel.watch.timo.utils.http.HttpCacheManager;
import com.alderel.watch.timo.utils.http.TntHttpUtils;

public class LoginPresenter extends BasePresenter<LoginActivity> implements TntHttpUtils.ErrorListener{

    private final LoginModule mModule;
    /**
     * Passed as the first argument to onLoginSuccess.
     */
    private String mOpenId;

    public LoginPresenter(LoginActivity view) {
        super(view);
        mModule = new LoginModule();
    }

    /**
     * An empty or null token fails at once with onTokenIllegal and sends no request. Otherwise a
     * member-info lookup decides: success passes bean.data to onTokenLegal, and an error response
     * means the token is illegal.
     */
    public void chackToken(String token){
        if (TextUtils.isEmpty(token)) {
            LoginActivity view = getView();
            if(view!=null)view.onTokenIllegal();
        } else {
            TntHttpUtils.getMemberInfo(token, new TntHttpUtils.ResponseListener<ResponseGetMemberInfoBean>(ResponseGetMemberInfoBean.class) {


                @Override
                protected void onResponseSuccess(ResponseGetMemberInfoBean bean) {
                    LoginActivity view = getView();
                    if(view!=null)view.onTokenLegal(bean.data);
                }

                @Override
                protected void onError(ResponseGetMemberInfoBean bean) {
                    LoginActivity view = getView();
                    if(view!=null)view.onTokenIllegal();
                }
            }, new TntHttpUtils.ErrorListener() {

                @Override
                public void onError(Throwable e) {
                    LoginActivity view = getView();
                    if(view!=null)view.onErrorResponse(e);
                }
            });
        }
    }

    /**
     * The if has no braces and covers only the mModule.Login call, so an empty phone or password
     * sends nothing and produces no callback.
     */
    public void Login(final Context context, final String phone, String psw) {
        if(!TextUtils.isEmpty(phone)&&!TextUtils.isEmpty(psw))
            mModule.Login(phone, psw, new TntHttpUtils.ResponseListener<ResponseLoginBean>(ResponseLoginBean.class) {
            @Override
            protected void onResponseSuccess(ResponseLoginBean bean) {
                if (bean != null) {
                    // Only errcode 0 counts as a login. A successful response with any other
                    // errcode, or a null bean, reaches no view method.
                    if (bean.errcode == 0) {
                        LoginActivity view = getView();
                        if(view!=null){
                            // Reads the member info cached from the previous session, so it must
                            // run before anything overwrites that cache.
                            MemberInfoBean lastMember = HttpCacheManager.getInstance(view).getMineInfo();

                            // a different account logged in: drop the previous chat history
                            if(lastMember!=null&&!lastMember.getPhone().equals(phone)){
                                // A null where clause deletes every row of chat_table. A first
                                // login with no cached member skips this step.
                                TntWatchDao.get(view).delete("chat_table", null,null);
                            }

                            // Uses the caller's context rather than the view to store the "login"
                            // flag.
                            HttpCacheManager.getInstance(context).setIslogin("login");
                            view.onLoginSuccess(mOpenId, bean.data.token);
                        }
                    }
                }
            }

                @Override
                protected void onError(ResponseLoginBean bean) {
                    // Runs the base listener's error handling before the view reports the failure.
                    super.onError(bean);
                    LoginActivity view = getView();
                    if(view!=null){
                        view.onLoginFails(bean);
                    }
                }
            }, this);


    }

    /**
     * The context argument is not used. A response whose errcode is not 0 only writes a log and
     * gives the view no callback.
     */
    public void cacheMemberInfo(Context context, String token){

        TntHttpUtils.getMemberInfo(token, new TntHttpUtils.ResponseListener<ResponseGetMemberInfoBean>(ResponseGetMemberInfoBean.class) {
            @Override
            protected void onResponseSuccess(ResponseGetMemberInfoBean bean) {
                if(bean.errcode==0){
                    LoginActivity view = getView();
                    if(view!=null)view.onGetMemberSuccess(bean);
                }else{
                    LogUtils.e("不会吧刚刚登陆完就出错，那个手这么快");
                }
            }

            @Override
            protected void onError(ResponseGetMemberInfoBean bean) {
                LogUtils.e("onError: 不可能发生的，怎么可能");
                LoginActivity view = getView();
                if(view!=null)view.onGetMemberFails(bean);
            }
        },this);

    }

    /**
     * Passes 0 as the first argument of familyInfo; a null bean on success is ignored.
     */
    public void getfamilyInfo(Context context,String token){
        TntHttpUtils.familyInfo(0, token, new TntHttpUtils.ResponseListener<ResponseFamilyInfoBean>(ResponseFamilyInfoBean.class) {
            @Override
            protected void onResponseSuccess(ResponseFamilyInfoBean bean) {
                if(bean!=null){
                    LoginActivity view = getView();
                    if(view!=null){
                        view.onGetFamilyInfo(bean);
                    }
                }
            }

            @Override
            protected void onError(ResponseFamilyInfoBean bean) {
                super.onError(bean);
                LoginActivity view = getView();
                if(view!=null){
                    view.onGetFamilyInfoFail(bean);
                }
            }
        },this);
    }

    /**
     * ErrorListener for Login, cacheMemberInfo and getfamilyInfo; it forwards the Throwable to the
     * view.
     */
    @Override
    public void onError(Throwable e) {
        if(getView()!=null){
            getView().onErrorResponse(e);
        }
    }
}
