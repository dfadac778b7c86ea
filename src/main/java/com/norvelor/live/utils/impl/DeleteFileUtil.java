package com.norvelor.live.utils.impl;

import java.io.File;

/** File and folder deletion. */
public class DeleteFileUtil {

	/** Deletes one file; true when it existed and is gone. */
	public static boolean deleteFile(String fileName) {
		File file = new File(fileName);
		return file.isFile() && file.delete();
	}

	/** Deletes everything inside the folder but keeps the folder itself. */
	public static boolean deleteDirectoryFile(String dir) {
		File dirFile = new File(dir);
		if (!dirFile.isDirectory()) {
			return false;
		}
		boolean flag = true;
		File[] files = dirFile.listFiles();
		if (files != null) {
			for (File file : files) {
				flag = (file.isDirectory() ? deleteDirectory(file.getAbsolutePath()) : file.delete()) && flag;
			}
		}
		return flag;
	}

	/** Deletes the folder with everything in it. */
	public static boolean deleteDirectory(String dir) {
		return deleteDirectoryFile(dir) && new File(dir).delete();
	}
}
