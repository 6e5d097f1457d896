// Stand-in for the ArcGIS Runtime (the map renderer is not served here): the map view, a plain
// Android view that draws nothing and fetches no tiles. It keeps the map, the graphics overlays,
// the viewpoint (centre in Web Mercator, scale, rotation), the location display and the settings
// the app makes, and works out from its size what the map shows: the visible area, the mapping
// between screen and map points, and which graphics lie under a screen point. Changing the
// viewpoint tells the viewpoint, scale, rotation and navigation listeners at once.
package com.esri.arcgisruntime.mapping.view;

import android.content.Context;
import android.widget.FrameLayout;
import com.esri.arcgisruntime.concurrent.ListenableFuture;
import com.esri.arcgisruntime.geometry.Envelope;
import com.esri.arcgisruntime.geometry.Geometry;
import com.esri.arcgisruntime.geometry.GeometryEngine;
import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.geometry.Polyline;
import com.esri.arcgisruntime.geometry.SpatialReferences;
import com.esri.arcgisruntime.mapping.ArcGISMap;
import com.esri.arcgisruntime.mapping.Viewpoint;
import java.util.ArrayList;
import java.util.List;

public class MapView extends FrameLayout {
    /** Half the width of the Web Mercator world, in metres. */
    private static final double WORLD = 20037508.34;

    private final List<GraphicsOverlay> graphicsOverlays = new ArrayList<>();
    private final List<MapScaleChangedListener> scaleListeners = new ArrayList<>();
    private final List<NavigationChangedListener> navigationListeners = new ArrayList<>();
    private final List<MapRotationChangedListener> rotationListeners = new ArrayList<>();
    private final List<ViewpointChangedListener> viewpointListeners = new ArrayList<>();
    private final SelectionProperties selectionProperties = new SelectionProperties();
    private LocationDisplay locationDisplay;
    private ArcGISMap map;
    private BackgroundGrid backgroundGrid;
    private WrapAroundMode wrapAroundMode = WrapAroundMode.ENABLED_WHEN_SUPPORTED;
    private Point center;
    private double mapScale = Double.NaN;
    private double mapRotation;
    private double insetBottom;
    private int moves;

    public MapView(Context context) {
        super(context);
    }

    public ArcGISMap getMap() {
        return map;
    }

    /**
     * The map loads; once it has, the view shows its initial viewpoint, else the whole world,
     * unless a viewpoint was set on the view while it loaded.
     */
    public void setMap(ArcGISMap newMap) {
        map = newMap;
        int movesBefore = moves;
        newMap.loadAsync();
        newMap.addDoneLoadingListener(() -> {
            if (map == newMap && moves == movesBefore) {
                Viewpoint initial = newMap.getInitialViewpoint();
                setViewpoint(initial != null ? initial
                        : new Viewpoint(new Envelope(-WORLD, -WORLD, WORLD, WORLD, SpatialReferences.getWebMercator())));
            }
        });
    }

    public List<GraphicsOverlay> getGraphicsOverlays() {
        return graphicsOverlays;
    }

    public SelectionProperties getSelectionProperties() {
        return selectionProperties;
    }

    public LocationDisplay getLocationDisplay() {
        if (locationDisplay == null) {
            locationDisplay = new LocationDisplay(this);
        }
        return locationDisplay;
    }

    public BackgroundGrid getBackgroundGrid() {
        return backgroundGrid;
    }

    public void setBackgroundGrid(BackgroundGrid backgroundGrid) {
        this.backgroundGrid = backgroundGrid;
    }

    public WrapAroundMode getWrapAroundMode() {
        return wrapAroundMode;
    }

    public void setWrapAroundMode(WrapAroundMode wrapAroundMode) {
        this.wrapAroundMode = wrapAroundMode;
    }

    /** Only the bottom inset is kept: the area under it is not counted as visible. */
    public void setViewInsets(double left, double top, double right, double bottom) {
        insetBottom = bottom;
    }

    /** Nothing is drawn, so there is nothing to pause or resume. */
    public void pause() {
    }

    public void resume() {
    }

    public void dispose() {
        if (locationDisplay != null) {
            locationDisplay.stop();
        }
        map = null;
        graphicsOverlays.clear();
    }

    public double getMapScale() {
        return mapScale;
    }

    public double getMapRotation() {
        return mapRotation;
    }

    public void addMapScaleChangedListener(MapScaleChangedListener listener) {
        scaleListeners.add(listener);
    }

    public void removeMapScaleChangedListener(MapScaleChangedListener listener) {
        scaleListeners.remove(listener);
    }

    public void addNavigationChangedListener(NavigationChangedListener listener) {
        navigationListeners.add(listener);
    }

    public void removeNavigationChangedListener(NavigationChangedListener listener) {
        navigationListeners.remove(listener);
    }

