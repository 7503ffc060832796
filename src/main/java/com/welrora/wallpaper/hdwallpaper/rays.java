/*
 * Activity with two configurable buttons, a rating bar, a title and a close button. onCreate loads
 * many preference strings and counters, picks the title, decides whether to show the rating bar
 * and whether to hide the second button, and runs AdManager check chains driven by the intangible31 and
 * intangible32 parts of the "milk" config. Every resume after the first reads "wellington" to
 * decide whether to run the AdManager calls again or to finish. LinkListener and AdListener share the
 * counters and preference fields with the activity.
 */
package com.welrora.wallpaper.hdwallpaper;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.InterstitialAd;
import com.google.gson.Gson;

public class rays extends Activity {

	private InterstitialAd interstitialAd;
	Button firstButton;
	Button secondButton;
	/**
	 * Intent flags parsed from "approaches" (falling back to the "twiki" string) and added to the
	 * market intent in LinkListener.
	 */
	int flagsInt;
	/**
	 * Copy of "kanad"; LinkListener raises this and the stored value together.
	 */
	long kanadCount;
	/**
	 * Copy of "buys"; at 5 or more the rating layout is no longer offered.
	 */
	long buysCount;
	String shareText;
	long mageCount;
	long passengerCount;
	long borderCount;
	long selectCount;
	long mitchellCount;
	String audreyValue;
	SharedPreferences.Editor editor;
	/**
	 * Counts onResume calls since onCreate; the first one, which follows creation, only increments
	 * it.
	 */
	long resumeCount;
	String emptyString;
	String targetPackage;
	String urlPrefix;
	AppConfig config;
	String robotValue;
	SharedPreferences prefs;
	String riyazValue;
	String dominicaValue;
	String wiseValue;
	String secondsValue;
	String dhairyashValue;
	String papaValue;
	String gentooValue;
	String eastmanValue;
	String formulatedValue;
	String combiningValue;
	String twikiValue;
	String savedValue;
	String arrangedValue;
	String albertoValue;
	String shatrughnValue;
	String shortagesValue;
	String newbornValue;
	String socioValue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		resumeCount = 0;

		config = new AppConfig();
		prefs = getSharedPreferences("trends", MODE_PRIVATE);
		savedValue = prefs.getString("ahilan","");
		dominicaValue = prefs.getString("dominica","");
		shortagesValue = prefs.getString("shortages","");
		eastmanValue = prefs.getString("eastman","");
		formulatedValue = prefs.getString("formulated","");
		combiningValue = prefs.getString("combining","");
		robotValue = prefs.getString("robot","");
		secondsValue = prefs.getString("seconds","");
		dhairyashValue = prefs.getString("dhairyash","");
		targetPackage = prefs.getString("misses","");
		emptyString = "";
		arrangedValue = prefs.getString("arranged","");
		newbornValue = prefs.getString("newborn","");
		albertoValue = prefs.getString("alberto","");
		shatrughnValue = prefs.getString("shatrughnashatrughan","");
		riyazValue = prefs.getString("riyaz","");
		papaValue = prefs.getString("papa","");
		wiseValue = prefs.getString("wise","");
		urlPrefix = prefs.getString("holland","");
		shareText = prefs.getString("signup","");
		audreyValue = prefs.getString("audrey","");
		socioValue = prefs.getString("socio","");
		twikiValue = prefs.getString("twiki","");
		gentooValue = prefs.getString("gentoo","");
		// parseInt throws NumberFormatException unless one of these two strings is a decimal
		// integer, so onCreate requires that.
		flagsInt = Integer.parseInt(prefs.getString("approaches",twikiValue));

		SharedPreferences prefs = rays.this.getSharedPreferences("trends", Context.MODE_PRIVATE);
		// The savedValue ("ahilan") stored here is one of the "wellington" values that onResume
		// accepts.
		prefs.edit().putString("wellington", savedValue).apply();

		// Like candles, this needs "milk" to hold a JSON object, since config is dereferenced
		// below.
		AppConfig config = new Gson().fromJson(prefs.getString("milk",""), AppConfig.class);

		// These counters are read once, so changes made by other screens show only when this
		// activity is created again.
		mageCount = prefs.getLong("mage", 0);
		passengerCount = prefs.getLong("passenger",0);
		mitchellCount = prefs.getLong("mitchell",0);
		selectCount = prefs.getLong("select",0);
		borderCount = prefs.getLong("border",0);
		kanadCount = prefs.getLong("kanad",0);
		buysCount = prefs.getLong("buys",0);
		setContentView(R.layout.mess);

