/*
 * Shows the user's favorites-list/<location> node live through a FirebaseRecyclerAdapter tied to
 * this activity's lifecycle. Each Action gets a dining-list row with its title, and a tap builds
 * the intent from its action, key and params. The empty view follows the item count after each
 * change.
 */
package com.galrodor.resortnavigator.favorites;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galrodor.resortnavigator.BaseAppCompatActivity;
import com.galrodor.resortnavigator.R;
import com.galrodor.resortnavigator.model.Action;
import com.galrodor.resortnavigator.utils.FirebaseUtils;
import com.galrodor.resortnavigator.utils.ResortNavigatorUtils;
import com.galrodor.resortnavigator.utils.StyleUtils;
import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.firebase.ui.database.FirebaseRecyclerOptions;
import com.google.firebase.database.Query;

/**
 * The signed-in user's favourites in the current community: the Actions that
 * FirebaseUtils.updateDetailFavorites keeps, one row each, opened as their action says.
 */
public class FavoritesActivity extends BaseAppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout goes first, as BaseAppCompatActivity looks up its toolbar in onCreate.
        setContentView(R.layout.activity_simple_item);
        super.onCreate(savedInstanceState);
        new StyleUtils(this).setToolbarAndBackground(findViewById(R.id.toolbar));

        // Scoped to the current community, so favourites saved in another community don't show
        // here.
        Query favorites = FirebaseUtils.getUserRef(this).child("detail-pages").child("favorites-list")
                .child(FirebaseUtils.getCampgroundLocation(this));
        TextView emptyView = findViewById(R.id.empty_view);
        emptyView.setText(R.string.no_favorites);

        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        FirebaseRecyclerOptions<Action> options = new FirebaseRecyclerOptions.Builder<Action>()
                .setQuery(favorites, Action.class).setLifecycleOwner(this).build();
        recyclerView.setAdapter(new FirebaseRecyclerAdapter<Action, RecyclerView.ViewHolder>(options) {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                // Reuses the dining row layout; a bare anonymous ViewHolder is enough, as binding
                // looks views up by id.
                View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_dining, parent, false);
                // A favourite has a name only.
                row.findViewById(R.id.list_phone).setVisibility(View.GONE);
                return new RecyclerView.ViewHolder(row) {};
            }

            @Override
            protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull Action model) {
                ((TextView) holder.itemView.findViewById(R.id.list_name)).setText(model.getTitle());
                // The listener captures this position's model and is replaced whenever the row is
                // rebound.
                holder.itemView.setOnClickListener(view -> startActivity(ResortNavigatorUtils.getActionIntent(
                        model.getAction(), model.getActionKey(), FavoritesActivity.this, model.getActionParams())));
            }

            @Override
            public void onDataChanged() {
                // Runs after the first load and after each change, so an empty node shows the
                // no-favourites text.
                emptyView.setVisibility(getItemCount() == 0 ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Override
    protected String getDbContext() {
        return null;
    }

    @Override
    protected String getScreenTitle() {
        // Titled by the menuName extra, which is null when the extra is absent.
        return getIntent().getStringExtra("menuName");
    }
}
