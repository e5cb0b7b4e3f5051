package com.belrivo.myapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.function.ThrowingRunnable;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

/** Test helper: sets up rows on the stub server and in the local table Vision, and waits for the app. */
public final class Db {

    private Db() {
    }

    /** Runs an insert, update or delete on the server; values go to its ? marks. */
    public static void exec(String sql, String... params) throws Exception {
        assertEquals("true", post(R.string.InsertQuery, sql, params));
    }

    /** The rows that a select on the server answers. */
    public static JSONArray rows(String sql, String... params) throws Exception {
        return new JSONObject(post(R.string.SelectQuery, sql, params)).getJSONArray("user_data");
    }

    /** Runs the action while a table of the server is renamed away, so that what the app asks of it fails. */
    public static void without(String table, ThrowingRunnable action) throws Throwable {
        exec("rename table " + table + " to " + table + "_away");
        try {
            action.run();
        } finally {
            exec("rename table " + table + "_away to " + table);
        }
    }

    /** Signs a user in on this device, as LoginPage does. */
    public static void signIn(String userid, String classname) {
        SQLiteDatabase db = RuntimeEnvironment.getApplication().openOrCreateDatabase("myDb", Context.MODE_PRIVATE, null);
        db.execSQL("CREATE TABLE IF NOT EXISTS Vision(value VARCHAR, value1 VARCHAR)");
        db.execSQL("INSERT INTO Vision VALUES (?, ?)", new Object[]{userid, classname});
    }

    /** Runs the main looper, where Volley answers, until the condition holds; fails after 20 s. */
    public static void until(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            ShadowLooper.shadowMainLooper().idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for the app");
            }
            Thread.sleep(20);
        }
    }

    private static String post(int url, String sql, String... params) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(RuntimeEnvironment.getApplication().getString(url)).openConnection();
        connection.setDoOutput(true);
        String body = "query=" + URLEncoder.encode(sql, "UTF-8") + "&params=" + URLEncoder.encode(new JSONArray(params).toString(), "UTF-8");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        ByteArrayOutputStream answer = new ByteArrayOutputStream();
        try (InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream()) {
            byte[] buffer = new byte[4096];
            for (int n; in != null && (n = in.read(buffer)) > 0; ) {
                answer.write(buffer, 0, n);
            }
        }
        return answer.toString("UTF-8");
    }
}
