/*
 * Robolectric tests of three video-style lists: the video card, the Thought card with its videos
 * and pictures, and the demo button on the sign-in screen. rows() resets a table to two titled
 * rows, and shows() waits until a screen's RecyclerView lists them newest first. The Thought test
 * also checks that two overlapping refreshes each fill their own adapter without doubling the rows
 * on the one shown.
 */
package com.belrivo.myapplication;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belrivo.myapplication.Youtube.VideoListPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VideoTest {

    /**
     * Resets the table and inserts the older row, then the newer one, each with a link built from
     * its title, so the row on top and the link that is opened both show which row was chosen.
     */
    private static void rows(String table, String older, String newer) throws Exception {
        Db.exec("delete from " + table);
        Db.exec("insert into " + table + " (title, link) values (?, ?)", older, "http://localhost:8765/" + older);
        Db.exec("insert into " + table + " (title, link) values (?, ?)", newer, "http://localhost:8765/" + newer);
    }

    /** Waits until the list shows the two titles, in this order. */
    private static RecyclerView shows(Activity screen, String first, String second) throws Exception {
        RecyclerView list = screen.findViewById(R.id.my_recycler_view);
        // Waiting on the first title as well as the count covers a list that already holds two
        // rows from an earlier source, as it does after the spinner changes.
        Db.until(() -> list.getChildCount() == 2 && first.equals(title(list, 0)));
        assertEquals(second, title(list, 1));
        return list;
    }

    private static String title(RecyclerView list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.video_title)).getText().toString();
    }

    private static FirstActivity home() {
        Db.signIn("u" + System.nanoTime(), "XII");
        return Robolectric.buildActivity(FirstActivity.class).setup().get();
    }

    @Test
    public void videoCardListsVideosAndPlaysTheTappedOne() throws Exception {
        rows("videos", "v1", "v2");
        FirstActivity home = home();
        home.findViewById(R.id.card_video).performClick();
        VideoListPage page = Robolectric.buildActivity(VideoListPage.class, shadowOf(home).getNextStartedActivity()).setup().get();
        // Tapping v2, the top row, must open its link.
        shows(page, "v2", "v1").getChildAt(0).performClick();
        Intent play = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("http://localhost:8765/v2", play.getDataString());
    }

    @Test
    public void thoughtCardListsInspiringVideosThenPictures() throws Exception {
        rows("insp_videos", "iv1", "iv2");
        rows("insp_pic", "ip1", "ip2");
        FirstActivity home = home();
        home.findViewById(R.id.card_thought).performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        // The Thought card and the demo button open the same ListingPage, told apart by the Type
        // extra.
        assertEquals("Thought", open.getStringExtra("Type"));
        ListingPage page = Robolectric.buildActivity(ListingPage.class, open).setup().get();
        // After the videos show, selecting spinner position 1 must replace them with the picture
        // rows.
        shows(page, "iv2", "iv1");
        ((Spinner) page.findViewById(R.id.subject)).setSelection(1);
        // a picture row shows its picture where a video row hides it
        RecyclerView list = shows(page, "ip2", "ip1");
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.video_image).getVisibility());
        // two loads at once: each answer fills its own list, and the shown one holds the pictures once
        page.onRefresh();
        // The adapter from the first refresh is kept, because the second refresh puts a new
        // adapter on the list.
        RecyclerView.Adapter<?> older = list.getAdapter();
        page.onRefresh();
        // A total of four across the two adapters means both answers arrived with two rows each;
        // the shown adapter must then hold 2, not 4.
        Db.until(() -> older.getItemCount() + list.getAdapter().getItemCount() == 4);
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void demoButtonListsDemoVideosAndBackReturnsToSignIn() throws Exception {
        rows("demo_videos", "dv1", "dv2");
        // Built without a launch intent, since the demo button is used before anyone signs in.
        LoginPage login = Robolectric.buildActivity(LoginPage.class).setup().get();
        login.findViewById(R.id.btndemo).performClick();
        Intent open = shadowOf(login).getNextStartedActivity();
        assertEquals("Demo", open.getStringExtra("Type"));
        ListingPage page = Robolectric.buildActivity(ListingPage.class, open).setup().get();
        shows(page, "dv2", "dv1");
        // Back from a Demo listing must start LoginPage.
        page.onBackPressed();
        assertEquals(LoginPage.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }
}
