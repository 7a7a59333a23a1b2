/*
 * Checks that the favourites screen reflects a business favourited elsewhere and opens it. The
 * test writes one business that allows favouriting and opens FavoritesActivity from a single menu
 * tile, where the no-favourites text shows. It then starts the business's detail screen directly
 * and taps its add button. Back on the still-open favourites screen the empty text is gone, and
 * the business's row opens BusinessDetailActivity titled with the business name.
 */
package com.galrodor.resortnavigator.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.galrodor.resortnavigator.R;
import com.galrodor.resortnavigator.detail.BusinessDetailActivity;
import com.galrodor.resortnavigator.favorites.FavoritesActivity;
import com.galrodor.resortnavigator.utils.ResortNavigatorUtils;

import org.junit.Test;

public class FavoritesTest extends BusinessTestBase {

    @Test
    public void favouritesTileListsWhatTheUserFavouritedAndOpensIt() {
        db.child(LOC + "business-detail/general-store").setValue(map("id", "general-store", "title", "General Store",
                "description", "Groceries and firewood.", "allowFavorite", true));
        FavoritesActivity favorites = openFromMenu(FavoritesActivity.class,
                "uniqueId", "favorites", "id", "favorites", "name", "My Favorites", "type", "favorites", "grid", true);
        String none = context.getString(R.string.no_favorites);
        // findText returns null when no view shows the text, so this check and the later
        // assertNull bracket the favourite being added.
        assertNotNull(findText(favorites, none));

        BusinessDetailActivity detail = start(BusinessDetailActivity.class,
                ResortNavigatorUtils.getActionIntent("business", "general-store", context));
        findText(detail, "Add favorite").performClick();
        idle();

        assertNull(findText(favorites, none));
        rowShowing(favorites.findViewById(R.id.recycler_view), "General Store").performClick();
        Intent opened = nextStarted(favorites);
        assertEquals(BusinessDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("General Store", start(BusinessDetailActivity.class, opened).getSupportActionBar().getTitle().toString());
    }
}
