/*
 * Shows one Firebase list of Simple items chosen by the intent, on a screen built on
 * BaseAppCompatActivity with search turned on. onCreate first derives dbContext from the intent
 * and then builds the header, title, list and ad from it, so setDbContext has to run before the
 * other steps. The data path runs getDBRef, then getQuery, then createAdapter inside createList.
 * Each of these is protected, so a subclass can replace the reference, the query or the adapter.
 * The adapter created there listens until onDestroy stops it.
 */
package com.galrodor.resortnavigator.simple;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galrodor.resortnavigator.BaseAppCompatActivity;
import com.galrodor.resortnavigator.R;
import com.galrodor.resortnavigator.model.GridMenuItem;
import com.galrodor.resortnavigator.model.Simple;
import com.galrodor.resortnavigator.utils.FirebaseUtils;
import com.galrodor.resortnavigator.utils.ResortNavigatorUtils;
import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.firebase.ui.database.FirebaseRecyclerOptions;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.Query;

public class SimpleActivity extends BaseAppCompatActivity {
    /**
     * Child key under the location reference that names this list. It is also passed to the header
     * and ad setup and returned by getDbContext.
     */
    protected String dbContext;
    /**
     * Held only so onDestroy can stop the listener started in createList.
     */
    private FirebaseRecyclerAdapter<Simple, SimpleAdapter.MyHolder> listAdapter;

    @Override
    protected boolean showSearch() {
        return true;
    }

    @Override
    protected String getDbContext() {
        return dbContext;
    }

    @Override
    protected String getScreenTitle() {
        // Reads the activity title, which setTitle sets from the intent.
        return this.getTitle().toString();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setDbContext();
        ResortNavigatorUtils.setupActivityWithHeader(this, R.layout.content_simple_item,false, this.dbContext);
        setTitle();

        DatabaseReference dbRef = getDBRef();

        createList(getQuery(dbRef));

        // The ad helper receives the location reference, not the child query.
        ResortNavigatorUtils.displayAd(null, this.dbContext, dbRef, this);
    }

    protected void setTitle(){
        // A gridMenuItem extra wins over menuName, and a grid item without a name leaves the title
        // unchanged. Both the action bar title and the activity title are set; the activity title
        // is the one getScreenTitle returns.
        if(getSupportActionBar()!=null && getIntent().getExtras()!=null) {
            if(getIntent().hasExtra("gridMenuItem")){
                GridMenuItem menuItem = getIntent().getExtras().getParcelable("gridMenuItem");
                if(menuItem != null && menuItem.getName() != null) {
                    getSupportActionBar().setTitle(menuItem.getName());
                    setTitle(menuItem.getName());
                }
            } else if(getIntent().hasExtra("menuName")){
                getSupportActionBar().setTitle(getIntent().getExtras().getString("menuName"));
                setTitle(getIntent().getExtras().getString("menuName"));
            }
        }
    }
    
    protected void setDbContext(){
        if(getIntent().getExtras()!=null) {
            // Order of precedence: the grid item's dbContext, then its id, then a menuId extra.
            if(getIntent().hasExtra("gridMenuItem")){
                GridMenuItem menuItem = getIntent().getExtras().getParcelable("gridMenuItem");
                if(menuItem != null) {
                    if(menuItem.getDbContext() != null){
                        this.dbContext = menuItem.getDbContext();
                    } else if(menuItem.getId() != null) {
                        this.dbContext = menuItem.getId();
                    }
                }
            } else if(getIntent().hasExtra("menuId")){
                this.dbContext = getIntent().getExtras().getString("menuId");
            }
        }
        // finish() only schedules the close, so onCreate carries on with a null dbContext.
        // getQuery handles that case by using the location root.
        if(this.dbContext == null){
            finish();
        }
    }

    protected DatabaseReference getDBRef(){
        return FirebaseUtils.getDatabaseLocationRef(this);
    }

    protected Query getQuery(DatabaseReference dbRef){
        if(this.dbContext != null) {
            return dbRef.child(this.dbContext);
        } else {
            return dbRef;
        }
    }

    protected void createList(Query query){
        RecyclerView mRecyclerView = findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        FirebaseRecyclerAdapter<Simple, SimpleAdapter.MyHolder> mAdapter;
        mAdapter = createAdapter(query);
        // The adapter starts listening here and stops in onDestroy.
        mAdapter.startListening();
        // Stored so that onDestroy can stop this adapter's listener.
        listAdapter = mAdapter;
        mRecyclerView.setAdapter(mAdapter);
    }

    protected FirebaseRecyclerAdapter<Simple, SimpleAdapter.MyHolder> createAdapter(Query query){
        FirebaseRecyclerOptions<Simple> options =
                new FirebaseRecyclerOptions.Builder<Simple>()
                        .setQuery(query, Simple.class)
                        .build();
        return new SimpleAdapter(options);
    }

    @Override
    protected void onDestroy() {
        if (listAdapter != null) {
            listAdapter.stopListening();
            // Cleared so that a later call does not stop the same adapter again.
            listAdapter = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Home/Up button goes back.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
