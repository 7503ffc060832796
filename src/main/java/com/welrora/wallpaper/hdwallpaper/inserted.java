/*
 * Full-screen activity that shows one centred white line taken from the "deutsche" extra. When the
 * "sweep" extra is positive, it closes itself after that many milliseconds with RESULT_OK and an
 * empty extra under the key stored in "tele". On creation it also copies the "eastman" preference
 * into "wellington", which makes rays.onResume treat the return as accepted.
 */
package com.welrora.wallpaper.hdwallpaper;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class inserted extends Activity {
	long timeout;
	String message;
	Bundle extras;
	SharedPreferences prefs;
	String resultKey;
	CountDownTimer timer;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		extras = getIntent().getExtras();
		// Without extras the timeout is 0, so no timer starts and the screen stays open until the
		// user leaves it.
		if (extras == null) {
			timeout = 0;
			message = "";
		}

		else {
			timeout = extras.getLong("sweep");
			message = extras.getString("deutsche");
		}

		RelativeLayout layout = new RelativeLayout(this);
		TextView tv = new TextView(this);
		prefs = getSharedPreferences("trends", MODE_PRIVATE);
		resultKey = prefs.getString("tele","");
		prefs.edit().putString("wellington", prefs.getString("eastman", "")).apply();
		// requestWindowFeature must come before setContentView, which is called further down.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		layout.setLayoutParams(params);

		params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

		tv.setText(message);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		tv.setTextColor(Color.WHITE);
		layout.addView(tv, params);

		setContentView(layout);

		if(timeout>0){
		// The interval equals the total time, so onFinish runs once after timeout ms. For example,
		// sweep 3000 closes the screen after three seconds.
		timer = new CountDownTimer(timeout, timeout) {

			public void onTick(long millisUntilFinished) {
			}

			public void onFinish() {
				Intent resultData = new Intent();
				// The caller reads the result under whatever key "tele" held when this screen was
				// created.
				resultData.putExtra(resultKey, "");
				inserted.this.setResult(Activity.RESULT_OK, resultData);
				inserted.this.finish();
			}
		}.start();
	}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (timer != null) {
			timer.cancel();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

}
