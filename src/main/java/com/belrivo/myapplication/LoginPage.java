/*
 * Signs a user in once per device. At start the activity looks for any row in the local SQLite
 * table Vision in myDb; if one exists it goes straight to FirstActivity, and if not it shows the
 * login form. Login sends a select with ? marks to the SelectQuery address through Volley. The
 * first matching row's userid and classname are stored in Vision, which makes later starts skip
 * the form. The demo button opens ListingPage with Type "Demo" and no sign-in.
 */
package com.belrivo.myapplication;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoginPage extends Activity {
    private EditText edtUser;
    private EditText edtPass;
    private SQLiteDatabase database;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        database = openOrCreateDatabase("myDb", MODE_PRIVATE, null);
        // Creating the table before the select lets the check below work on a first run, when the
        // database is still empty.
        database.execSQL("CREATE TABLE IF NOT EXISTS Vision(value VARCHAR, value1 VARCHAR)");
        Cursor cursor = database.rawQuery("SELECT * FROM Vision", null);
        // Any row counts as signed in; its values are not read here.
        boolean signedIn = cursor.moveToFirst();
        cursor.close();
        if (signedIn) {
            // The return skips setContentView, so edtUser and edtPass stay null on this path;
            // GoHome finishes the activity anyway.
            GoHome();
            return;
        }
        setContentView(R.layout.activity_login);
        edtUser = findViewById(R.id.userid);
        edtPass = findViewById(R.id.password);
        Button btnLogin = findViewById(R.id.btnlogin);
        Button btnDemo = findViewById(R.id.btndemo);
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only empty fields are refused; a field of spaces passes and goes to the server.
                if (edtUser.getText().length() == 0 || edtPass.getText().length() == 0) {
                    Toast.makeText(LoginPage.this, "Enter User ID and Password", Toast.LENGTH_SHORT).show();
                    return;
                }
                SignIn(edtUser.getText().toString(), edtPass.getText().toString());
            }
        });
        btnDemo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), ListingPage.class);
                intent.putExtra("Type", "Demo");
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
    }

    private void SignIn(final String userid, final String password) {
        String ServerURL = getResources().getString(R.string.SelectQuery);
        StringRequest sr = new StringRequest(Request.Method.POST, ServerURL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // The server answers with an object whose user_data array holds the matching
                    // login rows, so an empty array means the id and password did not match.
                    JSONArray arr = new JSONObject(response).getJSONArray("user_data");
                    if (arr.length() == 0) {
                        Toast.makeText(LoginPage.this, "Wrong User ID or Password", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // If several rows match, only the first one is stored.
                    JSONObject row = arr.getJSONObject(0);
                    // The values are bound to the ? marks, so quotes in a user id cannot break the
                    // local SQL. Once this row exists, the next onCreate goes straight home.
                    database.execSQL("INSERT INTO Vision VALUES (?, ?)", new Object[]{row.getString("userid"), row.getString("classname")});
                    GoHome();
                } catch (Exception e) {
                    // A malformed answer or a missing key is only logged, and the user sees no
                    // message.
                    Log.e("ASK", "VOLLY Error" + e.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(LoginPage.this, "Something Went Wrong. Try Again!!!", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // The SQL keeps ? marks, and the values travel separately as a JSON array, e.g.
                // ["u1","pw"], for the server to put in their place.
                params.put("query", "select * from login where userid = ? and password = ?");
                params.put("params", new JSONArray(Arrays.asList(userid, password)).toString());
                return params;
            }
        };
        Volley.newRequestQueue(LoginPage.this).add(sr);
    }

    private void GoHome() {
        // finish drops the login screen from the back stack, so Back from FirstActivity does not
        // land here again.
        startActivity(new Intent(LoginPage.this, FirstActivity.class));
        finish();
    }
}
