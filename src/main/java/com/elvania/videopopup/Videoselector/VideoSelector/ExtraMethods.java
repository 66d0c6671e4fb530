/*
 * Turns byte counts into readable size text and checks external storage for roughly 200 MB of free
 * space.
 */
package com.elvania.videopopup.Videoselector.VideoSelector;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.text.DecimalFormat;

public class ExtraMethods {

	public String formatBytes(long bytes) {

		// The two-decimal pattern gives results like 1536 bytes → 1.5 → "1.50 KB".
		DecimalFormat decimal = new DecimalFormat("0.00");

		if (bytes < 1024) {
			return bytes + " Byte";
		} else if (bytes < (1024 * 1024)) {
			// Exact unit boundaries skip the decimals, so 1024 gives "1 KB" rather than "1.00 KB".
			if (bytes == 1024) {
				return "1 KB";
			}
			return decimal.format((float) (bytes / 1024.0)) + " KB";
		} else if (bytes < (1024 * 1024 * 1024)) {
			if (bytes == (1024 * 1024)) {
				return "1 MB";
			}
			return decimal.format((float) (bytes / (1024 * 1024.0))) + " MB";
		} else {
			if (bytes == (1024 * 1024 * 1024)) {
				return "1 GB";
			}
			return decimal.format((float) (bytes / (1024 * 1024 * 1024.0))) + " GB";
		}

	}

	public boolean checkMemory(Context act) {
		boolean enoughSpace = false;
		// Below KitKat, the check runs only when the SECONDARY_STORAGE variable is set; otherwise
		// it returns false.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			if (System.getenv("SECONDARY_STORAGE") != null) {
				String folder = System.getenv("SECONDARY_STORAGE")
						+ "/VideoEditors";
				File f = new File(folder);
				File sec = new File(System.getenv("SECONDARY_STORAGE"));
				// The secondary volume needs more than 200,000,000 bytes; if it has less, primary
				// external storage is tried next.
				if (sec.getFreeSpace() > 200000000) {
					enoughSpace = true;
				} else {

					try {
						StatFs stat = new StatFs(Environment
								.getExternalStorageDirectory().getPath());
						long sdAvailSize = (long) stat
								.getAvailableBlocks()
								* stat.getBlockSize();
						// Free space in whole megabytes
						if ((sdAvailSize / (1024 * 1024)) > 200) {
							enoughSpace = true;
						}
					} catch (Exception e) {
					}

				}
			}
		} else {
			try {
				StatFs stat = new StatFs(Environment
						.getExternalStorageDirectory().getPath());
				long sdAvailSize = (long) stat.getAvailableBlocks()
						* stat.getBlockSize();
				// Free space in whole megabytes
				if ((sdAvailSize / (1024 * 1024)) > 200) {
					enoughSpace = true;
				} else {
					enoughSpace = false;
				}
			} catch (Exception e) {

			}

		}

		return enoughSpace;
	}

}
