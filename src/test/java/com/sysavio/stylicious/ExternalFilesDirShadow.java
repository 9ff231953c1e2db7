package com.sysavio.stylicious;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

import java.io.File;

/**
 * A device keeps an app's external files in ".../Android/data/PACKAGE/files"; Robolectric 4.18.1
 * leaves out "files", the folder name that backup zip entries start with and that restore strips.
 * Set for every test in robolectric.properties.
 */
@Implements(className = ShadowContextImpl.CLASS_NAME)
public class ExternalFilesDirShadow extends ShadowContextImpl {
	@Implementation
	@Override
	protected File getExternalFilesDir(String type) {
		File dir = new File(super.getExternalFilesDir(null), "files");
		dir = type == null ? dir : new File(dir, type);
		dir.mkdirs();
		return dir;
	}
}
