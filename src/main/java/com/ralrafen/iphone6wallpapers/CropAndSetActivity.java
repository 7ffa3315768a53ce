/*
 * Lets the user crop a drawable resource, passed in as the "resId" extra, and installs the crop as
 * the system wallpaper. onCreate reads the WallpaperManager's desired minimum width and height and
 * locks the crop frame to that ratio. The crop button takes the cropped bitmap on the UI thread
 * and hands it to a worker thread that suggests the dimensions and sets the bitmap. On success the
 * worker messages finishedHandler, which shows a toast and closes the activity. On IOException it
 * posts an error toast and the activity stays open.
 */
package com.ralrafen.iphone6wallpapers;

import android.app.Activity;
import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.edmodo.cropper.CropImageView;

import java.io.IOException;

public class CropAndSetActivity extends Activity {

    /**
     * Both ratio fields start at 10, so 10:10 (1:1), until onRestoreInstanceState overwrites them
     * with the values saved in onSaveInstanceState.
     */
    private int mAspectRatioX = DEFAULT_ASPECT_RATIO_VALUES;
    private int mAspectRatioY = DEFAULT_ASPECT_RATIO_VALUES;

    private final static int ROTATE_NINETY_DEGREES = 90;
    private static final String ASPECT_RATIO_X = "ASPECT_RATIO_X";
    private static final String ASPECT_RATIO_Y = "ASPECT_RATIO_Y";
    private static final int DEFAULT_ASPECT_RATIO_VALUES = 10;
    private static final int ON_TOUCH = 1;

    WallpaperManager myWallpaperManager;
    int desired_width;
    int desired_height;

    Bitmap croppedImage;

    @Override
    protected void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        bundle.putInt(ASPECT_RATIO_X, mAspectRatioX);
        bundle.putInt(ASPECT_RATIO_Y, mAspectRatioY);
    }

    @Override
    protected void onRestoreInstanceState(Bundle bundle) {
        super.onRestoreInstanceState(bundle);
        mAspectRatioX = bundle.getInt(ASPECT_RATIO_X);
        mAspectRatioY = bundle.getInt(ASPECT_RATIO_Y);
    }

    private ProgressDialog pDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
        WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_cropper);

        pDialog = new ProgressDialog(this);
        pDialog.setIndeterminate(false);
        pDialog.setCancelable(false);
        pDialog.setMessage("Please wait while processing...");

        final CropImageView cropImageView = (CropImageView) findViewById(R.id.CropImageView);

        // PagerGallery's crop button supplies this extra; the int is a drawable resource id that
        // is passed straight to the view.
        int resId = getIntent().getExtras().getInt("resId");

        cropImageView.setImageResource(resId);

        myWallpaperManager = WallpaperManager
                .getInstance(getApplicationContext());
        // These two values drive both the crop frame's ratio and the dimensions later suggested to
        // the wallpaper manager.
        desired_width = myWallpaperManager.getDesiredMinimumWidth();
        desired_height = myWallpaperManager.getDesiredMinimumHeight();

        Log.v("desired width: ",
                Integer.toString(myWallpaperManager.getDesiredMinimumWidth()));
        Log.v("desired height : ",
                Integer.toString(myWallpaperManager.getDesiredMinimumHeight()));

        // With the ratio fixed, the crop frame keeps the wallpaper's proportions; for example, a
        // desired size of 1080 by 1920 gives a frame locked to 1080:1920, which is 9:16.
        cropImageView.setFixedAspectRatio(true);

        cropImageView.setAspectRatio(desired_width, desired_height);


        Button b = (Button) findViewById(R.id.Button_crop);
        b.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                pDialog.show();
                // The crop is taken on the UI thread before the worker starts, so the worker only
                // handles the finished bitmap and never touches the view.
                croppedImage = cropImageView.getCroppedImage();

                Thread mThread = new Thread() {

                    @Override
                    public void run() {
                        try {
                            myWallpaperManager.suggestDesiredDimensions(
                                    desired_width, desired_height);
                            myWallpaperManager.setBitmap(croppedImage);
                            // The bitmap is recycled only after setBitmap has returned, and the
                            // field is cleared so that the next click starts from a fresh crop.
                            croppedImage.recycle();
                            croppedImage = null;

                            // Sent only on success: the handler shows the success toast and
                            // closes the activity.
                            finishedHandler.sendEmptyMessage(0);

                        } catch (IOException e) {
                            e.printStackTrace();
                            // Toasts must be shown from the UI thread
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(getApplicationContext(), "An error has occured, please try again.", Toast.LENGTH_LONG).show();
                                }
                            });
                        }
                        // The dialog is dismissed from the worker thread on success and failure
                        // alike; after an IOException the activity stays open for another try.
                        pDialog.dismiss();
                    }
                };

                mThread.start();
            }
        });
    }

    /**
     * A Handler built without a Looper is bound to the thread that constructs it, which for an
     * activity's field initializer is the main thread. handleMessage therefore runs on the UI
     * thread, where both the toast and finish() are allowed.
     */
    private Handler finishedHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Toast.makeText(getApplicationContext(), "New wallpaper has been set.", Toast.LENGTH_LONG).show();
            finish();
        }
    };

    /**
     * Walks the view tree depth first and gives every TextView the font. EditText and Button are
     * TextView subclasses, so the cast holds for all three checks, and nested ViewGroups are
     * searched by recursion.
     */
    public void setFont(ViewGroup group, Typeface font) {
        int count = group.getChildCount();
        View v;
        for (int i = 0; i < count; i++) {
            v = group.getChildAt(i);
            if (v instanceof TextView || v instanceof EditText
                    || v instanceof Button) {
                ((TextView) v).setTypeface(font);
            } else if (v instanceof ViewGroup)
                setFont((ViewGroup) v, font);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        // Returning true makes the inflated menu visible.
        return true;
    }

}
