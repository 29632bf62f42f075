/*
 * Drives LoginActivity through its button against the API server StandInTest starts, with settle()
 * running the AsyncTasks to the end, then checks the next started intent, the text on screen and
 * what SPHandler holds. The last test logs the same number in from a second device id by calling
 * ServiceHandler directly, then expects SelectedChapterActivity to send this device back to login
 * with MessageFlag "1".
 */
package com.norvitra.proteck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.norvitra.proteck.activity.LoginActivity;
import com.norvitra.proteck.activity.SelectedChapterActivity;
import com.norvitra.proteck.utilities.Constants;
import com.norvitra.proteck.utilities.SPHandler;
import com.norvitra.proteck.utilities.ServiceHandler;

import okhttp3.FormBody;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LoginActivityTest extends StandInTest {

    @Test
    public void goodLoginStoresStudentAndOpensChapters() {
        LoginActivity login = logIn("9000000001", "pass1");
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(SelectedChapterActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Class 10 Physics", next.getStringExtra("classname"));
        // isFinishing is true because onPostExecute calls finish right after startActivity.
        assertTrue(login.isFinishing());
        assertEquals("1", SPHandler.getSP(Constants.STUDENT_ID));
        assertEquals("Asha Rao", SPHandler.getSP(Constants.STUDENT_NAME));
        assertEquals("10", SPHandler.getSP(Constants.CLASS_ID));
        assertEquals("Class 10 Physics", SPHandler.getSP(Constants.CLASS_NAME));
        assertEquals("9000000001", SPHandler.getSP(Constants.STUDENT_MOBILE));
    }

    @Test
    public void wrongPasswordShowsTheServersText() {
        LoginActivity login = logIn("9000000001", "wrong");
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals("Invalid mobile number or password", ((TextView) login.findViewById(R.id.tv_message)).getText().toString());
    }

    @Test
    public void emptyFieldShowsErrorAndSendsNothing() {
        // Each logIn builds a new activity, so the second attempt starts with no errors set.
        LoginActivity login = logIn("", "pass1");
        assertEquals("Required", ((EditText) login.findViewById(R.id.et_mobile)).getError());
        login = logIn("9000000001", "");
        assertEquals("Required", ((EditText) login.findViewById(R.id.et_password)).getError());
        assertNull(shadowOf(login).getNextStartedActivity());
        // runAll returning 0 shows that neither attempt queued a loginTask.
        assertEquals(0, background.runAll());
    }

    @Test
    public void loginOnAnotherDeviceLogsThisOneOut() throws Exception {
        Intent chapters = logInAs(1);
        // The direct POST uses a different DeviceIMEI for student 1; the test expects it to end
        // the earlier device's session.
        new ServiceHandler().makeServiceCall("https://api.learning.example/apiV5/studentlogin", 2, new FormBody.Builder()
                .add("StudentMobileNo", "9000000001").add("Password", "pass1").add("DeviceIMEI", "another phone").build());

        SelectedChapterActivity screen = Robolectric.buildActivity(SelectedChapterActivity.class, chapters).setup().get();
        settle();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("MessageFlag"));
        assertTrue(screen.isFinishing());

        // Opening LoginActivity with that intent checks that MessageFlag "1" puts the logged-out
        // text in tv_message.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        assertEquals(login.getString(R.string.logged_out), ((TextView) login.findViewById(R.id.tv_message)).getText().toString());
    }
}
