package com.alderel.watch.timo.interfaces;

/**
 * Click on an entry of the chat's function panel (picture, camera, call...), by function id.
 */
public interface IFunctionClick {
    void onFunctionclick(int funId);
}
