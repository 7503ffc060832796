/*
 * Shows a gallery of bundled wallpaper images with a large preview, and buttons to set the
 * selected image as the wallpaper, share it, or save it to Downloads. On creation it decodes
 * key/value pairs from a raw resource into the "trends" preferences and reads many of them into
 * string fields. It then keeps a JSON config in sync between the preference "milk" and a Firebase
 * node, comparing the version numbers stored under "tribute" and "designs". applyConfig, the
 * adapter's getView counter and onResume use that config and several preference counters to decide
 * when AdManager loads, preloads or shows ads. Preview decoding runs in a cancellable AsyncTask.
 */
package com.welrora.wallpaper.hdwallpaper;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Random;

/**
 * Activity that is both the gallery's selection listener and the click handler for its three
 * buttons; most state lives in the "trends" preferences, and the prefs field is fetched again
 * after each edit.
 */
@SuppressWarnings("unused")
public class vibhat
  extends Activity
  implements AdapterView.OnItemSelectedListener, View.OnClickListener
{

	  private Gallery gallery;

	  private ImageView previewView;

	  /**
	   * Resource ids of the full-size images, indexed by gallery position; shares that index with
	   * thumbResIds only when every name resolved in loadResourceIds.
	   */
	  private ArrayList<Integer> imageResIds;

	  /**
	   * Thumbnail resource ids; its size is the adapter's item count.
	   */
	  private ArrayList<Integer> thumbResIds;

	  /**
	   * Preview decode in flight; cleared by onPostExecute on success or by onDestroy after
	   * cancelling.
	   */
	  private PreviewLoader loadTask;

	  /**
	   * Bitmap now shown in previewView; recycled before a newer preview replaces it.
	   */
	  private Bitmap previewBitmap;

	  /**
	   * getView calls counted since the last secondary-ad check fired; reset to 0 each time one
	   * fires.
	   */
	  private int viewCounter = 0;
	  
	  /**
	   * Action waiting for the storage permission result: 1 saves to Downloads, 2 shares.
	   */
	  int                       pendingAction;
	  
	  /**
	   * Config last parsed from "milk"; onResume reads it without parsing again, so it relies on
	   * applyConfig or getView having set it.
	   */
	  AppConfig config;
	  /**
	   * Config and version read from preferences at startup; tribute stays 0 when "milk" is empty.
	   */
	  VersionedConfig localData;
	  /**
	   * Full config object fetched from Firebase by loadRemoteConfig.
	   */
	  VersionedConfig remoteData;
	  private DatabaseReference dbReference;
	  private FirebaseDatabase database;
	  private SharedPreferences prefs;
	  private SharedPreferences.Editor editor;
	  AppConfig newConfig;

	  /**
	   * Set to true by either Firebase callback once the "tribute" read completes.
	   */
	  boolean remoteLoaded;
	  /**
	   * Version read from the Firebase "tribute" child; replaced by threshold when the node has
	   * none.
	   */
	  Long remoteTribute;

	  /**
	   * Version of the stored config; set to threshold when no stored config existed.
	   */
	  Long localTribute;
	  
	  @Override
	  public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    
	    resumeCount = 0;
	    adTriggerCount = 0;

	    // Every preference read and write in this class uses this private "trends" file.
	    prefs= getSharedPreferences("trends", MODE_PRIVATE);
	    
	    editor = prefs.edit();
	    
	    // Must run first: the keys read below come from the decoded raw resource, so without it
	    // each read falls back to "".
	    loadPrefsFromRaw();
	    
	    empty = "";
	    // galaxy is the fallback for "streets" and "allowance" below, so one of them must hold a
	    // numeric string or parseLong throws.
	    galaxy = prefs.getString("pavanaj",empty);
	    twiki = prefs.getString("twiki",empty);

	    demon = prefs.getString("demon",empty);
	    namedrop = prefs.getString("mana",empty);
	    handful = prefs.getString("handful",empty);
	    ballot = prefs.getString("ballot",empty);
	    rendering = prefs.getString("rendering",empty);
	    schmidt = prefs.getString("schmidt",empty);
	    ahilan = prefs.getString("ahilan",empty);
	    dominica = prefs.getString("dominica",empty);
	    shortages = prefs.getString("shortages",empty);
	    resolving = prefs.getString("resolving",empty);
	    cracker = prefs.getString("cracker",empty);
	    grateful = prefs.getString("grateful",empty);

	    turks = prefs.getString("turks",empty);
	    formulated = prefs.getString("formulated",empty);
	    eastman = prefs.getString("eastman",empty);
	    additions = prefs.getString("additions",empty);
	    editions = prefs.getString("editions",empty);

	    arranged = prefs.getString("arranged",empty);

	    newborn = prefs.getString("newborn",empty);
	    kisses = prefs.getString("kisses",empty);
	    alberto = prefs.getString("alberto",empty);
	    longhorn = prefs.getString("longhorn",empty);
	    shatrughnashatrughan = prefs.getString("shatrughnashatrughan",empty);
	    riyaz = prefs.getString("riyaz",empty);
	    papa = prefs.getString("papa",empty);
	    wise = prefs.getString("wise",empty);
	    cavity = prefs.getString("cavity",empty);
	    hold = prefs.getString("hold",empty);
	    chevelle = prefs.getString("chevelle",empty);
	    gentoo = prefs.getString("gentoo",empty);
	    those = prefs.getString("those",empty);
	    ignore = prefs.getString("ignore",empty);
	    threshold = Long
		    .parseLong(prefs.getString("streets", galaxy));
	    probability = Long.parseLong(prefs
	  	    .getString("allowance", galaxy));
	    
	    
	    // randomRange is the bound for every nextInt below, so it must be positive, or nextInt
	    // throws.
	    randomRange = Integer.parseInt(prefs.getString("streets", galaxy));

	    String packageName = getPackageName();
	    try {
	      // On NameNotFoundException currentVersion keeps its default of 0.
	      currentVersion = getPackageManager().getPackageInfo(packageName, 0).versionCode;
	    } catch (PackageManager.NameNotFoundException e) {
	      e.printStackTrace();
	    }


	    viewCounter = 0;
	    // AdManager loads its own saved state before any ad decision below.
	    AdManager.loadPrefs(this);
	    
	    // randomNo falls in 1..randomRange. applyConfig compares it with config.jayin to decide
	    // whether to clear "tones".
	    randomNo = new Random().nextInt(randomRange) + 1;
	    
	    editor = prefs.edit();

	    editor.putString("wellington",ballot);

	    // "border" counts launches: each onCreate adds one to the stored value, starting from 0.
	    editor.putLong("border", 1 + prefs.getLong("border",0));
	    
	    // These counters restart at 0 on every launch; recordWallpaperSet and recordSetWithName
	    // increment them.
	    editor.putLong("mage",0);
	    editor.putLong("passenger",0);

	    editor.putLong("buys",0);

	    // Each named key gets its own independent random slot in 1..randomRange, stored as a long.
	    int slotRandom = new Random().nextInt(randomRange) + 1;
	    // The key is "enabled" plus the string read from preferences, so two empty names would
	    // write the same key and the later value wins.
	    editor.putLong("enabled"+namedrop, slotRandom);

	    slotRandom = new Random().nextInt(randomRange) + 1;
	    editor.putLong("enabled"+handful, slotRandom);

	    slotRandom = new Random().nextInt(randomRange) + 1;
	    editor.putLong("enabled"+rendering, slotRandom);

	    slotRandom = new Random().nextInt(randomRange) + 1;
	    editor.putLong("enabled"+schmidt, slotRandom);

	    slotRandom = new Random().nextInt(randomRange) + 1;
	    editor.putLong("enabled"+dominica, slotRandom);

	    slotRandom = new Random().nextInt(randomRange) + 1;
	    editor.putLong("enabled"+shortages, slotRandom);

	    slotRandom = new Random().nextInt(randomRange) + 1;
	    editor.putLong("enabled"+cracker, slotRandom);

	    slotRandom = new Random().nextInt(randomRange) + 1;
	    editor.putLong("enabled"+grateful, slotRandom);
	    
	    // Ads are allowed by default on each launch; applyConfig may clear "tones" when randomNo
	    // is above config.jayin.
	    editor.putBoolean( "tones",true);
	    // Status toasts stay off unless applyConfig sets "vaio" after matching config.arkansas.
	    editor.putBoolean( "vaio",false);
	    editor.putString("deutsche",prefs.getString("musica",empty));
	    // One apply commits everything put since the editor was created at the line before the
	    // launch counter.
	    editor.apply();
	    
	    prefs= getSharedPreferences("trends", MODE_PRIVATE);
	    
	    // Builds the gallery before the config is read, so early getView calls may find "milk"
	    // empty and skip ad counting.
	    setupViews();
	    
	    Gson gson = new Gson();
	    String json = prefs.getString("milk", empty);
	    localData = new VersionedConfig();
	    localTribute = 0L;
	    // Without a stored config, localData.renting stays null and localTribute stays 0.
	    if (!json.equals(empty)) {
	      localData.renting = gson.fromJson(json, AppConfig.class);
	      localTribute = prefs.getLong("designs", 0);
	      localData.tribute = localTribute;
	    }

	    // A version of 0 means nothing usable is stored: defaults are written locally, and
	    // threshold is then treated as the local version.
	    if (localTribute == 0) {
	      saveLocalConfig();
	      localTribute = threshold;
	    }
	    // Remote sync runs only with an active connection and Google Play services; every other
	    // path applies the local config only when its version is at least threshold.
	    if (isNetworkConnected()) {
	      try {
	        if (isPlayServicesAvailable(this)) {
	          remoteTribute = null;
	          database = FirebaseDatabase.getInstance();
	          // The node path is turks followed by the stored "glowing" value; both listeners
	          // below read under this same path.
	          dbReference = database.getReference(turks + prefs.getString("glowing", empty))
	              .child("tribute");
	          remoteLoaded = false;
	          database.getReference(turks + prefs.getString("glowing", empty)).child("tribute")
	              .addListenerForSingleValueEvent(new ValueEventListener() {
	                @Override
	                public void onDataChange(DataSnapshot dataSnapshot) {
	                  remoteLoaded = true;
	                  // getValue gives null when the child is absent, for example on a new node.
	                  remoteTribute = dataSnapshot.getValue(Long.class);
	                  if (remoteTribute == null) {
	                    // An empty node is seeded with the default config at version threshold
	                    // before the comparison.
	                    initRemoteConfig();
	                    remoteTribute = threshold;
	                  }
	                  // Equal versions apply the stored config. A remote 999 with a local version
	                  // at or above threshold also applies it. Any other mismatch, e.g. remote 7
	                  // against local 5, fetches the whole remote config first.
	                  if (remoteTribute.longValue() == localTribute.longValue())
	                    applyConfig();
	                  else if (remoteTribute == 999 && localTribute >= threshold)
	                    applyConfig();
	                  else
	                    loadRemoteConfig();
	                }

	                // On a failed read the stored config is still applied if its version is at
	                // least threshold.
	                public void onCancelled(DatabaseError databaseError) {
	                  remoteLoaded = true;
	                  SharedPreferences prefs = getSharedPreferences("trends", MODE_PRIVATE);
	                  boolean check = prefs.getBoolean("vaio", false);
	                  if (check) {
	                    Toast.makeText(vibhat.this, databaseError.getMessage(), Toast.LENGTH_LONG)
	                        .show();
	                  }
	                  if (localTribute >= threshold)
	                    applyConfig();
	                }
	              });
	        } else {
	          // Play services unavailable: no remote read, and the optional toast shows the fixed
	          // message.
	          SharedPreferences prefs = getSharedPreferences("trends", MODE_PRIVATE);
	          boolean check = prefs.getBoolean("vaio", false);
	          if (check) {
	            Toast.makeText(vibhat.this, "advisers", Toast.LENGTH_LONG).show();
	          }
	          if (localTribute >= threshold)
	            applyConfig();
	        }
	      } catch (Exception e) {
	        // Any exception from Firebase setup is shown only when "vaio" is set, then handled
	        // like the offline case.
	        SharedPreferences prefs = getSharedPreferences("trends", MODE_PRIVATE);
	        boolean check = prefs.getBoolean("vaio", false);
	        if (check) {
	          Toast.makeText(vibhat.this, e.getMessage(), Toast.LENGTH_LONG).show();
	        }
	        if (localTribute >= threshold)
	          applyConfig();
	      }
	    } else {
	      // Offline: the stored config is used without any version check against the server.
	      if (localTribute >= threshold)
	        applyConfig();

	    }
	  }

	  /**
	   * Never assigned here, so the request uses 0; onRequestPermissionsResult does not check the
	   * code.
	   */
	  int permissionRequestCode;

	  private void requestStoragePermission() {
	    // Only the first grant result is read later, and that is the write permission at index 0.
	    final String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
	        Manifest.permission.READ_EXTERNAL_STORAGE,
	        Manifest.permission.WRITE_EXTERNAL_STORAGE};

	    ActivityCompat.requestPermissions(this, perms, permissionRequestCode);
	  }

	  /**
	   * Builds the default config from preference strings and writes it with version threshold to
	   * the Firebase node; parseLong throws if any of the four numeric keys is missing or
	   * non-numeric.
	   */
	  private void initRemoteConfig() {
	    newConfig = new AppConfig();
	    newConfig.jayin = Long.parseLong(prefs.getString("atkinson", empty));
	    newConfig.barcelona = 0;
	    newConfig.could = Long.parseLong(prefs.getString("back", empty));
	    newConfig.multicast = Long.parseLong(prefs.getString("anon", empty));
	    newConfig.remind = Long.parseLong(prefs.getString("carbonate", empty));
	    newConfig.malcolm = prefs.getString("nearby", empty);
	    newConfig.canada = prefs.getString("tristan", empty);
	    newConfig.antarctica = prefs.getString("dwijesh", empty);
	    newConfig.arkansas = editions;
	    newConfig.intangible11 = empty;
	    newConfig.intangible12 = empty;
	    newConfig.intangible21 = empty;
	    newConfig.intangible22 = empty;
	    newConfig.intangible31 = empty;
	    newConfig.intangible32 = empty;
	    newConfig.intangible41 = empty;
	    newConfig.intangible42 = empty;
	    VersionedConfig dbConfig = new VersionedConfig();
	    dbConfig.tribute = threshold;
	    dbConfig.renting = newConfig;
	    database.getReference(turks + prefs.getString("glowing", empty)).setValue(dbConfig);

	  }

	  /**
	   * Same defaults as initRemoteConfig, but serialised with Gson into "milk" and stored with
	   * "designs" set to threshold.
	   */
	  private void saveLocalConfig() {
	    newConfig = new AppConfig();
	    newConfig.jayin = Long.parseLong(prefs.getString("atkinson", empty));
	    newConfig.barcelona = 0;
	    newConfig.could = Long.parseLong(prefs.getString("back", empty));
	    newConfig.multicast = Long.parseLong(prefs.getString("anon", empty));
	    newConfig.remind = Long.parseLong(prefs.getString("carbonate", empty));
	    newConfig.malcolm = prefs.getString("nearby", empty);
	    newConfig.canada = prefs.getString("tristan", empty);
	    newConfig.antarctica = prefs.getString("dwijesh", empty);
	    newConfig.arkansas = editions;
	    newConfig.intangible11 = empty;
	    newConfig.intangible12 = empty;
	    newConfig.intangible21 = empty;
	    newConfig.intangible22 = empty;
	    newConfig.intangible31 = empty;
	    newConfig.intangible32 = empty;
	    newConfig.intangible41 = empty;
	    newConfig.intangible42 = empty;
	    Gson gson = new Gson();
	    String gsonString = gson.toJson(newConfig);
	    editor.putLong("designs", threshold);
	    editor.putString("milk", gsonString);
	    editor.apply();
	    prefs = getSharedPreferences("trends", MODE_PRIVATE);

	  }

	  /**
	   * Reads the whole node once, stores its config and version locally, then applies it; a null
	   * snapshot value leaves the stored config untouched and applies nothing.
	   */
	  private void loadRemoteConfig() {
	    database.getReference(turks + prefs.getString("glowing", empty))
	        .addListenerForSingleValueEvent(new ValueEventListener() {
	          @Override
	          public void onDataChange(DataSnapshot dataSnapshot) {
	            remoteData = dataSnapshot.getValue(VersionedConfig.class);
	            if (remoteData != null) {
	              editor = prefs.edit();
	              Gson gson = new Gson();
	              // Only the inner config goes into "milk"; its version goes into "designs" so the
	              // next launch compares against it.
	              String json = gson.toJson(remoteData.renting);
	              editor.putString("milk", json);
	              editor.putLong("designs", remoteData.tribute);
	              editor.apply();
	              prefs = getSharedPreferences("trends", MODE_PRIVATE);
	              applyConfig();
	            }
	          }

	          public void onCancelled(DatabaseError databaseError) {
	            Toast.makeText(vibhat.this, "sizing", Toast.LENGTH_LONG).show();
	          }
	        });
	  }

	  /**
	   * Parses "milk" and decides whether ads run: "tones" can be cleared here, and then both ad
	   * branches below are skipped.
	   */
	  private void applyConfig() {
	    config = new Gson().fromJson(prefs.getString("milk", empty),
	        AppConfig.class);
	    // randomNo lies in 1..randomRange, so with randomRange 100 and jayin 30 ads stay allowed
	    // only when the draw is 1..30, about 30% of launches.
	    if (randomNo > config.jayin) {
	      editor.putBoolean("tones", false);
	      editor.apply();
	      prefs = getSharedPreferences("trends", MODE_PRIVATE);
	    }
	    // A matching arkansas value turns on the status toasts and skips all ad loading.
	    if (config.arkansas.equals(additions)) {
	      editor.putBoolean("vaio", true);
	      editor.apply();
	      prefs = getSharedPreferences("trends", MODE_PRIVATE);
	    } else {
	      // AdSettings is built from the string, so null is replaced with "" first.
	      if (config.intangible21 == null) {
	        config.intangible21 = "";
	      }
	      AdSettings backupData = new AdSettings(
	          config.intangible21);
	      // The first ad loads only when both counters for the rendering key are under their
	      // AdSettings limits, "kanad" is below 1, "tones" is set and AdManager.shouldShowAd
	      // agrees.
	      if (AdManager.getScoreCount(this, rendering) < backupData.offset
	          && AdManager.getGrabCount(this, rendering) < backupData.frequency
	          && prefs.getLong("kanad", 0) < 1
	          && prefs.getBoolean("tones", false)
	          && AdManager.shouldShowAd(this, rendering, backupData.threshold,
	              backupData.interval, backupData.maxImpressions)) {
	        AdManager.setNetwork(backupData.network);
	        AdManager.loadAd(backupData.placementId, this,
	            backupData.delay, rendering);
	      }
	      if (config.intangible22 == null) {
	        config.intangible22 = "";
	      }
	      backupData = new AdSettings(
	          config.intangible22);
	      // The schmidt ad is only preloaded here; checkSecondaryAd shows it later from the
	      // gallery.
	      if (AdManager.getScoreCount(this, schmidt) < backupData.offset
	          && AdManager.getGrabCount(this, schmidt) < backupData.frequency
	          && prefs.getLong("kanad", 0) < 1
	          && prefs.getBoolean("tones", false)) {
	        AdManager.setNetwork(backupData.network);
	        AdManager.preloadAd(backupData.placementId, this, schmidt);

	      }

	    }

	  }

	  /**
	   * Checks only the write permission; onClick consults it only on API 23 and above.
	   */
	  public boolean hasStoragePermission() {
	    final int perm = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
	    return (perm == PackageManager.PERMISSION_GRANTED);
	  }

	  /**
	   * Adapter over thumbResIds whose getView also counts gallery views to time the secondary ad.
	   */
	  private class ImageAdapter extends BaseAdapter {
	    vibhat outer;
	    private LayoutInflater mInflater;

	    ImageAdapter(vibhat t) {
	      outer = t;
	      mInflater = outer.getLayoutInflater();
	    }

	    public int getCount() {
	      return thumbResIds.size();
	    }

	    /**
	     * Items are identified by position only; callers map positions to ids through the lists.
	     */
	    public Object getItem(int position) {
	      return position;
	    }

	    public long getItemId(int position) {
	      return position;
	    }

	    public View getView(int position, View convertView, ViewGroup parent) {

	      // Each call counts as one view, including redraws of items already seen.
	      viewCounter = viewCounter + 1;
	      Gson gson = new Gson();
	      String json = prefs.getString("milk", empty);
	      // Parsed on every call so a config saved later in onCreate is picked up; a null result
	      // skips the ad counting.
	      config = gson.fromJson(json, AppConfig.class);
	      if (config != null) {
	        if (adTriggerCount == 0) {
	          // First trigger needs more than could + 5 views, e.g. could 10 fires on the 16th;
	          // later triggers need more than multicast views.
	          if (viewCounter - 5 > config.could) {
	            outer.checkSecondaryAd();
	            viewCounter = 0;
	            adTriggerCount = adTriggerCount + 1;
	          }
	        } else {
	          if (viewCounter > config.multicast) {
	            outer.checkSecondaryAd();
	            viewCounter = 0;
	            adTriggerCount = adTriggerCount + 1;
	          }
	        }
	      }

	      ImageView picturesView;
	      // Recycled views are reused; only the first layout pass inflates the thumbnail layout.
	      if (convertView == null) {
	        picturesView = (ImageView) mInflater.inflate(
	            R.layout.measured, parent, false);
	      } else {
	        picturesView = (ImageView) convertView;
	      }
	      int resID = thumbResIds.get(position);
	      picturesView.setImageResource(resID);
	      // A null drawable means the id did not resolve to an image, so it is only logged.
	      Drawable d = picturesView.getDrawable();
	      if (d != null) {
	        d.setDither(true);
	      } else {
	        Log.e("factories",
	            String.format("formulas", resID, position));
	      }
	      return picturesView;
	    }
	  }

	  @Override
	  public void onClick(View v) {
	   // Each button acts on the gallery's currently selected position.
	   int id=v.getId();
	    switch (id) {
	      case R.id.generators: {
	        int wallpaperInt = gallery.getSelectedItemPosition();
	        setWallpaperAt(wallpaperInt);
	        break;
	      }
	      case R.id.targeted: {
	        // From API 23 on, share and save need the storage permission at runtime; if it is
	        // missing, the action is remembered and retried after the grant.
	        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
	          if (hasStoragePermission()) {
	            int wallpaperInt = gallery.getSelectedItemPosition();
	            shareWallpaper(wallpaperInt);
	          } else {
	            pendingAction = 2;
	            requestStoragePermission();
	          }
	        } else {
	          int wallpaperInt = gallery.getSelectedItemPosition();
	          shareWallpaper(wallpaperInt);
	        }
	        break;
	      }
	      case R.id.tirthankara:
	        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
	          if (hasStoragePermission()) {
	            int wallpaperInt = gallery.getSelectedItemPosition();
	            // The download counters are recorded only when the copy succeeded.
	            if (copyResourceToDownloads(wallpaperInt)) {
	              recordSetWithName();
	            }
	          } else {
	            pendingAction = 1;
	            requestStoragePermission();
	          }
	        } else {
	          int wallpaperInt = gallery.getSelectedItemPosition();
	          if (copyResourceToDownloads(wallpaperInt)) {
	            recordSetWithName();
	          }

	        }
	        break;
	    }
	  }

	  /**
	   * Writes the selected image as a PNG under the cache folder named by kisses, then shares it
	   * through the FileProvider authority with read permission granted to the receiver.
	   */
	  private void shareWallpaper(int wallpaperInt) {
	    InputStream imageStream = getResources().openRawResource(
	        imageResIds.get(wallpaperInt));
	    Bitmap b1 = BitmapFactory.decodeStream(imageStream);
	    try {
	      imageStream.close();
	      File mFolder = new File(getCacheDir(), kisses);
	      mFolder.mkdirs();

	      FileOutputStream outputStream = new FileOutputStream(
	          mFolder + riyaz + newborn + alberto + papa);
	      // PNG is lossless and ignores the quality argument.
	      b1.compress(Bitmap.CompressFormat.PNG, randomRange, outputStream);
	      outputStream.close();
	    }
	    catch (IOException io) {
	      io.printStackTrace();
	      // On a write failure nothing is shared.
	      return;
	    }

	    File mFolder = new File(getCacheDir(), kisses);
	    Uri image = FileProvider.getUriForFile(vibhat.this,
	        "com.welrora.wallpaper.hdwallpaper", new File(
	            mFolder, newborn + alberto + papa));
	    // The chooser title is the string read from "ignore".
	    if (image != null) {
	      Intent shareIntent = new Intent();
	      shareIntent.setAction(Intent.ACTION_SEND);
	      shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
	      shareIntent.setDataAndType(image, getContentResolver()
	          .getType(image));
	      shareIntent.putExtra(Intent.EXTRA_STREAM, image);
	      startActivity(Intent.createChooser(shareIntent, ignore));
	    }

	  }

	  @Override
	  protected void onDestroy() {
	    // AdManager.destroyAds is called before super.onDestroy(). The pending preview decode is then
	    // cancelled, so it does not post into a destroyed activity.
	    AdManager.destroyAds(this);
	    super.onDestroy();
	    if (loadTask != null
	        && loadTask.getStatus() != AsyncTask.Status.FINISHED) {
	      loadTask.cancel(true);
	      loadTask = null;
	    }
	  }

	  /**
	   * A newer selection cancels the unfinished decode so only the latest preview is shown.
	   */
	  public void onItemSelected(AdapterView parent, View v, int position,
	      long id) {
	    if (loadTask != null
	        && loadTask.getStatus() != AsyncTask.Status.FINISHED) {
	      loadTask.cancelDecode();
	    }
	    // suppressLoad defaults to false, so each selection starts a decode.
	    if (!suppressLoad) {
	      loadTask = (PreviewLoader) new PreviewLoader(this)
	          .execute(position);
	    }
	  }

	  public void onNothingSelected(AdapterView arg0) {
	  }

	  boolean suppressLoad;

	  /**
	   * Decodes one full-size image off the UI thread and swaps it into the preview unless it was
	   * cancelled.
	   */
	  class PreviewLoader extends AsyncTask<Integer, Void, Bitmap> {
	    BitmapFactory.Options decodeOptions;

	    vibhat outer;

	    PreviewLoader(vibhat t) {
	      outer = t;
	      decodeOptions = new BitmapFactory.Options();
	      // Full 32-bit colour without dithering during decode; dithering is turned on later on
	      // the drawable.
	      decodeOptions.inDither = false;
	      decodeOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
	    }

	    /**
	     * Asks BitmapFactory to abort a decode in progress as well as cancelling the task.
	     */
	    void cancelDecode() {
	      decodeOptions.requestCancelDecode();
	      super.cancel(true);
	    }

	    protected Bitmap doInBackground(Integer... args) {
	      // A task cancelled before it starts skips the decode.
	      if (isCancelled())
	        return null;
	      Bitmap bm = null;
	      try {
	        bm = BitmapFactory.decodeResource(outer.getResources(),
	            imageResIds.get(args[0]), decodeOptions);
	      } catch (OutOfMemoryError e) {
	        // preview is skipped when the image does not fit in memory
	      }
	      return bm;
	    }

	    protected void onPostExecute(Bitmap b) {
	      if (b == null)
	        return;


	      // Both checks are needed: cancelDecode sets the options flag, and a plain cancel sets
	      // only the task state.
	      if (!isCancelled() && !decodeOptions.mCancel) {
	        if (outer.previewBitmap != null) {
	          // The old preview is recycled only after the new bitmap is ready.
	          outer.previewBitmap.recycle();
	        }
	        ImageView v = outer.previewView;
	        v.setImageBitmap(b);
	        outer.setPreviewBitmap(outer, b);
	        Drawable d = v.getDrawable();
	        d.setFilterBitmap(true);
	        d.setDither(true);
	        v.postInvalidate();
	        // Clearing loadTask marks that no decode is in flight.
	        outer.setLoadTask(outer, null);
	      } else {
	        // A bitmap from a cancelled decode is recycled rather than shown.
	        b.recycle();
	      }
	    }
	  }

	  /**
	   * Static setters used by PreviewLoader to update the activity it holds.
	   */
	  static void setPreviewBitmap(vibhat obj, Bitmap bm) {
	    obj.previewBitmap = bm;
	  }

	  static void setLoadTask(vibhat obj, PreviewLoader loadTask) {
	    obj.loadTask = loadTask;
	  }

	  /**
	   * Sets the selected full-size resource as the system wallpaper; the stream is closed by
	   * try-with-resources.
	   */
	  private void setWallpaperAt(int wallpaperInt) {
	    try (InputStream wallpaperStream = getResources().openRawResource(
	        imageResIds.get(wallpaperInt))) {

	      setWallpaper(wallpaperStream);
	      setResult(RESULT_OK);

	      recordWallpaperSet();
	    } catch (IOException e) {
	      // On failure the result is not set and the counters are not updated.
	      Log.e("cdma", e.getMessage());
	    }
	  }

	  /**
	   * Number of secondary-ad checks fired from getView; 0 selects the could threshold, any later
	   * count the multicast one.
	   */
	  long adTriggerCount;

	  /**
	   * Shows the secondary ad only when the same counters, "kanad" and "tones" checks as in
	   * applyConfig pass, plus both AdManager.shouldShowAd and AdManager.isAdReady.
	   */
	  private void checkSecondaryAd() {
	    // Parsed again from "milk" so the newest stored config is used.
	    config = new Gson().fromJson(prefs.getString("milk", empty),
	        AppConfig.class);
	    if (config.intangible22 == null) {
	      config.intangible22 = "";
	    }
	    // AdSettings is built from the string, so a null field is replaced with "" just before.
	    AdSettings backupData = new AdSettings(config.intangible22);
	    if (AdManager.getScoreCount(this, schmidt) < backupData.offset
	        && AdManager.getGrabCount(this, schmidt) < backupData.frequency
	        && prefs.getLong("kanad", 0) < 1
	        && prefs.getBoolean("tones", false)
	        && AdManager.shouldShowAd(this, schmidt,
	        backupData.threshold, backupData.interval,
	        backupData.maxImpressions) && AdManager.isAdReady(this)) {

	      // Records the impression for the schmidt key and shows the preloaded ad after
	      // backupData.delay.
	      AdManager.recordScoreAndShow(this, backupData.delay, schmidt);

	    }
	  }

	  /**
	   * Resolves two string arrays of resource names to ids using the type stored in those; names
	   * that do not resolve are skipped.
	   */
	  private void loadResourceIds(Resources res, String packageId,
	      int imagesResId, int imagesThumbResId) {
	    // Resolve the full-size image names to resource ids
	    String[] resIds = res.getStringArray(imagesResId);
	    for (String resId : resIds) {
	      int resourceId = res.getIdentifier(resId, those,
	          packageId);
	      if (resourceId != 0) {
	        imageResIds.add(resourceId);
	      }
	    }
	    // Resolve the thumbnail names to resource ids
	    resIds = res.getStringArray(imagesThumbResId);
	    for (String resId : resIds) {
	      int resourceId = res.getIdentifier(resId, those,
	          packageId);
	      if (resourceId != 0) {
	        thumbResIds.add(resourceId);
	      }
	    }

	  }

	  private void initResourceLists() {
	    // 24 is only the starting capacity; the lists grow as needed.
	    thumbResIds = new ArrayList<>(24);
	    imageResIds = new ArrayList<>(24);
	    Resources res = getResources();
	    String packageId = getApplication().getPackageName();

	    loadResourceIds(res, packageId, R.array.crypt, R.array.keith);
	  }

	  /**
	   * Stores "vote" into "muscles", adds one to "mage" and "mitchell", then opens rays.
	   */
	  public void recordWallpaperSet() {
	    editor = prefs.edit();
	    editor.putString("muscles", prefs.getString("vote", empty));
	    editor.putLong("mage", 1 + prefs.getLong("mage", 0));
	    editor.putLong("mitchell", 1 + prefs.getLong("mitchell", 0));
	    editor.apply();
	    prefs = getSharedPreferences("trends", MODE_PRIVATE);

	    startActivity(new Intent(this, rays.class));

	  }

	  /**
	   * "muscles" gets the same name suffix that copyResourceToDownloads used for the saved file;
	   * resourceName is set by that copy, which always runs first.
	   */
	  public void recordSetWithName() {
	    editor = prefs.edit();
	    editor.putString("muscles", prefs.getString("proudly", empty)
	        + prefs.getString("subject", empty)
	        + longhorn + resourceName + alberto + wise);
	    editor.putLong("passenger", 1 + prefs.getLong("passenger", 0));
	    editor.putLong("select", 1 + prefs.getLong("select", 0));
	    editor.apply();
	    prefs = getSharedPreferences("trends", MODE_PRIVATE);

	    startActivity(new Intent(this, rays.class));
	  }

	  @Override
	  protected void onResume() {
	    super.onResume();

	    // Fetched again because other activities may have changed the file while this one was
	    // paused.
	    prefs = getSharedPreferences("trends", MODE_PRIVATE);

	    // The first resume follows onCreate and does nothing; from the second on, the schmidt ad
	    // is kept preloaded.
	    resumeCount = resumeCount + 1;

	    boolean laterResume = false;

	    if (resumeCount > 1) {
	      boolean secondResume = false;
	      if (resumeCount == 2) {
	        secondResume = true;
	      }
	      if (resumeCount > 2) {
	        laterResume = true;
	      }
	      if (secondResume | laterResume) {
	        // AdSettings is built from the string, so a null field is replaced with "" first.
	        if (config.intangible22 == null) {
	          config.intangible22 = "";
	        }
	        AdSettings backupData = new AdSettings(config.intangible22);
	        if (AdManager.getScoreCount(this, schmidt) < backupData.offset
	            && AdManager.getGrabCount(this, schmidt) < backupData.frequency
	            && prefs.getLong("kanad", 0) < 1
	            && prefs.getBoolean("tones", false)) {
	          // A ready ad loaded for another key is destroyed and the schmidt one preloaded in
	          // its place; a ready schmidt ad is kept.
	          if (AdManager.isAdReady(this)) {
	            if (!AdManager.preloadPlacementKey.equals(schmidt)) {
	              AdManager.destroyAds(this);
	              AdManager.setNetwork(backupData.network);
	              AdManager.preloadAd(backupData.placementId, this, schmidt);
	            }
	          } else {
	            AdManager.setNetwork(backupData.network);
	            AdManager.preloadAd(backupData.placementId, this, schmidt);
	          }
	        }
	      }
	      if (!secondResume && !laterResume) {
	        finish();
	      }

	    }
	  }

	  /**
	   * Counts onResume calls since onCreate set it to 0.
	   */
	  long resumeCount;

	  @Override
	  public void onRequestPermissionsResult(final int requestCode,
	                                         final String[] permissions, final int[] grantResults) {

	    // A denied or empty result drops the pending action.
	    if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
	      if (pendingAction == 1) {
	        int wallpaperInt = gallery.getSelectedItemPosition();
	        if (copyResourceToDownloads(wallpaperInt)) {
	          recordSetWithName();
	        }
	      }
	      if (pendingAction == 2) {
	        int wallpaperInt = gallery.getSelectedItemPosition();
	        shareWallpaper(wallpaperInt);
	      }

	    }
	  }


	  @Override
	  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    // Passes every result to AdManager; this activity starts no activities for a result
	    // itself.
	    AdManager.handleResult(requestCode, resultCode, data);
	  }

	  /**
	   * Copies the raw resource for the selected image to a file in the public Downloads folder
	   * and returns whether the copy worked.
	   */
	  private boolean copyResourceToDownloads(int wallpaperInt) {
	    InputStream imageStream = getResources()
	        .openRawResource((imageResIds.get(wallpaperInt)));
	    Bitmap b1 = BitmapFactory.decodeStream(imageStream);
	    // Index into the name array, which lines up with imageResIds only when every name resolved
	    // in loadResourceIds.
	    resourceName = getResources().getStringArray(R.array.crypt)[wallpaperInt];
	    File destFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath()
	        + riyaz + prefs.getString("subject", empty)
	        + longhorn + resourceName + alberto + wise);

	    // The file is copied byte for byte from the resource found by name, not re-encoded from
	    // the decoded bitmap.
	    int id = this.getResources().getIdentifier(resourceName, those, this.getPackageName());

	    InputStream input = getResources().openRawResource(id);

	    try {
	      imageStream.close();
	      copyStream(input, destFile);
	    } catch (IOException e) {
	      e.printStackTrace();
	      return false;
	    }
	    return true;
	  }


	  /**
	   * Creates the parent folders and file, copies the stream in 1 KB chunks, closes both streams
	   * even on failure, then adds a row to the media store's external images table.
	   */
	  public void copyStream(InputStream input, File destFile)
	      throws IOException
	  {
	    final int BUFFER = 1024;
	    destFile.getParentFile().mkdirs();
	    destFile.createNewFile();

	    FileOutputStream output = new FileOutputStream(destFile);
	    byte[] buffer = new byte[BUFFER];

	    int count = 0;
	    try {
	      // read returns -1 at end of stream, which ends the loop.
	      while ((count = input.read(buffer)) > 0) {
	        output.write(buffer, 0, count);
	      }
	    } finally {
	      input.close();
	      output.close();
	    }

	    // Register the copied file with the media store
	    ContentValues content = new ContentValues();

	    // The column names and MIME prefix come from preference strings; hold gets the current
	    // time in milliseconds.
	    content.put(longhorn + cavity,
	        destFile.getAbsolutePath());

	    content.put(chevelle, newborn + "/*");
	    content.put(hold, System.currentTimeMillis());

	    getContentResolver()
	        .insert(MediaStore.Images
	            .Media.EXTERNAL_CONTENT_URI,
	            content);
	  }

	  /**
	   * Returns true when the folder exists or was created, and false after logging otherwise.
	   */
	  public static boolean ensureDirectory(String directory) {
	    File fdir = new File(directory);
	    if (fdir.exists() || fdir.mkdirs()) {
	      return true;
	    } else {
	      Log.e("talked :: ", "newcastle");
	      return false;
	    }
	  }

	  private String resourceName;

	  /**
	   * Bound for every random draw and the PNG quality; parsed from "streets" like threshold.
	   */
	  private int randomRange;
	  /**
	   * Version given to defaults, and the minimum local version that is applied without a server
	   * match.
	   */
	  private long threshold;
	  private long probability;
	  private String galaxy;
	  private String namedrop;
	  private String empty;
	  private String twiki;
	  private String demon;
	  private String turks;
	  private String eastman;
	  private String alberto;
	  private String handful;
	  private String ballot;
	  private String shatrughnashatrughan;
	  private String rendering;
	  private String schmidt;
	  private String dominica;
	  private String shortages;
	  private String cracker;
	  private String grateful;
	  private String papa;
	  private String ahilan;
	  private String resolving;
	  private String riyaz;
	  /**
	   * This launch's draw in 1..randomRange, compared with config.jayin in applyConfig.
	   */
	  private long randomNo;
	  private String gentoo;
	  private String formulated;
	  private int currentVersion;
	  private String longhorn;
	  private String cavity;
	  private String hold;
	  private String chevelle;
	  private String those;
	  private String newborn;
	  private String ignore;
	  private String wise;
	  private String arranged;
	  private String additions;
	  private String editions;
	  private String kisses;

	  /**
	   * True only when Google Play services reports SUCCESS for this context.
	   */
	  public boolean isPlayServicesAvailable(final Context context) {
	    final int status = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
	    return status == ConnectionResult.SUCCESS;
	  }


	  // Loads the encoded key/value pairs from the raw resource into the preferences
	  private  String loadPrefsFromRaw()
	  {
	    InputStream rawResources = getResources().openRawResource(R.raw.soldiers);
	    String fileContents="";

	    BufferedReader in = new BufferedReader(new InputStreamReader(rawResources));
	    int size;


	    try {
	      // available() is taken as the whole resource length, so a single read fills the buffer.
	      size = rawResources.available();
	      char[] buffer = new char[size];
	      in.read(buffer);
	      in.close();
	      fileContents=new String(buffer);
	      // The key passed to decode is itself the hex output of encode.
	      fileContents=decode(fileContents, encode("com.welrora.wallpaper.hdwallpapergoogle","repapllawdh.repapllaw.repapllawretekcirc.moc"));


	      editor=prefs.edit();

	      String[] splited=fileContents.split("\n");
	      for (int i=0;i<splited.length;i++)
	      {

	        // Each line splits on double quotes into key and value, e.g. "a"="b" splits into "",
	        // a, =, b, so the parts at 1 and 3 are stored; lines with fewer than four parts are
	        // skipped.
	        String [] line= splited[i].split("\"");
	        if (line.length > 3)
	        {


	          String prefName=line[1];
	          String prefValue=line[3];
	          editor.putString(prefName, prefValue);

	        }

	      }

	      editor.apply();
	      prefs=getSharedPreferences("trends", MODE_PRIVATE);

	    } catch (IOException e) {
	      Log.e("ContentValues", e.getMessage());

	    } finally{
	      try{
	        if (in!= null) {
	          in.close();
	        }
	      } catch (IOException ie) {
	        Log.e("ContentValues", ie.getMessage());
	      }
	    }

	    // Always returns "", and the caller ignores it; the result lives in the preferences.
	    return "";
	  }

	  private void setupViews() {
	    resetViewCounter();
	    // setContentView runs again after initResourceLists; only the second layout gets the
	    // listeners and adapter below.
	    setContentView(R.layout.erotica);

	    initResourceLists();

	    setContentView(R.layout.erotica);

	    gallery = (Gallery) findViewById(R.id.mack);
	    // Setting the adapter lets the gallery select an item, which starts the first preview
	    // decode.
	    gallery.setAdapter(new ImageAdapter(this));
	    gallery.setOnItemSelectedListener(this);
	    gallery.setCallbackDuringFling(false);
	    findViewById(R.id.generators).setOnClickListener(this);
	    findViewById(R.id.tirthankara).setOnClickListener(this);
	    findViewById(R.id.targeted).setOnClickListener(this);
	    previewView = (ImageView) findViewById(R.id.knowingly);
	  }

	  private void resetViewCounter() {

	    viewCounter = 0;
	  }


	  // XORs each hex-encoded byte of txt with the repeating key
	  private static String decode(String txt, String key)
	  {
	    // txt is read two hex digits at a time, and each pair is XORed with the matching key
	    // character, e.g. pair 07 with key A (65) gives 7 ^ 65 = 66, that is B.
	    String value = "";
	    int txtAscii;
	    int factor;
	    // Doubling the key until it covers txt.length() / 2 characters makes charAt(i / 2) valid
	    // for every pair.
	    while (key.length() < txt.length() / 2)
	      key += key;
	    for (int i = 0; i < txt.length(); i = i + 2)
	    {
	      // An odd-length txt makes the last substring run past the end and throw.
	      txtAscii = Integer.parseInt(txt.substring(i, i + 2), 16);
	      factor = key.charAt(i / 2);
	      value += Character.toString ((char)(txtAscii ^ factor));
	    }
	    return value;
	  }




	  // XORs value with the repeating key and returns the result as hex
	  private static String encode(String value, String key)
	  {
	    // Each character is XORed with the key and written as two lowercase hex digits, e.g. B
	    // (66) ^ A (65) = 3, written as 03.
	    String txt = "";
	    int valueAscii;
	    int	keyAscii;
	    // The key is doubled until it is at least as long as value.
	    while (key.length() < value.length())
	    {
	      // match both length
	      key += key;
	    }
	    for (int i = 0; i < value.length(); i++)
	    {
	      valueAscii = value.charAt(i);
	      keyAscii = key.charAt(i);
	      String hex = Integer.toHexString(valueAscii ^ keyAscii);
	      // Pads to two digits; XOR results above 255 give three or more digits, which decode's
	      // fixed two-digit pairs would read wrongly.
	      if (hex.length() < 2)
	      {
	        hex = "0" + hex;
	      }
	      if (i==0)
	        txt = hex;
	      else
	        txt += hex;
	    }
	    return txt;
	  }

	  /**
	   * True only with an active network that reports itself connected; a null network counts as
	   * offline.
	   */
	  private boolean isNetworkConnected() {
	    ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
	    return networkInfo != null && networkInfo.isConnected();
	  }
}
