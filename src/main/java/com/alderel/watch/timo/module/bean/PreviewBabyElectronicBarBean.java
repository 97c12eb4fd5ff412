package com.alderel.watch.timo.module.bean;

/**
 * Sticky event carrying the fence that the preview screen shows.
 */
public class PreviewBabyElectronicBarBean {

    private FenceBean mBabyElectronicBarBean;

    public PreviewBabyElectronicBarBean(FenceBean mBabyElectronicBarBean) {
        this.mBabyElectronicBarBean = mBabyElectronicBarBean;
    }

    public FenceBean getmBabyElectronicBarBean() {
        return mBabyElectronicBarBean;
    }
}
