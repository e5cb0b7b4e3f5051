/*
 * Shows the instructions and totals for one test, builds a randomized question query from that
 * test's setup, and passes the fetched questions to MainActivity. onCreate starts LoadTestDetails,
 * which posts a parameterized select to the SelectQuery endpoint. Its response fills the duration
 * and marks labels and sets unionQuery, unionParams and time_name. The start button reads those
 * fields, then LoadQuestion posts the built UNION query with unionParams. Both tasks only enqueue
 * Volley requests, and parsing happens in callbacks that share one RequestQueue, which onDestroy
 * stops.
 */
package com.belrivo.myapplication;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class InstructionActivity extends Activity {
    TextView text_instructions,txt_exam,txtduration,txtmarks;
    String gr_name,te_name,time_name;
    /**
     * Set by the details response. It is null until that response arrives, a fresh builder after a
     * successful parse, and null again if parsing fails; the start button treats null as not
     * ready.
     */
    StringBuilder unionQuery;
    /**
     * Positional values for the placeholders in unionQuery, four per test row, in the order marks,
     * subject, chapter, questions.
     */
    JSONArray unionParams;
    /**
     * Created lazily by whichever request runs first, and shared by both tasks so onDestroy can
     * stop it.
     */
    RequestQueue rq;
    /**
     * Rows of test_panel for the chosen group and test; each successful details response replaces
     * the whole list.
     */
    ArrayList<TestQuery> testQueryArrayList= new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_instruction);
        // Both extras must be present, because group_name is compared with equals below and a null
        // value would throw.
        final String group_name=getIntent().getStringExtra("group_name");
        final String test_name=getIntent().getStringExtra("test_name");
        final Button btnstart=findViewById(R.id.btnstart);
        txtduration=findViewById(R.id.txtduration);
        txtmarks=findViewById(R.id.txtmarks);
        text_instructions=findViewById(R.id.text_instructions);
        txt_exam=findViewById(R.id.txt_exam);
        //Load Test Details
        new LoadTestDetails(group_name,test_name).execute();

        txt_exam.setText(group_name+" ( "+test_name+" )");
        // Only the exact group "NEET" gets its own instruction text; every other group shares the
        // general one.
        if(group_name.equals("NEET")){
            text_instructions.setText(getResources().getString(R.string.NeetInstruction));
        }
        else
        {
            text_instructions.setText(getResources().getString(R.string.GeneralInstruction));
        }
        btnstart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // unionQuery stays null until the details response is parsed, and goes back to
                // null if parsing fails, so an early tap or a failed load only shows a toast.
                if(unionQuery==null){
                    Toast.makeText(InstructionActivity.this, "Something Went Wrong. Try Again!!!", Toast.LENGTH_LONG).show();
                    return;
                }
                // Disabled so a second tap cannot start another LoadQuestion; only LoadQuestion's
                // error listener turns it back on.
                btnstart.setEnabled(false);
                new LoadQuestion(unionQuery.toString(),time_name,test_name,group_name).execute();
            }
        });
    }
    //Load Test Details
    public class LoadTestDetails extends AsyncTask<Void,Void,Void>{
        /**
         * The group and test names are captured here and read later by getParams, when Volley
         * sends the request.
         */
        String group_name,test_name;
        /**
         * Shown in onPreExecute and dismissed in either Volley callback, so it stays up until the
         * server answers.
         */
        ProgressDialog pre=new ProgressDialog(InstructionActivity.this);
        public  LoadTestDetails(String group_name,String test_name){
            this.group_name=group_name;
            this.test_name=test_name;
        }
       @Override
        protected void onPreExecute() {
            pre.setMessage("Loading Test Details");
            pre.setTitle("Loading");
            pre.setCancelable(false);
            pre.setCanceledOnTouchOutside(false);
            pre.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // doInBackground only builds and enqueues the request. Volley sends it on its own
            // threads and delivers the callbacks on the main thread, which is why the labels can
            // be set from the listener.
            final String ServerURL= getResources().getString(R.string.SelectQuery);
            final String query="select * from test_panel where group_name=? and testname=?";
            // Cleared before sending so that a response with no rows leaves the list empty rather
            // than holding rows from an earlier load.
            testQueryArrayList.clear();
            StringRequest sr=new StringRequest(Request.Method.POST, ServerURL, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    pre.dismiss();
                    Log.e("ASK",response);
                    try{
                        JSONObject obj=new JSONObject(response);
                        JSONArray jsonArray=obj.getJSONArray("user_data");
                        // When user_data is empty the list stays cleared and the loop runs zero
                        // times. The trailing delete then throws on the empty builder, which lands
                        // in the catch and sets unionQuery to null.
                        if(jsonArray.length()>0){
                            GsonBuilder gsonBuilder = new GsonBuilder();
                            gsonBuilder.setDateFormat("M/d/yy hh:mm a");
                            Gson gson = gsonBuilder.create();

                            // Gson fills TestQuery by exact field name, so each JSON key must
                            // match a field. Every value is kept as a string and parsed to an int
                            // below.
                            List<TestQuery> lst = Arrays.asList(gson.fromJson(jsonArray.toString(), TestQuery[].class));
                            testQueryArrayList = listToArrayList(lst);
                        }
                        unionQuery=new StringBuilder();
                        unionParams=new JSONArray();
                        int noofque=0,marksum=0;
                        for(TestQuery testQuery:testQueryArrayList){
                            // Example: a row with questions "10" and marks "4" plus a row with
                            // questions "5" and marks "1" gives marksum 40+5 = 45 and noofque 15,
                            // shown as "45 Marks - 15 Question's". A non-numeric value throws
                            // NumberFormatException and ends in the catch.
                            marksum=marksum+Integer.parseInt(testQuery.questions)*Integer.parseInt(testQuery.marks);
                            noofque=noofque+Integer.parseInt(testQuery.questions);
                            // Each pass overwrites the duration and time_name, so both end up
                            // holding the last row's testtime.
                            txtduration.setText(testQuery.testtime+" Min's");
                            txtmarks.setText(marksum+" Marks - "+noofque+" Question's");
                            time_name=testQuery.testtime;
                            // Each row adds one parenthesized subquery with four placeholders: the
                            // row's marks returned as column mrk, its subject and chapter as
                            // filters, and its question count as the limit, with questions drawn
                            // in random order.
                            unionQuery.append("(select *,? as mrk from question_set where subject=? and chapter=? order by RAND() limit ? ) UNION ");
                            // Must follow the placeholder order above. Two rows give eight values:
                            // marks, subject, chapter and questions for the first row, then the
                            // same four for the second.
                            unionParams.put(testQuery.marks).put(testQuery.subject).put(testQuery.chapter).put(testQuery.questions);
                        }
                        // strip the trailing "UNION "
                        unionQuery.delete(unionQuery.length()-6, unionQuery.length());

                    }catch(Exception e){
                        Log.e("ASK","//// "+e.getMessage());
                        // Setting null here stops the start button from sending a half-built
                        // query.
                        unionQuery=null;
                    }


                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    pre.dismiss();
                    // Only the dialog is closed; unionQuery keeps its previous value, which is
                    // null on a first load, so the start button refuses to proceed.
                    Toast.makeText(InstructionActivity.this, "Something Went Wrong. Try Again!!!", Toast.LENGTH_LONG).show();
                }
            }){
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String,String> params=new HashMap<>();
                    params.put("query",query);
                    // The two values fill the query's placeholders in order, for example
                    // ["NEET","Test 1"].
                    params.put("params",new JSONArray(Arrays.asList(group_name,test_name)).toString());
                    return params;
                }
            };
            if(rq==null) rq= Volley.newRequestQueue(InstructionActivity.this);
            rq.add(sr);

            return null;
        }
    }
    //Load Question
    public class LoadQuestion extends AsyncTask<Void,Void,Void>{
        /**
         * Shown from onPreExecute and dismissed in both callbacks.
         */
        ProgressDialog preDialog=new ProgressDialog(InstructionActivity.this);
        /**
         * Values captured at tap time. query is unionQuery's text, while unionParams is read from
         * the activity field when the request is sent.
         */
        String query,time_name,test_name,group_name;
        LoadQuestion(String query,String time_name,String test_name,String group_name){
            this.query=query;
            this.time_name=time_name;
            this.test_name=test_name;
            this.group_name=group_name;
        }
        @Override
        protected void onPreExecute() {
            preDialog.setTitle("Please Wait");
            preDialog.setMessage("Loading.....");
            preDialog.setCanceledOnTouchOutside(false);
            preDialog.setCancelable(false);
            preDialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
           final String ServerURL= getResources().getString(R.string.SelectQuery);
            StringRequest sr=new StringRequest(Request.Method.POST, ServerURL, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.e("ASK",response);
                    preDialog.dismiss();
                    try{
                        JSONObject obj=new JSONObject(response);
                        // When any row comes back, the raw response text is forwarded whole as the
                        // "json" extra, together with the time, test and group extras.
                        if(obj.getJSONArray("user_data").length()>0){
                            Intent in=new Intent(InstructionActivity.this, MainActivity.class);
                            in.putExtra("json",response);
                            in.putExtra("time_name",time_name);
                            in.putExtra("test_name",test_name);
                            in.putExtra("group_name",group_name);
                            startActivity(in);
                        }
                        else{
                            Toast.makeText(InstructionActivity.this, "No Question's Available for this EXAM", Toast.LENGTH_LONG).show();
                        }
                    }catch(Exception e){
                        Toast.makeText(InstructionActivity.this, "Something Went Wrong\n"+e.getMessage(), Toast.LENGTH_LONG).show();
                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    preDialog.dismiss();
                    Toast.makeText(InstructionActivity.this, "Something Went Wrong. Try Again!!!", Toast.LENGTH_LONG).show();
                    // The button is looked up again because the local reference from onCreate
                    // cannot be reached here. Re-enabling it lets the user retry after a network
                    // failure.
                    findViewById(R.id.btnstart).setEnabled(true);
                }
            }){
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String,String> params=new HashMap<>();
                    params.put("query",query);
                    // Uses the same positional order that the details callback built.
                    params.put("params",unionParams.toString());
                    return params;
                }
            };
            if(rq==null) rq= Volley.newRequestQueue(InstructionActivity.this);
            rq.add(sr);
            return null;
        }
    }
    /**
     * Arrays.asList returns a fixed-size List rather than an ArrayList, so the elements are copied
     * into a new ArrayList that the field's type accepts.
     */
    public static ArrayList<TestQuery> listToArrayList(List<TestQuery> list) {
        ArrayList<TestQuery> arrayList = new ArrayList<>();

        for (TestQuery item : list) {
            arrayList.add(item);
        }
        return arrayList;
    }

    /**
     * Holds one test_panel row as Gson decodes it; numeric columns arrive as strings.
     */
    public class TestQuery{
        public String id;
        public String testname;
        public String groupName;
        public String subject;
        public String chapter;
        public String questions;
        public String marks;
        public String testtime;
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the shared queue so that no further requests are dispatched for this screen once
        // it is destroyed.
        if(rq!=null) rq.stop();
    }
    public void BackKeyPress(View view)
    {
        onBackPressed();
    }
    @Override
    public void onBackPressed() {
        // Instead of finishing, this returns to ListTestActivity; FLAG_ACTIVITY_CLEAR_TOP closes
        // any activities above an existing instance of it in the task.
        Intent in=new Intent(getApplicationContext(), ListTestActivity.class);
        in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(in);
    }
    public void ReadAboutUs(View view)
    {
        // A static disclaimer dialog. It is cancelable, and its Back button only dismisses it.
        AlertDialog.Builder arr = new AlertDialog.Builder(this);
        arr.setIcon(R.drawable.logo);
        arr.setTitle("Disclaimer & Details");
        arr.setMessage("We respect the copyrights, trademarks and intellectual property of others and also we expect this from other users. In this app, if you found any information that is owned by you or any content that violates your intellectual property rights, please contact us at 01234567890\n\n" +
                "Developer Details : \n\n" +
                "Sample Studio\n" +
                "www.samplestudio.example\n" +
                "+911234567890\n\n" +
                " Privacy Policy\n\n" +
                "www.samplestudio.example/Policy/policy_vision.html");
        arr.setCancelable(true);
        arr.setPositiveButton("Back", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        arr.create().show();
    }
}
