/*
 * Stand-in for uCrop's crop screen (see UCrop): cuts the largest centred part of the asked aspect
 * ratio out of the picture, writes it to the output in the asked format and returns it.
 */
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class UCropActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent asked = getIntent();
        Uri output = asked.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        try (InputStream in = getContentResolver().openInputStream(asked.getParcelableExtra(UCrop.EXTRA_INPUT_URI))) {
            // The picture is decoded at full size; uCrop scales large pictures down while loading
            // them.
            Bitmap picture = BitmapFactory.decodeStream(in);
            if (picture == null) throw new IOException("not a picture");
            float ratio = asked.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_X, picture.getWidth())
                    / asked.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_Y, picture.getHeight());
            // For a 4000×3000 picture at 1:1, width and height both become 3000, and the cut
            // starts at x 500, y 0.
            int width = Math.min(picture.getWidth(), Math.round(picture.getHeight() * ratio));
            int height = Math.min(picture.getHeight(), Math.round(width / ratio));
            Bitmap cut = Bitmap.createBitmap(picture, (picture.getWidth() - width) / 2, (picture.getHeight() - height) / 2, width, height);
            String format = asked.getStringExtra(UCrop.Options.EXTRA_COMPRESSION_FORMAT);
            try (OutputStream out = getContentResolver().openOutputStream(output)) {
                cut.compress(format == null ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.valueOf(format),
                        asked.getIntExtra(UCrop.Options.EXTRA_COMPRESSION_QUALITY, 90), out);
            }
            setResult(RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output));
        } catch (IOException | RuntimeException e) {
            setResult(UCrop.RESULT_ERROR, new Intent().putExtra(UCrop.EXTRA_ERROR, e));
        }
        finish();
    }
}
