/*
 * Exposes device and permission helpers to JavaScript as the "AppUtils" native module, using
 * static state shared with the host activity. Activities are pushed onto a static stack so that
 * exitApp can finish them all before killing the process. A storage permission request parks its
 * promise in a static field until the activity's result callback calls onPermissionResult.
 */
package com.torrerio.arsurvey.RN;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Process;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import java.util.Stack;

public class AppUtils extends ReactContextBaseJavaModule {
    /**
     * Static, so MainActivity can push onto it without a module instance; entries stay until
     * finishiAllActivity clears them.
     */
    private static Stack<Activity> activityStack = new Stack<Activity>();
    /**
     * Holds at most one pending request; a second request made before the result arrives
     * overwrites it.
     */
    static Promise permissionPromise;
    private static ReactContext mReactContext;
    public static final int REQUEST_CODE = 1234;

    public AppUtils(ReactApplicationContext reactContext) {
        super(reactContext);
        this.mReactContext = reactContext;
    }
  
    /**
     * 将Activity压入堆栈
     */
    public static void addActivity(Activity activity) {
        activityStack.push(activity);
    }

    public static void finishiAllActivity() {
        // Finishes in push order, oldest first, then empties the stack so no finished activity is
        // kept.
        for(int i = 0, size = activityStack.size(); i < size; i++){
            if (null != activityStack.get(i)){
                activityStack.get(i).finish();
            }
        }
        activityStack.clear();
    }

    public static void onPermissionResult(boolean isPermitted) {
        if (permissionPromise != null) {
            permissionPromise.resolve(isPermitted);
            // Cleared so that a later result with no request pending resolves nothing.
            permissionPromise = null;
        }
    }
  @Override
  public String getName() {
    return "AppUtils";
  }

  @ReactMethod
  public void requestStoragePermissionR(Promise promise) {
    try {
        // From API 30 the all-files grant is checked; earlier versions resolve true at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (Environment.isExternalStorageManager()) {
                promise.resolve(true);
            } else {
                Intent intent = new Intent("android.settings.MANAGE_APP_ALL_FILES_ACCESS_PERMISSION");
                intent.setData(Uri.parse("package:" + mReactContext.getPackageName()));
                mReactContext.getCurrentActivity().startActivityForResult(intent, REQUEST_CODE);
                // Resolution is deferred to onPermissionResult, which
                // MainActivity.onActivityResult calls with this same request code.
                permissionPromise = promise;
            }
        } else {
            promise.resolve(true);
        }
    } catch (Exception e) {
        // Also covers a missing current activity or a settings screen that cannot be started.
        promise.resolve(false);
    }
  }

  // 判断当前设备是否是平板
  @ReactMethod
  public void isPad(Promise promise){
    try {
        // The masked screen size class is compared, so both large and xlarge screens count as
        // tablets.
        promise.resolve((mReactContext.getResources().getConfiguration().screenLayout&
            Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE);
    }catch (Exception e){
        promise.resolve(false);
    }
  }

  private boolean is64bitCPU() {
    boolean is64Bit = false;
    try {
        // Process.is64Bit exists from API 23 and reports on the current process; older versions
        // return false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            is64Bit = Process.is64Bit();
        }
    } catch (Exception ignored) {
    }
    return is64Bit;
  }

  @ReactMethod
  public void is64Bit(Promise promise) {
    try {
        promise.resolve(is64bitCPU());
    } catch (Exception e) {
        promise.resolve(false);
    }
  }

  @ReactMethod
  public void exitApp(Promise promise) {
    finishiAllActivity();
    Process.killProcess(Process.myPid());
  }
}
