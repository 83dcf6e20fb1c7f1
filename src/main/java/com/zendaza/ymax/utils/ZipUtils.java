/*
 * Extracts a zip archive into a folder entry by entry, recreating its directories and copying each
 * file through a 1024-byte buffer; the archive and both streams of every entry are closed even
 * when a copy fails.
 */
package com.zendaza.ymax.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipUtils {

	/**
	 * Unpacks every entry of the zip file into the folder, keeping the entries' paths.
	 */
	public static void upZipFile(File zipFile, String folderPath) throws IOException {
		ZipFile zf = new ZipFile(zipFile);
		try {
			for (Enumeration<? extends ZipEntry> entries = zf.entries(); entries.hasMoreElements();) {
				ZipEntry entry = entries.nextElement();
				File file = new File(folderPath, entry.getName());
				if (entry.isDirectory()) {
					file.mkdirs();
					continue;
				}
				// An archive may list files without their directory entries, so the parent is made
				// before each file is opened.
				file.getParentFile().mkdirs();
				InputStream in = zf.getInputStream(entry);
				OutputStream out = new FileOutputStream(file);
				byte[] buffer = new byte[1024];
				int length;
				try {
					while ((length = in.read(buffer)) > 0) {
						out.write(buffer, 0, length);
					}
				} finally {
					out.close();
					in.close();
				}
			}
		} finally {
			zf.close();
		}
	}
}
