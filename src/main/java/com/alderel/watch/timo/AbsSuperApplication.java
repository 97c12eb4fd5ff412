/*
 * Stores the running Application in a static field on create and registers lifecycle callbacks
 * that add each created activity to a static list and remove it when destroyed. getInstance and
 * finishAllActivities then let package code reach the app context and finish every activity still
 * in the list. getInstance returns null until onCreate has run.
 */
package com.alderel.watch.timo;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Application root: keeps the running instance and the live activities, so that static helpers
 * reach the app's context and the app can close all its screens.
 */
public abstract class AbsSuperApplication extends Application {
    private static AbsSuperApplication sInstance;
    private static final List<Activity> sActivities = new ArrayList<>();

    static AbsSuperApplication getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        // The list is emptied before the callbacks start adding to it.
        sActivities.clear();
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                sActivities.add(activity);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Removing on destroy keeps the list from holding screens that are gone, so they
                // are not finished again.
                sActivities.remove(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });
    }

    /**
     * Finishes every activity of the app.
     */
    static void finishAllActivities() {
        // Walks a copy, so that removals made through onActivityDestroyed cannot change the list
        // being iterated.
        for (Activity activity : new ArrayList<>(sActivities)) {
            activity.finish();
        }
    }
}
