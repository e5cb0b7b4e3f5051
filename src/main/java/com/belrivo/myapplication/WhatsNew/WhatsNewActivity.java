/*
 * Shows the description column of the server table whatsnew as plain text rows, highest id first.
 * The ListView's ArrayAdapter is built over an empty list before the request goes out. The Volley
 * answer fills that list and then notifies the adapter.
 */
package com.belrivo.myapplication.WhatsNew;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.belrivo.myapplication.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class WhatsNewActivity extends Activity {
    ArrayList<String> arrayList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_whats_new);
        LoadNews();
    }
    public void LoadNews(){
        arrayList=new ArrayList<>();
        ListView listView=findViewById(R.id.list_news);
        // ArrayAdapter reads the list it is given, so strings added to arrayList show once
        // notifyDataSetChanged runs.
        final ArrayAdapter<String> adapter=new ArrayAdapter<>(WhatsNewActivity.this,android.R.layout.simple_list_item_1,arrayList);
        listView.setAdapter(adapter);
        final String ServerURL= getResources().getString(R.string.SelectQuery);
        // The query has no ? marks, so only the query field is posted.
        final String query ="select * from whatsnew order by id desc";
        StringRequest sr=new StringRequest(Request.Method.POST, ServerURL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response){
                try{
                    JSONObject obj=new JSONObject(response);
                    JSONArray arr=obj.getJSONArray("user_data");
                    for(int i=0;i<arr.length();i++){
                        JSONObject row=arr.getJSONObject(i);
                        // The key is lowercase "description" here. A row without it throws, which
                        // ends the loop before the notify below.
                        arrayList.add(row.getString("description"));
                    }
                    adapter.notifyDataSetChanged();
                }catch (Exception e){
                    // A malformed answer is only logged, and the list stays as it was.
                    Log.e("ASK","VOLLY Error"+e.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            // Network errors are ignored, leaving the list empty.
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> params=new HashMap<>();
                params.put("query",query);
                return params;
            }
        };
        RequestQueue rq= Volley.newRequestQueue(WhatsNewActivity.this);
        rq.add(sr);
    }
}
