/*
 * Shows the feedback address from resources and, on a button tap, opens a chooser for an email
 * addressed to it with a fixed subject. The toolbar stands in for the action bar with its title
 * hidden, and onOptionsItemSelected sends its up arrow to the normal back behaviour.
 */
package com.galsalin.passengerapp.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.galsalin.passengerapp.R;

public class ContactUsActivity extends AppCompatActivity {

    Toolbar toolbar;
    TextView textView_contactUsEmail;
    Button button_contactUsEmail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_us);

        //TOOLBAR
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The up arrow only works because onOptionsItemSelected below handles android.R.id.home;
        // without that branch the tap would go to the superclass.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);  // Show the home button icon
        getSupportActionBar().setHomeButtonEnabled(true);  // Make the home button clickable
        getSupportActionBar().setDisplayShowTitleEnabled(false);  // Hide the default title

        ImageView imageView_logo = (ImageView) toolbar.findViewById(R.id.imageView_toolbarLogo);

        //EMAIL
        textView_contactUsEmail = (TextView) findViewById(R.id.textView_contactUsEmail);
        textView_contactUsEmail.setText(getResources().getString(R.string.feedbackEmail));

        button_contactUsEmail = (Button) findViewById(R.id.button_contactUsEmail);
        button_contactUsEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                // The message/rfc822 type narrows the chooser to apps that handle email messages;
                // EXTRA_EMAIL must be a String array, even for one recipient.
                intent.setType("message/rfc822");
                intent.putExtra(Intent.EXTRA_EMAIL, new String[]{getResources().getString(R.string.feedbackEmail)});
                intent.putExtra(Intent.EXTRA_SUBJECT, "Contact from the passenger app");
                startActivity(Intent.createChooser(intent, "Send email..."));
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Goes back instead of starting a parent activity, so the previous screen is reused;
        // returning true marks the item as consumed.
        if (id == android.R.id.home) {
            ContactUsActivity.this.onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
