package com.galrodor.resortnavigator.reservations;

import android.content.Intent;

import com.galrodor.resortnavigator.AppTestBase;
import com.galrodor.resortnavigator.menu.GridMenuActivity;

/** The main menu of the community chosen, with a tile of this area. */
public abstract class ResMapsTestBase extends AppTestBase {

    /** Adds the tile to the main menu, opens the menu and taps the tile; returns the intent it started. */
    protected Intent addTileAndTap(String key, Object... item) {
        // item is key/value pairs. Its "name" must be the tile's label, because the tile is tapped
        // by that label.
        db.child(LOC + "main-menu/" + key).setValue(map(item));
        // The menu must see the new tile before it is opened.
        idle();
        GridMenuActivity menu = start(GridMenuActivity.class, new Intent(context, GridMenuActivity.class));
        return tapTile(menu, (String) map(item).get("name"));
    }
}
