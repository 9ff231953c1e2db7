package com.sysavio.stylicious.wardrobe;

import android.content.Context;
import android.os.Looper;
import android.os.UserHandle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * ShareActionProvider's chooser model registers a package monitor, which Robolectric's package
 * manager does not support on SDK 35: the registration is skipped.
 */
@Implements(className = "com.android.internal.content.PackageMonitor", isInAndroidSdk = false)
public class NoPackageMonitor {
	@Implementation
	protected void register(Context context, Looper thread, UserHandle user, boolean externalStorage) {
	}
}
