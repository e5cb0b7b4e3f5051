/*
 * A Robolectric test of the What's New card: it replaces the whatsnew table with two descriptions,
 * opens the screen from home and waits for the ListView to show them newest first.
 */
package com.belrivo.myapplication;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import com.belrivo.myapplication.WhatsNew.WhatsNewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WhatsNewTest {

    @Test
    public void whatsNewCardShowsNewsNewestFirst() throws Exception {
        Db.exec("delete from whatsnew");
        Db.exec("insert into whatsnew (description) values (?)", "Old news");
        Db.exec("insert into whatsnew (description) values (?)", "New news");
        Db.signIn("u" + System.nanoTime(), "XII");
        FirstActivity home = Robolectric.buildActivity(FirstActivity.class).setup().get();
        home.findViewById(R.id.card_whatsnew).performClick();
        WhatsNewActivity news = Robolectric.buildActivity(WhatsNewActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        ListView list = news.findViewById(R.id.list_news);
        // The adapter items are the plain description strings, and New news, inserted last, comes
        // first.
        Db.until(() -> list.getAdapter().getCount() == 2);
        assertEquals("New news", list.getAdapter().getItem(0));
        assertEquals("Old news", list.getAdapter().getItem(1));
    }
}