    public void addMapRotationChangedListener(MapRotationChangedListener listener) {
        rotationListeners.add(listener);
    }

    public void addViewpointChangedListener(ViewpointChangedListener listener) {
        viewpointListeners.add(listener);
    }

    public Viewpoint getCurrentViewpoint(Viewpoint.Type type) {
        if (center == null) {
            return null;
        }
        return type == Viewpoint.Type.CENTER_AND_SCALE ? new Viewpoint(center, mapScale, mapRotation) : new Viewpoint(getVisibleArea());
    }

    /** A centre keeps the current scale when the viewpoint gives none; an area is fitted. */
    public void setViewpoint(Viewpoint viewpoint) {
        Geometry target = viewpoint.getTargetGeometry();
        if (target instanceof Point) {
            double scale = Double.isNaN(viewpoint.getTargetScale()) ? mapScale : viewpoint.getTargetScale();
            moveTo((Point) GeometryEngine.project(target, SpatialReferences.getWebMercator()), scale, viewpoint.getRotation());
        } else {
            fit(target, 0.0);
        }
    }

    public ListenableFuture<Boolean> setViewpointAsync(Viewpoint viewpoint, float durationSeconds) {
        setViewpoint(viewpoint);
        return ListenableFuture.done(true);
    }

    /** Fits the geometry's extent with the padding (in dp) on each side, north up. */
    public ListenableFuture<Boolean> setViewpointGeometryAsync(Geometry geometry, double padding) {
        fit(geometry, padding);
        return ListenableFuture.done(true);
    }

    public ListenableFuture<Boolean> setViewpointRotationAsync(double angle) {
        if (center != null) {
            moveTo(center, mapScale, angle);
        }
        return ListenableFuture.done(true);
    }

    /** The extent the view shows (the bounding box when rotated); null before a viewpoint. */
    public Envelope getVisibleArea() {
        if (center == null || Double.isNaN(mapScale)) {
            return null;
        }
        double r = Math.toRadians(mapRotation);
        double w = viewWidth() * resolution();
        double h = (viewHeight() - insetBottom * density()) * resolution();
        double halfW = (Math.abs(w * Math.cos(r)) + Math.abs(h * Math.sin(r))) / 2;
        double halfH = (Math.abs(w * Math.sin(r)) + Math.abs(h * Math.cos(r))) / 2;
        return new Envelope(center.getX() - halfW, center.getY() - halfH, center.getX() + halfW, center.getY() + halfH,
                SpatialReferences.getWebMercator());
    }

    /** The map point (Web Mercator) under a point of the view, in pixels; null before a viewpoint. */
    public Point screenToLocation(android.graphics.Point screenPoint) {
        if (center == null || Double.isNaN(mapScale)) {
            return null;
        }
        double dx = (screenPoint.x - viewWidth() / 2.0) * resolution();
        double dy = (viewHeight() / 2.0 - screenPoint.y) * resolution();
        double r = Math.toRadians(mapRotation);
        return new Point(center.getX() + dx * Math.cos(r) + dy * Math.sin(r),
                center.getY() - dx * Math.sin(r) + dy * Math.cos(r), SpatialReferences.getWebMercator());
    }

    /** The point of the view, in pixels, that shows a map point; null before a viewpoint. */
    public android.graphics.Point locationToScreen(Point mapPoint) {
        if (center == null || Double.isNaN(mapScale)) {
            return null;
        }
        Point p = (Point) GeometryEngine.project(mapPoint, SpatialReferences.getWebMercator());
        double dx = p.getX() - center.getX();
        double dy = p.getY() - center.getY();
        double r = Math.toRadians(mapRotation);
        double sx = (dx * Math.cos(r) - dy * Math.sin(r)) / resolution();
        double sy = (dx * Math.sin(r) + dy * Math.cos(r)) / resolution();
        return new android.graphics.Point((int) Math.round(viewWidth() / 2.0 + sx), (int) Math.round(viewHeight() / 2.0 - sy));
    }

    /**
     * The graphics, topmost first, of each visible overlay shown at this scale, whose point lies
     * within the tolerance (dp) of the screen point, or whose line passes within it.
     */
    public ListenableFuture<List<IdentifyGraphicsOverlayResult>> identifyGraphicsOverlaysAsync(
            android.graphics.Point screenPoint, double tolerance, boolean returnPopupsOnly, int maximumResults) {
        List<IdentifyGraphicsOverlayResult> results = new ArrayList<>();
        double reach = tolerance * density();
        for (int i = graphicsOverlays.size() - 1; i >= 0; i--) {
            GraphicsOverlay overlay = graphicsOverlays.get(i);
            if (!overlay.isVisible() || (overlay.getMinScale() > 0 && mapScale > overlay.getMinScale())) {
                continue;
            }
            List<Graphic> hits = new ArrayList<>();
            List<Graphic> graphics = overlay.getGraphics();
            for (int g = graphics.size() - 1; g >= 0 && hits.size() < maximumResults; g--) {
                Geometry geometry = graphics.get(g).getGeometry();
                if (geometry != null && screenDistance(geometry, screenPoint) <= reach) {
                    hits.add(graphics.get(g));
                }
            }
            if (!hits.isEmpty()) {
                results.add(new IdentifyGraphicsOverlayResult(overlay, hits));
            }
        }
        return ListenableFuture.done(results);
    }

