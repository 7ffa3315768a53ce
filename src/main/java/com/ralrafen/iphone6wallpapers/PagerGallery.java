/*
 * Shows a full-screen swipe gallery over one of five drawable arrays, chosen by the "device" extra
 * and opened at the page given by the "id" extra. Apply records the shown page in currentItem,
 * sets it as the wallpaper and then opens a popup. The popup's buttons reuse that currentItem: one
 * sets the wallpaper again, one finishes this activity and opens CropAndSetActivity with the
 * resource id, and one closes the popup. pwindo is non-null only while the popup is open, and
 * onBackPressed uses this to close the popup before leaving the activity.
 */
package com.ralrafen.iphone6wallpapers;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.Toast;

import java.io.IOException;

public class PagerGallery extends Activity {
	private ViewPager viewPager;
	private Button buttonBack;
	private Button buttonApply;

	private int currentItem = 0;
	private int device = 0;
	private String set_msg;

	private Button buttonHomeScreen;
	private Button buttonLockScreen;
	private Button buttonCrop;
	private Button buttonCancel;

	/**
	 * The samsung and htc arrays each hold the 27 drawables i0 to i26, while nexus, lg and sony
	 * each hold ic_launcher five times.
	 */
	private int samsung[] = { R.drawable.i0, R.drawable.i1, R.drawable.i2,
			R.drawable.i3, R.drawable.i4, R.drawable.i5, R.drawable.i6,
			R.drawable.i7, R.drawable.i8, R.drawable.i9, R.drawable.i10,
			R.drawable.i11, R.drawable.i12, R.drawable.i13, R.drawable.i14,
			R.drawable.i15, R.drawable.i16, R.drawable.i17, R.drawable.i18,
			R.drawable.i19, R.drawable.i20, R.drawable.i21, R.drawable.i22,
			R.drawable.i23, R.drawable.i24, R.drawable.i25, R.drawable.i26 };
	private int nexus[] = { R.drawable.ic_launcher, R.drawable.ic_launcher,
			R.drawable.ic_launcher, R.drawable.ic_launcher,
			R.drawable.ic_launcher };
	private int lg[] = { R.drawable.ic_launcher, R.drawable.ic_launcher,
			R.drawable.ic_launcher, R.drawable.ic_launcher,
			R.drawable.ic_launcher };
	private int sony[] = { R.drawable.ic_launcher, R.drawable.ic_launcher,
			R.drawable.ic_launcher, R.drawable.ic_launcher,
			R.drawable.ic_launcher };

	public int htc[] = { R.drawable.i0, R.drawable.i1, R.drawable.i2,
			R.drawable.i3, R.drawable.i4, R.drawable.i5, R.drawable.i6,
			R.drawable.i7, R.drawable.i8, R.drawable.i9, R.drawable.i10,
			R.drawable.i11, R.drawable.i12, R.drawable.i13, R.drawable.i14,
			R.drawable.i15, R.drawable.i16, R.drawable.i17, R.drawable.i18,
			R.drawable.i19, R.drawable.i20, R.drawable.i21, R.drawable.i22,
			R.drawable.i23, R.drawable.i24, R.drawable.i25, R.drawable.i26 };

	/**
	 * The "device" extra indexes this table: 0 samsung, 1 nexus, 2 lg, 3 sony, 4 htc. When the
	 * extra is absent the default of 1 selects nexus.
	 */
	int[][] devices = { samsung, nexus, lg, sony, htc };

