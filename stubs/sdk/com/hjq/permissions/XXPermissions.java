// Stand-in for XXPermissions (com.hjq.permissions): real checks, and requests made through a
// headless support Fragment whose onRequestPermissionsResult reports to the OnPermission.
package com.hjq.permissions;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;

public final class XXPermissions {
    private final Activity mActivity;
    private final LinkedHashSet<String> mPermissions = new LinkedHashSet<>();

    private XXPermissions(Activity activity) {
        mActivity = activity;
    }

    public static XXPermissions with(Activity activity) {
        return new XXPermissions(activity);
    }

    public XXPermissions permission(String... permissions) {
        mPermissions.addAll(Arrays.asList(permissions));
        return this;
    }

    public static boolean isHasPermission(Context context, String... permissions) {
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(context, p) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** Opens this app's page in the system settings. */
    public static void gotoPermissionSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public void request(OnPermission listener) {
        String[] all = mPermissions.toArray(new String[0]);
        if (isHasPermission(mActivity, all)) {
            listener.hasPermission(new ArrayList<>(mPermissions), true);
        } else if (mActivity instanceof FragmentActivity) {
            RequestFragment fragment = new RequestFragment();
            Bundle args = new Bundle();
            args.putStringArray("permissions", all);
            fragment.setArguments(args);
            fragment.mListener = listener;
            ((FragmentActivity) mActivity).getSupportFragmentManager().beginTransaction()
                    .add(fragment, "XXPermissions").commitAllowingStateLoss();
        } else {
            // Without a FragmentActivity this stub shows no prompt and reports only the current
            // state, so any missing permission comes back denied. The library can ask from any
            // Activity.
            report(mActivity, all, null, listener);
        }
    }

    /** Sorts the permissions by the grant results (or, without results, by the current state). */
    static void report(Activity activity, String[] permissions, int[] results, OnPermission listener) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        boolean quick = false;
        for (int i = 0; i < permissions.length; i++) {
            boolean ok = results != null && i < results.length ? results[i] == PackageManager.PERMISSION_GRANTED
                    : isHasPermission(activity, permissions[i]);
            if (ok) {
                granted.add(permissions[i]);
            } else {
                denied.add(permissions[i]);
                quick |= !activity.shouldShowRequestPermissionRationale(permissions[i]);
            }
        }
        if (!granted.isEmpty()) {
            listener.hasPermission(granted, denied.isEmpty());
        }
        if (!denied.isEmpty()) {
            listener.noPermission(denied, quick);
        }
    }

    /** Asks for the permissions once it is attached, reports the answer, then removes itself. */
    public static class RequestFragment extends Fragment {
        OnPermission mListener;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (mListener == null) {
                // Rebuilt by the system without its listener: nothing to report to.
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            requestPermissions(getArguments().getStringArray("permissions"), 1);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            OnPermission listener = mListener;
            mListener = null;
            if (getFragmentManager() != null) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
            if (listener != null && getActivity() != null) {
                report(getActivity(), permissions, grantResults, listener);
            }
        }
    }
}
