/*
 * Lists video links from the server table videos, highest id first. The empty list is bound to
 * VideoAdapter before the request is sent. The Volley answer then appends one VideoClass per row
 * to that list and notifies the adapter. Every row is built with type and subject "Video", so the
 * adapter always shows them as tappable links without images.
 */
package com.belrivo.myapplication.Youtube;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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

public class VideoListPage extends Activity {
    ArrayList<VideoClass> arrayList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_video_list);
        Loadrecycler();
    }
    //Recycler
    public void Loadrecycler(){
        // This same list is given to the adapter and filled in place later, so it must not be
        // replaced after binding.
        arrayList=new ArrayList<>();
        RecyclerView recyclerView=findViewById(R.id.my_recycler_view);
        // Changes to the rows do not resize the RecyclerView itself, which lets updates skip
        // relaying out its parent.
        recyclerView.setHasFixedSize(true);
        final VideoAdapter adapter=new VideoAdapter(arrayList,VideoListPage.this);
        recyclerView.setLayoutManager(new LinearLayoutManager(VideoListPage.this,RecyclerView.VERTICAL,false));
        recyclerView.setAdapter(adapter);
        final String ServerURL= getResources().getString(R.string.SelectQuery);
        // Only the query field is posted, since the SQL has no ? marks.
        final String query ="select * from videos order by id desc";
        StringRequest sr=new StringRequest(Request.Method.POST, ServerURL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response){
                try{
                    JSONObject obj=new JSONObject(response);
                    JSONArray arr=obj.getJSONArray("user_data");
                    for(int i=0;i<arr.length();i++){
                        JSONObject row=arr.getJSONObject(i);
                        // Type and subject are fixed to "Video" and are not read from the row;
                        // this is what makes VideoAdapter open the link on tap and hide the image.
                        arrayList.add(new VideoClass(row.getString("title"),row.getString("link"),"Video","Video"));
                    }
                    // The notify comes after the loop, so a row that throws leaves the rows added
                    // before it unseen until the next refresh.
                    adapter.notifyDataSetChanged();
                }catch (Exception e){
                    Log.e("ASK","VOLLY Error"+e.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            // Network errors are ignored, and the list stays empty.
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
        RequestQueue rq= Volley.newRequestQueue(VideoListPage.this);
        rq.add(sr);
    }
}
