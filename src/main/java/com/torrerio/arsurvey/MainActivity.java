/*
 * Hosts the React Native root component and reports back to the AppUtils bridge module. Each
 * created instance is pushed onto the module's activity stack. When the user returns from the
 * all-files-access settings screen, the granted state goes to the pending JS promise.
 */
package com.torrerio.arsurvey;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;

import com.facebook.react.ReactActivity;
import com.torrerio.arsurvey.RN.AppUtils;

import org.devio.rn.splashscreen.SplashScreen;

public class MainActivity extends ReactActivity {
  /**
   * Returns the name of the main component registered from JavaScript. This is used to schedule
   * rendering of the component.
   */
  @Override
  protected String getMainComponentName() {
    return "arsurvey";
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    SplashScreen.show(this, R.style.SplashScreenTheme, false);
    super.onCreate(savedInstanceState);
      com.torrerio.arsurvey.RN.AppUtils.addActivity(this);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent i) {
    super.onActivityResult(requestCode, resultCode, i);
    // 所有文件访问权限设置页面返回
    if (requestCode == AppUtils.REQUEST_CODE) {
        // Below API 30, requestStoragePermissionR has already resolved its promise, so there is
        // nothing to report.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // Android 11及以上，将是否已获得所有文件访问权限回传给 JS
            AppUtils.onPermissionResult(Environment.isExternalStorageManager());
        }
    }
  }
}
