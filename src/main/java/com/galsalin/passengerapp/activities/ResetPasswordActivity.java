/*
 * Lets the user set a new password with a reset code; the email field is filled from the launching
 * intent's "email" extra. Submitting checks the code and new password, shows a progress dialog and
 * starts ResetPasswordService with a ResultReceiver. When the reply's Message contains "success",
 * the message goes back to the caller with RESULT_OK and the screen closes; any other message is
 * shown in the inline error label.
 */
package com.galsalin.passengerapp.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.galsalin.passengerapp.R;
import com.galsalin.passengerapp.services.ResetPasswordService;

import org.json.JSONException;
import org.json.JSONObject;

public class ResetPasswordActivity extends AppCompatActivity {

    TextView textView_resetPasswordErrorMessage;
    EditText editText_resetPasswordEmail;
    EditText editText_resetPasswordCode;
    EditText editText_resetPasswordNewPassword;
    Button button_resetPassword;
    private ProgressDialog dlg;
    ResetPasswordResultReceiver resetPasswordResultReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);

        // Built on the main thread in onCreate, so onReceiveResult runs on the UI thread and can
        // update views.
        resetPasswordResultReceiver = new ResetPasswordResultReceiver(new Handler());

        textView_resetPasswordErrorMessage = findViewById(R.id.textView_resetPasswordErrorMessage);
        editText_resetPasswordEmail = findViewById(R.id.editText_resetPasswordEmail);
        // Tapping any field hides the inline error until the next failed submit.
        editText_resetPasswordEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textView_resetPasswordErrorMessage.setVisibility(View.GONE);
            }
        });
        editText_resetPasswordCode = findViewById(R.id.editText_resetPasswordCode);
        editText_resetPasswordCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textView_resetPasswordErrorMessage.setVisibility(View.GONE);
            }
        });
        editText_resetPasswordNewPassword = findViewById(R.id.editText_resetPasswordNewPassword);
        editText_resetPasswordNewPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textView_resetPasswordErrorMessage.setVisibility(View.GONE);
            }
        });
        button_resetPassword = findViewById(R.id.button_resetPassword);
        button_resetPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The email field is not checked and is sent as it stands.
                String text;
                if (isEmpty(editText_resetPasswordCode)){
                    text = "Please, enter the reset code.";
                    textView_resetPasswordErrorMessage.setText(text);
                    textView_resetPasswordErrorMessage.setVisibility(View.VISIBLE);
                } else if (editText_resetPasswordCode.getText().length() < 6){
                    text = "Please, enter a valid reset code.";
                    textView_resetPasswordErrorMessage.setText(text);
                    textView_resetPasswordErrorMessage.setVisibility(View.VISIBLE);
                } else if (isEmpty(editText_resetPasswordNewPassword)){
                    text = "Please, enter the new password code.";
                    textView_resetPasswordErrorMessage.setText(text);
                    textView_resetPasswordErrorMessage.setVisibility(View.VISIBLE);
                } else {
                    dlg = new ProgressDialog(ResetPasswordActivity.this);
                    dlg.setTitle("Please wait.");
                    dlg.setMessage("Resetting password...");
                    dlg.show();
                    Intent intent = new Intent(ResetPasswordActivity.this, ResetPasswordService.class);
                    // The service replies through this receiver under the
                    // "com.galsalin.passengerapp.RECEIVER" extra key.
                    intent.putExtra("com.galsalin.passengerapp.RECEIVER", resetPasswordResultReceiver);
                    intent.putExtra("email", editText_resetPasswordEmail.getText().toString());
                    intent.putExtra("resetCode", editText_resetPasswordCode.getText().toString());
                    intent.putExtra("newPassword", editText_resetPasswordNewPassword.getText().toString());
                    startService(intent);
                }
            }
        });

        // Runs after the listeners are set; with no "email" extra the field is set to null and
        // shows as empty.
        Intent intent = getIntent();
        String email = intent.getStringExtra("email");
        editText_resetPasswordEmail.setText(email);
    }

    /**
     * Whitespace-only text counts as empty because it is trimmed before the length check.
     */
    private boolean isEmpty(EditText etText) {
        if (etText.getText().toString().trim().length() > 0)
            return false;
        else
            return true;
    }

    class ResetPasswordResultReceiver extends ResultReceiver {
        public ResetPasswordResultReceiver(Handler handler) {
            super(handler);
        }

        @Override
        protected void onReceiveResult(final int resultCode, final Bundle resultData) {

            // The dialog is dismissed before parsing, so it closes even when the reply is empty or
            // not JSON.
            dlg.dismiss();

            try {
                String result = resultData.getString("result");
                if (!result.equals("")) {
                    // Removes the first and last double quotes, then every backslash, turning a
                    // quoted, escaped JSON string into plain JSON before it is parsed.
                    result = result.replaceFirst("\"", "");
                    int last = result.lastIndexOf("\"");
                    result = new StringBuilder(result).replace(last, last + 1, "").toString();
                    result = result.replace("\\", "");
                    JSONObject jo = new JSONObject(result);
                    String message = jo.getString("Message");
                    // Success is any Message containing "success" (lower case); the caller
                    // receives the text under the "message" extra.
                    if(message.contains("success")){
                        Intent intent = new Intent();
                        intent.putExtra("message", message);
                        setResult(RESULT_OK, intent);
                        ResetPasswordActivity.this.finish();
                    } else {
                        // Any other Message is shown in the error label so the user can correct
                        // the input and try again.
                        textView_resetPasswordErrorMessage.setText(message);
                        textView_resetPasswordErrorMessage.setVisibility(View.VISIBLE);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
