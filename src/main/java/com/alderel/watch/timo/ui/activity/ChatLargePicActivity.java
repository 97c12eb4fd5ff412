/*
 * Shows a list of chat pictures full-screen in a swipeable pager and saves the picture currently
 * on screen. openActivity puts the path list and the start index into the Intent. onInitWidget
 * then finds the views, inflates one page per path up front, gives those pages to the adapter and
 * wires the download button. The page array is state shared between initView and the adapter,
 * which only attaches and detaches those same views. Saving uses the pager's current index to pick
 * a path, then either downloads a network URL or copies a local file to a JPEG under external
 * storage named by the current time.
 */
package com.alderel.watch.timo.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.BitmapCallback;
import com.lzy.okgo.model.Response;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.alderel.watch.timo.R;
import com.alderel.watch.timo.presenter.base.BasePresenter;
import com.alderel.watch.timo.ui.activity.base.BaseActivity;
import com.alderel.watch.timo.utils.LogUtils;
import com.alderel.watch.timo.utils.TntFileUtil;
import com.alderel.watch.timo.utils.ToastUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;

/**
 * 聊天大图，点击单个item进入大图查看
 */

public class ChatLargePicActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {

    private static final String TAG = ChatLargePicActivity.class.getSimpleName();

    private Context mContext = this;
    private ViewPager mViewPager;
    private ArrayList<String> mPicData;
    /**
     * One inflated page per entry of mPicData, in the same order, so page i shows path i; built
     * once in initView and reused by the adapter.
     */
    private View[] mImageViews;

