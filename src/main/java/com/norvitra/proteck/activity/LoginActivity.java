/*
 * Reads the two fields on a click, checks that both are filled and that a network is up, then runs
 * loginTask. loginTask posts the form off the main thread and hands the raw reply to onPostExecute
 * on the main thread. The fields mobile, password and DeviceIMEI are shared by the click handler
 * and the task, so they are set before execute. A reply whose message_code is 1000 fills
 * SPHandler, which the chapter screens read later; any other code puts the server's message_text
 * in tv_message.
 */
package com.norvitra.proteck.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.norvitra.proteck.R;
import com.norvitra.proteck.utilities.Constants;
import com.norvitra.proteck.utilities.FontStyle;
import com.norvitra.proteck.utilities.SPHandler;
import com.norvitra.proteck.utilities.ServiceHandler;
import com.norvitra.proteck.utilities.Utils;

import okhttp3.FormBody;

import org.json.JSONObject;

/**
 * The app's start. Posts the mobile number and password; on success it stores the student and
 * opens SelectedChapterActivity. Started with MessageFlag "1", it tells that the student was
 * logged out.
 */
public class LoginActivity extends AppCompatActivity {
    private EditText et_mobile, et_password;
    private TextView tv_message;
    private String mobile, password, DeviceIMEI;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_login);
        // Both statics must be set before anything reads them: setTypeface below and the adapter
        // and fragments take their font from FontStyle, and onPostExecute writes through
        // SPHandler.
        FontStyle.FontStyle(LoginActivity.this);
        SPHandler.setApplicationContext(this);

        // FormBody refuses null, so a device without an id sends an empty one.
        DeviceIMEI = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        if (DeviceIMEI == null) {
            DeviceIMEI = "";
        }

        et_mobile = findViewById(R.id.et_mobile);
        et_password = findViewById(R.id.et_password);
        tv_message = findViewById(R.id.tv_message);
        tv_message.setTypeface(FontStyle.getFontRegular());

        // Only the exact string "1" shows the logged-out text; a missing extra gives null, which
        // matches nothing.
        if ("1".equals(getIntent().getStringExtra("MessageFlag"))) {
            tv_message.setText(R.string.logged_out);
        }

        Button btn_login = findViewById(R.id.btn_login);
        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The mobile number is trimmed but the password is not, so spaces typed in a
                // password are sent as they are.
                mobile = et_mobile.getText().toString().trim();
                password = et_password.getText().toString();
                if (mobile.isEmpty()) {
                    et_mobile.setError(getString(R.string.required));
                } else if (password.isEmpty()) {
                    et_password.setError(getString(R.string.required));
                } else if (Utils.isConnectedToInternet(LoginActivity.this)) {
                    // An AsyncTask runs only once, so each click makes a new task; two quick
                    // clicks start two logins.
                    new loginTask().execute();
                }
            }
        });
    }

    @SuppressLint("StaticFieldLeak")
    private class loginTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... args) {
            try {
                // Sent with ServiceHandler method 2, a POST; AppId is always the same literal.
                FormBody body = new FormBody.Builder()
                        .add("StudentMobileNo", mobile)
                        .add("Password", password)
                        .add("DeviceIMEI", DeviceIMEI)
                        .add("AppId", "27")
                        .build();
                String jsonStr = new ServiceHandler().makeServiceCall("https://api.learning.example/apiV5/studentlogin",
                        2, body);
                Log.d("Response: ", "> " + jsonStr);
                // The body is returned unparsed; all JSON work happens on the main thread in
                // onPostExecute.
                return jsonStr;
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("ServiceHandler", "Json Error ");
                // Any failure becomes null, which onPostExecute skips, so the screen stays
                // unchanged with no message.
                return null;
            }
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            if (response != null) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // getInt throws if message_code is missing or not a number; the catch below
                    // swallows it and nothing changes on screen.
                    if (jsonObject.getInt("message_code") == 1000) {
                        JSONObject student = jsonObject.getJSONObject("message_text");
                        SPHandler.setSP(Constants.STUDENT_ID, student.getString("StudentId"));
                        SPHandler.setSP(Constants.STUDENT_NAME, student.getString("StudentName"));
                        SPHandler.setSP(Constants.CLASS_ID, student.getString("ClassId"));
                        SPHandler.setSP(Constants.CLASS_NAME, student.getString("ClassName"));
                        // These two come from this activity, not the reply: the mobile as trimmed
                        // at the click and the id read in onCreate.
                        SPHandler.setSP(Constants.STUDENT_MOBILE, mobile);
                        SPHandler.setSP(Constants.DeviceIMEI, DeviceIMEI);

                        Intent intent = new Intent(LoginActivity.this, SelectedChapterActivity.class);
                        intent.putExtra("classname", student.getString("ClassName"));
                        startActivity(intent);
                        // finish takes the login screen off the back stack, so Back from the
                        // chapters does not return here.
                        finish();
                    } else {
                        // For any other code message_text is read as plain text, for example the
                        // wrong-password message the tests expect.
                        tv_message.setText(jsonObject.getString("message_text"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
