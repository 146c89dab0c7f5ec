/*
 * Runs runtime permission requests for a single Activity or support Fragment and routes the
 * answers to a PermissionCallback. requestPermissions gives each call a new request code, stores
 * the callback under that code, and checks every permission. It calls onGranted at once if all are
 * already held or the platform is below Marshmallow; otherwise it asks the host only for the
 * missing ones. The host must pass its own onRequestPermissionsResult on to this helper, which
 * finds the callback by code and calls onDenied or onGranted.
 */
package com.fenmebex.library.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

public class PermissionHelper {

    /**
     * Maps request codes to callbacks, and entries are never removed after a result.
     */
    private SparseArray<PermissionCallback> mPermissionMap = new SparseArray<>();
    private Fragment mFragment;
    private Activity mActivity;
    /**
     * Counter for request codes; the first request uses 1, the third uses 3.
     */
    private int mRequestCode;

    /**
     * Lets the shared request logic ask the host for permissions without knowing whether the host
     * is an Activity or a Fragment.
     */
    interface RequestCallback {
        void onRequestPermission(String[] deniedPermissions);
    }

    public PermissionHelper(Activity activity) {
        mActivity = activity;
    }

    public PermissionHelper(Fragment fragment) {
        mFragment = fragment;
    }

    public void requestPermissions(final PermissionCallback callback, String... permissions) {
        if (permissions == null || permissions.length == 0)
            throw new IllegalArgumentException("no permission found when request permission");
        // A new code for each call lets a late result from an earlier request still find that
        // request's own callback.
        mRequestCode ++;
        // The Activity wins if one is set; with neither an Activity nor a Fragment, nothing is
        // requested and the callback is never called.
        if (mActivity != null) {
            requestPermissions(mActivity.getApplicationContext(), mPermissionMap, mRequestCode, permissions, callback, new RequestCallback() {
                @Override
                public void onRequestPermission(String[] permissions) {
                    ActivityCompat.requestPermissions(mActivity, permissions, mRequestCode);
                }
            });
        } else if (mFragment != null) {
            requestPermissions(mFragment.getActivity().getApplicationContext(), mPermissionMap, mRequestCode, permissions, callback, new RequestCallback() {
                @Override
                public void onRequestPermission(String[] permissions) {
                    mFragment.requestPermissions(permissions, mRequestCode);
                }
            });
        }
    }

    /**
     * Unknown codes are ignored. A mixed result calls onDenied only, since a permission the
     * request needs is missing. An empty grantResults calls neither.
     */
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        PermissionCallback callback = mPermissionMap.get(requestCode);
        if (callback != null) {
            List<String> grantedPermissions = new ArrayList<>();
            List<String> deniedPermissions = new ArrayList<>();
            // The loop follows the length of grantResults and reads permissions at the same index.
            for (int i = 0; i < grantResults.length; i++) {
                boolean granted = grantResults[i] == PackageManager.PERMISSION_GRANTED;
                if (granted) {
                    grantedPermissions.add(permissions[i]);
                } else {
                    deniedPermissions.add(permissions[i]);
                }
            }
            if (deniedPermissions.size() > 0) {
                callback.onDenied();
            } else if (grantedPermissions.size() > 0) {
                callback.onGranted();
            }
        }
    }

    private void requestPermissions(Context context, SparseArray<PermissionCallback> permissionMap,
                                    int requestCode, String[] permissions,
                                    PermissionCallback callback, RequestCallback requestPermissionCallback) {
        List<String> grantedPermissions = new ArrayList<>();
        List<String> deniedPermissions = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String permission : permissions) {
                // The put repeats for each permission but always writes the same key; it runs even
                // when everything is already granted.
                permissionMap.put(requestCode, callback);
                boolean granted = ContextCompat.checkSelfPermission(context, permission)
                        == PackageManager.PERMISSION_GRANTED;
                if (granted) {
                    grantedPermissions.add(permission);
                } else {
                    deniedPermissions.add(permission);
                }
            }
            // Example: with three permissions and two held, only the missing one is requested, and
            // onGranted waits for the result.
            if (grantedPermissions.size() == permissions.length) {
                callback.onGranted();
            } else if (deniedPermissions.size() > 0) {
                String[] denied = new String[deniedPermissions.size()];
                denied = deniedPermissions.toArray(denied);
                requestPermissionCallback.onRequestPermission(denied);
            }
        } else {
            // Below Marshmallow no runtime prompt exists, so onGranted is called directly and no
            // callback is stored.
            callback.onGranted();
        }
    }
}
