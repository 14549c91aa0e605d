/*
 * Measures a file or a whole directory tree in bytes, then converts byte counts either to a number
 * in a chosen unit or to text with a unit suffix. getFileSize walks directories recursively, sums
 * each file's length and passes the total to convertSize. Each unit is 1024 times the one below
 * it.
 */
package cn.zaldarix.app.tools;

import java.io.File;
import java.io.FileInputStream;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import feezu.wcz_lib.util.Logger2;

public class FileSizeUtil {
	

	private static final Object TAG = "FileSizeUtil";
	/** 
	    * 获取文件指定文件的指定单位的大小 
	    *  
	    * @param filePath 文件路径 
	    * @param sizeType 获取大小的类型1为B、2为KB、3为MB、4为GB 
	    * @return double类型的大小 
	    */  
	  
	   public static double getFileSize(String filePath, int sizeType) {  
	       
	    File file = new File(filePath);  
	    long blockSize = 0;  
	    // Any exception while measuring is logged and leaves blockSize at 0, so callers get 0
	    // rather than an error.
	    try {  
	     if (file.isDirectory()) {  
	      blockSize = getDirectoryLength(file);  
	     } else {  
	      blockSize = getFileLength(file);  
	     }  
	    } catch (Exception e) {
        com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
	     Logger2.error(TAG,"获取文件大小, 获取失败!");  
	    }  
	    return convertSize(blockSize, sizeType);  
	   }  
	  
	   /** 
	    * 获取指定文件大小，单位B 
	    *  
	    * @return 
	    * @throws Exception 
	    */  
	   private static long getFileLength(File file) throws Exception {  
	    long blockSize = 0;  
	    if (file.exists()) {  
	     FileInputStream fis = null;  
	     fis = new FileInputStream(file);  
	     // The byte count comes from the stream's available() value; a missing file is logged and
	     // counts as 0.
	     blockSize = fis.available();  
	     fis.close();  
	    } else {  
	     Logger2.error(TAG,"获取文件["+file.getAbsolutePath()+"]大小时, 文件不存在!");  
	    }  
	    return blockSize;  
	   }  
	  
	   /** 
	    * 获取指定文件夹大小 
	    *  
	    * @param dir 
	    * @return 
	    * @throws Exception 
	    */  
	   private static long getDirectoryLength(File dir) throws Exception {  
	    long size = 0;  
	  
	    // listFiles returns null for a directory it cannot list, so such directories and empty
	    // ones add 0. Subdirectories recurse, so the total covers every nested file.
	    File flist[] = dir.listFiles();  
	    if (flist != null && flist.length > 0) {  
	     for (int i = 0; i < flist.length; i++) {  
	      if (flist[i].isDirectory()) {  
	       size = size + getDirectoryLength(flist[i]);  
	      } else {  
	       size = size + getFileLength(flist[i]);  
	      }  
	     }  
	    }  
	    return size;  
	   }  
	  
	   /** 
	    * 提供（字节Byte）转化为KB  MB  GB ,保留两位小数
	    *  
	    * @param size 
	    *            总字节大小
	    * @return 返回转换后的字符串
	    */  
	   public static String formatSize(long size) {  
	    String fileSizeString = "";  
	    DecimalFormat df = new DecimalFormat("#.00");  
	    // The thresholds pick the largest unit the size reaches: 1536 bytes gives 1536/1024 = 1.5,
	    // which "#.00" formats as "1.50KB", and 500 gives "500.00B". The decimal separator follows
	    // the default locale.
	    if (size == 0) {  
	     return "0B";  
	    } 
	    if (size < 1024) {  
	     fileSizeString = df.format((double) size) + "B";  
	    } else if (size < 1048576) {  
	     fileSizeString = df.format(size / 1024.0) + "KB";  
	    } else if (size < 1073741824) {  
	     fileSizeString = df.format(size / 1048576.0) + "MB";  
	    } else {  
	     fileSizeString = df.format(size / 1073741824.0) + "GB";  
	    }  
	    return fileSizeString;  
	   }  
	  
	   /** 
	    * 提供字节长度单位为B与最后返回的大小类型相同的转换 
	    *  
	    * @param sizeType 最后返回的类型 1为B、2为KB、3为MB、4为GB 
	    * @param size 传进来的字节大小 
	    * @return double类型的最后大小 
	    */  
	   public static double convertSize(long size, int sizeType) {  
	    // US symbols keep '.' as the decimal separator, so Double.valueOf can parse the rounded
	    // text. For example, 1536 bytes with type 2 gives "1.50" and then 1.5. A type outside 1 to
	    // 4 returns 0.
	    DecimalFormat df = new DecimalFormat("#.00", new DecimalFormatSymbols(Locale.US));  
	    switch (sizeType) {  
	    case 1:  
	     return Double.valueOf(df.format((double) size));  
	    case 2:  
	     return Double.valueOf(df.format(size / 1024.0));  
	    case 3:  
	     return Double.valueOf(df.format(size / 1048576.0));  
	    case 4:  
	     return Double.valueOf(df.format(size / 1073741824.0));  
	    }  
	    return 0;  
	   }  

}
