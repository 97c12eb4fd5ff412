package com.alderel.watch.timo.factroy;

import com.alderel.watch.timo.ui.fragment.base.BaseFragment;

/**
 * Builds the function fragment that FunctionDetailsActivity shows, from its class.
 */
public class FunctionFragmentFactroy {

    public static BaseFragment createFragment(Class<?> clazz) throws Exception {
        return (BaseFragment) clazz.newInstance();
    }
}
