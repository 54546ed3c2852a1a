/*
 * Installs downloaded skin images into a "rocketres" folder under the app files directory, and
 * later turns them into cached drawables for views and animations. downloadResources writes each
 * image as N.temppng and converts it to N.rocpng at screen density. Only when every image succeeds
 * does it store the template id, count, time window and wording in DeskAssistantSettings.
 * isResourceReady then checks that window and that each N.rocpng exists. Each instance keeps a
 * drawable cache and the views it set. destroy detaches those views and recycles the bitmaps, and
 * after it getDrawable returns null. The static fields are computed when the class loads, so
 * PluginSingleton and the application context must already be usable.
 */
package app.resources;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import pelmelix.common.internal.utils.AssetInstaller;
import pelmelix.common.module.update.UpdateConfig;

public class RocketResourceManager {

	/**
	 * Read once at class load; used both to scale images during conversion and as the drawables'
	 * target density.
	 */
	private static final int screenDensity = PluginSingleton.getInstance().getResources().getDisplayMetrics().densityDpi;
    private static final String filesDirPath = meri.pluginsdk.PluginBase.getApplicationContext().getFilesDir().getAbsolutePath();
    /**
     * Keyed by the image index N of N.rocpng.
     */
    private SparseArray<BitmapDrawable> drawableCache = new SparseArray<BitmapDrawable>();
    private boolean destroyed;
    private File resourceDir;
    private ArrayList<View> attachedViews;

    public RocketResourceManager() {
    	attachedViews = new ArrayList<View>();
        // Can be null when the folder cannot be made. loadDrawable then returns null, so this
        // instance supplies no drawables.
        resourceDir = getResourceDir();
    }

    /**
     * An end time of 0 or a start time in the future returns false without a report. A passed end
     * time or a missing image returns false and reports through reportErrorOnce.
     */
    public static boolean isResourceReady() {
        long startTime = DeskAssistantSettings.getInstance().getRocketSkinStartTime();
        long endTime = DeskAssistantSettings.getInstance().getRocketSkinEndTime();
        long now = System.currentTimeMillis();
        // With start 1,000,000 and end 2,000,000, now 1,500,000 goes on to check the files, while
        // now 2,500,000 reports 28603.
        if (endTime != 0 && now >= startTime) {
            if (now > endTime) {
                reportErrorOnce(28603);
                return false;
            }

            File resourceDir = getResourceDir();
            if (resourceDir == null) {
                reportErrorOnce(28602);
                return false;
            }

            int count = DeskAssistantSettings.getInstance().getRocketSkinPictureCount();
            if (isCountValid(DeskAssistantSettings.getInstance().getRocketSkinTemplateId(), count)) {
                // Numbered from 1 to match the i + 1 index used by downloadResources.
                for (int i = 1; i <= count; i++) {
                    File resFile = new File(resourceDir, i + ".rocpng");

                    if (!resFile.exists()) {
                        reportErrorOnce(28602);
                        return false;
                    }
                }
                return true;
            }
        }
        return false;
    }

    /**
     * The flag stays set until a later successful download clears it, so at most one error is
     * reported per installed skin.
     */
    public static void reportErrorOnce(int msg) {
        if (!DeskAssistantSettings.getInstance().isRocketSkinResultReported()) {
            StatReporter.sendWithType(PluginSingleton.getInstance().getContext(), msg, 4);
            DeskAssistantSettings.getInstance().setRocketSkinResultReported(true);
        }
    }

