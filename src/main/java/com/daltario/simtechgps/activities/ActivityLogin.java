/*
 * Runs the login screen: validates the two fields, sends the credentials as URL-encoded query
 * parameters through the shared GpsUtils client, and handles the JSON reply. On success it copies
 * the returned fields into GpsUtils, saves or clears the session depending on the checkbox, and
 * opens ActivityHome. A progress view swaps with the form while the request runs.
 */
package com.daltario.simtechgps.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.c;
import android.support.v7.widget.AppCompatCheckBox;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.daltario.simtechgps.R;
import com.daltario.simtechgps.utils.GpsUtils;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class ActivityLogin extends c {
    // UI references.
    private EditText usernameField;
    private EditText passwordField;
    private View progressView;
    private View loginForm;
    private AppCompatCheckBox rememberCheckBox;

    /**
     * A successful call with no body is shown as an error; on failure the throwable's message is
     * appended.
     */
    private com.b.a.a.c handler = new com.b.a.a.c() {
        @Override
        public void a(int statusCode, Header[] headers,
                byte[] responseBody) {
            showProgress(false);
            if (responseBody == null) {
                showMessage("Error connecting");
            } else {
                String json = new String(responseBody);
                handleLoginResponse(json);
            }
        }
        @Override
        public void a(int statusCode, Header[] headers,
                byte[] responseBody, Throwable error) {
            showProgress(false);
            showMessage("Error connecting: " + error.getMessage());
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title feature is requested before setContentView adds the layout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        usernameField = (EditText) findViewById(R.id.username);
        passwordField = (EditText) findViewById(R.id.password);
        passwordField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                // Both the login action id and IME_NULL (such as a hardware Enter) submit the
                // form.
                if (id == R.id.login || id == EditorInfo.IME_NULL) {
                    attemptLogin();
                    return true;
                }
                return false;
            }
        });
        // Prepares GpsUtils.httpClient before any request uses it.
        GpsUtils.initHttpClient();
        Button signInButton = (Button) findViewById(R.id.email_sign_in_button);
        signInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                attemptLogin();
            }
        });
        loginForm = findViewById(R.id.login_form);
        progressView = findViewById(R.id.login_progress);
        rememberCheckBox = (AppCompatCheckBox)findViewById(R.id.cbIngat);
    }
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    private void showProgress(final boolean show) {
        // On Honeycomb MR2 we have the ViewPropertyAnimator APIs, which allow
        // for very easy animations. If available, use these APIs to fade-in
        // the progress spinner.
        (findViewById(R.id.txtInfo)).setVisibility(show ? View.GONE : View.VISIBLE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);
            loginForm.setVisibility(show ? View.GONE : View.VISIBLE);
            loginForm.animate().setDuration(shortAnimTime).alpha(
                    show ? 0 : 1).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    loginForm.setVisibility(show ? View.GONE : View.VISIBLE);
                }
            });
            progressView.setVisibility(show ? View.VISIBLE : View.GONE);
            progressView.animate().setDuration(shortAnimTime).alpha(
                    show ? 1 : 0).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    progressView.setVisibility(show ? View.VISIBLE : View.GONE);
                }
            });
        } else {
            // The ViewPropertyAnimator APIs are not available, so simply show
            // and hide the relevant UI components.
            progressView.setVisibility(show ? View.VISIBLE : View.GONE);
            loginForm.setVisibility(show ? View.GONE : View.VISIBLE);
        }
    }
    /**
     * The password was trimmed by the caller, so a password of only spaces fails here.
     */
    private boolean isPasswordValid(String password) {
        return password.length() > 0;
    }
    private void attemptLogin() {
        // Reset errors.
        usernameField.setError(null);
        passwordField.setError(null);

        // Store values at the time of the login attempt.
        String username = usernameField.getText().toString().trim();
        String password = passwordField.getText().toString().trim();

        boolean cancel = false;
        View focusView = null;

        // Check for a valid password.
        if (!isPasswordValid(password)) {
            passwordField.setError(getString(R.string.error_invalid_password));
            focusView = passwordField;
            cancel = true;
        }

        // Check for a valid username
        if (TextUtils.isEmpty(username)) {
            usernameField.setError(getString(R.string.error_field_required));
            focusView = usernameField;
            cancel = true;
        }
        if (cancel) {
            focusView.requestFocus();
        } else {
            // Show a progress spinner, and kick off a background task to
            // perform the user login attempt.
            showProgress(true);
            login(username, password);
        }
    }
    /**
     * Only an "ok" value equal to "1" counts as success; anything else shows the failure message.
     * When remember is checked, the session is saved and this activity finishes, so ActivityHome
     * does not return to it. Otherwise any stored session is cleared and the login screen stays in
     * the back stack.
     */
    public void handleLoginResponse(String json)
    {
        if (json != null && !json.isEmpty()) {
            try {
                // the response carries the session token, so only its size is logged
                Log.d("http", "json length: " + json.length());

                JSONObject obj = new JSONObject(json);
                String ok = obj.getString("ok");
                if (ok.equals("1")) {
                    GpsUtils.nama = obj.getString("nama");
                    GpsUtils.userId = obj.getString("id");
                    GpsUtils.username = obj.getString("username");
                    GpsUtils.token = obj.getString("token");
                    // reset form
                    usernameField.setText("");
                    passwordField.setText("");
                    if (rememberCheckBox.isChecked()) {
                        GpsUtils.saveSession(this);
                        finish();
                    } else {
                        GpsUtils.clearSession(this);
                    }
                    // after successful login
                    Intent intent = new Intent(this, ActivityHome.class);
                    startActivity(intent);
                } else {
                    showMessage("Login gagal");
                }

            } catch (JSONException e) {
                showMessage("Cannot connect to the server: " + e.getMessage());
                Log.d("failed","Msg:"+e.getMessage());
            }
        } else {
            showMessage("Connection failed");
        }
    }
    /**
     * The request asks for a session token (gettoken=1); handler receives the reply.
     */
    public void login(final String uname, final String passwd)
    {
        String url = "https://tracking.example/hrpc.php?"
                + "act=login"
                + "&gettoken=1"
                + "&uname=" + encodeParam(uname)
                + "&passwd=" + encodeParam(passwd);
        GpsUtils.httpClient.a(url, handler);
    }
    /**
     * The callers pass trimmed field text, so value is not null here.
     */
    private static String encodeParam(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
    public void showMessage(String msg) {
        new com.github.mrengineer13.snackbar.b.a(this)
                .a(msg)
                .a();
    }
}