    void moveTo(Point newCenter, double newScale, double newRotation) {
        if (map != null && map.getMaxScale() > 0 && newScale < map.getMaxScale()) {
            newScale = map.getMaxScale();
        }
        boolean scaleChanged = Double.compare(newScale, mapScale) != 0;
        boolean rotationChanged = Double.compare(newRotation, mapRotation) != 0;
        center = newCenter;
        moves++;
        mapScale = newScale;
        mapRotation = newRotation;
        for (ViewpointChangedListener listener : new ArrayList<>(viewpointListeners)) {
            listener.viewpointChanged(new ViewpointChangedEvent(this));
        }
        if (scaleChanged) {
            for (MapScaleChangedListener listener : new ArrayList<>(scaleListeners)) {
                listener.mapScaleChanged(new MapScaleChangedEvent(this));
            }
        }
        if (rotationChanged) {
            for (MapRotationChangedListener listener : new ArrayList<>(rotationListeners)) {
                listener.mapRotationChanged(new MapRotationChangedEvent(this));
            }
        }
        for (NavigationChangedListener listener : new ArrayList<>(navigationListeners)) {
            listener.navigationChanged(new NavigationChangedEvent(this, false));
        }
    }

    /** An area of no size is centred at the current scale. */
    private void fit(Geometry geometry, double padding) {
        Envelope area = (Envelope) GeometryEngine.project(geometry.getExtent(), SpatialReferences.getWebMercator());
        double width = Math.max(1.0, viewWidth() - 2 * padding * density());
        double height = Math.max(1.0, viewHeight() - insetBottom * density() - 2 * padding * density());
        double resolution = Math.max(area.getWidth() / width, area.getHeight() / height);
        moveTo(area.getCenter(), resolution > 0 ? resolution * dpi() / 0.0254 : mapScale, 0.0);
    }

    private double screenDistance(Geometry geometry, android.graphics.Point screenPoint) {
        List<android.graphics.Point> points = new ArrayList<>();
        if (geometry instanceof Point) {
            points.add(locationToScreen((Point) geometry));
        } else {
            Envelope e = geometry.getExtent();
            if (geometry instanceof Envelope) {
                android.graphics.Point a = locationToScreen(new Point(e.getXMin(), e.getYMin(), e.getSpatialReference()));
                android.graphics.Point b = locationToScreen(new Point(e.getXMax(), e.getYMax(), e.getSpatialReference()));
                boolean inside = screenPoint.x >= Math.min(a.x, b.x) && screenPoint.x <= Math.max(a.x, b.x)
                        && screenPoint.y >= Math.min(a.y, b.y) && screenPoint.y <= Math.max(a.y, b.y);
                return inside ? 0.0 : Double.MAX_VALUE;
            }
            for (Point p : ((Polyline) geometry).getPoints()) {
                points.add(locationToScreen(p));
            }
        }
        double best = Double.MAX_VALUE;
        for (int i = 0; i < points.size(); i++) {
            android.graphics.Point a = points.get(i);
            android.graphics.Point b = i + 1 < points.size() ? points.get(i + 1) : a;
            best = Math.min(best, segmentDistance(screenPoint, a, b));
        }
        return best;
    }

    private static double segmentDistance(android.graphics.Point p, android.graphics.Point a, android.graphics.Point b) {
        double vx = b.x - a.x, vy = b.y - a.y;
        double lengthSquared = vx * vx + vy * vy;
        double t = lengthSquared == 0 ? 0 : Math.max(0, Math.min(1, ((p.x - a.x) * vx + (p.y - a.y) * vy) / lengthSquared));
        return Math.hypot(p.x - (a.x + t * vx), p.y - (a.y + t * vy));
    }

    /** Metres per pixel at the current scale. */
    private double resolution() {
        return mapScale * 0.0254 / dpi();
    }

    private double dpi() {
        return getResources().getDisplayMetrics().densityDpi;
    }

    private double density() {
        return getResources().getDisplayMetrics().density;
    }

    /** Before layout the view is taken to fill the screen. */
    private int viewWidth() {
        return getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
    }

    private int viewHeight() {
        return getHeight() > 0 ? getHeight() : getResources().getDisplayMetrics().heightPixels;
    }
}
