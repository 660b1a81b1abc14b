/*
 * Keeps references to open activities, in the order they were added, in one shared instance.
 * finishAllActivities finishes every one of them and then empties the list.
 */
package com.yngmall.b2bapp;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/** The stack of open activities (SuperActivity adds and removes itself). */
public class AppManager {

    private static final AppManager instance = new AppManager();
    private final List<Activity> activities = new ArrayList<Activity>();

    public static AppManager getInstance() {
        return instance;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        // remove drops the first equal entry, so an activity added twice stays listed once.
        activities.remove(activity);
    }

    public void finishAllActivities() {
        // Iterates over a copy, so a removeActivity reached from finish cannot disturb the loop.
        for (Activity activity : new ArrayList<Activity>(activities)) {
            activity.finish();
        }
        // Cleared afterwards so finished activities are forgotten at once, even before their own
        // removal runs.
        activities.clear();
    }

    public void stopFlickCheck() {
    }
}
