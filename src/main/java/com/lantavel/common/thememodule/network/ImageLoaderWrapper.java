/*
 * Static front for the shared Universal Image Loader instance. init configures it, displayImage
 * shows urls with per-call placeholders, pause and resume gate loading, and release destroys it.
 * init has to run before any displayImage, because the loader needs a configuration first.
 */
package com.lantavel.common.thememodule.network;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;

public class ImageLoaderWrapper {

    /**
     * Sets up the shared image loader; 0 and null keep the loader's defaults.
     */
    public static void init(int memoryCacheSize, Context context, File diskCacheDir, DisplayImageOptions options,
                            ImageDownloader downloader) {
        // The application context keeps the configuration from holding on to an activity.
        ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(context.getApplicationContext());
        if (memoryCacheSize > 0) {
            builder.memoryCacheSize(memoryCacheSize);
        }
        if (diskCacheDir != null) {
            // An unlimited disk cache never evicts by size, so files stay until the directory is
            // cleared.
            builder.diskCache(new UnlimitedDiskCache(diskCacheDir));
        }
        if (options != null) {
            builder.defaultDisplayImageOptions(options);
        }
        if (downloader != null) {
            builder.imageDownloader(downloader);
        }
        ImageLoader.getInstance().init(builder.build());
    }

    /**
     * Shows url in view over bk, loading until it arrives, error when it fails; listener may be null.
     */
    public static void displayImage(String url, ImageView view, Drawable bk, Drawable loading, Drawable error,
                                    ImageLoadingListener listener) {
        view.setBackground(bk);
        // Options are built on every call, so each view gets exactly the placeholders passed here.
        // An empty url shows the error drawable, as a failed load does, and both memory and disk
        // caching are on.
        DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(loading)
                .showImageForEmptyUri(error).showImageOnFail(error).cacheInMemory(true).cacheOnDisk(true).build();
        ImageLoader.getInstance().displayImage(url, view, options, listener);
    }

    public static void pauseImageLoader() {
        ImageLoader.getInstance().pause();
    }

    public static void resumeImageLoader() {
        ImageLoader.getInstance().resume();
    }

    public static void release() {
        // After destroy the loader reports itself not initialised, so init must run again before
        // the next display.
        ImageLoader.getInstance().destroy();
    }
}
