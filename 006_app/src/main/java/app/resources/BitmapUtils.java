/*
 * Loads bundled image assets as drawables or bitmaps, and turns drawables into bitmaps.
 * loadDrawable normalizes a name and maps it to a lowercase asset path under the icon asset
 * directory. loadAssetDrawable then decodes that asset and rescales it from xhdpi to the screen
 * density, and loadBitmap unwraps its bitmap. loadBitmapFromUrl asks a new IconCache2 for the same
 * string, used as both key and URL. drawableToBitmap handles only bitmap and nine-patch drawables
 * and returns null for any other kind.
 */
package app.resources;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.util.DisplayMetrics;

import com.tencent.qqpimsecure.model.ImageRequest;
import com.tencent.qqpimsecure.plugin.commontools.CommonToolsConfig;
import com.tencent.qqpimsecure.plugin.commontools.PiCommonTools;
import com.tencent.qqpimsecure.service.IconCache2;

import java.io.IOException;
import java.io.InputStream;

public class BitmapUtils
{
	public static Bitmap drawableToBitmap(Drawable drawable)
	{
		Bitmap bitmap = null;

		if (drawable instanceof BitmapDrawable)
			bitmap = ((BitmapDrawable) drawable).getBitmap();
		else if (drawable instanceof NinePatchDrawable)
		{
			// Any drawable that is not fully opaque needs an alpha channel, so it gets ARGB_8888;
			// opaque nine-patches use the smaller RGB_565.
			Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
				: Bitmap.Config.RGB_565;
			bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), config);
			Canvas canvas = new Canvas(bitmap);
			// Bounds must be set before draw; otherwise the drawable paints into whatever bounds
			// it already had, which can leave the new bitmap blank or cropped.
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
			drawable.draw(canvas);
		}
		return bitmap;
	}

	private static Drawable loadAssetDrawable(Context context, String assetsFileName)
	{
		BitmapDrawable bitmapDrawable = null;

		if (assetsFileName == null || assetsFileName.length() == 0)
			return bitmapDrawable;

		InputStream inputStream = null;
		try
		{
			inputStream = context.getAssets().open(assetsFileName);
			int availabeNum = inputStream.available();

			// An asset that reports zero available bytes is not decoded, and the method returns
			// null.
			if (availabeNum > 0)
			{
				Bitmap bitmap = BitmapFactory.decodeStream(inputStream, null, createDecodeOptions());
				// decodeStream gives null for data it cannot decode, which also ends in a null
				// drawable.
				if (bitmap != null)
				{
					// Asset images are made for xhdpi; rescale them to the screen density
					int targetDensity = ToolResourceProvider.getInstance().getResources().getDisplayMetrics().densityDpi;
					int bitmapDensity = DisplayMetrics.DENSITY_XHIGH;
					if (targetDensity != bitmapDensity)
					{
						// For a 480 dpi screen the ratio is 480/320 = 1.5, so a 100x60 asset
						// becomes 150x90; adding 0.5 before the int cast rounds to nearest, so at
						// 240 dpi a width of 101 gives 75.75 + 0.5 and truncates to 76.
						float ratio = (float) targetDensity / (float) bitmapDensity;
						int w = (int) (ratio * bitmap.getWidth() + 0.5f);
						int h = (int) (ratio * bitmap.getHeight() + 0.5f);
						Bitmap newBitmap = Bitmap.createScaledBitmap(bitmap, w, h, true);
						bitmap.recycle();
						bitmap = newBitmap;

						// Marking the scaled bitmap with the screen density keeps the drawable
						// from scaling it a second time.
						bitmap.setDensity(targetDensity);
					}
					bitmapDrawable = new BitmapDrawable(bitmap);
					bitmapDrawable.setTargetDensity(ToolResourceProvider.getInstance().getResources().getDisplayMetrics());
				}
			}
		}
		catch (IOException e)
		{
		}
		finally
		{
			if (inputStream != null)
			{
				try
				{
					inputStream.close();
				}
				catch (IOException e)
				{
				}
			}
		}
		return bitmapDrawable;
	}

	private static BitmapFactory.Options createDecodeOptions()
	{
		BitmapFactory.Options options = new BitmapFactory.Options();
		// RGB_565 halves pixel memory compared with ARGB_8888 but drops transparency from decoded
		// assets.
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		options.inPurgeable = true;
		options.inInputShareable = true;
		options.inTargetDensity = ToolResourceProvider.getInstance().getResources().getDisplayMetrics().densityDpi;
		return options;
	}

	public static Bitmap loadBitmap(String fileName)
	{
		Bitmap bitmap = null;
		// The cast holds because loadDrawable returns either null or the BitmapDrawable built by
		// loadAssetDrawable.
		BitmapDrawable bitmapdrawable = (BitmapDrawable) loadDrawable(fileName);
		if (bitmapdrawable != null)
		{
			bitmap = bitmapdrawable.getBitmap();
		}
		return bitmap;
	}

	public static Drawable loadDrawable(String fileName)
	{
		fileName = DensityUtil.normalize(fileName);
		Drawable drawable = null;
		String newFileName = pelmelix.common.internal.utils.FileNameUtils.toFileName(fileName);
		// A null converted name means no asset is tried and null is returned.
		if (newFileName == null)
		{
			drawable = null;
		}
		else
		{
			fileName = CommonToolsConfig.iconAssetDir + "/" + newFileName.toLowerCase();
			drawable = loadAssetDrawable(PiCommonTools.getInstance().getPluginContext(), fileName);
		}
		return drawable;
	}

	public static Bitmap loadBitmapFromUrl(String s, int size)
	{
		ImageRequest request = new ImageRequest();
		request.setKey(s);
		request.setSize(size);
		request.setUrl(s);
		// A new cache object is made on each call, and whatever it returns is cast to
		// BitmapDrawable.
		Drawable tmpDrawable = new IconCache2().getDrawable(request);
		Bitmap bitmap = null;
		if (tmpDrawable != null)
		{
			BitmapDrawable bitmapdrawable = (BitmapDrawable) tmpDrawable;
			bitmap = bitmapdrawable.getBitmap();
		}
		return bitmap;
	}
}