    private ImageView mIvDownload;

    ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Shared by every page: a placeholder while loading, the fail image for empty or broken URIs,
     * and memory plus disk caching so returning to a page does not reload it.
     */
    DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.mipmap.loading_on_img) //设置图片下载时显示的图片
            .showImageForEmptyUri(R.mipmap.loading_fail_img) //设置图片Uri为空或是错误的时候显示的图片
            .showImageOnFail(R.mipmap.loading_fail_img) //设置图片加载或解码过程中发生错误显示的图片
            .cacheInMemory(true) //设置下载的图片是否缓存在内存中
            .cacheOnDisc(true) //设置下载的图片是否保存在sdcard中
            .considerExifParams(true)
            .build();

    /**
     * The extra keys must match the ones initView reads; position is the page shown first, e.g. 2
     * opens on the third picture.
     */
    public static void openActivity(Activity activity, ArrayList<String> picList, int position) {
        Intent i = new Intent();
        //接收过来的下标 以便默认滑动
        i.putExtra("chat_pic_positon_at", position);
        i.putStringArrayListExtra("chat_pic_list", picList);
        i.setClass(activity, ChatLargePicActivity.class);
        activity.startActivity(i);
    }

    //默认加载的图片下标
    int pic_positon;

    @Override
    protected void onInitWidget(Bundle savedInstanceState) {
        super.onInitWidget(savedInstanceState);

        // findView must run first because initView and initListener both use mViewPager and
        // mIvDownload.
        findView();
        initView();
        initListener();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_chat_large_pic_activity;
    }

    /**
     * 初始化监听
     */
    private void initListener() {
        mIvDownload.setOnClickListener(this);
        mViewPager.setOnPageChangeListener(this);
    }

    /**
     * 初始化数据显示
     */
    private void initView() {
        Intent intent = getIntent();
        if (intent != null) {
            //接收过来的图片数组
            mPicData = intent.getStringArrayListExtra("chat_pic_list");
            //接收过来的下标 以便默认滑动
            pic_positon = intent.getIntExtra("chat_pic_positon_at", 0);
            if (mPicData != null) {
                // Every image starts loading here, at creation, not when its page is swiped into
                // view.
                mImageViews = new View[mPicData.size()];
                for (int i = 0; i < mPicData.size(); i++) {
                    View page = getLayoutInflater().inflate(R.layout.item_chatlarpic, null);
                    ImageView ivPic = (ImageView) page.findViewById(R.id.ig);
                    String picPath = mPicData.get(i);
                    displayImage(picPath, ivPic);
                    mImageViews[i] = page;
                }
            }
        }

        MyAdapter myAdapter = new MyAdapter();
        // The adapter is set first so the following setCurrentItem can jump to pic_positon;
        // ViewPager clamps an out-of-range index into the valid page range.
        mViewPager.setAdapter(myAdapter);
        //默认显示第几个下标
        mViewPager.setCurrentItem(pic_positon);

    }

    private void findView() {
        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        mIvDownload = (ImageView) findViewById(R.id.iv_download);
    }

    /**
     * The three page-change callbacks are empty; saving reads getCurrentItem at click time instead
     * of tracking selection here.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_download:  // 保存当前图片
                LogUtils.e(TAG, "点击保存图片");
                onClickDownload(v);
                break;
        }
    }

    private void onClickDownload(View v) {
        // The pager index doubles as the index into mPicData, which holds because initView built
        // exactly one page per path, in list order.
        int currentItem = mViewPager.getCurrentItem();
        String url = mPicData.get(currentItem);
        if (TextUtils.isEmpty(url)) {
            // 保存失败
            ToastUtil.showToast(mContext, getString(R.string.save_fail));
        } else {
            // A network URL is fetched asynchronously with OkGo and saved from the callback;
            // anything else is treated as a local file path and copied.
            boolean netUrl = TntFileUtil.isNetUrl(url);
            if (netUrl) {
                LogUtils.e(TAG, "onClickDownload: url = " + url);
                // tag(this) attaches this activity as the request tag, so the request can be
                // cancelled by that tag.
                OkGo.<Bitmap>get(url)
                        .tag(this)
                        .execute(new BitmapCallback() {
                            @Override
                            public void onSuccess(Response<Bitmap> response) {
                                Bitmap bitmap = response.body();
                                // The file is named by the current time in milliseconds, so saves
                                // made in different milliseconds get different names.
                                String fileName = Environment.getExternalStorageDirectory() + "/Dolphin/" + System.currentTimeMillis() + ".jpg";
                                String resutl = TntFileUtil.saveFile(fileName, bitmap);
                                // A null result from saveFile is shown as a failure; otherwise the
                                // toast names the saved path.
                                ToastUtil.showToast(mContext, resutl == null ? getString(R.string.save_fail) : String.format("%s: %s",
                                        mContext.getString(R.string.str_comment_save_success), fileName));
                                TntFileUtil.fileScan(mContext, resutl);
                            }
                        });
            } else {
                // The parent folder is created first if it does not exist, so the copy has a
                // directory to write into.
                String fileName = Environment.getExternalStorageDirectory() + "/Dolphin/" + System.currentTimeMillis() + ".jpg";
                File file = new File(fileName);
                String parent = file.getParent();
                File dir = new File(parent);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                String result = null;
                try {
                    result = TntFileUtil.copyTo(url, fileName);
                    // The success toast appears only for a non-empty result; a
                    // FileNotFoundException from copyTo shows the failure toast instead.
                    if (!TextUtils.isEmpty(result)) {
                        ToastUtil.showToast(mContext, String.format("%s: %s", mContext.getString(R.string.str_comment_save_success), fileName));
                    }
                    TntFileUtil.fileScan(mContext, result);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    ToastUtil.showToast(mContext, getString(R.string.save_fail));
                }
            }
        }
    }

    @Override
    public BasePresenter bindPresenter() {
        return null;
    }


    public void displayImage(String path, ImageView ig) {
        int https_start = "https".length();
        if (path.length() > https_start && path.substring(0, https_start).equals("https")) {
            imageLoader.displayImage(path, ig, options);
        } else {
            int http_start = "http".length();
            if (path.length() > http_start && path.substring(0, http_start).equals("http")) {
                imageLoader.displayImage(path, ig, options);
            } else {
                imageLoader.displayImage("file://" + path, ig, options);
            }
        }
    }

    /**
     * 适配器
     */
    public class MyAdapter extends PagerAdapter {
        /**
         * Pages come from mImageViews rather than being created here, so instantiateItem and
         * destroyItem only add and remove existing views.
         */
        @Override
        public int getCount() {
            return mPicData.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key, so an identity check is
            // enough.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Positions stay below getCount, which equals the array length, so the modulo leaves
            // the index unchanged.
            container.removeView(mImageViews[position % mImageViews.length]);//移除当前页号的view对象
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Tapping anywhere on a page closes the viewer; the listener is set again each time
            // the page is attached.
            View mview = mImageViews[position % mImageViews.length];

            //给mview添加单击事件
            mview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });

            //给容器添加mView对象
            container.addView(mview, 0);
            return mview;
        }

    }

    /**
     * Key events are only logged, then handled as usual by the superclass.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        LogUtils.e(TAG, "dispatchKeyEvent: event = " + event);
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        LogUtils.e(TAG, "onKeyDown: keyCode = " + keyCode + " event =" + event);
        return super.onKeyDown(keyCode, event);
    }
}
