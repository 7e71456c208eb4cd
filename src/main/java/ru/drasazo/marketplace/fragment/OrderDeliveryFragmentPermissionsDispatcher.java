/*
 * Gates the place picker behind fine-location permission for OrderDeliveryFragment.
 * startPlacePickerWithCheck either calls the fragment at once or stores a pending request in a
 * static field and asks the system. The fragment forwards the answer to
 * onRequestPermissionsResult, which runs the stored request on grant and opens the app settings
 * when the denial can no longer be explained. Only one request is held at a time, so a second
 * check before the answer replaces the first.
 */
package ru.drasazo.marketplace.fragment;

import com.google.android.gms.maps.model.LatLngBounds;

import java.lang.ref.WeakReference;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

@SuppressWarnings("ConstantConditions")
final class OrderDeliveryFragmentPermissionsDispatcher {
	private static final int REQUEST_STARTPLACEPICKER = 1;

	private static final String[] PERMISSION_STARTPLACEPICKER = new String[] {"android.permission.ACCESS_FINE_LOCATION"};

	/**
	 * Static, so it is shared by every fragment instance and holds at most one deferred launch.
	 */
	private static GrantableRequest PENDING_STARTPLACEPICKER;

	private OrderDeliveryFragmentPermissionsDispatcher() { }

	static void startPlacePickerWithCheck(OrderDeliveryFragment target, LatLngBounds bounds) {
		if (PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_STARTPLACEPICKER)) {
			target.startPlacePicker(bounds);
		} else {
			PENDING_STARTPLACEPICKER = new StartPlacePickerPermissionRequest(target, bounds);
			target.requestPermissions(PERMISSION_STARTPLACEPICKER, REQUEST_STARTPLACEPICKER);
		}
	}

	static void onRequestPermissionsResult(OrderDeliveryFragment target, int requestCode, int[] grantResults) {
		switch (requestCode) {
			case REQUEST_STARTPLACEPICKER:
				// For apps targeting below API 23, a permission that is still missing ends
				// handling here, and the pending request is left in place.
				if (target.getActivity().getApplicationInfo().targetSdkVersion < 23 && !PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_STARTPLACEPICKER)) {
					break;
				}
				if (PermissionUtils.verifyPermissions(grantResults)) {
					if (PENDING_STARTPLACEPICKER != null) {
						PENDING_STARTPLACEPICKER.grant();
					}
				} else {
					// A false rationale flag after a denial means the system will not ask again,
					// so the user is sent to settings instead.
					if (!PermissionUtils.shouldShowRequestPermissionRationale(target.getActivity(), PERMISSION_STARTPLACEPICKER)) {
						target.showSettings();
					}
				}
				// Cleared after both grant and denial so that a stale request cannot run on a
				// later result.
				PENDING_STARTPLACEPICKER = null;
				break;
		}
	}

	private static final class StartPlacePickerPermissionRequest implements GrantableRequest {
		/**
		 * Weak, so a pending request does not keep a destroyed fragment from being collected;
		 * grant and proceed then do nothing.
		 */
		private final WeakReference<OrderDeliveryFragment> weakTarget;

		private final LatLngBounds bounds;

		private StartPlacePickerPermissionRequest(OrderDeliveryFragment target, LatLngBounds bounds) {
			this.weakTarget = new WeakReference<>(target);
			this.bounds = bounds;
		}

		@Override
		public void proceed() {
			OrderDeliveryFragment target = weakTarget.get();
			if (target == null) {
				return;
			}
			target.requestPermissions(PERMISSION_STARTPLACEPICKER, REQUEST_STARTPLACEPICKER);
		}

		@Override
		public void cancel() {
		}

		@Override
		public void grant() {
			OrderDeliveryFragment target = weakTarget.get();
			if (target == null) {
				return;
			}
			target.startPlacePicker(bounds);
		}
	}
}
