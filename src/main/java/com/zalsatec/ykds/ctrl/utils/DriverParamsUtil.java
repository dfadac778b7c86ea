/*
 * Builds the ordered list of DriverParams to use on the running device from a JSON array of driver
 * entries. getDriverConfig prefers the private file written by writeToDriverconfig. It falls back
 * to the bundled raw resource when that file is missing or empty, or does not parse to a non-empty
 * list. initDriverParams returns a single built-in entry when StandardSource reports it can be
 * used; otherwise it filters the parsed entries by matching the device model against each entry's
 * comma-separated lists, reorders and trims them, and appends the audiotwo entry. The Context
 * passed to the constructor is needed for every file and resource access.
 */
package com.zalsatec.ykds.ctrl.utils;

import android.content.Context;
import android.os.Build;

import com.common.Utility;
import com.google.gson.reflect.TypeToken;
import com.suncamgle.live.R;
import com.zalsatec.ykds.ctrl.driver.DriverAudio;
import com.zalsatec.ykds.ctrl.driver.embed.StandardSource;
import com.zalsatec.ykds.ctrl.model.DriverParams;
import com.zalsatec.ykds.sys.utils.JsonUtil;
import com.zalsatec.ykds.sys.utils.Logger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class DriverParamsUtil {

	/**
	 * Name of the app-private file that readFromDriverconfig reads and writeToDriverconfig
	 * replaces as a whole.
	 */
	private static final String DRIVERFIL = "driverconfig.txt";
	
	private Context ctx;
	
	private String TAG = DriverParamsUtil.class.getSimpleName();
	
	public  DriverParamsUtil(Context ctx){
		this.ctx = ctx;
	}
	
	/**
	 * Returns the drivers in priority order. The config is read and parsed before the
	 * StandardSource check, even when the built-in entry is then returned. On the other path an
	 * empty or unparsable config gives an empty list, without the audiotwo entry.
	 */
	public List<DriverParams> initDriverParams(){
		
		String driverConfigStr = getDriverConfig();
		
		// Upper-cased in the default locale, so config tokens must be upper case to match: model
		// "sm-x1" becomes "SM-X1" and matches only the token "SM-X1". Tokens are split on ","
		// without trimming, so " SM-X1" does not match.
		String model = Build.MODEL.toUpperCase(Locale.getDefault());
		Type type = new TypeToken<List<DriverParams>>() {}.getType();
		List<DriverParams> driverParams = JsonUtil.parseObjecta(driverConfigStr, type);
		
		boolean can = StandardSource.instanceStandardSource(ctx)
				.bCanUse();
		List<DriverParams> resultParams = new ArrayList<DriverParams>();
		// When usable, this one entry is returned alone and DriverAudio.CONN_STATUS is left
		// untouched; its model fields hold the raw, not upper-cased, Build.MODEL.
		if(can){
			DriverParams params = new DriverParams();
			params.setDriverType("osstandard");
			params.setStudy(false);
			params.setModelContain(Build.MODEL);
			params.setModelEquals(Build.MODEL);
			params.setDriverCode("3");
			resultParams.add(params);	
		}else{
			if(!Utility.isEmpty(driverParams)){
				// The first config entry is kept whatever the model, as a candidate tested later
				// against the second result entry.
				resultParams.add(driverParams.get(0));
				for(int i =1;i<driverParams.size();i++){
					
					String emodelEquals = driverParams.get(i).getModelEquals();
					String emodelContain = driverParams.get(i).getModelContain();
					//如果都为空
					if(Utility.isEmpty(emodelEquals)&&Utility.isEmpty(emodelContain)){
						// An entry with neither list is generic and is kept for every model.
						resultParams.add(driverParams.get(i));
					}else{
						//如果没有为空
						if(!Utility.isEmpty(emodelEquals)){
							// Exact token match; a matching entry of type audio also sets
							// DriverAudio.CONN_STATUS.
							String[] ee = emodelEquals.split(",");
							for(String string : ee){
								if(model.equals(string)){
									if ("audio".equals(driverParams.get(i).getDriverType())){
										DriverAudio.CONN_STATUS = true;
									}
									resultParams.add(driverParams.get(i));
									break;
								}
							}
						}
	
						// Checked independently of the equals list, so an entry is added once per
						// list that matches: equals "ABC" and contains "AB" on model "ABC" add it
						// twice.
						if(!Utility.isEmpty(emodelContain)){
							String[] ec = emodelContain.split(",");
							for(String string : ec){
								if(model.contains(string)){
									if ("audio".equals(driverParams.get(i).getDriverType())){
										DriverAudio.CONN_STATUS = true;
									}
									resultParams.add(driverParams.get(i));
									break;
								}
							}
						}
					}
				}
				// Makes sure the third-from-last config entry is present by inserting it before
				// the last two results, so [A,B,C,D] becomes [A,B,X,C,D]; contains relies on
				// DriverParams equality.
				if(!resultParams.contains(driverParams.get(driverParams.size()-3))){
					resultParams.add(resultParams.size()-2, driverParams.get(driverParams.size()-3));
				}
				//第二个驱动类型不匹配第一个的机型时, 删除第一个
				if(!Utility.isEmpty(resultParams)){
					// The first entry stays only if the second entry's driver type contains one of
					// its equals or contains tokens, case-sensitively. For example, token "audio"
					// with type "audio" keeps it. A first entry with no tokens is always removed.
					DriverParams driverParams1 = resultParams.get(0);
					DriverParams driverParams2 = resultParams.get(1);
					String emodelEquals = driverParams1.getModelEquals();
					String emodelContain = driverParams1.getModelContain();
					String driverType = driverParams2.getDriverType();
					boolean isYkanDriver = false;
					if(!Utility.isEmpty(emodelEquals)){
						String[] ee = emodelEquals.split(",");
						for(String string : ee){
							if(driverType.contains(string)){
								isYkanDriver = true;
							}
						}
					}

					if(!Utility.isEmpty(emodelContain)){
						String[] ec = emodelContain.split(",");
						for(String string : ec){
							if(driverType.contains(string)){
								isYkanDriver = true;
							}
						}
					}

					if(!isYkanDriver){
						resultParams.remove(0);
					}
				}
				DriverParams mDriverParams = resultParams.get(0);
				// The trim below runs only when the new first entry is model-specific; a generic
				// first entry leaves the list as it is.
				if(!Utility.isEmpty(mDriverParams.getModelContain())||!Utility.isEmpty(mDriverParams.getModelEquals())){
					int size = resultParams.size();
					//第一驱动不是音频接口时, 删除最后一个
					if (!mDriverParams.getDriverType().equals("audio")) {
						resultParams.remove(size-1);
					}
				}
				//添加爱多二代驱动
				resultParams.add(getAiduoTwoDriverParams());
			}

			Logger.e(TAG, "resultParams:"+resultParams);
		}
		return resultParams;
		
	}
	
	//获取爱多二代驱动
	public  DriverParams getAiduoTwoDriverParams(){
		// A fresh entry on each call with no model lists; initDriverParams appends it after all
		// trimming, so it is never the entry removed there.
		DriverParams atDriverParams = new DriverParams();
		atDriverParams.setDriverCode("3");
		atDriverParams.setDriverType("audiotwo");
		atDriverParams.setStudy(false);
		return atDriverParams;
	}
	
	/**
	 * Returns the JSON text, not a list. Parsing here only validates the private file, and
	 * initDriverParams parses the text again. A parse exception is logged and treated like an
	 * empty list, which switches to the raw resource.
	 */
	private String getDriverConfig(){
		String driverConfig = readFromDriverconfig();
		List<DriverParams> driverParams = null;
		if(!Utility.isEmpty(driverConfig)){
			try{
				Type type = new TypeToken<List<DriverParams>>() {}.getType();
				driverParams = JsonUtil.parseObjecta(driverConfig, type);
			}catch (Exception e) {
				Logger.e(TAG, "e:"+e.getMessage());
			}
		}
		if(Utility.isEmpty(driverConfig)||Utility.isEmpty(driverParams)){
			driverConfig = readDriverConfig();
		}
		return driverConfig;
	}
	
    /**
     * Reads the whole private file and decodes it with the platform default charset. Any failure,
     * a missing file included, is logged and returns an empty string, which getDriverConfig treats
     * as absent.
     */
    private String readFromDriverconfig() {
        FileInputStream inStream = null;
        ByteArrayOutputStream outStream  = null;
        try {
            inStream = ctx.openFileInput(DRIVERFIL);
            outStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len = 0;
            while ((len = inStream.read(buffer)) != -1) {
                outStream.write(buffer, 0, len);
            }
            byte[] data = outStream.toByteArray();
            return new String(data);
        } catch (Exception e) {
        	Logger.e(TAG, ctx.getResources().getString(R.string.error_reading_file));
        }finally {

			try {

				if (outStream != null) {
					outStream.close();
				}
				if (inStream != null) {
					inStream.close();
				}

			} catch (Exception e) {
				Logger.e(TAG, ctx.getResources().getString(R.string.error_reading_file));
			}

		}
        return "";
    }
    
    /**
     * Reads the bundled raw driver_config resource into a string. An I/O error is printed and
     * skips the append, so a failed read returns an empty string.
     */
    public String readDriverConfig(){
		
		InputStream in = null;
		ByteArrayOutputStream out = null;
		StringBuffer txtContent = new StringBuffer();  
		byte[] b = new byte[8 * 1024];
		
		try {
			in = ctx.getResources().openRawResource(R.raw.driver_config);
			out = new ByteArrayOutputStream(); 
			while (true) {
				
				int len = in.read(b);
				if (len == -1) {
					break;
				}
				out.write(b, 0, len);
			}
			// Appending the stream decodes its bytes with the platform default charset.
			txtContent.append(out);
			in.close();
			out.close();
		
		} catch (FileNotFoundException e) {

			e.printStackTrace();

		} catch (IOException e) {

			e.printStackTrace();

		}finally {

			try {

				if (in != null) {

					in.close();

				}

				if (out != null) {

					out.close();

				}

			} catch (IOException e) {

				e.printStackTrace();

			}

		}
		String s = txtContent.toString();
		Logger.e("driverParams", "s:"+s);
		return txtContent.toString();
	}
    
    /**
     * Replaces the private file so that the next initDriverParams call reads this content first.
     * Errors are only logged. A null content throws inside the try after openFileOutput has
     * already truncated the file, leaving it empty.
     */
    public void writeToDriverconfig(String content){
		FileOutputStream fos = null;
		ByteArrayInputStream putStream = null;
		try {
	        fos = ctx.openFileOutput(DRIVERFIL, Context.MODE_PRIVATE);
	        putStream = new ByteArrayInputStream(content.getBytes());
	        byte[] buffer = new byte[1024];
	        int len = 0;
	        while ((len = putStream.read(buffer)) != -1) {
	            fos.write(buffer, 0, len);
	        }
		} catch (Exception e) {
			Logger.e(TAG, ctx.getResources().getString(R.string.error_writing_file));
		}finally{
        	try{
        		if(putStream!=null){
                	putStream.close();
                }
                if(fos!=null){
                	fos.close();
                }
        	}catch(Exception exp){
        		Logger.e(TAG, "exp:"+exp.getMessage());
        	}
        }
       
    }
}
