/*
 * Robolectric tests that check the built package against its generated constants: manifest
 * identity and application attributes, the splash theme's attribute references and layer drawable,
 * fixed string, integer and color values, and that every generated resource ID loads and names
 * itself. All tests read from one application Context and its Resources; no test depends on
 * another.
 */
package com.jallanex.mobile;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.LayerDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import java.lang.reflect.Field;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
  /**
   * JUnit builds a new instance for each test, so each test reads these fields afresh from
   * Robolectric's application.
   */
  private final Context context = RuntimeEnvironment.getApplication();
  private final Resources res = context.getResources();

  @Test
  public void identityIsBuildConfigs() throws Exception {
    var info = context.getPackageManager().getPackageInfo(BuildConfig.APPLICATION_ID, 0);
    assertEquals(BuildConfig.VERSION_CODE, info.versionCode);
    assertEquals(BuildConfig.VERSION_NAME, info.versionName);
    // Debuggability is a single bit in the flags, so it is masked out and compared with the
    // build's DEBUG constant.
    assertEquals(BuildConfig.DEBUG, (info.applicationInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
  }

  @Test
  public void applicationHasLabelIconsAndTheme() {
    ApplicationInfo app = context.getApplicationInfo();
    assertEquals(R.string.app_name, app.labelRes);
    assertEquals(R.mipmap.ic_launcher, app.icon);
    assertEquals(R.mipmap.ic_launcher_round, app.roundIconRes);
    assertEquals(R.style.AppTheme, app.theme);
  }

  @Test
  public void splashThemeExtendsAppTheme() {
    Resources.Theme splash = res.newTheme();
    splash.applyStyle(R.style.Theme_App_SplashScreen, true);
    int[][] references = {
      {android.R.attr.colorPrimary, R.color.colorPrimary},
      {android.R.attr.colorPrimaryDark, R.color.colorPrimaryDark},
      {android.R.attr.editTextStyle, R.style.ResetEditText},
      {android.R.attr.editTextBackground, R.drawable.rn_edit_text_material},
      {android.R.attr.windowBackground, R.drawable.splashscreen}};
    for (int[] reference : references) {
      TypedValue value = new TypedValue();
      // Passing false keeps references unresolved, so data holds the referenced resource ID (for
      // example R.color.colorPrimary) rather than the color or drawable it points to.
      splash.resolveAttribute(reference[0], value, false);
      assertEquals(reference[1], value.data);
    }
    // Index 0 in the result is gravity and index 1 is padding, matching the order of the requested
    // attribute array.
    var editText = splash.obtainStyledAttributes(R.style.ResetEditText, new int[] {android.R.attr.gravity, android.R.attr.padding});
    assertEquals(Gravity.CENTER_VERTICAL, editText.getInt(0, 0));
    // The default of -1 lets a missing padding fail instead of passing as zero.
    assertEquals(0, editText.getDimensionPixelSize(1, -1));
    // Loading with the splash theme lets theme attributes inside the drawable resolve; layer 0 is
    // the white background and layer 1 the centred bitmap.
    LayerDrawable layers = (LayerDrawable) res.getDrawable(R.drawable.splashscreen, splash);
    assertEquals(0xffffffff, ((ColorDrawable) layers.getDrawable(0)).getColor());
    assertEquals(Gravity.CENTER, ((BitmapDrawable) layers.getDrawable(1)).getGravity());
  }

  @Test
  public void expoAndReactNativeSettings() {
    assertEquals("mobile", res.getString(R.string.app_name));
    assertEquals(BuildConfig.VERSION_NAME, res.getString(R.string.expo_runtime_version));
    assertEquals("contain", res.getString(R.string.expo_splash_screen_resize_mode));
    assertEquals("false", res.getString(R.string.expo_splash_screen_status_bar_translucent));
    assertEquals("automatic", res.getString(R.string.expo_system_ui_user_interface_style));
    assertEquals("false", res.getString(R.string.ExpoLocalization_supportsRTL));
    assertEquals(8081, res.getInteger(R.integer.react_native_dev_server_port));
    assertEquals(8081, res.getInteger(R.integer.react_native_inspector_proxy_port));
    assertEquals(0xff023c69, res.getColor(R.color.colorPrimary, null));
    assertEquals(0xffffffff, res.getColor(R.color.colorPrimaryDark, null));
    assertEquals(0xffffffff, res.getColor(R.color.splashscreen_background, null));
    assertEquals(0xffffffff, res.getColor(R.color.iconBackground, null));
  }

  @Test
  public void bundledImagesAndFontsOpenByName() throws Exception {
    for (Field field : R.drawable.class.getFields()) {
      // Each name is looked up again by string, so a drawable that cannot be found or inflated
      // throws and fails the test.
      res.getDrawable(res.getIdentifier(field.getName(), "drawable", BuildConfig.APPLICATION_ID), null);
    }
    for (Field field : R.raw.class.getFields()) {
      // Closing each stream releases it; opening alone proves the raw resource exists.
      res.openRawResource(res.getIdentifier(field.getName(), "raw", BuildConfig.APPLICATION_ID)).close();
    }
  }

  @Test
  public void everyIdNamesItsOwnResource() throws Exception {
    int count = 0;
    for (Class<?> type : R.class.getClasses()) {
      for (Field field : type.getFields()) {
        // Each nested class's simple name is the resource type, so R.string.app_name must report
        // com.jallanex.mobile:string/app_name.
        assertEquals(BuildConfig.APPLICATION_ID + ":" + type.getSimpleName() + "/" + field.getName(), res.getResourceName(field.getInt(null)));
        count++;
      }
    }
    // Adding or removing any generated resource changes this total and fails the test.
    assertEquals(49, count);
  }
}