		firstButton = (Button) findViewById(R.id.meals);
		firstButton.setText(prefs.getString("movie",""));

		secondButton = (Button) findViewById(R.id.rosenberg);
		secondButton.setText(prefs.getString("crashed",""));

		// LinkListener parses "milk" while it is being constructed, so it keeps the config from
		// this moment.
		firstButton.setOnClickListener(new LinkListener(this));
		secondButton.setOnClickListener(new AdListener(this));

		Button button = (Button) findViewById(R.id.podcasts);
		final RatingBar rb = (RatingBar) findViewById(R.id.composed);
		rb.setVisibility(View.GONE);
		button.setOnClickListener(new FinishListener(this));

		if(config.intangible31 == null) config.intangible31 = "";

		AdManager.loadPrefs(this);
		AdSettings confign = new AdSettings(config.intangible31);
		// flag records whether the whole chain held for dominicaValue. The matching AdManager calls
		// wait until the texts are set.
		int flag = 0;
		if (AdManager.getScoreCount(this, dominicaValue) < confign.offset) {
			if (AdManager.getGrabCount(this, dominicaValue) < confign.frequency) {
				if (prefs.getLong("kanad", 0) < 1) {
					if (prefs.getBoolean("tones", false)) {
						if (AdManager.shouldShowAd(this,dominicaValue,confign.threshold,confign.interval,confign.maxImpressions)){
							flag = 1;
						}
					}
				}
			}
		}

		// The "nedumaran" title is shown and the rating bar stays hidden if any of these holds:
		// the robotValue check is nonzero, the chain held, the link was already opened (kanad ≥
		// 1), or buys reached 5. Otherwise "rights" is shown, the rating bar appears, and the
		// buttons may be reduced.
		if (AdManager.getScoreCount(this, robotValue) != 0 || flag != 0 || kanadCount >= 1 || buysCount >= 5) {
			TextView title = (TextView) findViewById(R.id.scientist);
			title.setText(prefs.getString("nedumaran",""));
		}
		else {
			TextView title = (TextView) findViewById(R.id.scientist);
			title.setText(prefs.getString("rights",""));

			rb.setVisibility(View.VISIBLE);

			// This reparses "milk" into the same local config, so the intangible32 normalisation
			// below applies to this copy.
			config = new Gson().fromJson(prefs.getString("milk", ""), AppConfig.class);
			if (config.intangible32 == null) config.intangible32 = "";
			int remindMatch;
			if (prefs.getBoolean("tones",false)&&AdManager.getScoreCount(this, robotValue) != 0) {
				remindMatch = 0;
			} else {
				// Example: mage 3, passenger 2 and remind 4 give 5 > 4, so remindMatch is 1 when
				// malcolm equals the "gentoo" string.
				if (mageCount + passengerCount > config.remind && config.malcolm.equals(gentooValue)) {
					remindMatch = 1;
				} else {
					remindMatch = 0;
				}
			}

		// && binds tighter than ||, so the test is remindMatch, or both sums passing. Example:
		// mitchell 10, select 6, mage 1, passenger 0 gives 16 > 15 but not 1 > 1, so it fails.
		if (remindMatch != 0 || (mitchellCount+ selectCount) > 15 && (mageCount + passengerCount) > 1) {Button button2 = (Button) findViewById(R.id.rosenberg);
			button2.setVisibility(View.GONE);
			Button button3 = (Button) findViewById(R.id.meals);
			RelativeLayout.LayoutParams
					params = (RelativeLayout.LayoutParams) button3.getLayoutParams();
			// Passing 0 removes the right alignment, and CENTER_IN_PARENT then centres the one
			// remaining button.
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
			params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
			button3.setLayoutParams(params);

			editor = prefs.edit();
			// Each pass through here raises "buys" and buysCount together, so after five passes
			// the first title branch always applies.
			editor.putLong("buys", 1 + prefs.getLong("buys", 0));
			editor.apply();
			prefs = getSharedPreferences("trends", MODE_PRIVATE);
			buysCount += 1;
		}

		}
		TextView title2 = (TextView) findViewById(R.id.button);
		title2.setText(prefs.getString("corners",""));

		TextView title3 = (TextView) findViewById(R.id.bermuda);
		title3.setText(prefs.getString("muscles",""));

