package com.lanvodor.app;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.ShopServer;

/** Starts the stub shop server once per JVM and points the app at it; screens run under Robolectric. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestBase {
    /** The stub server the app talks to (one per Robolectric sandbox). */
    protected static ShopServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        if (server == null) {
            server = ShopServer.start(0);
        }
        // a test run in another sandbox (e.g. another graphics mode) has a server of its own
        System.setProperty(App.SERVER_PROPERTY, server.getUrl());
    }

    /** Idles the main looper until the condition holds; requests answer on worker threads. */
    protected static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
