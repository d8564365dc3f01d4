/*
 * Builds a share screen where the toolbar's up arrow acts as back and image buttons hand a link or
 * text to the Facebook share dialog or to WhatsApp. All wiring happens once in onCreate: each
 * widget is looked up from the layout, and each click listener reads its text from string
 * resources when tapped. The facebook_page string feeds both the shared link and the like view.
 * The Twitter button, the like view and the rate button are hidden with INVISIBLE, so they keep
 * their space in the layout.
 */
package com.galsalin.passengerapp.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.LikeView;
import com.facebook.share.widget.ShareDialog;
import com.galsalin.passengerapp.R;

public class ShareActivity extends AppCompatActivity {

    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);

        //TOOLBAR
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);  // Show the home button icon
        getSupportActionBar().setHomeButtonEnabled(true);  // Make the home button clickable
        getSupportActionBar().setDisplayShowTitleEnabled(false);  // Hide the default title

        ImageView imageView_logo = (ImageView) toolbar.findViewById(R.id.imageView_toolbarLogo);

        //FACEBOOK
        final ShareDialog shareDialog = new ShareDialog(this);
        ImageView imageButton_facebookShare = (ImageView) findViewById(R.id.imageButton_facebookShare);
        imageButton_facebookShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog opens only when the device can present link content; otherwise the
                // tap does nothing.
                if (ShareDialog.canShow(ShareLinkContent.class)) {

                    ShareLinkContent content;
                    // An empty description resource selects the builder without
                    // setContentDescription, so no blank description is attached; both branches
                    // use the same title and page URL.
                    if (getResources().getString(R.string.facebook_share_content_description).equals("")) {
                        content = new ShareLinkContent.Builder()
                                .setContentTitle(getResources().getString(R.string.facebook_share_title))
                                .setContentUrl(Uri.parse(getResources().getString(R.string.facebook_page)))
                                .build();
                    } else {
                        content = new ShareLinkContent.Builder()
                                .setContentTitle(getResources().getString(R.string.facebook_share_title))
                                .setContentDescription(
                                        getResources().getString(R.string.facebook_share_content_description))
                                .setContentUrl(Uri.parse(getResources().getString(R.string.facebook_page)))
                                .build();
                    }

                    shareDialog.show(content);
                }
            }
        });

        //TWITTER
        ImageView imageButton_twitterShare = (ImageView) findViewById(R.id.imageButton_twitterShare);
        // The Twitter button is hidden at once and gets no listener, so it has no action.
        imageButton_twitterShare.setVisibility(View.INVISIBLE);

        //WHATSAPP
        ImageView imageButton_whatsappShare = (ImageView) findViewById(R.id.imageButton_whatsappShare);
        String whatsapp_share_text = getResources().getString(R.string.whatsapp_share_text);
        // The WhatsApp button shows only when the share text resource is non-empty, but the
        // listener below is attached either way.
        if (whatsapp_share_text == null || whatsapp_share_text.equals("")) {
            imageButton_whatsappShare.setVisibility(View.INVISIBLE);
        } else {
            imageButton_whatsappShare.setVisibility(View.VISIBLE);
        }
        imageButton_whatsappShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final String appPackageName = "com.whatsapp";
                // The text is read again when tapped rather than reused from the value checked in
                // onCreate.
                String whatsapp_share_text = getResources().getString(R.string.whatsapp_share_text);
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                // Limiting the intent to the WhatsApp package skips the system chooser, and
                // startActivity throws ActivityNotFoundException when that app is not installed.
                sendIntent.setPackage(appPackageName);
                sendIntent.putExtra(Intent.EXTRA_TEXT, whatsapp_share_text);
                try {
                    startActivity(sendIntent);
                } catch (ActivityNotFoundException ex) {
                    // The fallback opens the app's store page as a plain view intent so the user
                    // can install it.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.whatsapp")));
                }
            }
        });

        //FACEBOOK LIKE
        final LikeView likeView = (LikeView) findViewById(R.id.likeView_facebookLike);
        // The like view targets the same page string that the share dialog sends as its link,
        // typed as a page object.
        likeView.setObjectIdAndType(
                getResources().getString(R.string.facebook_page),
                LikeView.ObjectType.PAGE);
        Button button_likeUs = (Button) findViewById(R.id.button_likeUsOnFacebook);
        button_likeUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the tap to the like view's own click listener, so this button stands in
                // for it.
                likeView.callOnClick();
            }
        });

        //GOOGLE PLAY
        Button button_rateAppOnGooglePlay = (Button) findViewById(R.id.button_rateAppOnGooglePlay);
        // Both the rate button and the like view are hidden last, but the like-us button above
        // still forwards taps to the hidden like view.
        button_rateAppOnGooglePlay.setVisibility(View.INVISIBLE);
        likeView.setVisibility(View.INVISIBLE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The toolbar's up arrow arrives as android.R.id.home and is handled as a back press;
        // other items go to the superclass.
        if (id == android.R.id.home) {
            ShareActivity.this.onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
