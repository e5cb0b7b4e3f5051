/*
 * Lists the distinct test names for the group chosen in a spinner and lets a swipe refresh them.
 * Each spinner selection wires the swipe layout and calls Loadrecycler; the spinner also reports
 * its initial selection, so the first group loads when the screen opens. Loadrecycler binds a new
 * empty list and adapter, then posts a parameterized select to the SelectQuery endpoint. The
 * Volley callback appends names to that list and clears the refresh indicator. A swipe calls
 * Loadrecycler again, and one lazily created RequestQueue serves every load until onDestroy stops
 * it.
 */
package com.belrivo.myapplication;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.belrivo.myapplication.Adapter.ListTestAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ListTestActivity extends Activity implements SwipeRefreshLayout.OnRefreshListener {
    private Spinner spinSub;
    /**
     * Each entry is sent as the group_name filter, so it must match test_panel values exactly.
     */
    private String [] subjects = new String[]{"Physics","Chemistry","Biology","Math","MHT-CET-PCB","MHT-CET-PCM","NEET"};
    private ArrayAdapter arrayAdapter;
    /**
     * Written on each spinner selection and read by Loadrecycler when a load starts.
     */
    public String selectedSubject;
    SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView recyclerView;
    ArrayList<String> arrayList;
    public String query;
    RequestQueue rq;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_list_test);
        spinSub = findViewById(R.id.subject);
        arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, subjects) {
            @Override
            public View getView(int position, View convertView,@NonNull ViewGroup parent) {
                TextView v = (TextView) super.getView(position, convertView, parent);
                v.setTextSize(14);
                v.setTextColor(Color.BLACK);
                v.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                v.setTypeface(Typeface.DEFAULT_BOLD);

                return v;
            }
        };
        spinSub.setAdapter(arrayAdapter);
        spinSub.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectedSubject= parent.getItemAtPosition(position).toString();
                    //Swipe and Refresh
                mSwipeRefreshLayout=findViewById(R.id.swipe_container);
                recyclerView=findViewById(R.id.my_recycler_view);
                mSwipeRefreshLayout.setOnRefreshListener(ListTestActivity.this);
                mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary,
                        android.R.color.holo_green_dark,
                        android.R.color.holo_orange_dark,
                        android.R.color.holo_blue_dark);

                // Posting waits until the layout has been laid out, so the refresh indicator set
                // here is shown; the load starts in the same step.
                mSwipeRefreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        mSwipeRefreshLayout.setRefreshing(true);
                            Loadrecycler();
                    }
                });
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }
    //Recycler
    public void Loadrecycler(){
       // A fresh list and adapter for each load replace the old rows instead of appending to them,
       // so a refresh never duplicates names.
       arrayList=new ArrayList<>();
        // A final alias, so this load's callback keeps adding to the list bound to this load's
        // adapter even if a later load reassigns arrayList.
        final ArrayList<String> list=arrayList;
        RecyclerView recyclerView=findViewById(R.id.my_recycler_view);
        recyclerView.setHasFixedSize(true);
        final ListTestAdapter adapter=new ListTestAdapter(arrayList,ListTestActivity.this);
        final LinearLayoutManager lm=new LinearLayoutManager(ListTestActivity.this,RecyclerView.VERTICAL,false);
        recyclerView.setLayoutManager(lm);
        recyclerView.setAdapter(adapter);
       final String ServerURL= getResources().getString(R.string.SelectQuery);
       final String query ="SELECT DISTINCT testname FROM test_panel where group_name =?";
       // Captured now because getParams runs only when Volley sends the request, so a later
       // spinner change cannot alter this request's filter.
       final String subject=selectedSubject;
        StringRequest sr=new StringRequest(Request.Method.POST, ServerURL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response){
                Log.e("ASK",response);
                try{
                    JSONObject obj=new JSONObject(response);
                    // Each row must carry a testname string. A missing key throws and stops the
                    // loop, but names added before it stay listed.
                    JSONArray arr=obj.getJSONArray("user_data");
                    for(int i=0;i<arr.length();i++){
                        JSONObject row=arr.getJSONObject(i);
                        list.add(row.getString("testname"));
                        // The adapter is notified after every appended name, so the list grows row
                        // by row as the response is read.
                        adapter.notifyDataSetChanged();
                    }
                    mSwipeRefreshLayout.setRefreshing(false);
                }catch (Exception e){
                    Log.e("ASK","VOLLY Error"+e.getMessage());
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mSwipeRefreshLayout.setRefreshing(false);
                Toast.makeText(ListTestActivity.this, "Something Went Wrong. Try Again!!!", Toast.LENGTH_LONG).show();
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> params=new HashMap<>();
                params.put("query",query);
                // Sent as a one-element JSON array that fills the single placeholder, for example
                // ["NEET"].
                params.put("params",new JSONArray(Arrays.asList(subject)).toString());
                return params;
            }
        };
        if(rq==null) rq= Volley.newRequestQueue(ListTestActivity.this);
        rq.add(sr);
    }
    @Override
    public void onRefresh() {
        // Called by the swipe gesture; it reloads using whichever group is currently selected.
        mSwipeRefreshLayout.setRefreshing(true);
        Loadrecycler();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(rq!=null) rq.stop();
    }
    public void BackKeyPress(View view)
    {
        onBackPressed();
    }
    @Override
    public void onBackPressed() {
        // Returns to FirstActivity instead of finishing; FLAG_ACTIVITY_CLEAR_TOP closes any
        // activities above an existing instance of it.
        Intent in=new Intent(getApplicationContext(), FirstActivity.class);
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
