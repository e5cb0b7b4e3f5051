/*
 * One Robolectric test of the PDF path from the home card. It replaces the pdf table with two
 * rows, opens the list and checks that the newest row comes first. It then taps the first row's
 * button to reach ViewPDFActivity, which must pass the URL on in an ACTION_VIEW intent and then
 * finish.
 */
package com.belrivo.myapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PdfTest {

    @Test
    public void pdfCardListsPdfsAndOpensOneInTheViewer() throws Exception {
        // Emptying the table first leaves only the two rows inserted here, so the count of 2 is
        // exact.
        Db.exec("delete from pdf");
        Db.exec("insert into pdf (Description, url) values (?, ?)", "Old notes", "http://localhost:8765/old.pdf");
        Db.exec("insert into pdf (Description, url) values (?, ?)", "New notes", "http://localhost:8765/new.pdf");
        Db.signIn("u" + System.nanoTime(), "XII");
        FirstActivity home = Robolectric.buildActivity(FirstActivity.class).setup().get();
        home.findViewById(R.id.card_pdf).performClick();
        PdfActivity pdfs = Robolectric.buildActivity(PdfActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        RecyclerView list = pdfs.findViewById(R.id.my_recycler_view);
        // The rows load asynchronously, so the RecyclerView has both children only after the data
        // arrives.
        Db.until(() -> list.getChildCount() == 2);
        // New notes was inserted second but is shown first, so the list runs newest first.
        assertEquals("New notes", ((TextView) list.getChildAt(0).findViewById(R.id.pdf_title)).getText().toString());
        assertEquals("Old notes", ((TextView) list.getChildAt(1).findViewById(R.id.pdf_title)).getText().toString());

        list.getChildAt(0).findViewById(R.id.imageButton1).performClick();
        Intent open = shadowOf(pdfs).getNextStartedActivity();
        assertEquals(ViewPDFActivity.class.getName(), open.getComponent().getClassName());
        // The viewer shows nothing itself; building it must start an ACTION_VIEW intent for the
        // URL and close the viewer.
        ViewPDFActivity viewer = Robolectric.buildActivity(ViewPDFActivity.class, open).setup().get();
        Intent view = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://localhost:8765/new.pdf", view.getDataString());
        assertTrue(viewer.isFinishing());
    }
}
