package com.norvitra.proteck;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.norvitra.proteck.activity.LoginActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Starts the stand-in API of stubs/ on a free port for each test and points the app at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class StandInTest {
    protected final PausedExecutorService background = new PausedExecutorService();
    private Process server;

    @Before
    public void startStandIn() throws IOException {
        server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/ApiServer.java", "0")
                .redirectError(ProcessBuilder.Redirect.INHERIT).start();
        String line = new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
        System.setProperty("proteck.api", "http://127.0.0.1:" + line.substring(line.lastIndexOf(' ') + 1));
        ShadowPausedAsyncTask.overrideExecutor(background);
    }

    @After
    public void stopStandIn() {
        server.destroy();
        System.clearProperty("proteck.api");
    }

    /** Runs the main looper and the AsyncTasks until neither has work left. */
    protected void settle() {
        do {
            shadowOf(getMainLooper()).idle();
        } while (background.runAll() > 0);
    }

    /** Logs in through LoginActivity; returns the activity, whose next started intent is the result. */
    protected LoginActivity logIn(String mobile, String password) {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        ((EditText) login.findViewById(R.id.et_mobile)).setText(mobile);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        settle();
        return login;
    }

    /** Logs in as a student of the stand-in's data and returns the intent that opens the chapters. */
    protected Intent logInAs(int student) {
        return shadowOf(logIn("900000000" + student, "pass" + student)).getNextStartedActivity();
    }
}
