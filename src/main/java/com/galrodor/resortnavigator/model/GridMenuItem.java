package com.galrodor.resortnavigator.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.firebase.database.IgnoreExtraProperties;

import java.util.ArrayList;
import java.util.List;

/**
 * One tile of a grid menu (main-menu, staff-menu or a sub-menu, and the category grids). Its type
 * picks the screen to open (string resource activity_&lt;type&gt;), and dbContext names the node that
 * screen reads.
 */
@IgnoreExtraProperties
public class GridMenuItem implements Parcelable {
    private String id;
    private String uniqueId;
    private String name;
    private String type;
    private String dbContext;
    private String url;
    private String icon;
    private IconData iconData;
    /**
     * Authorization keys or user groups allowed to see the tile; empty means everyone. Never null,
     * since the grid reads its size.
     */
    private List<String> auth = new ArrayList<>();
    private boolean requiresLogin;
    private boolean useWebView;
    private ArrayList<Tab> tabs;
    private boolean switchTabs;

    /**
     * Firebase's mapping creates the tile with this constructor before calling the setters.
     */
    public GridMenuItem() { }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDbContext() {
        return dbContext;
    }

    public void setDbContext(String dbContext) {
        this.dbContext = dbContext;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * The icon name, looked up in the community's icon set.
     */
    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public IconData getIconData() {
        return iconData;
    }

    public void setIconData(IconData iconData) {
        this.iconData = iconData;
    }

    public List<String> getAuth() {
        return auth;
    }

    public void setAuth(List<String> auth) {
        // A null becomes an empty list, keeping auth non-null for the grid's size check.
        this.auth = auth == null ? new ArrayList<>() : auth;
    }

    public boolean getRequiresLogin() {
        return requiresLogin;
    }

    public void setRequiresLogin(boolean requiresLogin) {
        this.requiresLogin = requiresLogin;
    }

    /**
     * For "website" tiles: true shows the page inside the app instead of a browser.
     */
    public boolean getUseWebView() {
        return useWebView;
    }

    public void setUseWebView(boolean useWebView) {
        this.useWebView = useWebView;
    }

    public ArrayList<Tab> getTabs() {
        return tabs;
    }

    public void setTabs(ArrayList<Tab> tabs) {
        this.tabs = tabs;
    }

    /**
     * Tabbed screens show their two pages in swapped order when set.
     */
    public boolean getSwitchTabs() {
        return switchTabs;
    }

    public void setSwitchTabs(boolean switchTabs) {
        this.switchTabs = switchTabs;
    }

    /**
     * Reads the fields in writeToParcel order.
     */
    protected GridMenuItem(Parcel in) {
        // Order and types must match writeToParcel exactly. A new field goes at the same position
        // in both, or every later field is misread.
        id = in.readString();
        uniqueId = in.readString();
        name = in.readString();
        type = in.readString();
        dbContext = in.readString();
        url = in.readString();
        icon = in.readString();
        // A null iconData is written as a null marker and read back as null.
        iconData = in.readParcelable(IconData.class.getClassLoader());
        // The string list round-trips element for element. auth is never null when written, so it
        // comes back non-null.
        auth = in.createStringArrayList();
        // Booleans travel as one byte each: 1 for true, 0 for false.
        requiresLogin = in.readByte() != 0;
        useWebView = in.readByte() != 0;
        // A null tabs list is written as -1 and read back as null, so null survives the trip.
        tabs = in.createTypedArrayList(Tab.CREATOR);
        switchTabs = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(uniqueId);
        dest.writeString(name);
        dest.writeString(type);
        dest.writeString(dbContext);
        dest.writeString(url);
        dest.writeString(icon);
        dest.writeParcelable(iconData, flags);
        dest.writeStringList(auth);
        dest.writeByte((byte) (requiresLogin ? 1 : 0));
        dest.writeByte((byte) (useWebView ? 1 : 0));
        dest.writeTypedList(tabs);
        dest.writeByte((byte) (switchTabs ? 1 : 0));
    }

    @Override
    public int describeContents() {
        // 0 means the contents carry no file descriptors.
        return 0;
    }

    /**
     * Android looks up this CREATOR field to rebuild the tile from a Parcel, for example an Intent
     * extra.
     */
    public static final Creator<GridMenuItem> CREATOR = new Creator<GridMenuItem>() {
        @Override
        public GridMenuItem createFromParcel(Parcel in) {
            return new GridMenuItem(in);
        }

        @Override
        public GridMenuItem[] newArray(int size) {
            return new GridMenuItem[size];
        }
    };
}
