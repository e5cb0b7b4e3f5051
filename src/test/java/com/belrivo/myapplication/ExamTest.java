/*
 * Robolectric tests that drive the exam screens against the live server through Db: the home card
 * gate, the subject list, the instructions, Start, the scoring and the review dialog. Each test
 * makes its own names from System.nanoTime, so rows left over from earlier runs do not clash. The
 * server answers through Volley on the main looper, so the helpers wait with Db.until, and next
 * takes the next started intent.
 */
package com.belrivo.myapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.belrivo.myapplication.Adapter.TestAdapter;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ExamTest {
    /**
     * The subject is fixed to Physics. The six ? marks take testname, group_name, chapter,
     * questions, marks and testtime in that order, all as strings.
     */
    private static final String PANEL = "insert into test_panel (testname, group_name, subject, chapter, questions, marks, testtime) values (?, ?, 'Physics', ?, ?, ?, ?)";
    /**
     * The buttons are in letter order, so index k in "ABCD" picks the button for that letter.
     */
    private static final int[] OPTIONS = {R.id.radio_button_option_1, R.id.radio_button_option_2, R.id.radio_button_option_3, R.id.radio_button_option_4};

    @Test
    public void testCardOpensTheListOnlyWhenExamsAreOnAndTheUserIsActive() throws Exception {
        // A fresh id per run keeps the status updates below from touching anyone else's row.
        String user = "u" + System.nanoTime();
        Db.exec("insert into login (userid, password, status, multilog, classname) values (?, 'pw', 'one', 'one', '12')", user);
        Db.signIn(user, "12");
        // examonoff is reduced to one 'Yes' row, so state left by other tests cannot decide the
        // result.
        Db.exec("delete from examonoff");
        Db.exec("insert into examonoff (yesno) values ('Yes')");
        FirstActivity home = Robolectric.buildActivity(FirstActivity.class).setup().get();
        home.findViewById(R.id.card_test).performClick();
        assertEquals(ListTestActivity.class.getName(), next(home).getComponent().getClassName());

        // Each gate closes the card on its own: first an inactive status, then exams turned off
        // while the user is active again.
        Db.exec("update login set status = 'zero' where userid = ?", user);
        comingSoon(home);
        Db.exec("update login set status = 'one' where userid = ?", user);
        Db.exec("update examonoff set yesno = 'No'");
        comingSoon(home);
        // After the two dialogs, no screen was started.
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void choosingASubjectListsItsTestsAndATapOpensTheInstructions() throws Exception {
        // Clearing Chemistry first makes the expected row count exact.
        Db.exec("delete from test_panel where group_name = 'Chemistry'");
        Db.exec(PANEL, "Alpha", "Chemistry", "c", "1", "1", "10");
        Db.exec(PANEL, "Beta", "Chemistry", "c", "1", "1", "10");
        // Beta appears in two chapters but must show once, so the list should hold two rows, not
        // three.
        Db.exec(PANEL, "Beta", "Chemistry", "d", "1", "1", "10");
        ListTestActivity list = Robolectric.buildActivity(ListTestActivity.class).setup().get();
        SwipeRefreshLayout swipe = list.findViewById(R.id.swipe_container);
        // The first load must finish before the selection changes, or its late answer could
        // overwrite the Chemistry list.
        Db.until(() -> !swipe.isRefreshing());
        ((Spinner) list.findViewById(R.id.subject)).setSelection(1, false);
        RecyclerView rv = list.findViewById(R.id.my_recycler_view);
        // layout gives the RecyclerView looper time to create its child views before they are
        // counted.
        Db.until(() -> { layout(); return "Chemistry".equals(list.selectedSubject) && !swipe.isRefreshing() && rv.getChildCount() == 2; });
        List<String> names = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            names.add(((TextView) rv.getChildAt(i).findViewById(R.id.pdf_title)).getText().toString());
        }
        // Sorting makes the check independent of the order the server returns rows in.
        names.sort(null);
        assertEquals(Arrays.asList("Alpha", "Beta"), names);

        rv.getChildAt(0).findViewById(R.id.relativelayout).performClick();
        Intent in = next(list);
        assertEquals(InstructionActivity.class.getName(), in.getComponent().getClassName());
        assertEquals("Chemistry", in.getStringExtra("group_name"));
        assertEquals(((TextView) rv.getChildAt(0).findViewById(R.id.pdf_title)).getText().toString(), in.getStringExtra("test_name"));

        // two loads at once: each answer fills its own list, and the shown one holds the tests once
        list.onRefresh();
        // Read between the two refreshes, older is the adapter that the first load fills. A sum of
        // 4 means both answers have arrived.
        RecyclerView.Adapter<?> older = rv.getAdapter();
        list.onRefresh();
        Db.until(() -> older.getItemCount() + rv.getAdapter().getItemCount() == 4);
        assertEquals(2, rv.getAdapter().getItemCount());
    }

    @Test
    public void instructionsSumTheTestAndStartLoadsItsQuestions() throws Exception {
        // The quote in the name must pass through every query unharmed.
        String t = "Newton's t" + System.nanoTime();
        // The two chapters form one test: 2 + 1 = 3 questions, and 2 × 4 + 1 × 4 = 12 marks.
        Db.exec(PANEL, t, "NEET", t + "a", "2", "4", "30");
        Db.exec(PANEL, t, "NEET", t + "b", "1", "4", "30");
        questions(t + "a", "A", "B", "C");
        questions(t + "b", "D");
        InstructionActivity ins = instructions("NEET", t);
        assertEquals("NEET ( " + t + " )", text(ins, R.id.txt_exam));
        assertEquals("30 Min's", text(ins, R.id.txtduration));
        assertEquals("12 Marks - 3 Question's", text(ins, R.id.txtmarks));
        assertEquals(ins.getString(R.string.NeetInstruction), text(ins, R.id.text_instructions));
        ins.findViewById(R.id.btnstart).performClick();
        Intent in = next(ins);
        assertEquals(MainActivity.class.getName(), in.getComponent().getClassName());
        // The json extra holds the questions of both chapters together.
        assertEquals(3, new JSONObject(in.getStringExtra("json")).getJSONArray("user_data").length());
        assertEquals("30", in.getStringExtra("time_name"));

        // This Physics test has a chapter with no questions, so Start must show the toast instead
        // of opening the test.
        Db.exec(PANEL, t, "Physics", t + "none", "2", "1", "5");
        InstructionActivity empty = instructions("Physics", t);
        assertEquals(ins.getString(R.string.GeneralInstruction), text(empty, R.id.text_instructions));
        empty.findViewById(R.id.btnstart).performClick();
        Db.until(() -> "No Question's Available for this EXAM".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void startWaitsForTheTestDetailsAndCanBeTappedAgainAfterAServerError() throws Throwable {
        String t = "t" + System.nanoTime();
        Db.exec(PANEL, t, "Physics", t, "1", "1", "5");
        questions(t, "A");
        // With test_panel renamed away, loading the details fails, and a tap on Start must start
        // nothing.
        Db.without("test_panel", () -> {
            InstructionActivity failed = Robolectric.buildActivity(InstructionActivity.class, new Intent().putExtra("group_name", "Physics").putExtra("test_name", t)).setup().get();
            Db.until(() -> "Something Went Wrong. Try Again!!!".equals(ShadowToast.getTextOfLatestToast()));
            failed.findViewById(R.id.btnstart).performClick();
            assertNull(shadowOf(failed).getNextStartedActivity());
        });
        InstructionActivity ins = instructions("Physics", t);
        View start = ins.findViewById(R.id.btnstart);
        // With question_set renamed away, the question load fails. The wait checks that Start is
        // enabled again, so a second tap after the table returns opens the test.
        Db.without("question_set", () -> {
            start.performClick();
            Db.until(start::isEnabled);
        });
        start.performClick();
        assertEquals(MainActivity.class.getName(), next(ins).getComponent().getClassName());
    }

    @Test
    public void neetGivesFourPerRightAnswerLessOnePerWrongAndReviewsEveryQuestion() throws Exception {
        // The panel row says 3 marks, yet NEET scores four per right answer: two right and one
        // wrong give 4 + 4 − 1 = 7, and the skipped fourth question adds nothing.
        MainActivity m = takeTest("NEET", "30", "A", "B", "C", "D");
        List<String> chosen = Arrays.asList(answer(m, 0, true), answer(m, 1, true), answer(m, 2, false), "Not Submitted");
        assertEquals(7, m.total_marks);
        m.findViewById(R.id.btn_submit).performClick();
        Dialog d = dialog();
        assertEquals("Marks Scored : 7", text(d, R.id.txt_score));
        RecyclerView rv = d.findViewById(R.id.result_recycler_view);
        assertEquals(4, rv.getAdapter().getItemCount());
        TestAdapter ad = (TestAdapter) ((RecyclerView) m.findViewById(R.id.my_recycler_view)).getAdapter();
        for (int i = 0; i < 4; i++) {
            // Each review row shows ": " plus the picked letter, or "Not Submitted" for the
            // skipped question, and then the correct letter.
            assertEquals(": " + chosen.get(i), text(row(rv, i), R.id.text_ans));
            assertEquals(": " + ad.arrayList.get(i).correctoption, text(row(rv, i), R.id.text_correct));
        }
        d.findViewById(R.id.button_back).performClick();
        Intent in = next(m);
        assertEquals(ListTestActivity.class.getName(), in.getComponent().getClassName());
        // The flag is masked because other flags may be set on the intent too.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, in.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    @Test
    public void otherExamsGiveTheQuestionsMarksWithoutPenaltyAndSubmitWhenTimeRunsOut() throws Exception {
        // This is a one-minute Physics test at 3 marks a question, so one right and two wrong
        // answers give 3 with no deduction.
        MainActivity m = takeTest("Physics", "1", "A", "B", "C");
        // The timer shows 01:00 at the start because onTick rounds up.
        assertEquals("01:00", text(m, R.id.txt_timer));
        answer(m, 0, true);
        answer(m, 1, false);
        answer(m, 2, false);
        assertEquals(3, m.total_marks);
        // Idling 61 s goes past the 60 s limit, so onFinish submits and the dialog appears without
        // a tap.
        shadowMainLooper().idleFor(Duration.ofSeconds(61));
        assertEquals("Marks Scored : 3", text(dialog(), R.id.txt_score));
    }

    private static MainActivity takeTest(String group, String minutes, String... answers) throws Exception {
        String t = "t" + System.nanoTime();
        // The question count matches the number of answers, and each question is worth 3 marks.
        Db.exec(PANEL, t, group, t, String.valueOf(answers.length), "3", minutes);
        questions(t, answers);
        InstructionActivity ins = instructions(group, t);
        ins.findViewById(R.id.btnstart).performClick();
        return Robolectric.buildActivity(MainActivity.class, next(ins)).setup().get();
    }

    /** Picks the right or a wrong option of a question and answers its letter. */
    private static String answer(MainActivity m, int position, boolean right) throws Exception {
        RecyclerView rv = m.findViewById(R.id.my_recycler_view);
        // If the correct letter is C, k = 2 and a wrong pick is (2 + 1) % 4 = 3, which is D; for D
        // the pick wraps to A.
        int k = "ABCD".indexOf(((TestAdapter) rv.getAdapter()).arrayList.get(position).correctoption);
        k = right ? k : (k + 1) % 4;
        row(rv, position).findViewById(OPTIONS[k]).performClick();
        // Answering reveals the description block, which shows the answer was taken.
        assertEquals(View.VISIBLE, row(rv, position).findViewById(R.id.lin_desc).getVisibility());
        return "ABCD".substring(k, k + 1);
    }

    private static View row(RecyclerView rv, int position) throws Exception {
        rv.scrollToPosition(position);
        // Scrolling alone does not lay out the row, so the loop idles the looper until a holder
        // exists at that position.
        Db.until(() -> { layout(); return rv.findViewHolderForAdapterPosition(position) != null; });
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void questions(String chapter, String... answers) throws Exception {
        for (String a : answers) {
            // The question and description are image names built from chapter and letter, and the
            // letter itself is the correct option.
            Db.exec("insert into question_set (subject, chapter, question, description, correctoption) values ('Physics', ?, ?, ?, ?)", chapter, chapter + a + ".png", chapter + a + "d.png", a);
        }
    }

    private static InstructionActivity instructions(String group, String test) throws Exception {
        Intent in = new Intent().putExtra("group_name", group).putExtra("test_name", test);
        InstructionActivity ins = Robolectric.buildActivity(InstructionActivity.class, in).setup().get();
        // The marks text is filled only after the details arrive, so an empty text means the
        // answer is still pending.
        Db.until(() -> text(ins, R.id.txtmarks).length() > 0);
        return ins;
    }

    private static void comingSoon(Activity home) throws Exception {
        home.findViewById(R.id.card_test).performClick();
        Dialog d = dialog();
        assertEquals("Coming Soon Shortly....", text(d, R.id.txt_result));
        d.findViewById(R.id.button_ok).performClick();
    }

    private static Dialog dialog() throws Exception {
        // The latest dialog can be an old one that is already closed, so the wait also requires it
        // to be showing.
        Db.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    private static Intent next(Activity a) throws Exception {
        Intent[] in = new Intent[1];
        // Robolectric's getNextStartedActivity removes the intent it returns, so each call sees a
        // newer one. The one-cell array lets the lambda hand it out.
        Db.until(() -> (in[0] = shadowOf(a).getNextStartedActivity()) != null);
        return in[0];
    }

    private static void layout() {
        // Advancing the main looper by 20 ms lets posted layout passes and Volley callbacks run.
        shadowMainLooper().idleFor(Duration.ofMillis(20));
    }

    private static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    private static String text(Dialog d, int id) {
        return text(d.getWindow().getDecorView(), id);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
