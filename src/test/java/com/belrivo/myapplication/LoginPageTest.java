/*
 * Robolectric tests for the sign-in screen and for sign-out. A good id and password lead to the
 * home screen, an empty field or a wrong password is refused, an already signed-in user skips the
 * form, and sign-out returns to login while the user's multilog becomes zero. Users are created by
 * newUser with password pw1. The screen is started from the app's launcher intent, so the tests
 * also check that LoginPage is the entry point.
 */
package com.belrivo.myapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginPageTest {

    @Test
    public void goodIdAndPasswordSignInAndHomeShowsTheUser() throws Exception {
        String id = newUser();
        LoginPage login = launch();
        signIn(login, id, "pw1");
        // Sign-in completes asynchronously; peeking waits for a queued start and leaves the intent
        // in place for the next line.
        Db.until(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(FirstActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(login.isFinishing());
        // Building home from the intent that LoginPage sent, then reading refName in the password
        // dialog, shows that the signed-in id was passed on.
        FirstActivity home = Robolectric.buildActivity(FirstActivity.class, next).setup().get();
        home.ChangePasswordClick(null);
        assertEquals(id, ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.refName)).getText().toString());
    }

    @Test
    public void emptyFieldIsWarnedAndWrongPasswordDoesNotSignIn() throws Exception {
        String id = newUser();
        LoginPage login = launch();
        // An empty password is refused before any request, so the toast is checked without
        // waiting.
        signIn(login, id, "");
        assertEquals("Enter User ID and Password", ShadowToast.getTextOfLatestToast());
        // pw2 differs from the stored pw1.
        signIn(login, id, "pw2");
        Db.until(() -> "Wrong User ID or Password".equals(ShadowToast.getTextOfLatestToast()));
        // Checked after the toast, so the rejected attempt has finished and any late start would
        // show up.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
    }

    @Test
    public void signedInUserGoesStraightHome() {
        // Only the sign-in through Db is set and no login row exists for this id, yet launching
        // alone must forward to home and close the login screen.
        Db.signIn("u" + System.nanoTime(), "XII");
        LoginPage login = launch();
        assertEquals(FirstActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertTrue(login.isFinishing());
    }

    @Test
    public void signOutDropsVisionMarksMultilogAndReturnsToLogin() throws Exception {
        String id = newUser();
        Db.signIn(id, "XII");
        FirstActivity home = Robolectric.buildActivity(FirstActivity.class).setup().get();
        home.SignOutClick(null);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming sign-out posts work to the main looper; idling runs it so the start of
        // LoginPage is recorded.
        shadowMainLooper().idle();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginPage.class.getName(), next.getComponent().getClassName());
        LoginPage login = Robolectric.buildActivity(LoginPage.class, next).setup().get();
        // The new LoginPage must not forward to home again, which shows that the sign-in was
        // dropped.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertNotNull(login.findViewById(R.id.btnlogin));
        // The multilog update finishes asynchronously, so the test waits for the stored value.
        Db.until(() -> "zero".equals(multilog(id)));
    }

    private static String newUser() throws Exception {
        String id = "u" + System.nanoTime();
        Db.exec("insert into login (userid, password, status, multilog, classname) values (?, 'pw1', 'one', 'one', 'XII')", id);
        return id;
    }

    /**
     * Fails if the launcher intent does not name LoginPage, then builds the screen from that
     * intent.
     */
    private static LoginPage launch() {
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(LoginPage.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(LoginPage.class, intent).setup().get();
    }

    private static void signIn(LoginPage login, String id, String password) {
        ((EditText) login.findViewById(R.id.userid)).setText(id);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.btnlogin).performClick();
    }

    /**
     * Rethrows the query and JSON errors unchecked, so the lookup can run inside the until lambda.
     */
    private static String multilog(String id) {
        try {
            return Db.rows("select multilog from login where userid = ?", id).getJSONObject(0).getString("multilog");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
