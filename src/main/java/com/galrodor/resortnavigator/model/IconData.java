/*
 * Carries icon styling values as strings: a shape colour, a background colour, an icon set and
 * style, an SVG string and a title. writeToParcel and CREATOR move them through a Parcel in one
 * fixed order, which differs from the getter order because iconSet goes before iconStyle.
 */
package com.galrodor.resortnavigator.model;

import android.os.Parcel;
import android.os.Parcelable;

public class IconData implements Parcelable {
    private String colorIconShape;
    private String colorIconBackground;
    private String iconSet;
    private String iconStyle;
    private String svg;
    private String title;

    public String getColorIconShape() {
        return colorIconShape;
    }

    public void setColorIconShape(String colorIconShape) {
        this.colorIconShape = colorIconShape;
    }

    public String getColorIconBackground() {
        return colorIconBackground;
    }

    public void setColorIconBackground(String colorIconBackground) {
        this.colorIconBackground = colorIconBackground;
    }

    public String getIconStyle() {
        return iconStyle;
    }

    public void setIconStyle(String iconStyle) {
        this.iconStyle = iconStyle;
    }

    public String getIconSet() {
        return iconSet;
    }

    public void setIconSet(String iconSet) {
        this.iconSet = iconSet;
    }

    public String getSvg() {
        return svg;
    }

    public void setSvg(String svg) {
        this.svg = svg;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Rebuilds an IconData by assigning each field in the order writeToParcel wrote them; each
     * string that was written as null reads back as null.
     */
    public static final Parcelable.Creator<IconData> CREATOR = new Parcelable.Creator<IconData>()
    {
        @Override
        public IconData createFromParcel(Parcel source)
        {
            IconData iconData = new IconData();
            iconData.colorIconShape = source.readString();
            iconData.colorIconBackground = source.readString();
            // iconSet is read before iconStyle to match the write order, not the order of the
            // getters above.
            iconData.iconSet = source.readString();
            iconData.iconStyle = source.readString();
            iconData.svg = source.readString();
            iconData.title = source.readString();
            return iconData;
        }
        @Override
        public IconData[] newArray(int size)
        {
            return new IconData[size];
        }
    };
    @Override
    public int describeContents() {
        return 0;
    }
    /**
     * Writes the six strings in the order CREATOR reads them; an added field needs a matching read
     * at the same position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(colorIconShape);
        dest.writeString(colorIconBackground);
        dest.writeString(iconSet);
        dest.writeString(iconStyle);
        dest.writeString(svg);
        dest.writeString(title);
    }
}
