package com.albetia.hhbaseutils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory;
import com.bumptech.glide.signature.StringSignature;

import java.io.File;

/**
 * Loads images into ImageViews through Glide, with the disk cache in the given directory. The url
 * may also be a local file path. The default image shows while loading, on failure and for an
 * empty url.
 */
public class HHImageUtils {

	private static final int DISK_CACHE_SIZE = 100 * 1024 * 1024;

	private static HHImageUtils instance;

	private final String cacheDir;

	private HHImageUtils(String cacheDir) {
		this.cacheDir = cacheDir;
	}

	public static synchronized HHImageUtils getInstance(String cacheDir) {
		if (instance == null) {
			instance = new HHImageUtils(cacheDir);
		}
		return instance;
	}

	public void loadImage(int defaultResId, String url, ImageView imageView) {
		Context context = imageView.getContext();
		setupGlide(context);
		if (TextUtils.isEmpty(url)) {
			Glide.clear(imageView);
			imageView.setImageResource(defaultResId);
			return;
		}
		File file = new File(url);
		if (file.isAbsolute() && file.exists()) {
			// A local file may be rewritten under the same path (a new crop), so its cache key
			// follows the file's last change.
			Glide.with(context).load(file).signature(new StringSignature(file.lastModified() + ""))
					.placeholder(defaultResId).error(defaultResId).dontAnimate().into(imageView);
		} else {
			Glide.with(context).load(url).diskCacheStrategy(DiskCacheStrategy.SOURCE)
					.placeholder(defaultResId).error(defaultResId).dontAnimate().into(imageView);
		}
	}

	private void setupGlide(Context context) {
		synchronized (HHImageUtils.class) {
			if (Glide.isSetup()) {
				return;
			}
			String dir = cacheDir;
			if (dir == null || !new File(dir).isAbsolute()) {
				dir = new File(context.getCacheDir(), dir == null ? "img" : dir).getAbsolutePath();
			}
			Glide.setup(new GlideBuilder(context.getApplicationContext())
					.setDiskCache(new DiskLruCacheFactory(dir, DISK_CACHE_SIZE)));
		}
	}
}
