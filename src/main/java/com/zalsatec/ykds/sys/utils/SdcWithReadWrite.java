/*
 * Reads and writes cached text and images on external storage, under a folder chosen with setPath,
 * naming each file by the hash of its URL or id. Callers set path first, then write with
 * writerData or fromTargetToSdcWriterImage and read back with readerData or
 * fromSdcToTaegetReadImage. Free space is checked in megabytes before an image is written, and
 * deleteCache wipes the whole root and reports how much was freed.
 */
package com.zalsatec.ykds.sys.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.StatFs;

import com.common.Utility;
import com.norvelor.live.utils.impl.DeleteFileUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.text.DecimalFormat;

/**
 * File cache under the external storage root "pelvilix". Each file is named by MD5Encrypt.encryptStr
 * of its URL or id.
 */
public class SdcWithReadWrite
{
    private final String COMPANY_ROOT = "pelvilix";
    /**
     * Threshold in megabytes below which image writes are skipped.
     */
    private final int NOT_FROM_SDC_WRITE = 10;
    /**
     * Shared by every read and write; it stays null until a setPath overload is called.
     */
    private String path;

    public enum EnumImageType
    {
    	Channel,
    	Face,
    	json
    }
    public void setPath(EnumImageType enumType)
    {
    	path   = getImageFolder(enumType);
    }
    public void setPath(String pathTxt)
    {
    	path   = pathTxt;
    }
    /**
     * Adds a separator itself, unlike the other lookups here, which append the hash directly to
     * path and so need path to end with a separator, as getImageFolder's results do.
     */
    public String getFilePath(String urlImagePath)
    {
    	return path + File.separator + MD5Encrypt.encryptStr(urlImagePath);
    }
    /**
     * Channel falls to the default case, for example ".../pelvilix/symbol/".
     */
    public String getImageFolder(EnumImageType enumType)
    {
    	String path = Environment.getExternalStorageDirectory().getPath() + File.separator + COMPANY_ROOT + File.separator;
    	switch (enumType)
    	{
			case Face:
				path    += "avatar" + File.separator;
			 break;
			case json:
				path    += "json" + File.separator;
				 break;
			default:
				path    +="symbol" + File.separator;;
    	}
    	return path;
    }
    public boolean isSdcExite()
    {
        return  Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
    
    /**
     * Multiplies available blocks by block size and divides by 1024², for example 2560 blocks of
     * 4096 bytes give 10485760 bytes, which is 10.0 MB; an unmounted card yields 0.
     */
    public double getAvailaleSize()
    {
        // 取得SdCard文件路径
        double sdSize = 0;
        if(isSdcExite())
        {
        	File path = Environment.getExternalStorageDirectory();
        	StatFs stat = new StatFs(path.getPath());
        	long blockSize = stat.getBlockSize();
        	long availableBlocks = stat.getAvailableBlocks();
        	sdSize = availableBlocks * blockSize/Math .pow(1024, 2);// 空闲的内存容量
        }
        return sdSize;

    }
    /**
     * True when less than 10 MB is free, which includes the unmounted case because the size is
     * then 0.
     */
    public boolean isSdcAmount()
    {
        return getAvailaleSize() < NOT_FROM_SDC_WRITE;
    }
    public boolean isImagesExists(String id)
    {
    	boolean isHas = false;
    	if(!Utility.isEmpty(id) && isSdcExite())
    	{
    		isHas = new File(path + MD5Encrypt.encryptStr(id)).exists();
    	}
    	return isHas;
    }
    public boolean isDeleteDirectoryFile(EnumImageType enumType)
    {
    	String path = getImageFolder(enumType);
    	return DeleteFileUtil.deleteDirectoryFile(path);
    }
    /**
     * 
     * 删除缓存
     * @return
     */
    public String deleteCache()
    {
    	// Measures the root, deletes it, measures again and formats the difference in MB with
    	// "#.00", for example 5242880 bytes freed becomes "5.00"; a failed delete returns
    	// "cleared" and an IOException returns "error".
    	String size="error";

		try
		{
			File dirFile=new File(Environment.getExternalStorageDirectory().getCanonicalFile()+File.separator+COMPANY_ROOT);
			double fileSize = getFileSize(dirFile);
			boolean bool=DeleteFileUtil.deleteDirectory(dirFile.getCanonicalPath());
			if(bool){
				double afterSize=getFileSize(dirFile);
				DecimalFormat df = new DecimalFormat("#.00");
				size=df.format((fileSize-afterSize)/1048576);
			}else
				size="cleared";
		} catch (IOException e)
		{
			size="error";
		}

    	
    	return size;
    }
    /**
     * 
     * 计算文件或目录大小
     * @param sdcPath
     * @return
     */
    public double getFileSize(File sdcPath)
    {
    	double len = 0;
		if(sdcPath.isFile()){
			len = sdcPath.length();
		}else{
			File[] files=sdcPath.listFiles();
			if(files!=null)
			for(File file:files)
			{
				len+=getFileSize(file);
			}
		}
		return len;
	}
    /**
     * Empty url or data writes nothing; an existing file of the same hash is overwritten, and the
     * folder is created on demand.
     */
    public void writerData(String url,String data)
    {
    	if(Utility.isEmpty(url) || Utility.isEmpty(data))
    		return;
    	File file = new File(path);
    	if (!file.exists()) 
    	{
    		file.mkdirs();
    	}

    	try 
    	{
    		File writFile = new File(file, MD5Encrypt.encryptStr(url));
    		OutputStream  out = new FileOutputStream(writFile);
    		try
    		{
    		OutputStreamWriter  outStream  =  new  OutputStreamWriter(out);
    		BufferedWriter buf = new BufferedWriter(outStream);
    		buf.write(data,0,data.length());

    		buf.flush();
    		// The writer is closed before the outer finally closes the raw stream again, so
    		// buffered text is flushed even if only the finally runs.
    		buf.close();
    		outStream.close();
    		}
    		finally
    		{
    			out.close();
    		}
    	} 
    	catch (java.io.IOException ex) 
    	{
    		ex.printStackTrace();
    	}
    }
    
    /**
     * Returns null for an empty id, an unmounted card or a missing or unreadable file.
     */
    public String readerData(String id)
    {
    	String data=null;
    	if(Utility.isEmpty(id) || !isSdcExite())
    		return data;
    	try 
    	{
    		StringBuffer buffer = new StringBuffer();
    		File file = new File(path + MD5Encrypt.encryptStr(id));
    		InputStream in = new FileInputStream(file);
    		try
    		{

    		InputStreamReader  inStream  =  new  InputStreamReader(in);
    		BufferedReader buff = new BufferedReader(inStream);

    		String read;
    		while(( read = buff.readLine()) !=null)
    		{
    			// Lines are appended without their line breaks, so multi-line content comes back
    			// joined into one line.
    			buffer.append(read);
    		}
    		buff.close();
    		inStream.close();
    		}
    		finally
    		{
    			in.close();
    		}
    		data = buffer.toString();

    	} 
    	catch (IOException e) 
    	{
    	}
		return data;
    }
    
    /**
     * Writes only when no file exists for this URL yet and at least 10 MB is free, so an existing
     * cached image is never replaced.
     */
    public void fromTargetToSdcWriterImage(String url,ByteArrayOutputStream  out)
    {
    	File file = new File(path);
    	if (!file.exists())
    	{
    		file.mkdirs();
    	}
    	File writFile = new File(file, MD5Encrypt.encryptStr(url));	 
    	if (!writFile.exists() && !isSdcAmount()) 
    	{
			try 
			{
				if(out != null)
				{
					FileOutputStream fileOut = new FileOutputStream(writFile);
					try
					{
						out.writeTo(fileOut);
					}
					finally
					{
						fileOut.close();
					}
					out.close();
				}
			
			} 
			catch (FileNotFoundException e)
			{ 
				e.printStackTrace();
			} 
			catch (IOException e)
			{
				// Removes a partly written file so a later call can write it again instead of
				// finding a truncated file present.
				writFile.delete();
				e.printStackTrace();
			}
    	}
    }
    /**
     * Decoding errors are caught and give null; only an IOException from closing the stream
     * reaches the caller.
     */
    public Bitmap fromSdcToTaegetReadImage(String url) throws IOException
    {
    	Bitmap bitmap = null;
    	if(!Utility.isEmpty(url) && isSdcExite())
    	{
    		String fileName = path + MD5Encrypt.encryptStr(url);
    		FileInputStream fileInputStream = null;
    		try 
    		{  
    			fileInputStream = new FileInputStream(fileName);  
		    	BitmapFactory.Options opts = new BitmapFactory.Options();  
		    	// RGB_565 uses two bytes per pixel instead of four, halving memory for decoded
		    	// images with no alpha.
		    	opts.inPreferredConfig = Bitmap.Config.RGB_565; 
		    	opts.inSampleSize = 1; 
		    	opts.inPurgeable = true;
		    	opts.inInputShareable = true;
		    	bitmap = BitmapFactory.decodeFileDescriptor(fileInputStream.getFD(), null, opts);
    		}
    		catch (Exception e) 
    		{
				e.printStackTrace();
			}
    		finally
    		{
    			if(fileInputStream != null)
    			{
    				fileInputStream.close();
    			}
    		}

    	}
    	return bitmap;
    }
	
}
