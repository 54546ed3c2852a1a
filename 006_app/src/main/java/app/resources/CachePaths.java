/*
 * Holds the fixed storage locations and temporary-file suffixes used for cached images, thumbnails
 * and logos. Each directory path is built once, when the class loads, from the external storage
 * root and the app folder, so a later change of storage location is not reflected.
 */
package app.resources;

import android.os.Environment;

import java.io.File;

public class CachePaths {

    public static final int STATE_NONE = 0;
    public static final int STATE_ACTIVE = 1;

    /**
     * The two suffixes differ in form (".tmp" against ".temp"), so code that looks for leftover
     * files must match each suffix exactly.
     */
    public static final String TEMP_JPG_SUFFIX = ".jpg.tmp";
    public static final String TEMP_PNG_SUFFIX = ".png.temp";

    static final String EXTERNAL_ROOT = Environment.getExternalStorageDirectory().getAbsolutePath();

    /**
     * Directory names begin with a dot; with a root of /sdcard this gives
     * /sdcard/com.example.guard/.CacheDrawable.
     */
    public static final String DRAWABLE_CACHE_DIR = EXTERNAL_ROOT + File.separator + "com.example.guard" + File.separator + ".CacheDrawable";
    public static final String AD_IMAGE_CACHE_DIR = EXTERNAL_ROOT + File.separator + "com.example.guard" + File.separator + ".CacheADImage";
    public static final String CE_IMAGE_CACHE_DIR = EXTERNAL_ROOT + File.separator + "com.example.guard" + File.separator + ".CacheCEImage";
    public static final String COMMON_TOOLS_LOGO_DIR = EXTERNAL_ROOT + File.separator + "com.example.guard" + File.separator + ".CommonToolsLogo";
    public static final String APP_DIR = EXTERNAL_ROOT + File.separator + "com.example.guard";
    public static final String LOCATION_LOGO_DIR = EXTERNAL_ROOT + File.separator + "com.example.guard" + File.separator + ".locationlogo";

    public static final String TMP_DIR = APP_DIR + File.separator + "tmp";

    public static final String IMAGE_THUMB_CACHE_DIR = EXTERNAL_ROOT + File.separator + "com.example.guard" + File.separator + ".CacheImageThumb";
    public static final String VIDEO_THUMB_CACHE_DIR = EXTERNAL_ROOT + File.separator + "com.example.guard" + File.separator + ".CacheVideoThumb";
    public static final String WEB_PAGE_IMAGE_CACHE_DIR = EXTERNAL_ROOT + File.separator + "com.example.guard" + File.separator + ".CacheWebPageImage";

}
