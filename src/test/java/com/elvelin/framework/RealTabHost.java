/*
 * Has no shadow methods, so once it is listed in a test's @Config(shadows), every TabHost and
 * TabSpec call runs the framework's own code.
 */
package com.elvelin.framework;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/** Replaces Robolectric's fake TabHost and TabSpec so the real ones (with their TabWidget) run. */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {
    @Implements(TabHost.TabSpec.class)
    public static class Spec {
    }
}
