/*
 * Runs the main menu screen of the app, reached once a user id is stored locally. onCreate reads
 * the user id from the local SQLite table Vision, then wires five cards: four open other screens,
 * and the test card asks a remote query endpoint whether exams are on, then whether this user may
 * take them. Change password, feedback on back press and sign out each post a parameterised query
 * plus a JSON array of values to a URL from string resources, and treat the plain response "true"
 * as success. The id field, read once in onCreate, feeds every request, and one ProgressDialog is
 * shared by the password and feedback flows.
 */
package com.belrivo.myapplication;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Process;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.belrivo.myapplication.WhatsNew.WhatsNewActivity;
import com.belrivo.myapplication.Youtube.VideoListPage;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class FirstActivity extends Activity {
    /**
     * Cards found in onCreate, each with a click listener set there; the test card is the only one
     * that makes a network call first.
     */
    CardView card_pdf;
    CardView card_test;
    CardView card_thought;
    CardView card_videos;
    CardView card_whatsnew;
    /**
     * Filled from the second column of the local Vision row together with id.
     */
    String className;
    /**
     * Set just before a feedback submission and sent as that row's timestamp.
     */
    private String datestamp;
    /**
     * User id from the local Vision table; sent as a query parameter by the exam check, password
     * change, feedback and sign-out requests, and shown in their dialogs.
     */
    String id;
    /**
     * Created once in onCreate and reused by both the password and feedback dialogs, so only one
     * blocking spinner shows at a time.
     */
    private ProgressDialog progressDialog;
    private String query;
    /**
     * Rebuilt on each feedback send with the pattern yyyy-MM-dd HH:mm:ss, i.e. 24-hour time in the
     * device's default time zone.
     */
    private SimpleDateFormat sdf;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, otherwise Android throws, so
        // this and the fullscreen flag come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_first);
        TextView txt = findViewById(R.id.htmltext);
        // Must run before any click can fire, because the listeners and dialogs below read id.
        GetSQLID();
        this.progressDialog = new ProgressDialog(this);
        this.card_test = findViewById(R.id.card_test);
        this.card_pdf = findViewById(R.id.card_pdf);
        this.card_videos = findViewById(R.id.card_video);
        this.card_whatsnew = findViewById(R.id.card_whatsnew);
        this.card_thought = findViewById(R.id.card_thought);
        // Two-stage gate: the exam switch is checked first, and GoForExam checks this user's own
        // status only if it is on.
        this.card_test.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The endpoint URL is kept in a string resource; the SQL text travels as the POST
                // form field query.
                String URL = FirstActivity.this.getResources().getString(R.string.SelectQuery);
                StringRequest request = new StringRequest(Request.Method.POST, URL, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject object = new JSONObject(response);
                            JSONArray jsonArray = object.getJSONArray("user_data");
                            // Acts once per returned row, so an empty user_data array does nothing
                            // and several rows would trigger several dialogs or checks.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject row = jsonArray.getJSONObject(i);
                                // The match is exact and case-sensitive: only "Yes" proceeds, and
                                // any other value, such as "yes" or "No", shows the coming-soon
                                // dialog.
                                if (row.getString("yesno").equals("Yes")) {
                                    FirstActivity.this.GoForExam();
                                } else {
                                    FirstActivity.this.ShowComingSoon();
                                }
                            }
                        } catch (Exception e) {
                            Log.e("ASK", "VOLLY Error" + e.getMessage());
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // Network or HTTP failures reach this listener rather than onResponse.
                        Toast.makeText(FirstActivity.this.getApplicationContext(), "Something Went Wrong. Try Again!!!", Toast.LENGTH_LONG).show();
                    }
                }) {
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        // Volley sends this map as form-encoded POST parameters; this query takes
                        // no placeholders, so no params field is added.
                        Map<String, String> map = new HashMap<>();
                        map.put("query", "select * from examonoff");
                        return map;
                    }
                };
                // A new request queue is built for each click rather than shared.
                Volley.newRequestQueue(FirstActivity.this).add(request);
            }
        });
        this.card_pdf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FirstActivity.this.startActivity(new Intent(FirstActivity.this, PdfActivity.class));
            }
        });
        this.card_videos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FirstActivity.this.startActivity(new Intent(FirstActivity.this, VideoListPage.class));
            }
        });
        this.card_whatsnew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FirstActivity.this.startActivity(new Intent(FirstActivity.this, WhatsNewActivity.class));
            }
        });
        this.card_thought.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The Type extra tells ListingPage which listing to show; CLEAR_TOP removes any
                // activities above an existing ListingPage instead of stacking a second one.
                Intent intent = new Intent(FirstActivity.this.getApplicationContext(), ListingPage.class);
                intent.putExtra("Type", "Thought");
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                FirstActivity.this.startActivity(intent);
            }
        });
    }

    /**
     * Second stage of the test-card flow: looks up this user's login row and either blocks with
     * the coming-soon dialog or opens the test list.
     */
    private void GoForExam() {
        final String URL = getResources().getString(R.string.SelectQuery);
        final String query = "select * from login where userid = ?";
        StringRequest request = new StringRequest(Request.Method.POST, URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    JSONArray jsonArray = object.getJSONArray("user_data");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject row = jsonArray.getJSONObject(i);
                        // A status of exactly "zero" blocks the user; any other value, including
                        // an empty string, opens ListTestActivity once per matching row.
                        if (row.getString("status").equals("zero")) {
                            FirstActivity.this.ShowComingSoon();
                        } else {
                            FirstActivity.this.startActivity(new Intent(FirstActivity.this, ListTestActivity.class));
                        }
                    }
                } catch (Exception e) {
                    Log.e("ASK", "VOLLY Error" + e.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Toast.makeText(FirstActivity.this.getApplicationContext(), "Something Went Wrong. Try Again!!!", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("query", query);
                // Values for the ? placeholders go as a JSON array string, one element per
                // placeholder in order, e.g. ["u123"] for a single user id.
                map.put("params", new JSONArray(Arrays.asList(FirstActivity.this.id)).toString());
                return map;
            }
        };
        Volley.newRequestQueue(this).add(request);
    }

    /**
     * Shows a modal message dialog built from custom_dialog1 with a fixed text.
     */
    private void ShowComingSoon() {
        ViewGroup viewGroup = findViewById(android.R.id.content);
        // Inflating against the content view with attachToRoot false lets the layout's root params
        // resolve without adding the view to the screen.
        View view = LayoutInflater.from(this).inflate(R.layout.custom_dialog1, viewGroup, false);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(view);
        // Not cancelable, so back or an outside tap cannot close it; only the OK button dismisses
        // it.
        builder.setCancelable(false);
        TextView txtResult = view.findViewById(R.id.txt_result);
        Button buttonOk = view.findViewById(R.id.button_ok);
        txtResult.setText("Coming Soon Shortly....");
        final AlertDialog alertDialog = builder.create();
        buttonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }

    // Reads the signed-in user id and class name from the local database.
    private void GetSQLID() {
        // Opening with CREATE TABLE IF NOT EXISTS means a missing table is created empty rather
        // than failing the query.
        SQLiteDatabase database = openOrCreateDatabase("myDb", MODE_PRIVATE, null);
        database.execSQL("CREATE TABLE IF NOT EXISTS Vision(value VARCHAR, value1 VARCHAR)");
        Cursor cursor = database.rawQuery("SELECT * FROM Vision", null);
        // Only the first row is read; the code relies on the table holding at least one row, as a
        // row left by a prior sign-in would provide.
        cursor.moveToFirst();
        this.id = cursor.getString(cursor.getColumnIndex("value"));
        this.className = cursor.getString(cursor.getColumnIndex("value1"));
        cursor.close();
        database.close();
    }

    /**
     * Opens a dialog showing the user id and a field for the new password, and posts an update of
     * the login row for that id.
     */
    public void ChangePasswordClick(View view) {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        View customView = getLayoutInflater().inflate(R.layout.custom_change_password, null);
        builder.setView(customView);
        builder.setCancelable(true);
        final EditText edt = customView.findViewById(R.id.newPass);
        TextView txtUserId = customView.findViewById(R.id.refName);
        Button btnSend = customView.findViewById(R.id.changePass);
        txtUserId.setText(this.id);
        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // An empty field skips the request and shows a red warning toast instead.
                if (edt.getText().length() != 0) {
                    FirstActivity.this.progressDialog.setTitle("Please Wait...");
                    FirstActivity.this.progressDialog.setCanceledOnTouchOutside(false);
                    FirstActivity.this.progressDialog.setCancelable(false);
                    FirstActivity.this.progressDialog.show();
                    String URL = FirstActivity.this.getResources().getString(R.string.InsertQuery);
                    final String query = "update login set password = ? where userid = ?";
                    // Order matters: the new password fills the first ? and the user id the
                    // second.
                    final JSONArray values = new JSONArray(Arrays.asList(edt.getText().toString(), FirstActivity.this.id));
                    StringRequest request = new StringRequest(Request.Method.POST, URL, new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            // The spinner is dismissed on both the success and error paths so the
                            // screen is not left blocked.
                            FirstActivity.this.progressDialog.dismiss();
                            // Only the exact body "true" counts as success; any other body shows
                            // the failure toast.
                            if (response.equals("true")) {
                                Toast.makeText(FirstActivity.this.getApplicationContext(), "Updated Successfully", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            Toast.makeText(FirstActivity.this.getApplicationContext(), "Login Failed", Toast.LENGTH_SHORT).show();
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            FirstActivity.this.progressDialog.dismiss();
                            Toast.makeText(FirstActivity.this.getApplicationContext(), "Something Went Wrong. Try Again!!!", Toast.LENGTH_LONG).show();
                        }
                    }) {
                        @Override
                        protected Map<String, String> getParams() throws AuthFailureError {
                            Map<String, String> params = new HashMap<>();
                            params.put("query", query);
                            params.put("params", values.toString());
                            return params;
                        }
                    };
                    Volley.newRequestQueue(FirstActivity.this).add(request);
                    return;
                }
                Toast toast = Toast.makeText(FirstActivity.this.getApplicationContext(), "Enter Secure Password", Toast.LENGTH_SHORT);
                // getView can return null for a plain text toast on newer Android versions, so the
                // red recolouring is applied only when a view exists.
                if (toast.getView() != null) ((TextView) toast.getView().findViewById(android.R.id.message)).setTextColor(Color.RED);
                toast.show();
            }
        });
        builder.create().show();
    }

    @Override
    public void onBackPressed() {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        View customView = getLayoutInflater().inflate(R.layout.custom_feedback, null);
        builder.setView(customView);
        builder.setTitle("What You Did Today ?");
        builder.setCancelable(true);
        final EditText edt = customView.findViewById(R.id.newPass);
        TextView txtUserId = customView.findViewById(R.id.refName);
        Button btnSend = customView.findViewById(R.id.send);
        Button btnExit = customView.findViewById(R.id.cancel);
        txtUserId.setText(this.id);
        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (edt.getText().length() != 0) {
                    // The timestamp is taken at send time, not when the dialog opens.
                    FirstActivity.this.sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    FirstActivity.this.datestamp = FirstActivity.this.sdf.format(new Date());
                    FirstActivity.this.progressDialog.setTitle("Please Wait...");
                    FirstActivity.this.progressDialog.setCanceledOnTouchOutside(false);
                    FirstActivity.this.progressDialog.setCancelable(false);
                    FirstActivity.this.progressDialog.show();
                    String URL = FirstActivity.this.getResources().getString(R.string.InsertQuery);
                    final String query = "insert into feedback (id, description, timestamp) values(?, ?, ?)";
                    // Values follow the column order id, description, timestamp.
                    final JSONArray values = new JSONArray(Arrays.asList(FirstActivity.this.id, edt.getText().toString(), FirstActivity.this.datestamp));
                    StringRequest request = new StringRequest(Request.Method.POST, URL, new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            FirstActivity.this.progressDialog.dismiss();
                            if (response.equals("true")) {
                                Toast.makeText(FirstActivity.this.getApplicationContext(), "Submitted Successfully", Toast.LENGTH_SHORT).show();
                                // After a successful submission the task is moved to the
                                // background and the process is killed, so the app exits entirely
                                // instead of finishing the activity.
                                FirstActivity.this.moveTaskToBack(true);
                                Process.killProcess(Process.myPid());
                                System.exit(0);
                                return;
                            }
                            // On a non-"true" body the dialog stays open so the user can try
                            // again.
                            Toast.makeText(FirstActivity.this.getApplicationContext(), "Submission Failed", Toast.LENGTH_SHORT).show();
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            FirstActivity.this.progressDialog.dismiss();
                            Toast.makeText(FirstActivity.this.getApplicationContext(), "Something Went Wrong. Try Again!!!", Toast.LENGTH_LONG).show();
                        }
                    }) {
                        @Override
                        protected Map<String, String> getParams() throws AuthFailureError {
                            Map<String, String> params = new HashMap<>();
                            params.put("query", query);
                            params.put("params", values.toString());
                            return params;
                        }
                    };
                    Volley.newRequestQueue(FirstActivity.this).add(request);
                    return;
                }
                Toast toast = Toast.makeText(FirstActivity.this.getApplicationContext(), "Enter Description", Toast.LENGTH_SHORT);
                if (toast.getView() != null) ((TextView) toast.getView().findViewById(android.R.id.message)).setTextColor(Color.RED);
                toast.show();
            }
        });
        btnExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Exit ends the process the same way as a successful send, but without submitting
                // anything.
                FirstActivity.this.moveTaskToBack(true);
                Process.killProcess(Process.myPid());
                System.exit(0);
            }
        });
        builder.create().show();
    }

    /**
     * Lets a layout button reach the same feedback-and-exit flow as the hardware back key.
     */
    public void BackKeyPress(View view) {
        onBackPressed();
    }

    /**
     * Shows a static disclaimer and contact dialog with a single Back button that closes it.
     */
    public void ReadAboutUs(View view) {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        builder.setIcon(R.drawable.logo);
        builder.setTitle("Disclaimer & Details");
        builder.setMessage("We respect the copyrights, trademarks and intellectual property of others and also we expect this from other users. In this app, if you found any information that is owned by you or any content that violates your intellectual property rights, please contact us at 00000000000\n\nDeveloper Details : \n\nAcme Apps\nwww.acme-apps.example\n+910000000000\n\n Privacy Policy\n\nwww.acme-apps.example/Policy/policy_vision.html");
        builder.setCancelable(true);
        builder.setPositiveButton("Back", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    public void SignOutClick(View view) {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        builder.setIcon(R.drawable.logo);
        builder.setTitle("Sign Out");
        builder.setMessage("Do you want to Sign Out from App");
        builder.setCancelable(false);
        // Yes starts the remote logout update, deletes the local Vision table and returns to the
        // login screen; No only closes the dialog.
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The request runs asynchronously, but its parameters read the in-memory id field,
                // so dropping the table right after does not change the id it sends.
                FirstActivity.this.ChangeLoginStatus();
                SQLiteDatabase database = FirstActivity.this.openOrCreateDatabase("myDb", MODE_PRIVATE, null);
                // Dropping the table removes the stored id, so the next GetSQLID call recreates it
                // empty.
                database.execSQL("DROP TABLE IF EXISTS Vision");
                database.close();
                Intent intent = new Intent(FirstActivity.this.getApplicationContext(), LoginPage.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                FirstActivity.this.startActivity(intent);
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Fire-and-forget: marks this user's multilog column as 'zero' on the server and ignores both
     * the response and any error.
     */
    private void ChangeLoginStatus() {
        String URL = getResources().getString(R.string.InsertQuery);
        final String query = "UPDATE login SET multilog = 'zero' where userid = ?";
        StringRequest request = new StringRequest(Request.Method.POST, URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("query", query);
                params.put("params", new JSONArray(Arrays.asList(FirstActivity.this.id)).toString());
                return params;
            }
        };
        Volley.newRequestQueue(this).add(request);
    }
}
