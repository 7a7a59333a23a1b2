package com.galrodor.resortnavigator.business;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import com.galrodor.resortnavigator.AppTestBase;

import org.junit.Before;

/** Opening the business and information screens from the main menu. */
public abstract class BusinessTestBase extends AppTestBase {

    /**
     * Every test in a subclass starts with the sample community already written.
     */
    @Before
    public void writeSampleCommunity() {
        writeCommunity();
    }

    /** Launches the app with one main-menu tile and taps it; returns the screen it opens. */
    protected <T extends Activity> T openFromMenu(Class<T> screen, Object... tile) {
        // tile holds alternating key and value pairs. Writing under key "t" replaces any tile left
        // by an earlier call.
        db.child(LOC + "main-menu/t").setValue(map(tile));
        idle();
        // The tile is found by its "name" pair, so every tile must include one.
        Intent next = tapTile(launchToMenu(), (String) map(tile).get("name"));
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return start(screen, next);
    }
}
