/*
 * Takes the server answer passed in the "json" extra, parses its user_data rows with Gson into
 * Question objects and hands them to TestAdapter. The time limit comes from "time_name" in minutes
 * and drives a CountDownTimer. Both the submit button and the timer's end call Submit. Submit
 * pairs each question with the option that the adapter recorded at the same index in QuestID, then
 * shows the marks and a review list in a dialog that cannot be dismissed with Back.
 */
package com.belrivo.myapplication;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belrivo.myapplication.Adapter.ResultAdapter;
import com.belrivo.myapplication.Adapter.TestAdapter;
import com.belrivo.myapplication.AdapterClass.Question;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Runs one test: the questions from InstructionActivity in TestAdapter, a countdown, and on submit
 * (or when the time runs out) the marks and the review list. The adapters keep the score in the
 * public fields below.
 */
public class MainActivity extends Activity {
    public String exam_name;
    /**
     * decrease_marks_by is the deduction per wrong answer and total_wrong_question is the matching
     * flag; both are set once in onCreate from the exam name.
     */
    public int total_marks, total_wrong, total_wrong_question, decrease_marks_by;
    List<Question> questionList = new ArrayList<>();
    TestAdapter adapter;
    CountDownTimer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);
        // group_name is required: if the extra is missing, the equals check below throws.
        exam_name = getIntent().getStringExtra("group_name");
        String time_name = getIntent().getStringExtra("time_name");
        // NEET takes one mark off each wrong answer; other exams have no negative marking, as
        // the NeetInstruction and GeneralInstruction strings say.
        if (exam_name.equals("NEET")) {
            total_wrong_question = 1;
            decrease_marks_by = 1;
        } else {
            total_wrong_question = 0;
            decrease_marks_by = 0;
        }
        try {
            // The extra is the whole server answer, and its user_data array holds the question
            // rows.
            JSONArray jsonArray = new JSONObject(getIntent().getStringExtra("json")).getJSONArray("user_data");
            GsonBuilder gsonBuilder = new GsonBuilder();
            gsonBuilder.setDateFormat("M/d/yy hh:mm a");
            Gson gson = gsonBuilder.create();
            // On any parse error questionList keeps the empty list from its field initializer, so
            // the test opens with no rows instead of crashing.
            questionList = new ArrayList<>(Arrays.asList(gson.fromJson(jsonArray.toString(), Question[].class)));
        } catch (Exception e) {
            Log.e("ASK", "//// " + e.getMessage());
        }
        RecyclerView recyclerView = findViewById(R.id.my_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        adapter = new TestAdapter(this, questionList);
        recyclerView.setAdapter(adapter);

        final TextView txt_timer = findViewById(R.id.txt_timer);
        // time_name is in minutes; "30" gives 30 × 60 × 1000 = 1,800,000 ms, ticking once a
        // second. The long literal keeps the product out of int overflow. A value that is not a
        // number throws here.
        timer = new CountDownTimer(Integer.parseInt(time_name) * 60 * 1000L, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounded up, so a full minute shows as 01:00 and not 00:59.
                long seconds = (millisUntilFinished + 999) / 1000;
                // For example, 61 s shows as 01:01. Over 99 minutes the minute field simply grows
                // to three digits.
                txt_timer.setText(String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60));
            }

            @Override
            public void onFinish() {
                txt_timer.setText("00:00");
                // When time runs out, the test is submitted just as the button would submit it.
                Submit();
            }
        };
        timer.start();

        Button btn_submit = findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Submit();
            }
        });
    }

    // Shows the marks and one review row per question; the button goes back to the test list.
    private void Submit() {
        // Cancelling first keeps onFinish from calling Submit a second time after a manual submit.
        timer.cancel();
        List<AlertDialogClass> review = new ArrayList<>();
        for (int i = 0; i < questionList.size(); i++) {
            Question q = questionList.get(i);
            // The lookup is by index, so the adapter must hold one QuestID entry per question, in
            // the same order as questionList.
            review.add(new AlertDialogClass(q.question, q.description, adapter.QuestID.get(i).selectedopt, q.correctoption));
        }
        ViewGroup viewGroup = findViewById(android.R.id.content);
        // Passing the content view with attachToRoot false gives the layout its params without
        // adding it there; the dialog becomes its parent.
        View view = LayoutInflater.from(this).inflate(R.layout.custom_result_dialog, viewGroup, false);
        TextView txt_score = view.findViewById(R.id.txt_score);
        txt_score.setText("Marks Scored : " + total_marks);
        RecyclerView result_recycler = view.findViewById(R.id.result_recycler_view);
        result_recycler.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        result_recycler.setAdapter(new ResultAdapter(review, this));
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(view);
        // With cancelable off, Back and outside taps cannot close the result, so button_back is
        // the only way out.
        builder.setCancelable(false);
        final AlertDialog alertDialog = builder.create();
        Button button_back = view.findViewById(R.id.button_back);
        button_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                Intent in = new Intent(getApplicationContext(), ListTestActivity.class);
                in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // If ListTestActivity is already in the task, CLEAR_TOP closes every screen above
                // it, this one included.
                startActivity(in);
            }
        });
        alertDialog.show();
    }

    @Override
    protected void onDestroy() {
        // Stops a running timer so that it cannot call Submit and open a dialog on a destroyed
        // activity.
        timer.cancel();
        super.onDestroy();
    }

    /**
     * One review row for ResultAdapter: the question and its description, the option the user
     * picked and the correct option.
     */
    public static class AlertDialogClass {
        public String question, description, selectedopt, correctoption;

        public AlertDialogClass(String question, String description, String selectedopt, String correctoption) {
            this.question = question;
            this.description = description;
            this.selectedopt = selectedopt;
            this.correctoption = correctoption;
        }
    }
}