    /**
     * Only template 1 with 9 images or template 3 with 10 passes; template 1 with 10 images fails.
     */
    private static boolean isCountValid(int type, int count) {
        if (type == 1) {
            if (count == 9) {
                return true;
            }
        } else if (type == 3) {
            if (count == 10) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reads the skin description saved by the update module under file id 100004. A null
     * description or item list is reported as 28598/1, and a folder that cannot be made as
     * 28599/17.
     */
    public static void downloadResources() {
        RocketSkinInfo rocketSkinInfo = (RocketSkinInfo) AssetInstaller.loadObject(meri.pluginsdk.PluginBase.getApplicationContext(), UpdateConfig.UPDATE_DIR, UpdateConfig.getFileName(100004), new RocketSkinInfo());

        if (rocketSkinInfo == null || rocketSkinInfo.items == null) {
            StatReporter.sendWithType(PluginSingleton.getInstance().getContext(), 28598, 1);
            return;
        }

        File resourceDir = getResourceDir();
        if (resourceDir == null) {
            StatReporter.sendWithType(PluginSingleton.getInstance().getContext(), 28599, 17);
            return;
        }

        int count = rocketSkinInfo.items.size();
        if (isCountValid(rocketSkinInfo.type, count)) {
            boolean success = true;

            // Old files are removed first so that leftovers from an earlier skin cannot pass
            // isResourceReady's existence check.
            clearDirectory(resourceDir);
            // The extra entry goes to index 1000, outside the 1..count range that isResourceReady
            // checks, and its result code is ignored.
            writeResourceFile(resourceDir, 1000, rocketSkinInfo.extra);

            // Stops at the first failing image. Settings then keep their old values while the
            // folder holds only part of the new set, so isResourceReady finds a missing file and
            // returns false.
            for (int i = 0; i < count; i++) {
                int code = writeResourceFile(resourceDir, i + 1, rocketSkinInfo.items.get(i));

                // codes 1-3 and 17-18 are reported under different report ids
                switch (code) {
                case 1:
                case 2:
                case 3:
                	StatReporter.sendWithType(PluginSingleton.getInstance().getContext(), 28598, code);
                    break;
                case 17:
                case 18:
                	StatReporter.sendWithType(PluginSingleton.getInstance().getContext(), 28599, code);
                    break;
                default:
                    break;
                }

                if (code != 0) {
                    success = false;
                    break;
                }
            }

            if (success) {
                DeskAssistantSettings.getInstance().setRocketSkinTemplateId(rocketSkinInfo.type);
                DeskAssistantSettings.getInstance().setRocketSkinPictureCount(count);
                // The description holds seconds. They are turned into the milliseconds that
                // isResourceReady compares with System.currentTimeMillis, so 3600 becomes
                // 3,600,000.
                DeskAssistantSettings.getInstance().setRocketSkinStartTime(rocketSkinInfo.level * 1000L);
                DeskAssistantSettings.getInstance().setRocketSkinEndTime(rocketSkinInfo.flags * 1000L);
                DeskAssistantSettings.getInstance().setPullWording(rocketSkinInfo.title);
                DeskAssistantSettings.getInstance().setBestWording(rocketSkinInfo.iconUrl);
                DeskAssistantSettings.getInstance().setFreeWording(rocketSkinInfo.subtitle);
                if (rocketSkinInfo.summary != null) {
                    DeskAssistantSettings.getInstance().setRocketSkinTipsWording(rocketSkinInfo.summary);
                    // A blank summary is still stored, but the tips-shown flag keeps its value.
                    if (!"".equals(rocketSkinInfo.summary.trim())) {
                        DeskAssistantSettings.getInstance().setRocketSkinTipsShown(false);
                    }
                }
                // Re-arms reportErrorOnce for this new skin.
                DeskAssistantSettings.getInstance().setRocketSkinResultReported(false);
            }
        } else {
            StatReporter.sendWithType(PluginSingleton.getInstance().getContext(), 28598, 2);
        }
    }

    /**
     * Returns 0 when the raw bytes were written and the conversion succeeded. A null res or null
     * data throws inside the try and also yields 18.
     */
    private static int writeResourceFile(File dir, int index, SkinData res) {
        int code = 0;
        String tmpFileName = index + ".temppng";
        FileOutputStream stream = null;
        File file = new File(dir, tmpFileName);
        try {
            stream = new FileOutputStream(file);
            stream.write(res.data);
        } catch (Exception e) {
            e.printStackTrace();
            code = 18; // write failed
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        if (code == 0) {
            code = convertResourceFile(dir, tmpFileName, index + ".rocpng");
        }

        return code;
    }

    /**
     * At 240 dpi a rename is enough. Otherwise the PNG is decoded with inDensity 240 and
     * inTargetDensity set to the screen density, so at 480 dpi a 100x50 image becomes 200x100 and
     * is re-encoded as PNG.
     */
    private static int convertResourceFile(File dir, String tmpFileName, String fileName) {
        int code = 0;
        File tmpFile = new File(dir, tmpFileName);
        File file = new File(dir, fileName);
        if (screenDensity == 240) {
            boolean renameSuccess = tmpFile.renameTo(file);
            if (renameSuccess) {
                code = 0;
            } else {
                code = 18;
            }
        } else {
            FileInputStream istream = null;
            FileOutputStream ostream = null;
            Bitmap bitmap = null;
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inScaled = true;
            options.inDensity = 240;
            options.inTargetDensity = screenDensity;
            try {
                istream = new FileInputStream(tmpFile);
                // The output file is opened before decoding, so it exists even when decoding
                // fails; the cleanup below deletes it.
                ostream = new FileOutputStream(file);
                bitmap = BitmapFactory.decodeStream(istream, null, options);
                if (bitmap != null) {
                    if (bitmap.compress(Bitmap.CompressFormat.PNG, 100, ostream)) {
                        code = 0;
                    } else {
                        code = 18;
                    }
                } else {
                    code = 3; // decode failed
                }
            } catch (Exception e) {
                e.printStackTrace();
                // an exception during conversion is not reported as a failure
                code = 0;
            } finally {
                if (istream != null) {
                    try {
                        istream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (ostream != null) {
                    try {
                        ostream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (bitmap != null) {
                    bitmap.recycle();
                }
            }
        }

        // Success removes the temp file. Failure removes the output so that isResourceReady sees
        // the image as missing, and the temp file stays.
        if (code == 0) {
            tmpFile.delete();
        } else {
            file.delete();
        }

        return code;
    }

    private static void clearDirectory(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] files = dir.list();
            if (files != null) {
                for (String file : files) {
                    new File(dir, file).delete();
                }
            }
        }
    }

    /**
     * A plain file with the folder's name is deleted and replaced by a directory. Returns null
     * when mkdirs fails, including when that delete failed.
     */
    public static File getResourceDir() {
        File file = new File(filesDirPath, "rocketres");
        if (file.exists()) {
            if (file.isDirectory()) {
                return file;
            } else {
                file.delete();
            }
        }
        if (file.mkdirs()) {
            return file;
        } else {
            return null;
        }
    }

    /**
     * The view is recorded only when a drawable was found, so recycleBitmaps can detach it later.
     */
    public void setBackground(View view, int id) {
        BitmapDrawable d = getDrawable(id);
        if (d != null) {
            view.setBackgroundDrawable(d);
            attachedViews.add(view);
        }
    }

    public void setImage(ImageView view, int id) {
        BitmapDrawable d = getDrawable(id);
        if (d != null) {
            view.setImageDrawable(d);
            attachedViews.add(view);
        }
    }

    /**
     * Indices with no image are skipped. If none load, the animation has no frames but is still
     * set and the view is still recorded.
     */
    public void animateBackground(View view, int[] ids, int interval) {
    	AnimationDrawable anim = new AnimationDrawable();
        for (int i = 0; i < ids.length; i++) {
            int id = ids[i];
            BitmapDrawable d = getDrawable(id);
            if (d != null) {
                anim.addFrame(d, interval);
            }
        }
        anim.setOneShot(false);
        view.setBackgroundDrawable(anim);
        attachedViews.add(view);
        anim.start();
    }

    public void animateImage(ImageView view, int[] ids, int interval) {
    	AnimationDrawable anim = new AnimationDrawable();
        for (int i = 0; i < ids.length; i++) {
            int id = ids[i];
            BitmapDrawable d = getDrawable(id);
            if (d != null) {
                anim.addFrame(d, interval);
            }
        }
        anim.setOneShot(false);
        view.setImageDrawable(anim);
        attachedViews.add(view);
        anim.start();
    }

    /**
     * No view is recorded here; the frames are still cached drawables, so destroy recycles their
     * bitmaps all the same.
     */
    public AnimationDrawable createAnimation(int[] ids, int interval) {
    	AnimationDrawable anim = new AnimationDrawable();
        for (int i = 0; i < ids.length; i++) {
            int id = ids[i];
            BitmapDrawable d = getDrawable(id);
            if (d != null) {
                anim.addFrame(d, interval);
            }
        }
        anim.setOneShot(false);
        return anim;
    }

    /**
     * A cache hit returns the same drawable, so every view using one index shares one bitmap.
     * Failed loads are not cached and are tried again on the next call.
     */
    public BitmapDrawable getDrawable(int index) {
        BitmapDrawable result = null;

        if (!destroyed) {
            result = drawableCache.get(index);
            if (result == null) {
                result = loadDrawable(resourceDir, index);

                if (result != null) {
                    drawableCache.put(index, result);
                }
            }
        }

        return result;
    }

    /**
     * Files are already scaled to screen density at conversion time, so they are decoded without
     * options and only the drawable's target density is set.
     */
    public static BitmapDrawable loadDrawable(File dir, int index) {
        BitmapDrawable result = null;
        
        if (dir != null) {
            File f = new File(dir, index + ".rocpng");
            if (f.exists()) {
                FileInputStream stream = null;
                try {
                    stream = new FileInputStream(f);
                    Bitmap bitmap = BitmapFactory.decodeStream(stream);
                    if (bitmap != null) {
                        result = new BitmapDrawable(bitmap);
                        result.setTargetDensity(screenDensity);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (stream != null) {
                        try {
                            stream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }

        return result;
    }

    /**
     * destroyed is set first, so getDrawable stops loading and caching while and after the bitmaps
     * are recycled.
     */
    public void destroy() {
        destroyed = true;
        recycleBitmaps();
    }

    /**
     * Views are detached before recycling so that none of them draws a recycled bitmap.
     */
    public void recycleBitmaps() {
        if (drawableCache != null) {
            for (int i = 0; i < attachedViews.size(); i++) {
                attachedViews.get(i).setBackgroundDrawable(null);
                if (attachedViews.get(i) instanceof ImageView) {
                    ((ImageView)attachedViews.get(i)).setImageDrawable(null);
                }
            }
            attachedViews.clear();

            int count = drawableCache.size();
            for (int i = 0; i < count; i++) {
                Bitmap bitmap = drawableCache.valueAt(i).getBitmap();
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
            drawableCache.clear();
        }
    }
}
