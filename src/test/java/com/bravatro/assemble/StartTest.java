/*
 * Starts the app from the manifest's launcher with nobody logged in and checks that the screen it
 * settles on is the login activity and has some visible text. A fresh server runs around each
 * test, and its URL is published through the kiwi.server_url property before the app starts.
 */
package com.bravatro.assemble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import k.i.w.i.m.assemble.activity.KiwiLoginActivity;
import standin.StandInServer;

/** G1.1: the manifest's launcher starts the app; with nobody logged in the login screen opens. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = StandInServer.start(0);
        System.setProperty("kiwi.server_url", server.url());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void launcherOpensLoginWhenNobodyIsLoggedIn() throws Exception {
        // open follows each activity the launcher chain starts until one stays open.
        Activity screen = AppStart.open(AppStart.launcher());
        assertEquals(KiwiLoginActivity.class, screen.getClass());
        assertTrue(AppStart.visibleTexts(screen.getWindow().getDecorView()).size() > 0);
    }
}
