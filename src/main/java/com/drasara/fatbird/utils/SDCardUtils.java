/*
 * Helpers for external storage: checking that it is mounted, getting its root directory, reporting
 * free space, measuring a file tree and deleting one. Sizes are in mebibytes, and the tree methods
 * recurse depth-first through listFiles.
 */
package com.drasara.fatbird.utils;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;

public class SDCardUtils {

    /**
     * 判断SDCar是否可用
     * 
     * @return
     */
    public 
    static 
    boolean 
    sdCardAvailable()
    {
        // Only MEDIA_MOUNTED counts, so a read-only mount reports false.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * 获取SD卡的路径
     * 
     * @return
     */
    public 
    static
    File
    getSDPath()
    {
        // Returns null when storage is not mounted.
        File sdDir = null;
        if (sdCardAvailable())
        {
            sdDir = Environment.getExternalStorageDirectory();// 获取跟目录
        }
        return sdDir;
    }

    /**
     * 获取SDCard的可用空间
     * 
     * @return
     */
    public static long getAvailaleSize()
    {
        File path = Environment.getExternalStorageDirectory(); // 取得sdcard文件路径
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSizeLong(); // 获取单个数据块的大小
        long availableBlocks = stat.getAvailableBlocksLong(); // 可用的数据块数量
        // Free space in whole MiB, rounded down by integer division; for example, 300000 blocks of
        // 4096 bytes is 1,228,800,000 bytes, which gives 1171.
        return (availableBlocks * blockSize / 1024 / 1024);
    }
    public static double getDirSize(File file) { 
        //判断文件是否存在 
        if (file.exists()) { 
        //如果是目录则递归计算其内容的总大小 
        if (file.isDirectory()) { 
        File[] children = file.listFiles();  
        double size = 0;  
        for (File f : children) 
            size += getDirSize(f);  
        return size; 
        } else {//如果是文件则直接返回其大小,以“兆”为单位 
        // File size in MiB as a fraction; for example, 524288 bytes gives 0.5.
        double size = (double) file.length() / 1024 / 1024;  
        return size; 
        } 
        } else { 
        System.out.println("文件或者文件夹不存在，请检查路径是否正确！"); 
        // A missing path adds 0 to the total instead of failing.
        return 0.0; 
        } 
        } 
    public static void deleteAllFilesOfDir(File path) {     
        if (!path.exists())     
           return;     
        if (path.isFile()) {     
           path.delete();     
           return;     
        }     
        File[] files = path.listFiles();     
        for (int i = 0; i < files.length; i++) {     
          deleteAllFilesOfDir(files[i]);     
        }     
        // Runs only after the loop has deleted the children, because File.delete removes a
        // directory only when it is empty.
        path.delete();     
    }    
}
