package com.qualedex.application;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qualedex.application.ui.K3UIKit;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import stubserver.StubServer;

/**
 * Starts the stub API server for a test and points the app's server setting at it, as a fresh app
 * start would find things (activities built in field initializers too). The guide counts as shown,
 * so tests that need it clear the flag.
 */
public class TestSupport extends ExternalResource {

    public final StubServer server;

    public TestSupport() {
        try {
            server = new StubServer(0).start();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE).edit()
                .putBoolean("guide_shown", true).putString("api_base_url", server.baseUrl()).commit();
        // A new app process starts without it (Robolectric keeps statics between tests).
        K3UIKit.agreementChecked = false;
    }

    @Override
    protected void after() {
        server.stop();
    }

    /**
     * The first view under root (root included) that matches, or null.
     */
    public static View find(View root, Predicate<View> match) {
        if (match.test(root)) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), match);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * The first text view under root that shows exactly this text, or null.
     */
    public static TextView findText(View root, String text) {
        return (TextView) find(root, view -> view instanceof TextView && ((TextView) view).getText().toString().equals(text));
    }

    /**
     * Grants these permissions as the user would when asked; a system asks only for the ones the
     * app's manifest declares.
     */
    public static void grant(String... permissions) {
        Application app = RuntimeEnvironment.getApplication();
        try {
            String[] declared = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
            for (String permission : permissions) {
                if (!Arrays.asList(declared).contains(permission)) {
                    throw new AssertionError(permission + " is not declared");
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            throw new AssertionError(e);
        }
        shadowOf(app).grantPermissions(permissions);
    }

    /**
     * Pulls up at the end of a list: the refresh layout loads the next page.
     */
    public static void loadMore(View root) {
        ((SmartRefreshLayout) root.findViewById(R.id.refreshLayout)).autoLoadMore();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /**
     * Runs the main looper until the condition holds (requests answer on other threads).
     */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
