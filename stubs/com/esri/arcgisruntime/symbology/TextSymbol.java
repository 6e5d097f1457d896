// Stand-in for the ArcGIS Runtime (the map renderer is not served here): a text label with its
// size, colour (ARGB), weight and alignment.
package com.esri.arcgisruntime.symbology;

public final class TextSymbol extends MarkerSymbol {
    /**
     * Only CENTER exists in this stub, where the ArcGIS Runtime also offers LEFT, RIGHT and
     * JUSTIFY.
     */
    public enum HorizontalAlignment {
        CENTER
    }

    /**
     * Only MIDDLE exists in this stub, where the ArcGIS Runtime also has TOP, BASELINE and BOTTOM.
     */
    public enum VerticalAlignment {
        MIDDLE
    }

    public enum FontWeight {
        NORMAL,
        BOLD
    }

    private String text;
    private float size;
    private int color;
    private FontWeight fontWeight = FontWeight.NORMAL;
    private HorizontalAlignment horizontalAlignment = HorizontalAlignment.CENTER;
    private VerticalAlignment verticalAlignment = VerticalAlignment.MIDDLE;

    public TextSymbol() {
    }

    public TextSymbol(float size, String text, int color, HorizontalAlignment horizontal, VerticalAlignment vertical) {
        this.size = size;
        this.text = text;
        this.color = color;
        this.horizontalAlignment = horizontal;
        this.verticalAlignment = vertical;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public float getSize() {
        return size;
    }

    public void setSize(float size) {
        this.size = size;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public FontWeight getFontWeight() {
        return fontWeight;
    }

    public void setFontWeight(FontWeight fontWeight) {
        this.fontWeight = fontWeight;
    }
}
