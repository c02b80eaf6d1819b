/*
 * Holds mutable static settings: cache and download folder names, cache size limits, and the
 * 720x1280 design size and density that XViewUtil scales against.
 */
package com.frame.utils;

public class XAppConfig {

    public static String CACHE_DIR = "cache";

    public static String DOWNLOAD_ROOT_DIR = "";

    /**
     * 数据库文件夹目录
     */
    public static String DB_DIR = "db";

    public static String DOWNLOAD_FILE_DIR = "files";

    public static String DOWNLOAD_IMAGE_DIR = "images";

    /**
     * 磁盘缓存采用100M的空间
     */
    public static int MAX_DISK_USAGE_INBYTES = 100 * 1024 * 1024;

    /**
     * Ten mebibytes, that is 10 * 1024 * 1024 = 10485760 bytes.
     */
    public static int MAX_CACHE_SIZE_INBYTES = 10 * 1024 * 1024;

    /**
     * 磁盘缓存过期时间
     */
    public static long DISK_CACHE_EXPIRES_TIME = 60000000;

    /**
     * 高设计的时候的分辨率720x1280
     */
    public static int UI_WIDTH = 720;
    public static int UI_HEIGHT = 1280;
    public static int UI_DENSITY = 2;      //默认密度

}
