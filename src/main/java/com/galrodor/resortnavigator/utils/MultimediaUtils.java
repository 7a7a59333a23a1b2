/*
 * Sets an ImageView from Fresco's caches only when the image is already stored. A memory hit sets
 * it at once; otherwise an asynchronous disk-cache lookup either sets the view or starts a fetch
 * of the encoded image.
 */
package com.galrodor.resortnavigator.utils;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.datasource.BaseDataSubscriber;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

public class MultimediaUtils {

    /**
     * An image already in memory or on disk sets the view. A miss only fetches the encoded image
     * into cache and leaves the view unchanged.
     */
    public static void setDrawableFromCache(String url, final Context context,
                                            final ImageView imageView){
        final Uri uri = Uri.parse(url);
        final ImagePipeline imagePipeline = Fresco.getImagePipeline();
        // A memory hit needs no disk lookup and returns at once.
        if(imagePipeline.isInBitmapMemoryCache(uri)){
            imageView.setImageURI(uri);
            return;
        }

            DataSource<Boolean> cacheLookupResult = imagePipeline.isInDiskCache(uri);
        // CallerThreadExecutor runs the callbacks on the thread that delivers the result, with no
        // switch to another thread.
        cacheLookupResult.subscribe(new BaseDataSubscriber<Boolean>() {
                @Override
                protected void onNewResultImpl(
                        DataSource<Boolean> dataSource) {
                    // Only the final result is used; intermediate updates are ignored.
                    if (!dataSource.isFinished()) {
                        return;
                    }
                    boolean isInCache = dataSource.getResult();
                    StyleUtils.debugText("isInCache", isInCache);
                    if(!isInCache){
                        ImageRequest imageRequest =
                                ImageRequestBuilder.newBuilderWithSource(uri)
                                        .build();
                        // The fetch only fills the cache, so the view stays unchanged now and a
                        // later call with the same URL can find the image.
                        imagePipeline.fetchEncodedImage(imageRequest, context);
                    } else {
                        StyleUtils.debugText("settingimageuri");
                        imageView.setImageURI(uri);
                    }
                }

                @Override
                protected void onFailureImpl(
                        DataSource<Boolean> dataSource) {
                    // A failed lookup is only logged, and the view is left as it was.
                    StyleUtils.debugText("onFailureImpl");
                }

            }, CallerThreadExecutor.getInstance());
    }
}
