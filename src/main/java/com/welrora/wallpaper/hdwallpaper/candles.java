/*
 * Activity that shows eight tiles whose texts all come from the "trends" preferences, each opening
 * its own link through knowles. onCreate reads every string it needs from that file once and
 * copies the "resolving" value into "wellington", the key that rays.onResume compares against its
 * own values. It then wires the views, parses a JSON config from "milk" and runs a chain of AdManager
 * checks that may end in further AdManager calls. The options menu shares a text built from
 * preferences, and activity results go to AdManager.handleResult.
 */
package com.welrora.wallpaper.hdwallpaper;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;

public class candles extends Activity {
	String wellingtonValue;
	/**
	 * Read from "cracker"; it is the string argument given to every AdManager check at the end of
	 * onCreate.
	 */
	String crackerValue;
	String audreyValue;
	SharedPreferences prefs;
	SharedPreferences.Editor editor;
	String emptyString;
	/**
	 * Read from "holland"; knowles puts it in front of a link when it tries the app named by
	 * targetPackage.
	 */
	String urlPrefix;
	/**
	 * Read from "signup"; it is used both as the text before the package name when sharing and as
	 * the fallback link prefix in knowles.
	 */
	String shareText;
	String longhornValue;
	String socioValue;
	String shareType;
	/**
	 * Read from "misses"; knowles only targets an activity whose package name equals this exactly.
	 */
	String targetPackage;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.tariffs);

		Button btn = (Button) findViewById(R.id.phenotype);
		btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				candles.this.finish();
			}
		});

		// All fields come from one private preferences file, and a missing key yields the empty
		// string.
		prefs = getSharedPreferences("trends", MODE_PRIVATE);
		emptyString = "";
		wellingtonValue = prefs.getString("resolving", emptyString);
		crackerValue = prefs.getString("cracker", emptyString);
		urlPrefix = prefs.getString("holland", emptyString);
		shareText = prefs.getString("signup", emptyString);
		audreyValue = prefs.getString("audrey", emptyString);
		socioValue = prefs.getString("socio", emptyString);
		targetPackage = prefs.getString("misses", emptyString);
		shareType = prefs.getString("barley", emptyString);
		longhornValue = prefs.getString("longhorn", emptyString);

		// This local shadows the field with the same file. The anonymous click listeners below
		// capture it and read their link keys only when clicked, so a key changed later is still
		// picked up.
		SharedPreferences prefs = candles.this.getSharedPreferences("trends", Context.MODE_PRIVATE);
		// apply() writes asynchronously, so the new "wellington" value is visible in memory at
		// once but may reach disk later.
		prefs.edit().putString("wellington", wellingtonValue).apply();
		TextView adsTV = (TextView)findViewById(R.id.ally);
		adsTV.setText(prefs.getString("prasanna",""));

		TextView iapTV = (TextView)findViewById(R.id.resp);
		iapTV.setText(prefs.getString("bans",""));

		// Every tile shows the same "marsh" label but reads a different link key. This pattern
		// repeats for all eight tiles below.
		ImageView buttonTiger = (ImageView)findViewById(R.id.bass);
		TextView labelTiger = (TextView)findViewById(R.id.companion);

		labelTiger.setText(prefs.getString("marsh",""));
		buttonTiger.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				knowles(candles.this, prefs.getString("tribhuvan",emptyString));
			}
		});

		TextView awsTV = (TextView)findViewById(R.id.simplicity);
		awsTV.setText(prefs.getString("played",""));

		ImageView buttonScrabble = (ImageView)findViewById(R.id.side);
		TextView labelScrabble = (TextView)findViewById(R.id.identity);
		labelScrabble.setText(prefs.getString("marsh",""));
		buttonScrabble.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				knowles(candles.this, prefs.getString("specifying",emptyString));
			}
		});

		TextView carTV = (TextView)findViewById(R.id.wikipedia);
		carTV.setText(prefs.getString("inmate",""));

		ImageView buttonCar = (ImageView)findViewById(R.id.tiffany);
		TextView labelCar = (TextView)findViewById(R.id.modes);
		labelCar.setText(prefs.getString("marsh",""));
		buttonCar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				knowles(candles.this, prefs.getString("vertex",emptyString));
			}
		});

		TextView electronicsTV = (TextView)findViewById(R.id.crest);
		electronicsTV.setText(prefs.getString("acdbentity",""));

		ImageView buttonElectronics = (ImageView)findViewById(R.id.serials);
		TextView labelElectronics = (TextView)findViewById(R.id.sankalpa);
		labelElectronics.setText(prefs.getString("marsh",""));
		buttonElectronics.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				knowles(candles.this, prefs.getString("suppliers",emptyString));
			}
		});

		TextView motherhoodTV = (TextView)findViewById(R.id.rajdeep);
		motherhoodTV.setText(prefs.getString("stew",""));

		ImageView buttonMotherhood = (ImageView)findViewById(R.id.pressures);
		TextView labelMotherhood = (TextView)findViewById(R.id.welch);
		labelMotherhood.setText(prefs.getString("marsh",""));
		buttonMotherhood.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				knowles(candles.this, prefs.getString("antigua",emptyString));
			}
		});

		TextView parentingTV = (TextView)findViewById(R.id.usage);
		parentingTV.setText(prefs.getString("ibiza",""));

		ImageView buttonParenting = (ImageView)findViewById(R.id.mormon);
		TextView labelParenting = (TextView)findViewById(R.id.transistor);
		labelParenting.setText(prefs.getString("marsh",""));
		buttonParenting.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				knowles(candles.this, prefs.getString("vital",emptyString));
			}
		});

		TextView officeTV = (TextView)findViewById(R.id.blogs);
		officeTV.setText(prefs.getString("constr",""));

		ImageView buttonOffice = (ImageView)findViewById(R.id.headlights);
		TextView labelOffice = (TextView)findViewById(R.id.federated);
		labelOffice.setText(prefs.getString("marsh",""));
		buttonOffice.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				knowles(candles.this, prefs.getString("since",emptyString));
			}
		});

		TextView foodTV = (TextView)findViewById(R.id.floyd);
		foodTV.setText(prefs.getString("lied",""));

		ImageView buttonFood = (ImageView)findViewById(R.id.elegant);
		TextView labelFood = (TextView)findViewById(R.id.dominance);
		labelFood.setText(prefs.getString("marsh",""));
		buttonFood.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				knowles(candles.this, prefs.getString("yadunandan",emptyString));
			}
		});

		// Forces a black background whatever the layout declares.
		RelativeLayout rLayout = (RelativeLayout) findViewById(R.id.mainLL);
		rLayout.setBackgroundColor(Color.BLACK);

		// "milk" must hold a JSON object, because Gson returns null for empty input and the next
		// line dereferences config.
		AppConfig config = new Gson().fromJson(prefs.getString("milk",""), AppConfig.class);

		// AdSettings receives an empty string rather than null when the JSON lacks this key.
		if(config.intangible41 == null) config.intangible41 = "";

		AdManager.loadPrefs(this);
		AdSettings confign = new AdSettings(config.intangible41);

		// All nested conditions must hold for crackerValue. Both AdManager values must be below the
		// AdSettings thresholds offset and frequency, "kanad" must still be 0 (rays raises it when its link
		// button opens the link), "tones" must be true, and shouldShowAd must succeed. Only then are
		// setNetwork and loadAd called, in that order.
		if (AdManager.getScoreCount(this, crackerValue) < confign.offset) {
			if (AdManager.getGrabCount(this, crackerValue) < confign.frequency) {
				if (prefs.getLong("kanad", 0) < 1) {
					if (prefs.getBoolean("tones", false)) {
						if (AdManager.shouldShowAd(this,crackerValue,confign.threshold,confign.interval,confign.maxImpressions)) {
							AdManager.setNetwork(confign.network);
							AdManager.loadAd(confign.placementId,this,confign.delay,crackerValue);
						}
					}
				}
			}
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.ethiopian, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only action_share is handled; any other item goes to the default handling.
		switch (item.getItemId()) {

			case R.id.action_share:
				Intent i = new Intent();
				i.setAction(Intent.ACTION_SEND);
				// The package name is appended with no separator. For example, shareText "Get it:
				// " and package p give the text "Get it: p".
				i.putExtra(Intent.EXTRA_TEXT, shareText + candles.this.getPackageName());
				i.setType(shareType);
				startActivity(i);
				return true;

			default:
				return super.onOptionsItemSelected(item);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * The signature (public, one View parameter) fits a layout onClick handler. It does the same
	 * as the close button wired in onCreate.
	 */
	public void exits(View v) {
		this.finish();
	}

	// Opens the link in the preferred app if it is installed, otherwise with the fallback prefix.
	public void knowles(Context context, String link) {
		// The first attempt uses urlPrefix + link. The fallback below uses shareText + link
		// instead.
		Intent mainURLIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlPrefix + link));

		boolean opened = false;
		PackageManager pm = context.getPackageManager();
		// This walks every activity able to view the URI and stops at the first whose package
		// equals targetPackage.
		for (ResolveInfo app : pm.queryIntentActivities(mainURLIntent, 0)) {
			if (app.activityInfo.applicationInfo.packageName.equals(targetPackage)) {
				ActivityInfo activity = app.activityInfo;
				ComponentName name = new ComponentName(activity.applicationInfo.packageName, activity.name);
				// NEW_TASK lets this start from any Context. CLEAR_TOP and RESET_TASK_IF_NEEDED
				// bring that app's existing task to this link.
				mainURLIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mainURLIntent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
				mainURLIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// The explicit component skips the system chooser and goes straight to the matched
				// activity.
				mainURLIntent.setComponent(name);
				context.startActivity(mainURLIntent);
				opened = true;
				break;
			}
		}
		if (!opened) {
			// The fallback has no component set, so the system picks the handler for the
			// shareText-based URI.
			mainURLIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(shareText + link));
			context.startActivity(mainURLIntent);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// super is not called; every result is handed to AdManager.handleResult.
		AdManager.handleResult(requestCode, resultCode, data);
	}
}
