package com.galrodor.resortnavigator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.galrodor.resortnavigator.menu.GridMenuActivity;

import org.junit.Test;

public class StartTest extends AppTestBase {

    @Test
    public void launcherSignsInAndOpensTheCommunityMenu() {
        writeCommunity();
        db.child("location-data/sunny-pines/main-menu/a").setValue(map("uniqueId", "a", "name", "Events", "type", "events", "grid", true));
        db.child("location-data/sunny-pines/main-menu/b").setValue(map("uniqueId", "b", "name", "Dining", "type", "dining", "grid", true));
        idle();

        SplashActivity splash = start(SplashActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        letTimePass(10);
        Intent next = nextStarted(splash);
        assertEquals(GridMenuActivity.class.getName(), next.getComponent().getClassName());

        GridMenuActivity menu = start(GridMenuActivity.class, next);
        RecyclerView grid = menu.findViewById(R.id.gridview);
        assertTrue(texts(grid).toString(), texts(grid).containsAll(java.util.Arrays.asList("Events", "Dining")));
    }
}
