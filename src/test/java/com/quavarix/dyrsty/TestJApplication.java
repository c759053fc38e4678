package com.quavarix.dyrsty;

import com.bumptech.glide.request.target.ViewTarget;

import org.robolectric.util.ReflectionHelpers;

/**
 * The app's JApplication as the tests run it: each test creates the application anew in a class
 * loader that earlier tests used, and JApplication.onCreate sets Glide's view tag id, which Glide
 * takes once per class loader; the id is released right before.
 */
public class TestJApplication extends JApplication {
    @Override
    public void onCreate() {
        ReflectionHelpers.setStaticField(ViewTarget.class, "tagId", null);
        ReflectionHelpers.setStaticField(ViewTarget.class, "isTagUsedAtLeastOnce", false);
        super.onCreate();
    }
}
