/*
 * Refreshes the app's start-up image. When the network is up it fetches the start image list from
 * the server, downloads each image whose URL is not in the list saved on the last run, writes it
 * as a PNG into the app's files directory, and saves the new list as JSON in DataUtils. An empty
 * list or a YkanException deletes the local image and clears the saved JSON. Any other failure is
 * logged and leaves the saved JSON unchanged. All network and file work runs on the calling
 * thread.
 */
package com.norvelor.live.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.common.Utility;
import com.google.gson.reflect.TypeToken;
import com.norvelor.live.R;
import com.norvelor.live.entities.Image;
import com.zalsatec.ykds.ctrl.api.YkanCtrlImpl;
import com.zalsatec.ykds.sys.exception.YkanException;
import com.zalsatec.ykds.sys.utils.JsonUtil;
import com.zalsatec.ykds.sys.utils.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.List;

/**
 * <p/>
 * 处理初始化图片逻辑
 * <p/>
 */
public class DownloadInitImage {

    private Context ctx;
    private YkanCtrlImpl userService;

    public DownloadInitImage(Context ctx) {
        this.ctx = ctx;
        userService = new YkanCtrlImpl(ctx);
    }

    public void downloadImage() {

        // Every image is written to this one path. When several new images arrive, each overwrites
        // the previous one and the file ends up holding the last.
        String filePath = getBitmapPath();

        if (Utility.isNetworkAvailable(ctx)) {
            try {

                List<Image> listImages = userService.getStartingImages("1", ctx.getResources().getString(R.string.app_terminal_type));

                if (!Utility.isEmpty(listImages)) {

                    List<Image> tempListImage = null;
                    String localJson = DataUtils.getKeyStrValue(ctx, DataUtils.STARTING_IMAGE_JSON);
                    // The saved JSON is parsed back into Image objects so their URLs can be
                    // compared. Without saved JSON, tempListImage stays null and every image is
                    // downloaded.
                    if (!Utility.isEmpty(localJson)) {
                        Type type = new TypeToken<List<Image>>() {
                        }.getType();
                        tempListImage = (List<Image>) JsonUtil.parseObjecta(localJson, type);
                    }

                    for (Image image : listImages) {
                        boolean isMatch = isMatchImage(image, tempListImage);
                        if (Utility.isEmpty(tempListImage) || !isMatch) {
                            byte[] is = HttpUtil.getInputStreamloadImageFromUrl(image.getPicUrl());

                            // 对bitmap进行压缩
                            Bitmap bitmap = BitmapFactory.decodeByteArray(is, 0, is.length);
                            // decodeByteArray returns null for bytes it cannot decode. Throwing
                            // here skips saving the new JSON, so the next run tries the download
                            // again.
                            if (bitmap == null) {
                                throw new IOException("Image could not be decoded");
                            }
                            // The PNG goes to a .tmp file and is renamed onto the target only
                            // after compress succeeds and the stream is closed. A failed write
                            // therefore leaves the previous image in place.
                            File tempFile = new File(filePath + ".tmp");
                            FileOutputStream fileOutputStream = new FileOutputStream(tempFile);
                            boolean written = false;
                            try {
                                if (bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream)) {
                                    fileOutputStream.close();
                                    written = tempFile.renameTo(new File(filePath));
                                }
                            } finally {
                                // On any failure, including an exception thrown by compress, the
                                // temp file is removed and the stream is closed.
                                if (!written) {
                                    tempFile.delete();
                                    fileOutputStream.close();
                                }
                            }
                            if (!written) {
                                throw new IOException("Image could not be written");
                            }
                        }
                    }

                    // Reached only when every needed download succeeded; the JSON is stored only
                    // if it differs from the saved text.
                    String startImgJson = JsonUtil.toJson(listImages);
                    if (!startImgJson.equals(localJson)) {
                        DataUtils.setKeyValue(ctx, DataUtils.STARTING_IMAGE_JSON, startImgJson);
                    }


                } else {
                    deleteImage(filePath);
                }
            } catch (YkanException cpe) {
                deleteImage(filePath);
                Logger.i(DownloadInitImage.class.getSimpleName(), cpe.getMessage() + "");
            } catch (Exception e) {
                Logger.i(DownloadInitImage.class.getSimpleName(), e.getMessage() + "");
            }

        }
    }

    /**
     * 当网络不正常或者没有图资源的时候，删除本地的图片。
     */
    protected void deleteImage(String filePath) {
        // Also clears the saved JSON, so the next successful call downloads every image again.
        File file = new File(filePath);
        if (file.exists()) {
            file.delete();
        }
        DataUtils.setKeyValue(ctx, DataUtils.STARTING_IMAGE_JSON, "");
    }

    /**
     * 获取图片放置路径
     */
    private String getBitmapPath() {

        // App-private files directory, which needs no storage permission.
        String filePath = ctx.getFilesDir().getAbsolutePath();

        File fileDir = new File(filePath);
        if (!fileDir.exists()) {
            fileDir.mkdirs();
        }

        return (filePath + File.separator + "pelvilix_starting.png");
    }

    /**
     * 判断图片是否已下载过
     */
    private boolean isMatchImage(Image image, List<Image> listImage) {
        // Returns true when any saved image has the same picture URL, and false when either the
        // image or the list is empty. A saved entry with a null URL makes equals throw.
        boolean matched = false;
        if (!Utility.isEmpty(image) && !Utility.isEmpty(listImage)) {

            for (Image imageUrl : listImage) {
                if (imageUrl.getPicUrl().equals(image.getPicUrl())) {
                    matched = true;
                    break;
                }
            }
        }
        return matched;
    }
}