	private PopupWindow pwindo;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_pager);

		buttonBack = (Button) findViewById(R.id.buttonBack);
		buttonApply = (Button) findViewById(R.id.buttonApply);

		set_msg = getResources().getString(R.string.wallpaper_set_msg);

		Intent i = getIntent();
		// getting attached intent data

		this.device = i.getIntExtra("device", 1);

		// The starting page must lie within the chosen array; for example, device 1 has five
		// entries, so "id" can range from 0 to 4.
		int position = i.getIntExtra("id", 0);

		viewPager = (ViewPager) findViewById(R.id.view_pager);

		PagerGalleryAdapter adapter = new PagerGalleryAdapter(PagerGallery.this,
				devices[device]);

		viewPager.setAdapter(adapter);
		viewPager.setCurrentItem(position);

		buttonBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		buttonApply.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The page is captured here because the popup's buttons read currentItem later,
				// not the pager's live page.
				currentItem = viewPager.getCurrentItem();

				setHomeWallpaper();

				showPopup();
			}

			// This method sets the wallpaper before showPopup runs, so the popup appears after the
			// first attempt, whether it succeeded or failed.
			private void setHomeWallpaper() {
				WallpaperManager myWallpaperManager = WallpaperManager
						.getInstance(
						getApplicationContext());
				int desired_width = myWallpaperManager.getDesiredMinimumWidth();
				int desired_height = myWallpaperManager
						.getDesiredMinimumHeight();

				Log.v("desired width: ",
						Integer.toString(myWallpaperManager
								.getDesiredMinimumWidth()));
				Log.v("desired height : ",
						Integer.toString(myWallpaperManager
								.getDesiredMinimumHeight()));

				try {
					// The wallpaper is set before the dimensions are suggested; the success toast
					// shows only once both went through, and an IOException is only logged.
					myWallpaperManager
							.setResource(devices[device][currentItem]);
					myWallpaperManager.suggestDesiredDimensions(desired_width,
							desired_height);
					Toast.makeText(getApplicationContext(), set_msg,
							Toast.LENGTH_LONG).show();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * This copy of setHomeWallpaper uses the currentItem stored by the last Apply click, not the
	 * page currently shown, and its toast appears only once setting succeeded.
	 */
	private View.OnClickListener setAsHomeScreen = new OnClickListener() {
		@Override
		public void onClick(View v) {
			Log.v("Click control : ", "You just Clicked at me!");
			setHomeWallpaper();
		}

		private void setHomeWallpaper() {
			WallpaperManager myWallpaperManager = WallpaperManager
					.getInstance(
					getApplicationContext());
			int desired_width = myWallpaperManager.getDesiredMinimumWidth();
			int desired_height = myWallpaperManager.getDesiredMinimumHeight();

			Log.v("desired width: ",
					Integer.toString(myWallpaperManager
							.getDesiredMinimumWidth()));
			Log.v("desired height : ",
					Integer.toString(myWallpaperManager
							.getDesiredMinimumHeight()));

			try {
				myWallpaperManager.setResource(devices[device][currentItem]);
				myWallpaperManager.suggestDesiredDimensions(desired_width,
						desired_height);
				Toast.makeText(getApplicationContext(), "Wallpaper has been set.",
						Toast.LENGTH_LONG).show();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * The intent is filled in before this activity finishes. The crop activity is started next,
	 * and the popup is closed last.
	 */
	private View.OnClickListener goToCropImage = new OnClickListener() {
		@Override
		public void onClick(View v) {
			Log.v("Click control : ", "You just Clicked at me!");

			Intent i_crop = new Intent(PagerGallery.this,
					CropAndSetActivity.class);
			Log.v("msg: ", "intent created!");

			i_crop.putExtra("resId", devices[device][currentItem]);
			Log.v("msg : ", "data added to intent!");

			viewPager = null;
			Log.v("mgs:", "viewPager is set to null!");

			PagerGallery.this.finish();
			Log.v("msg: ", "activity finished!");

			startActivity(i_crop);
			Log.v("msg : ", "crop activity is being called via intent!");

			// Clearing pwindo keeps onBackPressed and later clicks from acting on a popup that is
			// already dismissed.
			pwindo.dismiss();
			pwindo = null;
		}
	};

	private OnClickListener cancelPopup = new OnClickListener() {
		@Override
		public void onClick(View v) {
			Log.v("Click control : ", "You just Clicked at me!");

			// Setting pwindo to null marks the popup as closed, so the next back press leaves the
			// activity.
			pwindo.dismiss();
			pwindo = null;
		}
	};

	/**
	 * Inflates popup_xml with pplayout, looked up in the activity's own layout, as the parent, and
	 * shows it centered at its content size on a transparent background. Any exception is printed
	 * and dropped, and then the buttons may stay unwired.
	 */
	@SuppressWarnings("deprecation")
	private void showPopup() {
		try {
			// We need to get the instance of the LayoutInflater, use the
			// context of this activity
			LayoutInflater inflater = (LayoutInflater) PagerGallery.this
					.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
			// Inflate the view from a predefined XML layout
			View layout = inflater.inflate(R.layout.popup_xml,
					(ViewGroup) findViewById(R.id.pplayout));
			pwindo = new PopupWindow(layout);
			pwindo.setWidth(LayoutParams.WRAP_CONTENT);
			pwindo.setHeight(LayoutParams.WRAP_CONTENT);
			pwindo.setBackgroundDrawable(new ColorDrawable(
					android.graphics.Color.TRANSPARENT));

			// display the popup in the center
			pwindo.showAtLocation(layout, Gravity.CENTER, 0, 0);

			// The buttons are looked up in the inflated popup layout, not the activity's, because
			// that is where they live.
			buttonHomeScreen = (Button) layout.findViewById(R.id.buttonHomeScreen);
			buttonCrop = (Button) layout.findViewById(R.id.buttonCrop);
			buttonCancel = (Button) layout.findViewById(R.id.buttonCancel);

			buttonHomeScreen.setOnClickListener(setAsHomeScreen);
			buttonCrop.setOnClickListener(goToCropImage);
			buttonCancel.setOnClickListener(cancelPopup);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * While the popup is open, the first back press only closes it; the next one finishes the
	 * activity as usual.
	 */
	@Override
	public void onBackPressed() {
		if (pwindo != null) {
			pwindo.dismiss();
			pwindo = null;
		} else {
			super.onBackPressed();
		}
	}
}
