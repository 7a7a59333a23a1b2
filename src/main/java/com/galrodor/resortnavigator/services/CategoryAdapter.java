/*
 * Binds category items from Firebase to icon tiles. Tapping a tile hides the category grid and
 * lists that category's businesses in the second RecyclerView. An icon comes from a bundled
 * drawable, a hosted PNG, or inline SVG drawn over a shape backdrop, with colours taken from the
 * item or the saved location. Settings are read once from SharedPreferences in the constructor. A
 * tap attaches one listener on config/business/listIcons, and each change builds a fresh
 * BusinessAdapter and stops the previous one.
 */
package com.galrodor.resortnavigator.services;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PictureDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galrodor.resortnavigator.R;
import com.galrodor.resortnavigator.business.BusinessAdapter;
import com.galrodor.resortnavigator.model.Business;
import com.galrodor.resortnavigator.model.CampgroundLocation;
import com.galrodor.resortnavigator.model.GridMenuItem;
import com.galrodor.resortnavigator.model.IconData;
import com.galrodor.resortnavigator.utils.FirebaseUtils;
import com.caverock.androidsvg.RenderOptions;
import com.caverock.androidsvg.SVG;
import com.caverock.androidsvg.SVGParseException;
import com.facebook.common.util.UriUtil;
import com.facebook.drawee.drawable.ScaleTypeDrawable;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.firebase.ui.database.FirebaseRecyclerOptions;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class CategoryAdapter extends FirebaseRecyclerAdapter<GridMenuItem, CategoryAdapter.MyHolder> {

    /**
     * Static, so every instance shares it and each construction overwrites it with the location
     * reference for its context.
     */
    private static DatabaseReference mLocationDatabase;
    private String dbContext;
    private RecyclerView categoryRecyclerView;
    private RecyclerView servicesRecyclerView;
    private Context mContext;
    private CampgroundLocation mLocation;
    private String mIconSet;
    private int iconColor;
    /**
     * True while the category grid is shown; a tile tap sets it false, and the owner can read or
     * reset it.
     */
    private Boolean categoryView=true;
    /**
     * The current list icons listener and business adapter are kept so the next tap or change can
     * detach or stop them.
     */
    private DatabaseReference mListIconsRef;
    private ValueEventListener mListIconsListener;
    private BusinessAdapter mBusinessAdapter;

    public CategoryAdapter(@NonNull FirebaseRecyclerOptions<GridMenuItem> options, RecyclerView servicesRecyclerView, RecyclerView categoryRecyclerView, String dbContext) {
        super(options);
        this.categoryRecyclerView=categoryRecyclerView;
        this.servicesRecyclerView=servicesRecyclerView;
        this.servicesRecyclerView.setLayoutManager(new LinearLayoutManager(servicesRecyclerView.getContext()));

        // Category and business queries are built from this location reference.
        mLocationDatabase = FirebaseUtils.getDatabaseLocationRef(categoryRecyclerView.getContext());

        this.dbContext = dbContext;

        this.mContext = categoryRecyclerView.getContext();
        SharedPreferences prefs = categoryRecyclerView.getContext().getSharedPreferences("resort_navigator", Context.MODE_PRIVATE);

        mIconSet = prefs.getString("iconSet", "vintage") + "_";
        String currentLocation = prefs.getString("currentLocationJson", null);
        // The saved location JSON supplies the icon set and colours used by every bound row.
        if (currentLocation != null) {
            mLocation = new Gson().fromJson(currentLocation, CampgroundLocation.class);
        } else {
            // No location saved yet: the default icon set, drawn in black, stands in for its style.
            mLocation = new CampgroundLocation();
            mLocation.setIconSet(prefs.getString("iconSet", "vintage"));
            mLocation.setColorBackground("#000000");
        }
        iconColor = prefs.getInt("colorIcon",0);
    }


    @Override
    protected void onBindViewHolder(MyHolder holder, int position, GridMenuItem model) {
        // Rows without an id get no text, icon or click handler.
        if (model.getId() != null) {
            holder.nameTextView.setText(model.getName());

            // Without inline icon data the icon comes from a bundled drawable named
            // "<set>_<icon>", e.g. set "svg_round" and icon "pool" give "round_pool"; "svg_plain"
            // maps to "handdrawn".
            if (model.getIconData() == null) {
                String iconName = (mLocation.getIconSet().equals("svg_plain")?"handdrawn":
                        mLocation.getIconSet().replace("svg_", "")) + "_" + model.getIcon();
                @SuppressLint("DiscouragedApi")
                int resourceId = mContext.getResources().getIdentifier(iconName, "drawable", mContext.getPackageName());

                // getIdentifier returns 0 when no drawable has that name, which triggers the
                // hosted fallback.
                if (resourceId != 0) {
                    Uri uri = new Uri.Builder().scheme(UriUtil.LOCAL_RESOURCE_SCHEME).path(String.valueOf(resourceId)).build();
                    holder.draweeView.setImageURI(uri);
                } else {
                    // No bundled drawable, fall back to the hosted icon set
                    String iconUrl = "https://icons.resorts.example/iconsets/" + mLocation.getIconSet() + "/" + iconName + ".png";
                    try {
                        // The URL object only checks that the address is well formed; when it is
                        // not, no image is set.
                        URL newUrl = new URL(iconUrl);
                        Uri uri = Uri.parse(iconUrl);
                        holder.draweeView.setImageURI(uri);
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                    }
                }
            } else if (model.getIconData().getSvg() != null) {
                List<Drawable> drawables = new ArrayList<>();

                String iconSet;
                // The item's own icon set wins when it is non-empty; otherwise the location's set
                // is used.
                if (TextUtils.isEmpty(model.getIconData().getIconSet())) {
                    iconSet = mLocation.getIconSet();
                } else {
                    iconSet = model.getIconData().getIconSet();
                }

                // The glyph is drawn at this fraction of the tile. For example, a 100×100 px tile
                // with "svg_round" gives a 65×65 glyph; "svg_plain" gives 80×80.
                double ratio;
                if (iconSet.equals("svg_plain")) {
                    ratio = .8;
                } else {
                    if (iconSet.contains("parks")) {
                        ratio = .55;
                    } else {
                        ratio = .65;
                    }
                }
                int iconWidth = (int) (holder.draweeView.getLayoutParams().width * ratio);
                int iconHeight = (int) (holder.draweeView.getLayoutParams().height * ratio);

                try {
                    // The backdrop is added first so the glyph layer sits above it.
                    drawables.add(getIconSetBackgroundDrawable(model.getIconData(), holder.draweeView, iconSet));

                    // Glyph colour order: the item's shape colour, then the location's shape
                    // colour, then white for "svg_plain", and otherwise the location's background
                    // colour.
                    String color=mLocation.getColorBackground();

                    if (!TextUtils.isEmpty(model.getIconData().getColorIconShape()) || !TextUtils.isEmpty(mLocation.getColorIconShape())) {
                        color = !TextUtils.isEmpty(model.getIconData().getColorIconShape())?model.getIconData().getColorIconShape():mLocation.getColorIconShape();
                    } else if ("svg_plain".equals(iconSet)) {
                        color = "#ffffff";
                    }
                    // The colour is applied twice, by replacing currentColor in the SVG text and
                    // by a CSS fill, so glyphs that use either get tinted.
                    SVG svg = SVG.getFromString(model.getIconData().getSvg().replaceAll("currentColor", color));

                    RenderOptions renderOptions = RenderOptions.create().css("svg {fill: " + color + ";}");

                    PictureDrawable pictureDrawable = new PictureDrawable(svg.renderToPicture(iconWidth,
                            iconHeight, renderOptions));
                    drawables.add(new ScaleTypeDrawable(pictureDrawable, ScalingUtils.ScaleType.CENTER));
                } catch (SVGParseException e) {
                    e.printStackTrace();
                }
                holder.draweeView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

                // The scrim filter is applied only when there are overlays, and cleared otherwise
                // so recycled views lose an earlier tint.
                if (!drawables.isEmpty()) {
                    holder.draweeView.setColorFilter(ContextCompat.getColor(mContext, R.color.translucent_scrim_bottom), PorterDuff.Mode.SRC_OVER);
                } else {
                    holder.draweeView.clearColorFilter();
                }

                // A new hierarchy replaces the old one but keeps the view's current scale type for
                // the actual image.
                GenericDraweeHierarchy hierarchy = GenericDraweeHierarchyBuilder.newInstance(mContext.getResources())
                        .setOverlays(drawables)
                        .setActualImageScaleType(holder.draweeView.getHierarchy().getActualImageScaleType())
                        .build();
                holder.draweeView.setHierarchy(hierarchy);
            }

            holder.draweeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    categoryView=false;

                    categoryRecyclerView.setVisibility(View.GONE);

                    String dbContextKey = model.getDbContext();
                    // The item id is the fallback child key. For example, dbContext "services" and
                    // id "food" query services/food, and "services/food" is passed to
                    // BusinessAdapter.
                    if (dbContextKey==null) {
                        dbContextKey=model.getId();
                    }
                    Query query = mLocationDatabase.child(dbContext).child(dbContextKey);
                    // The rows' detail path names the category level the businesses live under.
                    final String listContext = dbContext + "/" + dbContextKey;

                    // One listener stays attached, so each change to the list icons config
                    // replaces the adapter with a new one that starts listening.
                    if (mListIconsListener != null) {
                        mListIconsRef.removeEventListener(mListIconsListener);
                    }
                    mListIconsRef = mLocationDatabase.child("config/business/listIcons");
                    mListIconsListener = new ValueEventListener() {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                            // Each listIcons change creates a new adapter carrying the latest
                            // snapshot over the same business query.
                            FirebaseRecyclerOptions<Business> options = new FirebaseRecyclerOptions.Builder<Business>()
                                    .setQuery(query, Business.class).build();
                            BusinessAdapter businessAdapter = new BusinessAdapter(options, listContext, dataSnapshot);

                            // Stop the old adapter so only one business adapter listens at a time.
                            if (mBusinessAdapter != null) {
                                mBusinessAdapter.stopListening();
                            }
                            mBusinessAdapter = businessAdapter;
                            businessAdapter.startListening();
                            servicesRecyclerView.setVisibility(View.VISIBLE);
                            servicesRecyclerView.setAdapter(businessAdapter);
                        }

                        @Override
                        public void onCancelled(@NonNull DatabaseError databaseError) {
                        }
                    };
                    mListIconsRef.addValueEventListener(mListIconsListener);
                }
            });
        }
    }

    /**
     * Builds a filled backdrop shape in an 80×80 viewBox, scaled to the tile's layout size. Fill
     * order is the item's background colour, then the location's, then white. An icon set not
     * matched below gets an empty SVG, so the backdrop is blank.
     */
    private Drawable getIconSetBackgroundDrawable(IconData iconData, SimpleDraweeView mDraweeView, String iconSet) throws SVGParseException {
        String color=null;

        if (!TextUtils.isEmpty(iconData.getColorIconBackground())) {
            color = iconData.getColorIconBackground();
        } else if (!TextUtils.isEmpty(mLocation.getColorIconBackground())) {
            color = mLocation.getColorIconBackground();
        } else {
            color = "#ffffff";
        }

        RenderOptions renderOptions = RenderOptions.create().css("svg {fill: " + color + ";}");

        String iconShape = "";
        switch (iconSet) {
            case "traditional":
            case "svg_traditional":
                // Traditional draws an outlined rounded square, with only a stroke and no fill,
                // plus a slightly smaller filled rounded square inside it.
                iconShape = "<rect x=\"2\" y=\"2\" width=\"76\" height=\"76\" rx=\"15\" fill=\"none\" stroke=\"" + color + "\" stroke-width=\"1\" />" +
                        "<rect x=\"4\" y=\"4\" width=\"72\" height=\"72\" rx=\"14\"  />";
                break;
            case "round_color":
            case "round":
            case "svg_round":
                // Round is a circle of radius 39 centred in the 80×80 box, leaving a 1-unit
                // margin.
                iconShape = "<circle cx=\"40\" cy=\"40\" r=\"39\" />";
                break;
            case "vintage":
            case "svg_vintage":
                iconShape = "<rect x=\"0\" y=\"0\" width=\"80\" height=\"80\" rx=\"15\" />";
                break;
            case "svg_parks":
            case "parks_color":
            case "parks":
                iconShape = "<path d=\"M34.5 2.3867513459481a10 10 0 0 1 10 0l24.641016151378 14.226497308104a10 10 0 0 1 5 8.6602540378444l0 28.452994616207a10 10 0 0 1 -5 8.6602540378444l-24.641016151378 14.226497308104a10 10 0 0 1 -10 0l-24.641016151378 -14.226497308104a10 10 0 0 1 -5 -8.6602540378444l0 -28.452994616207a10 10 0 0 1 5 -8.6602540378444\"/>";
                break;
        }
        SVG svg_backdrop = SVG.getFromString("<svg xmlns=\"http://www.w3.org/2000/svg\" viewBox=\"0 0 80 80\">" + iconShape + "</svg>");
        // The tile's layout width and height must be fixed pixel sizes, since they set the
        // rendered picture size here and the glyph size in onBindViewHolder.
        return new PictureDrawable(svg_backdrop.renderToPicture(mDraweeView.getLayoutParams().width, mDraweeView.getLayoutParams().height, renderOptions));
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates the grid tile; MyHolder caches its text and icon views.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_grid_menu, parent, false);

        return new MyHolder(view);
    }

    public Boolean getCategoryView() {
        return categoryView;
    }

    public void setCategoryView(Boolean categoryView) {
        this.categoryView = categoryView;
    }

    /**
     * Holds the tile's name text and icon view, looked up once per inflated view.
     */
    public static class MyHolder extends RecyclerView.ViewHolder {
        TextView nameTextView;
        SimpleDraweeView draweeView;

        public MyHolder(View itemView) {
            super(itemView);
            nameTextView = itemView.findViewById(R.id.menu_text);
            draweeView=itemView.findViewById(R.id.menu_icon);
        }
    }
}