		// These are the AdManager calls deferred from the dominicaValue chain, made only if flag was
		// set.
		if(flag != 0){
			AdManager.setNetwork(confign.network);
			AdManager.loadAd(confign.placementId,this,confign.delay,dominicaValue);

		}

		// config is the first parse or the reparse, depending on the branch taken; either way
		// intangible32 is made non-null before AdSettings reads it.
		if(config.intangible32 == null) config.intangible32 = "";

		confign = new AdSettings(config.intangible32);

		// This second chain uses shortagesValue and has no shouldShowAd step; when it holds, setNetwork
		// runs before preloadAd.
		if (AdManager.getScoreCount(this, shortagesValue) < confign.offset) {
			if (AdManager.getGrabCount(this, shortagesValue) < confign.frequency) {
				if (prefs.getLong("kanad", 0) < 1) {
					if (prefs.getBoolean("tones", false))  {
						AdManager.setNetwork(confign.network);
						AdManager.preloadAd(confign.placementId,this,shortagesValue);
					}
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		SharedPreferences prefs = rays.this.getSharedPreferences("trends", Context.MODE_PRIVATE);
		// Restores savedValue so "wellington" ends with this screen's own value.
		prefs.edit().putString("wellington", savedValue).apply();
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();

		resumeCount +=1;
		if(resumeCount>1) {
			boolean staysOpen=false;

			if(resumeCount>1){

				// staysOpen is true in three cases: "wellington" equals eastmanValue (which inserted
				// writes); it equals formulatedValue while AdManager.scorePlacement equals dominicaValue; or
				// it equals savedValue. Any other value, such as combiningValue written before
				// the market link opens, makes the screen finish.
				if(prefs.getString("wellington","").equals(eastmanValue)){
					staysOpen = true;
				}
				else {
					if(prefs.getString("wellington","").equals(formulatedValue)){
						if(!AdManager.scorePlacement.equals(dominicaValue)){
							staysOpen=false;
						}
						else{
							staysOpen = true;
						}
					}
					else{
						if(prefs.getString("wellington","").equals(savedValue)){

								staysOpen = true;
						}
						else{
							staysOpen = false;
						}
					}


				}
			}
			else{
				staysOpen = false;
			}

			if(staysOpen) {


				AppConfig config = new Gson().fromJson(prefs.getString("milk", ""), AppConfig.class);
				if (config.intangible32 == null) config.intangible32 = "";

				AdSettings confign = new AdSettings(config.intangible32);

				if (AdManager.getScoreCount(this, shortagesValue) < confign.offset) {
					if (AdManager.getGrabCount(this, shortagesValue) < confign.frequency) {
						if (prefs.getLong("kanad", 0) < 1) {
							if (prefs.getBoolean("tones", false)) {
								// When isAdReady is true, the calls run only if AdManager.preloadPlacementKey
								// differs from shortagesValue, and destroyAds comes first. When it is
								// false, setNetwork and preloadAd run directly.
								if (AdManager.isAdReady(this)) {
									if (!AdManager.preloadPlacementKey.equals(shortagesValue)) {
										AdManager.destroyAds(this);
										AdManager.setNetwork(confign.network);
										AdManager.preloadAd(confign.placementId, this, shortagesValue);
									}
								} else {
									AdManager.setNetwork(confign.network);
									AdManager.preloadAd(confign.placementId, this, shortagesValue);
								}

							}
						}
					}
				}
			}

			// Both branches reset "wellington" to savedValue so the next resume is judged afresh;
			// only this branch closes the screen.
			if(!staysOpen){
				prefs = rays.this.getSharedPreferences("trends", Context.MODE_PRIVATE);
				prefs.edit().putString("wellington",savedValue).apply();
				this.finish();
			}
			else{
				prefs = rays.this.getSharedPreferences("trends", Context.MODE_PRIVATE);
				prefs.edit().putString("wellington",savedValue).apply();
			}

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// super is not called; every result goes to AdManager.handleResult.
		AdManager.handleResult(requestCode,resultCode,data);
	}

	class FinishListener implements View.OnClickListener {

		final rays activity;

		FinishListener(rays activity) {
			this.activity = activity;
		}

		public void onClick(View v) {
			activity.finish();
		}
	}

	/**
	 * This listener reparses "milk" on each click, so it uses the latest stored config. Any failed
	 * step finishes the activity, and only a full pass with isAdReady true runs recordScoreAndShow and
	 * leaves the screen open.
	 */
	class AdListener implements View.OnClickListener {

		final rays activity;

		AdListener(rays activity) {
			this.activity = activity;
		}

		public void onClick(View v) {

			AppConfig config = new Gson().fromJson(prefs.getString("milk",""), AppConfig.class);
			if(config.intangible32 == null) config.intangible32 = "";

			AdSettings confign = new AdSettings(config.intangible32);


			if (AdManager.getScoreCount(activity, shortagesValue) < confign.offset) {
				if (AdManager.getGrabCount(activity, shortagesValue) < confign.frequency) {
					if (prefs.getLong("kanad", 0) < 1) {
						if (prefs.getBoolean("tones", false))  {
							if(AdManager.shouldShowAd(activity,shortagesValue,confign.threshold,confign.interval,confign.maxImpressions)) {
								if (AdManager.isAdReady(activity)) {
									AdManager.recordScoreAndShow(activity,confign.delay,shortagesValue);
								}
								else {
									activity.finish();
								}
							}
							else {
								activity.finish();
							}

						}
						else {
							activity.finish();
						}
					}
					else {
						activity.finish();
					}
				}
				else {
					activity.finish();
				}
			}
			else {
				activity.finish();
			}
		}
	}

	class LinkListener implements View.OnClickListener {
		/**
		 * The field initializer runs at construction in onCreate and reads the outer activity's
		 * prefs field.
		 */
		AppConfig config = new Gson().fromJson(prefs.getString("milk", ""), AppConfig.class);
		final rays activity;

		LinkListener(rays activity) {
			this.activity = activity;
		}

		public void onClick(View v) {
			// On the first use, this opens the link for this app's own package via knowles and
			// raises "kanad" in both places, so later clicks take the else branch. If no activity
			// is found, the screen finishes.
			if (AdManager.getScoreCount(activity, robotValue) == 0 && kanadCount < 1 && buysCount < 5) {
				try {
					knowles(activity, activity.getPackageName());
					editor = activity.prefs.edit();
					editor.putLong("kanad", 1 + activity.prefs.getLong("kanad", 0));
					editor.apply();
					prefs = getSharedPreferences("trends", MODE_PRIVATE);
					kanadCount+=1;
				}
				catch (ActivityNotFoundException anfe) {
					activity.finish();
				}
			} else {
				// canada is lowercased before the comparison, so the stored strings must be
				// lowercase to match. Example: mage 1 and passenger 1 give an even sum, so a
				// secondsValue match is enough, while a dhairyashValue match works whatever the
				// parity.
				if (((mageCount + passengerCount) % 2 == 0 && config.canada.toLowerCase().equals(secondsValue))||config.canada.toLowerCase().equals(dhairyashValue)) {
					Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(audreyValue + activity.prefs.getString("dwijesh","")));
					marketIntent.addFlags(flagsInt);
					try {
						SharedPreferences prefs = rays.this.getSharedPreferences("trends", Context.MODE_PRIVATE);
						// "wellington" is set before leaving, so returning here finishes the
						// screen unless combiningValue equals a value onResume accepts.
						prefs.edit().putString("wellington", combiningValue).apply();
						activity.startActivity(marketIntent);
					}
					catch (ActivityNotFoundException anfe) {
						activity.finish();
					}
				}
				else{
					// In every other case the candles tile screen opens instead.
					activity.startActivity(new Intent(activity,candles.class));
				}
			}
		}
	}

	// Opens the link in the preferred app if it is installed, otherwise with the fallback prefix.
	public void knowles(Context context, String link) {
		// Same lookup as candles.knowles, but it uses this activity's urlPrefix, targetPackage and
		// shareText fields.
		Intent mainURLIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlPrefix + link));

		boolean opened = false;
		PackageManager pm = context.getPackageManager();
		for (ResolveInfo app : pm.queryIntentActivities(mainURLIntent, 0)) {
			if (app.activityInfo.applicationInfo.packageName.equals(targetPackage)) {
				ActivityInfo activity = app.activityInfo;
				ComponentName name = new ComponentName(activity.applicationInfo.packageName, activity.name);
				mainURLIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mainURLIntent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
				mainURLIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				mainURLIntent.setComponent(name);
				context.startActivity(mainURLIntent);
				opened = true;
				break;
			}
		}
		if (!opened) {
			mainURLIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(shareText + link));
			context.startActivity(mainURLIntent);
		}
	}
}
