/*
 * Wraps a single FenceBean reference, which may be null. The constructor sets it, and the getter
 * and setter read or replace that same object.
 */
package com.alderel.watch.timo.module.bean;

/**
 * 电子围栏数据
 */

public class EditBabyElectronicBarBean {
    private FenceBean mBabyElectronicFenceBean;

    public EditBabyElectronicBarBean(FenceBean mBabyElectronicFenceBean) {
        this.mBabyElectronicFenceBean = mBabyElectronicFenceBean;
    }

    public FenceBean getmBabyElectronicBarBean() {
        return mBabyElectronicFenceBean;
    }

    public void setmBabyElectronicBarBean(FenceBean mBabyElectronicFenceBean) {
        this.mBabyElectronicFenceBean = mBabyElectronicFenceBean;
    }
}
