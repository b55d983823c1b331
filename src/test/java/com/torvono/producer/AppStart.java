/*
 * Lets a shell script run one Robolectric test as a program: main turns its arguments into system
 * properties, runs the test class through JUnit, prints any failure traces and exits 0 or 1. The
 * test starts the providers and launches the splash screen. It then runs the looper for the given
 * seconds and reports the top activity, its texts, any showing dialog and a PNG of its window.
 */
package com.torvono.producer;

import android.app.Activity;
import android.app.Dialog;

import com.torvono.producer.splash.SplashActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (build/start.sh): launches SplashActivity under Robolectric against the stub
 * server, lets the app run, prints the activity on top and the texts it shows, saves a screenshot.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    public static void main(String[] args) {
        // System properties carry the arguments because JUnit builds the test class itself; with
        // no arguments the run lasts 8 seconds.
        System.setProperty("start.seconds", args.length > 0 ? args[0] : "8");
        System.setProperty("start.png", args.length > 1 ? args[1] : "target/start.png");
        Result result = JUnitCore.runClasses(AppStart.class);
        for (Failure failure : result.getFailures()) System.out.println(failure.getTrace());
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        AppDriver.startProcess();
        AppDriver app = new AppDriver();
        app.launch(SplashActivity.class);
        // Seconds become milliseconds, so "8" runs the app for 8000 ms.
        app.runFor(Long.parseLong(System.getProperty("start.seconds")) * 1000);
        Activity top = app.top();
        System.out.println("Activity on top: " + (top == null ? "none" : top.getClass().getName()));
        System.out.println("Texts: " + AppDriver.texts(top.getWindow().getDecorView()));
        Dialog dialog = AppDriver.dialog();
        if (dialog != null) System.out.println("Dialog: " + AppDriver.texts(dialog.getWindow().getDecorView()));
        AppDriver.screenshot(top.getWindow().getDecorView(), System.getProperty("start.png"));
        System.out.println("Screenshot: " + System.getProperty("start.png"));
    }
}
