/*
 * Stamps text watermarks onto an image and republishes it. The method downloads the source to a
 * local file, draws each list entry over a copy of the image, and writes the result back to the
 * same local path as PNG. It then uploads that file through OssHelper under the TRAINING module
 * and returns ossUpUrl followed by the uploaded path. Any failure is logged and yields the empty
 * string.
 */
package com.teldatro.training.util;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @description: 图片添加水印
 **/
public class WaterMarkUtil {
    private static final Logger log = LoggerFactory.getLogger(WaterMarkUtil.class);
    /**
     * Each map needs markContentColor (a Color), font (a Font), waterMarkContent and length, a
     * fraction of the height. width, a fraction of the width, is read only when middle is not "1";
     * when middle is "1", the text is centred horizontally instead.
     */
    public static String  addWaterMark(String srcImgPath,String tarImgPath,String ossUpUrl,List<Map<String,Object>> list){
        String url="";
        try {
            OssHelper.downLoadFile(srcImgPath,tarImgPath);
            File srcImgFile = new File(tarImgPath);//得到文件
            Image srcImg = ImageIO.read(srcImgFile);//文件转化为图片
            int srcImgWidth = srcImg.getWidth(null); //获取图片的宽
            int srcImgHeight = srcImg.getHeight(null);//获取图片的高
            // 加水印
            BufferedImage bufImg = new BufferedImage(srcImgWidth, srcImgHeight, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = bufImg.createGraphics();
            g.drawImage(srcImg, 0, 0, srcImgWidth, srcImgHeight, null);
            for (int i=0;i<list.size();i++) {
                Map map=list.get(i);
                g.setColor((Color) map.get("markContentColor")); //根据图片的背景设置水印颜色
                g.setFont((Font) map.get("font"));              //设置字体
                if(map.get("middle")!=null && "1".equals(map.get("middle").toString())){
                    // Centring example: on a 1000-pixel-wide image, 200 pixels of text give x =
                    // (1000 - 200) / 2 = 400, and length 0.9 on an 800-pixel height puts the
                    // baseline at y = 720.
                    int middle = g.getFontMetrics(g.getFont()).charsWidth(map.get("waterMarkContent").toString().toCharArray(), 0, map.get("waterMarkContent").toString().length());
                    g.drawString(map.get("waterMarkContent").toString(), (srcImgWidth-middle)/ 2,Float.parseFloat(map.get("length").toString())* srcImgHeight);
                }else {
                    g.drawString(map.get("waterMarkContent").toString(), Float.parseFloat(map.get("width").toString()) * srcImgWidth, Float.parseFloat(map.get("length").toString()) * srcImgHeight);
                }
            }
            g.dispose();
            // The PNG overwrites the downloaded file, so tarImgPath serves as both the download
            // target and the upload source.
            FileOutputStream outImgStream = new FileOutputStream(tarImgPath);
            ImageIO.write(bufImg, "png", outImgStream);
            outImgStream.flush();
            outImgStream.close();
            File fileUrl = new File(tarImgPath);//得到文件
            url=ossUpUrl+OssHelper.uploadFile(fileUrl, StorageModule.TRAINING);
            // The local file is deleted only after a successful upload; if an exception occurs
            // earlier, it stays on disk.
            fileUrl.delete();
        } catch (Exception e) {
            log.error("addWaterMark",e);
        }
        return url;
    }
}
