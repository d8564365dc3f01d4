/*
 * Loads the image whose Uri string arrives in the imageUri extra and shows it; the crop button
 * stores its centred square in Utils.croppedImage and finishes with RESULT_OK. A failed load shows
 * a message and finishes without setting a result.
 */
package com.galsalin.passengerapp.imageCropper;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.galsalin.passengerapp.R;
import com.galsalin.passengerapp.utils.Utils;

import java.io.IOException;

public class CropActivity extends AppCompatActivity {

    ImageView imageView_cropImage;
    Button button_crop;
    Bitmap bitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop);

        imageView_cropImage = (ImageView) findViewById(R.id.imageView_cropImage);
        button_crop = (Button) findViewById(R.id.button_crop);

        try {
            Uri imageUri = Uri.parse(getIntent().getStringExtra("imageUri"));
            bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), imageUri);
            imageView_cropImage.setImageBitmap(bitmap);
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(this, "Could not open the image.", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        button_crop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Crop the centred square of the image
                int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
                // The side is the shorter dimension and the offsets centre it, so a 400 by 300
                // image gives a 300 square starting at x 50, y 0. The caller gets the bitmap
                // through the static field, not through the result intent.
                Utils.croppedImage = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - size) / 2, (bitmap.getHeight() - size) / 2, size, size);
                setResult(RESULT_OK);
                finish();
            }
        });
    }
}
