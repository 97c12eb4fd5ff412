package com.alderel.watch.timo.utils;

/**
 * Options for loading a picture into a view.
 */
public class TntImageUtils {

    public static class ImageLoaderOptions {
        // drawable shown while loading and when loading fails; 0 = none
        public int placeHolder;
        public int errorDrawable;

        public static class Builder {
            private final ImageLoaderOptions mOptions = new ImageLoaderOptions();

            public Builder placeHolder(int resId) {
                mOptions.placeHolder = resId;
                return this;
            }

            public Builder errorDrawable(int resId) {
                mOptions.errorDrawable = resId;
                return this;
            }

            public ImageLoaderOptions build() {
                return mOptions;
            }
        }
    }
}
