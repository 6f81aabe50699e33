package com.selvinor.prescription;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import stubs.PhpServer;

/**
 * Starts the stand-in server on 127.0.0.1, points the app at it and sets the "adminkey"
 * preference as the sign-in, which is not in this code, leaves it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestBase {
    protected PhpServer server;

    @Before
    public void startServer() throws Exception {
        server = new PhpServer(new File("stubs/data"));
        System.setProperty("prescription.server", server.root());
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("adminkey", server.adminKey()).commit();
        // FileProvider caches its roots statically; each test has its own files dir
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Idles the main looper until the condition holds: AsyncTasks and okhttp run on real threads. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(20);
        }
    }

    /** Waits for the latest (progress) dialog to close: the server's answer has been handled. */
    protected static void waitForProgress() throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog dialog = ShadowDialog.getLatestDialog();
                return dialog != null && !dialog.isShowing();
            }
        });
    }
}
