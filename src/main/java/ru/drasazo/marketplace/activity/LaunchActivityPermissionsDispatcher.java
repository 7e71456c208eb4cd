/*
 * Gates the launch activity's place picker behind the fine-location permission. The check method
 * either opens the picker at once or asks the system, and the activity must forward the system's
 * answer to the result method, which finishes the job.
 */
package ru.drasazo.marketplace.activity;

import androidx.core.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class LaunchActivityPermissionsDispatcher {

    private static final int REQUEST_STARTPLACEPICKER = 0;

    private static final String[] PERMISSION_STARTPLACEPICKER = new String[] {"android.permission.ACCESS_FINE_LOCATION"};

    private LaunchActivityPermissionsDispatcher() {
    }

    /**
     * When the permission is already held the picker opens directly; otherwise the answer arrives
     * later in onRequestPermissionsResult under request code 0.
     */
    static void startPlacePickerWithCheck(LaunchActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_STARTPLACEPICKER)) {
            target.startPlacePicker();
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_STARTPLACEPICKER, REQUEST_STARTPLACEPICKER);
        }
    }

    static void onRequestPermissionsResult(LaunchActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_STARTPLACEPICKER:
                if ((target.getApplicationInfo().targetSdkVersion < 23 && !PermissionUtils.hasSelfPermissions(target, PERMISSION_STARTPLACEPICKER))) {
                    return;
                }
                // A grant starts the picker. On a denial where no rationale should be shown, the
                // user is sent to settings instead; otherwise nothing happens.
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.startPlacePicker();
                } else {
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_STARTPLACEPICKER)) {
                        target.showSettings();
                    }
                }
                break;
            default:
                break;
        }
    }
}
