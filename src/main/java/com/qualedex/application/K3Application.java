/*
 * The application object: onCreate sets the static instance, builds the user manager and tracks
 * the foreground activity through lifecycle callbacks. Other code reaches the caches, the user
 * manager and the app-scoped view model store through getInstance, which returns null before
 * onCreate. logout drops the saved user and the follow states together, then leaves through the
 * navigator.
 */
package com.qualedex.application;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.ViewModelStoreOwner;

import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import navigation.Navigator;

public class K3Application extends Application implements ViewModelStoreOwner {

    private static K3Application instance;

    static {
        // Pull-to-refresh and load-more need a header and a footer in every refresh layout.
        SmartRefreshLayout.setDefaultRefreshHeaderCreator((context, layout) -> new ClassicsHeader(context));
        SmartRefreshLayout.setDefaultRefreshFooterCreator((context, layout) -> new ClassicsFooter(context));
    }

    /**
     * The activity most recently created or resumed; null once it is destroyed, until another is
     * created or resumed.
     */
    private Activity currentActivity;
    /**
     * Built in onCreate because UserManager opens preferences through the Context, which is usable
     * only after the application is attached.
     */
    private UserManager userManager;
    private final CacheManager cacheManager = new CacheManager();
    private final FollowCache followCache = new FollowCache();
    private final ViewModelStore viewModelStore = new ViewModelStore();

    public static K3Application getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        userManager = new UserManager(this);
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Set on creation as well as resume, so an activity that is still starting already
                // counts as current.
                currentActivity = activity;
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                currentActivity = activity;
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

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Cleared only when the destroyed activity is the current one; destroying a
                // background activity keeps the reference.
                if (currentActivity == activity) {
                    currentActivity = null;
                }
            }
        });
    }

    /**
     * The app-wide view models live as long as the app.
     */
    @NonNull
    @Override
    public ViewModelStore getViewModelStore() {
        return viewModelStore;
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public UserManager getUserManager() {
        return userManager;
    }

    public CacheManager getCacheManager() {
        return cacheManager;
    }

    public FollowCache getFollowCache() {
        return followCache;
    }

    /**
     * Forgets the logged-in user and the follow states learnt under it.
     */
    public void logout() {
        // Saving null removes the stored user but doesn't clear follow states, since saveUser
        // clears them only when switching between two logged-in users, hence the explicit clear.
        userManager.saveUser(null);
        followCache.clear();
        Navigator.finishLogin();
    }
}
