package com.alderel.watch.timo.network;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.alderel.watch.timo.db.TntWatchDao;
import com.alderel.watch.timo.db.bean.FriendRequestBean;
import com.alderel.watch.timo.module.bean.HeadBean;
import com.alderel.watch.timo.utils.LogUtils;

import java.io.InputStream;
import java.net.URL;
import java.util.List;
import java.util.concurrent.Callable;

import rx.Observable;

/**
 * Blocking loads wrapped as Observables; callers pick the threads.
 */
public class RxJavaUtil {

    /**
     * The portrait at url as a HeadBean for id; its bitmap is null when there is no url or it
     * can't be loaded.
     */
    public static Observable<HeadBean> loadBitmap(Context context, final long id, final String url) {
        return Observable.fromCallable(new Callable<HeadBean>() {
            @Override
            public HeadBean call() {
                HeadBean headBean = new HeadBean();
                headBean.babyId = id;
                if (!TextUtils.isEmpty(url)) {
                    try (InputStream in = new URL(url).openStream()) {
                        headBean.bitmap = BitmapFactory.decodeStream(in);
                    } catch (Exception e) {
                        LogUtils.e("RxJavaUtil", "loadBitmap: " + url, e);
                    }
                }
                return headBean;
            }
        });
    }

    /**
     * The friend requests stored on this phone for the baby.
     */
    public static Observable<List<FriendRequestBean>> getFriendFormLocation(final Context context, final long babyId) {
        return Observable.fromCallable(new Callable<List<FriendRequestBean>>() {
            @Override
            public List<FriendRequestBean> call() {
                return TntWatchDao.get(context).getFriendRequestList(babyId);
            }
        });
    }
}
