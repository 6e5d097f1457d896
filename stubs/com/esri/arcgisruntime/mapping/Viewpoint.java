// Stand-in for the ArcGIS Runtime (the map renderer is not served here): where the map looks,
// either a centre with a scale (and rotation) or an area to fit. It is kept as JSON in the
// app's settings: {"targetGeometry": {"x", "y"} or {"xmin", "ymin", "xmax", "ymax"}, each with
// "spatialReference": {"wkid"}, "scale", "rotation"}.
package com.esri.arcgisruntime.mapping;

import com.esri.arcgisruntime.geometry.Envelope;
import com.esri.arcgisruntime.geometry.Geometry;
import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.geometry.SpatialReference;
import com.esri.arcgisruntime.geometry.SpatialReferences;
import org.json.JSONException;
import org.json.JSONObject;

public final class Viewpoint {
    public enum Type {
        CENTER_AND_SCALE,
        BOUNDING_GEOMETRY
    }

    private final Geometry targetGeometry;
    private final double targetScale;
    private final double rotation;

    public Viewpoint(Point center, double scale) {
        this(center, scale, 0.0);
    }

    public Viewpoint(Point center, double scale, double rotation) {
        this.targetGeometry = center;
        this.targetScale = scale;
        this.rotation = rotation;
    }

    public Viewpoint(Envelope area) {
        this.targetGeometry = area;
        this.targetScale = Double.NaN;
        this.rotation = 0.0;
    }

    public Geometry getTargetGeometry() {
        return targetGeometry;
    }

    public double getTargetScale() {
        return targetScale;
    }

    public double getRotation() {
        return rotation;
    }

    public String toJson() {
        try {
            JSONObject geometry = new JSONObject();
            if (targetGeometry instanceof Point) {
                geometry.put("x", ((Point) targetGeometry).getX()).put("y", ((Point) targetGeometry).getY());
            } else {
                // Only a point or an envelope is written here; the ArcGIS Runtime writes any
                // target geometry of a viewpoint.
                Envelope e = (Envelope) targetGeometry;
                geometry.put("xmin", e.getXMin()).put("ymin", e.getYMin()).put("xmax", e.getXMax()).put("ymax", e.getYMax());
            }
            SpatialReference sr = targetGeometry.getSpatialReference();
            if (sr != null) {
                geometry.put("spatialReference", new JSONObject().put("wkid", sr.getWkid()));
            }
            JSONObject json = new JSONObject().put("targetGeometry", geometry).put("rotation", rotation);
            if (!Double.isNaN(targetScale)) {
                json.put("scale", targetScale);
            }
            return json.toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Throws for text that is not a viewpoint's JSON. */
    public static Viewpoint fromJson(String json) {
        try {
            JSONObject o = new JSONObject(json);
            JSONObject g = o.getJSONObject("targetGeometry");
            JSONObject srJson = g.optJSONObject("spatialReference");
            // Any wkid other than 4326 is read as Web Mercator in this stub, whereas the ArcGIS
            // Runtime keeps the spatial reference that the wkid names.
            SpatialReference sr = srJson == null ? null
                    : srJson.getInt("wkid") == 4326 ? SpatialReferences.getWgs84() : SpatialReferences.getWebMercator();
            if (g.has("x")) {
                return new Viewpoint(new Point(g.getDouble("x"), g.getDouble("y"), sr),
                        o.getDouble("scale"), o.optDouble("rotation", 0.0));
            }
            return new Viewpoint(new Envelope(g.getDouble("xmin"), g.getDouble("ymin"), g.getDouble("xmax"), g.getDouble("ymax"), sr));
        } catch (JSONException e) {
            throw new IllegalArgumentException("Not a viewpoint: " + json, e);
        }
    }
}
