/*
 * Turns integer skin ids into drawables and applies them to views. At construction it picks a
 * provider table, and also a RocketResourceManager engine when that manager reports its resources
 * are ready. Item types 1 and 2 are decoded locally from resources; types 3 and 4 go to the
 * engine, so they do nothing when the engine is null. Decoded bitmaps are cached by resource id,
 * and styled views are remembered through weak references so destroy can detach the drawables
 * before it recycles the shared bitmaps.
 */
package app.resources;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RocketSkinLoader {
   /**
    * Maps a resource id to its decoded bitmap. Many BitmapDrawables can wrap one cached bitmap, so
    * the cache owns the bitmap until releaseResources recycles it.
    */
   private SparseArray<Bitmap> bitmapCache = new SparseArray<>();
   /**
    * Non-null only when initSkin found resources ready, and set back to null by destroy.
    */
   private RocketResourceManager engine;
   private RocketSkinProvider provider;
   /**
    * Views that received a locally decoded drawable, kept weakly so tracking alone does not keep
    * them alive.
    */
   private List<WeakReference<View>> backgroundViews = new ArrayList<>();
   private List<WeakReference<ImageView>> imageViews = new ArrayList<>();

   public RocketSkinLoader() {
      System.currentTimeMillis();
      // The provider is set here, and every public getter dereferences it.
      this.initSkin();
      System.currentTimeMillis();
   }

   public int getPictureCount() {
      // For example, SecureRocketSkinProvider yields 2.
      return this.provider.pictureCount;
   }

   public void setImageSkin(ImageView view, int id) {
      // An id the provider does not know returns null, and the view is left unchanged.
      SkinItem item = this.provider.getItem(id);
      if (item != null) {
         this.applyImage(view, item);
      }
   }

   public void setBackgroundSkin(View view, int id) {
      SkinItem item = this.provider.getItem(id);
      if (item != null) {
         this.applyBackground(view, item);
      }
   }

   public Drawable getDrawable(int id) {
      // Returns null for an unknown id, and also for types 3 and 4 while the engine is null.
      SkinItem item = this.provider.getItem(id);
      Drawable drawable;
      if (item != null) {
         drawable = this.createDrawable(item);
      } else {
         drawable = null;
      }

      return drawable;
   }

   public String getPullWording() {
      String wording;
      // Only a provider whose skinType is 2 gets the stored wording. SecureRocketSkinProvider
      // reports 1, so with it this method and the two below return null.
      if(this.provider.skinType == 2) {
         wording = DeskAssistantSettings.getInstance().getPullWording();
      } else {
         wording = null;
      }

      return wording;
   }

   public String getFreeWording() {
      String wording;
      if(this.provider.skinType == 2) {
         wording = DeskAssistantSettings.getInstance().getFreeWording();
      } else {
         wording = null;
      }

      return wording;
   }

   public String getBestWording() {
      String wording;
      if(this.provider.skinType == 2) {
         wording = DeskAssistantSettings.getInstance().getBestWording();
      } else {
         wording = null;
      }

      return wording;
   }

   public int getSkinType() {
      return this.provider.skinType;
   }

   public void destroy() {
      // Views are cleared and bitmaps recycled first, then the engine is destroyed and nulled so a
      // second destroy skips it. The provider stays, so getSkinType and getPictureCount still work
      // afterwards.
      this.releaseResources();
      if(this.engine != null) {
         this.engine.destroy();
         this.engine = null;
      }

   }

   private void initSkin() {
      if(!RocketResourceManager.isResourceReady()) {
         // Without ready resources, the secure table is used only when the secure skin setting is
         // on and an account is active. Any other combination falls back to RocketEffectTable.
         if(DeskAssistantSettings.getInstance().isSecureSkinOpen() && MainAccountChecker.getInstance().hasActiveAccount()) {
            this.provider = new SecureRocketSkinProvider();
         } else {
            this.provider = new RocketEffectTable();
         }
      } else {
         // A template id of 1 selects PrimaryEffectTable. The default 0, or any other id, selects
         // SecondaryEffectTable.
         if(DeskAssistantSettings.getInstance().getRocketSkinTemplateId() == 1) {
            this.provider = new PrimaryEffectTable();
         } else {
            this.provider = new SecondaryEffectTable();
         }

         // The engine exists only on this branch, which is the only way type 3 and type 4 items
         // ever render.
         this.engine = new RocketResourceManager();
         RocketResourceManager.reportErrorOnce(28604);
      }

   }

   private void applyBackground(View view, SkinItem item) {
      // Type 1 is treated as ImageEffect and type 2 as FrameSeries. Only these locally decoded
      // types are tracked for release; engine-drawn backgrounds are left to the engine.
      switch(item.type) {
      case 1:
         view.setBackgroundDrawable(this.loadBitmapDrawable(((ImageEffect)item).resId));
         this.trackBackgroundView(view);
         break;
      case 2:
         FrameSeries frames = (FrameSeries)item;
         final AnimationDrawable animation = this.createAnimationDrawable(frames.frameIds, frames.frameDuration);
         view.setBackgroundDrawable(animation);
         // start the animation from the view's message queue
         view.post(new Runnable() {
            @Override
            public void run() {
               animation.start();
            }
         });
         this.trackBackgroundView(view);
         break;
      case 3:
         ShapeEffect shape = (ShapeEffect)item;
         if(this.engine != null) {
            this.engine.setBackground(view, shape.resId);
         }
         break;
      case 4:
         TimedFrameSeries timedFrames = (TimedFrameSeries)item;
         if(this.engine != null) {
            this.engine.animateBackground(view, timedFrames.frameIds, timedFrames.frameDuration);
         }
         break;
      default:
      }

   }

   private void applyImage(ImageView view, SkinItem item) {
      // Mirrors applyBackground, but sets the image drawable and tracks the view in imageViews.
      switch(item.type) {
      case 1:
         view.setImageDrawable(this.loadBitmapDrawable(((ImageEffect)item).resId));
         this.trackImageView(view);
         break;
      case 2:
         FrameSeries frames = (FrameSeries)item;
         final AnimationDrawable animation = this.createAnimationDrawable(frames.frameIds, frames.frameDuration);
         view.setImageDrawable(animation);
         // start the animation from the view's message queue
         view.post(new Runnable() {
            @Override
            public void run() {
               animation.start();
            }
         });
         this.trackImageView(view);
         break;
      case 3:
         ShapeEffect shape = (ShapeEffect)item;
         if(this.engine != null) {
            this.engine.setImage(view, shape.resId);
         }
         break;
      case 4:
         TimedFrameSeries timedFrames = (TimedFrameSeries)item;
         if(this.engine != null) {
            this.engine.animateImage(view, timedFrames.frameIds, timedFrames.frameDuration);
         }
         break;
      default:
      }

   }

   private Drawable createDrawable(SkinItem item) {
      // Same type dispatch as the apply methods, but nothing is tracked, so the caller owns where
      // the returned drawable ends up. Unknown types give null.
      Drawable drawable = null;
      switch(item.type) {
      case 1:
         drawable = this.loadBitmapDrawable(((ImageEffect)item).resId);
         break;
      case 2:
         FrameSeries frames = (FrameSeries)item;
         drawable = this.createAnimationDrawable(frames.frameIds, frames.frameDuration);
         break;
      case 3:
         ShapeEffect shape = (ShapeEffect)item;
         if(this.engine != null) {
            drawable = this.engine.getDrawable(shape.resId);
         }
         break;
      case 4:
         TimedFrameSeries timedFrames = (TimedFrameSeries)item;
         if(this.engine != null) {
            drawable = this.engine.createAnimation(timedFrames.frameIds, timedFrames.frameDuration);
         }
         break;
      default:
      }

      return drawable;
   }

   private void trackBackgroundView(View view) {
      // Adds the view only if no entry already refers to it, so applying several skins to one view
      // leaves a single entry.
      Iterator<WeakReference<View>> iterator = this.backgroundViews.iterator();

      WeakReference<View> reference;
      do {
         if(!iterator.hasNext()) {
            this.backgroundViews.add(new WeakReference<>(view));
            return;
         }

         // The loop ends without adding once an entry's referent is this exact view. Null entries
         // and cleared references never match.
         reference = iterator.next();
      } while(reference == null || reference.get() != view);

   }

   private void trackImageView(ImageView view) {
      Iterator<WeakReference<ImageView>> iterator = this.imageViews.iterator();

      WeakReference<ImageView> reference;
      do {
         if(!iterator.hasNext()) {
            this.imageViews.add(new WeakReference<>(view));
            return;
         }

         reference = iterator.next();
      } while(reference == null || reference.get() != view);

   }

   private AnimationDrawable createAnimationDrawable(int[] frameIds, int frameDuration) {
      // Frames whose bitmap fails to decode are skipped. For example, five ids with one
      // undecodable give four frames, each lasting frameDuration. An empty id array gives an
      // animation with no frames.
      AnimationDrawable animation = new AnimationDrawable();

      for(int i = 0; i < frameIds.length; ++i) {
         Drawable frame = this.loadBitmapDrawable(frameIds[i]);
         if(frame != null) {
            animation.addFrame(frame, frameDuration);
         }
      }

      // Set to false so the animation loops instead of stopping on its last frame.
      animation.setOneShot(false);
      return animation;
   }

   private Drawable loadBitmapDrawable(int resId) {
      // Cache-first lookup: a bitmap is decoded once per resource id and then shared.
      Resources resources = PluginSingleton.getInstance().getResources();
      Bitmap bitmap = this.bitmapCache.get(resId);
      if(bitmap == null) {
         bitmap = BitmapFactory.decodeResource(resources, resId, null);
         if(bitmap != null) {
            // Only successful decodes are cached, so a failed id is decoded again on the next
            // call.
            this.bitmapCache.put(resId, bitmap);
         }
      }

      Drawable drawable;
      if(bitmap != null) {
         // Each call wraps the shared bitmap in a new BitmapDrawable, so recycling the bitmap
         // affects every drawable built from it.
         drawable = new BitmapDrawable(resources, bitmap);
      } else {
         drawable = null;
      }

      return drawable;
   }

   private void releaseResources() {
      // Drawables are detached from live views before any bitmap is recycled, because drawing a
      // recycled bitmap throws.
      Iterator<WeakReference<View>> viewIterator = this.backgroundViews.iterator();

      while(true) {
         while(viewIterator.hasNext()) {
            WeakReference<View> reference = viewIterator.next();
            if(reference != null) {
               View view = reference.get();
               if(view != null) {
                  view.setBackgroundDrawable(null);
               }
            }
         }

         // Both lists are emptied once, which also drops entries whose views were already
         // collected.
         this.backgroundViews.clear();
         Iterator<WeakReference<ImageView>> imageIterator = this.imageViews.iterator();

         while(imageIterator.hasNext()) {
            WeakReference<ImageView> reference = imageIterator.next();
            if(reference != null) {
               ImageView imageView = reference.get();
               if(imageView != null) {
                  imageView.setImageDrawable(null);
               }
            }
         }

         this.imageViews.clear();

         // Recycles each cached bitmap that is not recycled yet, then empties the cache, so any
         // later load decodes again.
         for(int i = 0; i < this.bitmapCache.size(); ++i) {
            Bitmap bitmap = this.bitmapCache.valueAt(i);
            if(bitmap != null && !bitmap.isRecycled()) {
               bitmap.recycle();
            }
         }

         this.bitmapCache.clear();
         return;
      }
   }
}
