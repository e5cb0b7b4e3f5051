/*
 * Robolectric tests for the signed-in home screen: the change-password dialog, the feedback dialog
 * shown on back, server failures for both, and the about dialog. Each test seeds a login row under
 * its own id, signs that user in through Db and builds the activity with home(). Dialogs are
 * reached through ShadowDialog.getLatestDialog, and results are checked through toasts and Db
 * queries. The exits helper traps System.exit with a SecurityManager, so a test can assert that
 * the app quits with status 0 instead of the JVM stopping.
 */
package com.belrivo.myapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.function.ThrowingRunnable;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;

@RunWith(RobolectricTestRunner.class)
public class FirstActivityTest {
    /**
     * Built from the nanosecond clock so that each test instance works on its own login and
     * feedback rows in the shared tables.
     */
    private final String id = "u" + System.nanoTime();

    /**
     * Seeds a login row with password 'old' and class XII, then signs that user in before the
     * activity is built, so the screen starts as this user.
     */
    private FirstActivity home() throws Exception {
        Db.exec("insert into login (userid, password, status, multilog, classname) values (?, 'old', 'one', 'one', 'XII')", id);
        Db.signIn(id, "XII");
        return Robolectric.buildActivity(FirstActivity.class).setup().get();
    }

    @Test
    public void changePasswordStoresItAndWarnsWhenEmpty() throws Exception {
        home().ChangePasswordClick(null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // With the new-password field empty, save must only warn: the toast appears and the same
        // dialog is still the latest, so no wait dialog was opened.
        dialog.findViewById(R.id.changePass).performClick();
        assertEquals("Enter Secure Password", ShadowToast.getTextOfLatestToast());
        assertSame(dialog, ShadowDialog.getLatestDialog());
        ((EditText) dialog.findViewById(R.id.newPass)).setText("n3w'pa\\ss");
        // The new password holds a quote and a backslash, so the later read-back checks that it
        // was stored character for character.
        dialog.findViewById(R.id.changePass).performClick();
        // The save finishes asynchronously, so the test waits for the success toast before it
        // reads the row.
        Db.until(() -> "Updated Successfully".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("n3w'pa\\ss", Db.rows("select password from login where userid = ?", id).getJSONObject(0).getString("password"));
    }

    @Test
    public void backKeySavesFeedbackThenExits() throws Exception {
        // Back opens the feedback dialog, whose text box reuses the newPass id.
        home().onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.newPass)).setText("Read chapter 2");
        dialog.findViewById(R.id.send).performClick();
        // The wait condition never becomes true, so this passes only when sending ends with
        // System.exit(0), which the trap turns into an exception.
        exits(() -> Db.until(() -> false));
        // Exactly one feedback row under this id shows that the send ran once.
        JSONArray rows = Db.rows("select description from feedback where id = ?", id);
        assertEquals(1, rows.length());
        assertEquals("Read chapter 2", rows.getJSONObject(0).getString("description"));
    }

    @Test
    public void emptyFeedbackIsWarnedAndExitLeavesAtOnce() throws Exception {
        home().BackKeyPress(null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.send).performClick();
        assertEquals("Enter Description", ShadowToast.getTextOfLatestToast());
        assertSame(dialog, ShadowDialog.getLatestDialog());
        // Cancel leaves with no wait, so the click itself must raise the trapped exit.
        exits(() -> dialog.findViewById(R.id.cancel).performClick());
    }

    @Test
    public void serverErrorsOnPasswordOrFeedbackCloseTheWaitAndSaySo() throws Throwable {
        FirstActivity home = home();
        // Db.without is given the table that each request writes, and both the password and the
        // feedback paths must then report the generic failure.
        Db.without("login", () -> {
            home.ChangePasswordClick(null);
            failsToSend(R.id.changePass);
        });
        Db.without("feedback", () -> {
            home.onBackPressed();
            failsToSend(R.id.send);
        });
    }

    /**
     * Common check for a failed send: the wait dialog must close, the error toast must show, and
     * the input dialog must stay open for another try.
     */
    private static void failsToSend(int button) throws Exception {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.newPass)).setText("text");
        dialog.findViewById(button).performClick();
        // Read right after the click, so it is the progress dialog rather than the input dialog.
        Dialog wait = ShadowDialog.getLatestDialog();
        Db.until(() -> !wait.isShowing());
        assertEquals("Something Went Wrong. Try Again!!!", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
    }

    @Test
    public void aboutShowsTheDisclaimer() throws Exception {
        home().ReadAboutUs(null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Disclaimer & Details", ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString());
    }

    /** Runs the action with System.exit trapped and asserts that it exits with status 0. */
    private static void exits(ThrowingRunnable action) {
        // Kept so that finally can restore it; leaving the trap installed would turn every later
        // System.exit in this JVM into an exception.
        SecurityManager old = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            // Allows every other permission, so installing this manager changes nothing except
            // exit.
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                // The status goes into the message so the caller can check that it was 0.
                throw new SecurityException("exit " + status);
            }
        });
        try {
            // assertThrows fails if the action returns without exiting.
            assertEquals("exit 0", assertThrows(SecurityException.class, action).getMessage());
        } finally {
            System.setSecurityManager(old);
        }
    }
}
