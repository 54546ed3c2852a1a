/*
 * Resource helper that extends m for plugin code. Most calls read through ld(), which returns
 * Resources, or through gh, which returns a String. Several methods are plain aliases, such as gi
 * for getDrawable and gQ for getColor. Animations come from the plugin's XML through a reflective
 * framework call. View lookup funnels into m.b through findView.
 */
package com.belvatro.framework.common;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import meri.pluginsdk.l;
import meri.pluginsdk.m;

import org.xmlpull.v1.XmlPullParser;

import uilib.frame.BasePage;

public class PluginResUtil extends m {
    private static final String TAG = "PluginResUtil";
    private static boolean DEBUG = true;

    /**
     * 在使用之前要先调用此方法
     */
    @Override
    public void b(l pc) {
        super.b(pc);
    }
    
    /**
     * 获取插件动画，失败时返回null
     */
    public Animation loadPluginAnimation(Context ctx, int id) {
        Animation animation = null;
        XmlResourceParser parser = null;
        try {
            // The parser reads from the plugin's own resources, so the animation is built from the
            // plugin's XML. Only the reflection exceptions listed below become null; a runtime
            // exception from getAnimation propagates.
            parser = ld().getAnimation(id);

            Class<?> clz = Class.forName("android.view.animation.AnimationUtils");
            Method m = clz.getDeclaredMethod("createAnimationFromXml", Context.class, XmlPullParser.class);
            // createAnimationFromXml is a static AnimationUtils method. setAccessible lets the
            // call go through regardless of its access modifier.
            m.setAccessible(true);
            // For a static method the receiver is ignored, so passing clz works.
            animation = (Animation) m.invoke(clz, ctx, parser);

        } catch (ClassNotFoundException e) {
            String message = "error when loadPluginAnimation, ClassNotFoundException e: " +e.getMessage();
        } catch (SecurityException e) {
            String message = "error when loadPluginAnimation, SecurityException e: " +e.getMessage();
        } catch (NoSuchMethodException e) {
            String message = "error when loadPluginAnimation, NoSuchMethodException e: " +e.getMessage();
        } catch (IllegalArgumentException e) {
            String message = "error when loadPluginAnimation, IllegalArgumentException e: " +e.getMessage();
        } catch (IllegalAccessException e) {
            String message = "error when loadPluginAnimation, IllegalAccessException e: " +e.getMessage();
        } catch (InvocationTargetException e) {
            String message = "error when loadPluginAnimation, InvocationTargetException e: " + e.getTargetException();
        } finally {
            // Closes the parser on both the success and the failure path.
            if(parser != null) {
                parser.close();
            }
        }
        return animation;
    }

    /**
     * 使用注意：srcStr中应使用%s作为替换，这些替换将按照format的传入进行拼接
     */
    public String loadString(int id, String... format) {
        // Example: with "a%sb%sc" and ("X","Y"), the pieces "a", "X", "b", "Y" are appended, then
        // the tail "c", giving "aXbYc". The string needs at least as many %s as arguments, or
        // indexOf returns -1 and substring throws.
        final String srcStr = loadString(id);
        final StringBuilder builder = new StringBuilder();
        final int formatLength = format.length;
        int srcStrFlag = 0;
        int base = "%s".length();
        for (int i = 0; i < formatLength; i++) {
            int lastFlag = srcStrFlag;
            srcStrFlag = srcStr.indexOf("%s", srcStrFlag);
            builder.append(srcStr.substring(lastFlag, srcStrFlag));
            builder.append(format[i]);
            srcStrFlag = srcStrFlag + base;
            // The text after the last used %s is appended only once, on the final argument; any
            // extra %s stays literal.
            if (i == (formatLength - 1)) {
                builder.append(srcStr.substring(srcStrFlag));
            }
        }
        return builder.toString();
    }

    public String loadString(int id) {
        return gh(id);
    }
    /** Same as b(l): binds this helper to the plugin context. */
    public void init(l pc) {
        b(pc);
    }

    public Resources getResources() {
        return ld();
    }

    public String getString(int id) {
        return gh(id);
    }

    public CharSequence getText(int id) {
        return ld().getText(id);
    }

    public Drawable getDrawable(int id) {
        return ld().getDrawable(id);
    }

    public Drawable gi(int id) {
        return getDrawable(id);
    }

    public int getColor(int id) {
        return ld().getColor(id);
    }

    public int gQ(int id) {
        return getColor(id);
    }

    /** Inflates a layout of the plugin with the given context. */
    public View inflate(Context context, int layoutId, ViewGroup root) {
        // With a root, the view is attached and LayoutInflater returns root rather than the new
        // view. With null, the new view itself is returned.
        return LayoutInflater.from(context).inflate(layoutId, root, root != null);
    }

    /** The view with this id under parent, or null. */
    @SuppressWarnings("unchecked")
    public static <T extends View> T findView(View parent, int id) {
        // Calls m.b qualified by the superclass, so the static b overloads below, which hide it,
        // do not recurse. The unchecked cast means a wrong T fails at the caller's assignment.
        return (T) m.b(parent, id);
    }

    /** The view with this id in the page, or null. */
    @SuppressWarnings("unchecked")
    public static <T extends View> T findView(BasePage page, int id) {
        return (T) m.b(page, id);
    }

    public static <T extends View> T b(View parent, int id) {
        return findView(parent, id);
    }

    public static <T extends View> T b(BasePage page, int id) {
        return findView(page, id);
    }

    public static <T extends View> T findPageView(BasePage page, int id) {
        return findView(page, id);
    }

    public static <T extends View> T findViewById(BasePage page, int id) {
        return findView(page, id);
    }
}
