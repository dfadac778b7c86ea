/*
 * Maps an image type to a folder under a fixed sdcard root: Face gets avatar/, and every other
 * type gets temp/.
 */
package com.norvelor.live.cache;

public class ImageCacher
{
	public enum EnumImageType
	{
		Channel,Face
	}
	public static String GetImageFolder(EnumImageType imageType){
		String path = "/sdcard/pelvilix/images/";
		switch (imageType) 
		{
		case Face:
			path += "avatar/";
			break;
		default:
			path += "temp/";
			break;
		}
		
		return path;
	}
}
