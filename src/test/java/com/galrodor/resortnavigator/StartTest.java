/*
 * Drives the launcher path from the splash screen to the community's grid menu against the test
 * database. Each test writes the community and its data, settles it with idle(), then starts
 * SplashActivity with a launcher intent and reads which activity the splash started next. The
 * first test checks that the splash forwards to GridMenuActivity and that the grid lists the
 * written tiles. The second checks that an ad already decoded in Fresco's bitmap memory cache is
 * put on the splash drawee, and that the handoff waits until time has passed.
 */
package com.galrodor.resortnavigator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.common.references.CloseableReference;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.CloseableStaticBitmap;
import com.facebook.imagepipeline.image.ImmutableQualityInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.galrodor.resortnavigator.menu.GridMenuActivity;

import org.junit.Test;

import java.io.File;

public class StartTest extends AppTestBase {

    @Test
    public void launcherSignsInAndOpensTheCommunityMenu() {
        writeCommunity();
        db.child("location-data/sunny-pines/main-menu/a").setValue(map("uniqueId", "a", "name", "Events", "type", "events", "grid", true));
        db.child("location-data/sunny-pines/main-menu/b").setValue(map("uniqueId", "b", "name", "Dining", "type", "dining", "grid", true));
        // The tiles are written and settled before the splash starts, so the menu it leads to can
        // list them.
        idle();

        SplashActivity splash = start(SplashActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        letTimePass(10);
        // nextStarted returns the intent the splash launched, or null while it has launched none,
        // which the second test relies on.
        Intent next = nextStarted(splash);
        assertEquals(GridMenuActivity.class.getName(), next.getComponent().getClassName());

        GridMenuActivity menu = start(GridMenuActivity.class, next);
        RecyclerView grid = menu.findViewById(R.id.gridview);
        assertTrue(texts(grid).toString(), texts(grid).containsAll(java.util.Arrays.asList("Events", "Dining")));
    }

    @Test
    public void anAdShownBeforeIsShownAgainOnTheNextStart() {
        writeCommunity();
        // The ad is a file URI under the app's files directory; the same string builds the cache
        // key below and must appear in the drawee's controller.
        String ad = Uri.fromFile(new File(context.getFilesDir(), "pines-ad.png")).toString();
        db.child("app-data/resortnavigator/splash-screen-data").setValue(map("displaySeconds", 3,
                "splashScreens", map("a", map("title", "Pines", "drawable", ad, "percentage", 100))));
        launchToMenu();
        // The ad as a phone leaves it once drawn, decoded in Fresco's memory (the host decodes no images).
        Fresco.getImagePipeline().getBitmapMemoryCache().cache(
                Fresco.getImagePipeline().getCacheKeyFactory().getBitmapCacheKey(ImageRequest.fromUri(ad), null),
                CloseableReference.of(CloseableStaticBitmap.of(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888), bitmap -> { }, ImmutableQualityInfo.FULL_QUALITY, 0)));

        SplashActivity splash = start(SplashActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        // The controller's string form holds the ad URI only when the splash took the cached ad,
        // and nothing has been started yet because the ad is still showing.
        assertTrue(String.valueOf(((SimpleDraweeView) splash.findViewById(R.id.splash_screen_drawee)).getController()).contains(ad));
        assertNull(nextStarted(splash));
        // Passing 10 is more than the 3 displaySeconds written above, after which the splash
        // forwards to the menu.
        letTimePass(10);
        assertEquals(GridMenuActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
    }
}
