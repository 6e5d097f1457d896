/*
 * Moves values both ways between managed Java objects and native core containers. Inbound,
 * fromElement reads an element's type tag and builds the matching Java object: it boxes primitives
 * and passes arrays, dictionaries and dates to helpers. Outbound, toElement picks a converter from
 * the value's runtime class, while toElementOfType picks one from an element type the caller
 * declares. Both dispatchers first ask NativeObjectRegistry whether it already has a result.
 * toCoreArray converts each entry with toElementOfType, while the vector and dictionary builders
 * add entries through adapter objects. Each xToElement helper returns null for null, but the two
 * dispatchers turn null into an empty CoreElement.
 */
package com.esri.arcgisruntime.convert;

import com.esri.arcgisruntime.ArcGISRuntimeException;
import com.esri.arcgisruntime.ExtensionLicense;
import com.esri.arcgisruntime.LicenseInfo;
import com.esri.arcgisruntime.arcgisservices.IdInfo;
import com.esri.arcgisruntime.arcgisservices.LabelDefinition;
import com.esri.arcgisruntime.arcgisservices.LabelingInfo;
import com.esri.arcgisruntime.arcgisservices.LevelOfDetail;
import com.esri.arcgisruntime.arcgisservices.RelationshipInfo;
import com.esri.arcgisruntime.arcgisservices.RenderingRuleInfo;
import com.esri.arcgisruntime.arcgisservices.ServiceVersionInfo;
import com.esri.arcgisruntime.arcgisservices.TileInfo;
import com.esri.arcgisruntime.concurrent.Job;
import com.esri.arcgisruntime.data.ArcGISFeature;
import com.esri.arcgisruntime.data.ArcGISFeatureTable;
import com.esri.arcgisruntime.data.Attachment;
import com.esri.arcgisruntime.data.CodedValue;
import com.esri.arcgisruntime.data.Domain;
import com.esri.arcgisruntime.data.EditResult;
import com.esri.arcgisruntime.data.Feature;
import com.esri.arcgisruntime.data.FeatureCollectionTable;
import com.esri.arcgisruntime.data.FeatureEditResult;
import com.esri.arcgisruntime.data.FeatureQueryResult;
import com.esri.arcgisruntime.data.FeatureSubtype;
import com.esri.arcgisruntime.data.FeatureTable;
import com.esri.arcgisruntime.data.FeatureTableEditResult;
import com.esri.arcgisruntime.data.FeatureTemplate;
import com.esri.arcgisruntime.data.FeatureType;
import com.esri.arcgisruntime.data.Field;
import com.esri.arcgisruntime.data.GeoPackageFeatureTable;
import com.esri.arcgisruntime.data.Geodatabase;
import com.esri.arcgisruntime.data.GeodatabaseFeatureTable;
import com.esri.arcgisruntime.data.OgcFeatureCollectionTable;
import com.esri.arcgisruntime.data.QueryParameters;
import com.esri.arcgisruntime.data.RelatedFeatureQueryResult;
import com.esri.arcgisruntime.data.ServiceFeatureTable;
import com.esri.arcgisruntime.data.StatisticDefinition;
import com.esri.arcgisruntime.data.StatisticRecord;
import com.esri.arcgisruntime.data.StatisticsQueryParameters;
import com.esri.arcgisruntime.data.StatisticsQueryResult;
import com.esri.arcgisruntime.data.TileCache;
import com.esri.arcgisruntime.data.TransportationNetworkDataset;
import com.esri.arcgisruntime.data.VectorTileCache;
import com.esri.arcgisruntime.geoanalysis.Analysis;
import com.esri.arcgisruntime.geometry.DatumTransformation;
import com.esri.arcgisruntime.geometry.GeographicTransformationStep;
import com.esri.arcgisruntime.geometry.Geometry;
import com.esri.arcgisruntime.geometry.HorizontalVerticalTransformationStep;
import com.esri.arcgisruntime.geometry.SpatialReference;
import com.esri.arcgisruntime.hydrography.EncDataset;
import com.esri.arcgisruntime.hydrography.EncFeature;
import com.esri.arcgisruntime.internal.jni.CoreArray;
import com.esri.arcgisruntime.internal.jni.CoreArrayBuilder;
import com.esri.arcgisruntime.internal.jni.CoreDateTime;
import com.esri.arcgisruntime.internal.jni.CoreDictionary;
import com.esri.arcgisruntime.internal.jni.CoreElement;
import com.esri.arcgisruntime.internal.jni.CoreElementType;
import com.esri.arcgisruntime.internal.jni.CoreGUID;
import com.esri.arcgisruntime.internal.jni.CoreVector;
import com.esri.arcgisruntime.layers.AnnotationSublayer;
import com.esri.arcgisruntime.layers.ArcGISMapImageLayer;
import com.esri.arcgisruntime.layers.ArcGISSublayer;
import com.esri.arcgisruntime.layers.Layer;
import com.esri.arcgisruntime.layers.LegendInfo;
import com.esri.arcgisruntime.layers.OgcFeatureCollectionInfo;
import com.esri.arcgisruntime.layers.SubtypeSublayer;
import com.esri.arcgisruntime.layers.WmsSublayer;
import com.esri.arcgisruntime.location.LocationDataSource;
import com.esri.arcgisruntime.location.NmeaSatelliteInfo;
import com.esri.arcgisruntime.mapping.ArcGISMap;
import com.esri.arcgisruntime.mapping.ArcGISScene;
import com.esri.arcgisruntime.mapping.Bookmark;
import com.esri.arcgisruntime.mapping.ElevationSource;
import com.esri.arcgisruntime.mapping.GeoElement;
import com.esri.arcgisruntime.mapping.ItemResourceCache;
import com.esri.arcgisruntime.mapping.labeling.LabelStackSeparator;
import com.esri.arcgisruntime.mapping.popup.Popup;
import com.esri.arcgisruntime.mapping.popup.PopupExpression;
import com.esri.arcgisruntime.mapping.popup.PopupExpressionEvaluation;
import com.esri.arcgisruntime.mapping.popup.PopupField;
import com.esri.arcgisruntime.mapping.popup.PopupMedia;
import com.esri.arcgisruntime.mapping.popup.PopupRelatedFeaturesSortOrder;
import com.esri.arcgisruntime.mapping.view.AnalysisOverlay;
import com.esri.arcgisruntime.mapping.view.Graphic;
import com.esri.arcgisruntime.mapping.view.GraphicsOverlay;
import com.esri.arcgisruntime.mapping.view.IdentifyGraphicsOverlayResult;
import com.esri.arcgisruntime.mapping.view.IdentifyLayerResult;
import com.esri.arcgisruntime.mapping.view.ImageFrame;
import com.esri.arcgisruntime.mapping.view.ImageOverlay;
import com.esri.arcgisruntime.ogc.kml.KmlGeometry;
import com.esri.arcgisruntime.ogc.kml.KmlNode;
import com.esri.arcgisruntime.ogc.wfs.WfsFeatureTable;
import com.esri.arcgisruntime.ogc.wfs.WfsLayerInfo;
import com.esri.arcgisruntime.ogc.wms.WmsFeature;
import com.esri.arcgisruntime.ogc.wms.WmsLayerInfo;
import com.esri.arcgisruntime.ogc.wmts.WmtsLayerInfo;
import com.esri.arcgisruntime.ogc.wmts.WmtsTileMatrixSet;
import com.esri.arcgisruntime.portal.Portal;
import com.esri.arcgisruntime.portal.PortalItem;
import com.esri.arcgisruntime.raster.GeoPackageRaster;
import com.esri.arcgisruntime.raster.RasterCell;
import com.esri.arcgisruntime.symbology.ClassBreaksRenderer;
import com.esri.arcgisruntime.symbology.DictionarySymbolStyleConfiguration;
import com.esri.arcgisruntime.symbology.DistanceCompositeSceneSymbol;
import com.esri.arcgisruntime.symbology.GeometricEffect;
import com.esri.arcgisruntime.symbology.Symbol;
import com.esri.arcgisruntime.symbology.SymbolLayer;
import com.esri.arcgisruntime.symbology.SymbolStyle;
import com.esri.arcgisruntime.symbology.SymbolStyleSearchParameters;
import com.esri.arcgisruntime.symbology.SymbolStyleSearchResult;
import com.esri.arcgisruntime.symbology.UniqueValueRenderer;
import com.esri.arcgisruntime.symbology.VectorMarkerSymbolElement;
import com.esri.arcgisruntime.tasks.geocode.GeocodeResult;
import com.esri.arcgisruntime.tasks.geocode.LocatorAttribute;
import com.esri.arcgisruntime.tasks.geocode.SuggestResult;
import com.esri.arcgisruntime.tasks.geodatabase.GenerateGeodatabaseParameters;
import com.esri.arcgisruntime.tasks.geodatabase.GenerateLayerOption;
import com.esri.arcgisruntime.tasks.geodatabase.GeodatabaseDeltaInfo;
import com.esri.arcgisruntime.tasks.geodatabase.SyncGeodatabaseParameters;
import com.esri.arcgisruntime.tasks.geodatabase.SyncLayerOption;
import com.esri.arcgisruntime.tasks.geodatabase.SyncLayerResult;
import com.esri.arcgisruntime.tasks.geoprocessing.GeoprocessingFeatureSet;
import com.esri.arcgisruntime.tasks.geoprocessing.GeoprocessingParameter;
import com.esri.arcgisruntime.tasks.geoprocessing.GeoprocessingParameterInfo;
import com.esri.arcgisruntime.tasks.geoprocessing.GeoprocessingParameters;
import com.esri.arcgisruntime.tasks.networkanalysis.AttributeParameterValue;
import com.esri.arcgisruntime.tasks.networkanalysis.ClosestFacilityParameters;
import com.esri.arcgisruntime.tasks.networkanalysis.ClosestFacilityResult;
import com.esri.arcgisruntime.tasks.networkanalysis.ClosestFacilityRoute;
import com.esri.arcgisruntime.tasks.networkanalysis.CostAttribute;
import com.esri.arcgisruntime.tasks.networkanalysis.DirectionEvent;
import com.esri.arcgisruntime.tasks.networkanalysis.DirectionManeuver;
import com.esri.arcgisruntime.tasks.networkanalysis.DirectionMessage;
import com.esri.arcgisruntime.tasks.networkanalysis.Facility;
import com.esri.arcgisruntime.tasks.networkanalysis.Incident;
import com.esri.arcgisruntime.tasks.networkanalysis.PointBarrier;
import com.esri.arcgisruntime.tasks.networkanalysis.PolygonBarrier;
import com.esri.arcgisruntime.tasks.networkanalysis.PolylineBarrier;
import com.esri.arcgisruntime.tasks.networkanalysis.RestrictionAttribute;
import com.esri.arcgisruntime.tasks.networkanalysis.Route;
import com.esri.arcgisruntime.tasks.networkanalysis.RouteParameters;
import com.esri.arcgisruntime.tasks.networkanalysis.RouteResult;
import com.esri.arcgisruntime.tasks.networkanalysis.ServiceAreaFacility;
import com.esri.arcgisruntime.tasks.networkanalysis.ServiceAreaParameters;
import com.esri.arcgisruntime.tasks.networkanalysis.ServiceAreaPolygon;
import com.esri.arcgisruntime.tasks.networkanalysis.ServiceAreaPolyline;
import com.esri.arcgisruntime.tasks.networkanalysis.ServiceAreaResult;
import com.esri.arcgisruntime.tasks.networkanalysis.Stop;
import com.esri.arcgisruntime.tasks.networkanalysis.TravelMode;
import com.esri.arcgisruntime.tasks.offlinemap.DownloadPreplannedOfflineMapParameters;
import com.esri.arcgisruntime.tasks.offlinemap.GenerateOfflineMapParameterOverrides;
import com.esri.arcgisruntime.tasks.offlinemap.GenerateOfflineMapParameters;
import com.esri.arcgisruntime.tasks.offlinemap.OfflineCapability;
import com.esri.arcgisruntime.tasks.offlinemap.OfflineMapCapabilities;
import com.esri.arcgisruntime.tasks.offlinemap.OfflineMapParametersKey;
import com.esri.arcgisruntime.tasks.offlinemap.OfflineMapSyncLayerResult;
import com.esri.arcgisruntime.tasks.offlinemap.OfflineMapSyncParameters;
import com.esri.arcgisruntime.tasks.offlinemap.OfflineMapUpdatesInfo;
import com.esri.arcgisruntime.tasks.offlinemap.PreplannedMapArea;
import com.esri.arcgisruntime.tasks.tilecache.EstimateTileCacheSizeResult;
import com.esri.arcgisruntime.tasks.tilecache.ExportTileCacheParameters;
import com.esri.arcgisruntime.tasks.vectortilecache.ExportVectorTilesParameters;
import com.esri.arcgisruntime.utilitynetworks.UtilityAssetGroup;
import com.esri.arcgisruntime.utilitynetworks.UtilityAssetType;
import com.esri.arcgisruntime.utilitynetworks.UtilityAssociation;
import com.esri.arcgisruntime.utilitynetworks.UtilityCategory;
import com.esri.arcgisruntime.utilitynetworks.UtilityDomainNetwork;
import com.esri.arcgisruntime.utilitynetworks.UtilityElement;
import com.esri.arcgisruntime.utilitynetworks.UtilityFunctionTraceResult;
import com.esri.arcgisruntime.utilitynetworks.UtilityGeometryTraceResult;
import com.esri.arcgisruntime.utilitynetworks.UtilityNamedTraceConfiguration;
import com.esri.arcgisruntime.utilitynetworks.UtilityNetwork;
import com.esri.arcgisruntime.utilitynetworks.UtilityNetworkAttribute;
import com.esri.arcgisruntime.utilitynetworks.UtilityNetworkSource;
import com.esri.arcgisruntime.utilitynetworks.UtilityPropagator;
import com.esri.arcgisruntime.utilitynetworks.UtilityTerminal;
import com.esri.arcgisruntime.utilitynetworks.UtilityTerminalConfiguration;
import com.esri.arcgisruntime.utilitynetworks.UtilityTerminalConfigurationPath;
import com.esri.arcgisruntime.utilitynetworks.UtilityTerminalPath;
import com.esri.arcgisruntime.utilitynetworks.UtilityTier;
import com.esri.arcgisruntime.utilitynetworks.UtilityTierGroup;
import com.esri.arcgisruntime.utilitynetworks.UtilityTraceFunction;
import com.esri.arcgisruntime.utilitynetworks.UtilityTraceFunctionBarrier;
import com.esri.arcgisruntime.utilitynetworks.UtilityTraceFunctionOutput;
import com.esri.arcgisruntime.utilitynetworks.UtilityTraceResult;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

// Converts between Java objects and native core values (CoreElement, CoreArray, CoreVector, CoreDictionary)
public final class CoreValueConverter {

  /**
   * Returns a Java object for a native element, typed by whatever E the caller assigns it to. The
   * cast to E is unchecked and erased at runtime, so this method cannot catch a mismatch between
   * the element's real type and what the caller expects. The mismatch shows up as a
   * ClassCastException where the caller stores or uses the result. A null element yields null
   * before the registry is consulted.
   */
  public static <E> E fromElement(CoreElement element) {
    if (element == null) return null;
    // The registry is asked first. When it finds an object for this element, that object is
    // returned as it is and the type switch never runs, so a wrapper is built below only when the
    // lookup comes back null.
    Object registeredObject = NativeObjectRegistry.findObject(element);
    if(registeredObject != null) return (E)registeredObject;
    // Dispatch uses the element's own type tag, not E. Each case reads the payload with the
    // accessor named after its tag. It then passes the payload either to that class's
    // createFromInternal factory or to an EnumConverter routine. EnumConverter is used here for
    // tags such as LAYER, SYMBOL, GEOMETRY, DOMAIN, FEATURE and FEATURETABLE. Changing the
    // tag-to-accessor pairing would read the wrong payload, so each case must keep both names
    // aligned.
    switch (element.getObjectType()) {
      case ARRAY:
        // An ARRAY becomes whatever CoreArrayConverter.fromCoreArray builds from the nested array.
        // Its entries are converted there, not by this switch.
        return (E)CoreArrayConverter.fromCoreArray(element.getArray());
      case DATETIME:
        // DATETIME goes through dateTimeToCalendar at the end of this class, so a native date
        // always arrives as a java.util.Calendar. It is the inverse of calendarToElement, which
        // the outbound dispatchers use for Calendar values.
        return (E)dateTimeToCalendar(element.getDateTime());
      case DICTIONARY:
        // DICTIONARY uses EnumConverter.toMap, not the String-only dictionaryToMap defined near
        // the end of this class. Keep the two apart when changing how dictionaries are read.
        return (E)EnumConverter.toMap(element.getDictionary());
      case ERROR:
        // An ERROR element is returned as an ArcGISRuntimeException object rather than thrown. The
        // caller receives the exception as a value and decides whether to throw it.
        return (E)ArcGISRuntimeException.createFromInternal(element.getError());
      case GUID:
        // GUID payloads become java.util.UUID through EnumConverter.toUuid. The reverse direction
        // is uuidToElement, which goes through the UUID's text form.
        return (E)EnumConverter.toUuid(element.getGUID());
      case GEOPACKAGEFEATURETABLE:
        // GeoPackage tables and rasters have their own tags and factories. The switch selects by
        // exact tag, so the generic feature-table tags further down are separate cases.
        return (E)GeoPackageFeatureTable.createFromInternal(element.getGeoPackageFeatureTable());
      case GEOPACKAGERASTER:
        return (E)GeoPackageRaster.createFromInternal(element.getGeoPackageRaster());
      case ANALYSISOVERLAY:
        // The overlay, map and scene tags return whatever their createFromInternal factory
        // produces. This happens only after the registry lookup above has found nothing for the
        // element.
        return (E)AnalysisOverlay.createFromInternal(element.getAnalysisOverlay());
      case ANNOTATIONSUBLAYER:
        return (E)AnnotationSublayer.createFromInternal(element.getAnnotationSublayer());
      case MAP:
        return (E)ArcGISMap.createFromInternal(element.getMap());
      case SCENE:
        return (E)ArcGISScene.createFromInternal(element.getScene());
      case SUBTYPESUBLAYER:
        return (E)SubtypeSublayer.createFromInternal(element.getSubtypeSublayer());
      case ARCGISSUBLAYER:
        // ARCGISSUBLAYER is resolved by EnumConverter, unlike the neighbouring SUBTYPESUBLAYER and
        // ANNOTATIONSUBLAYER tags, which call their classes' factories directly.
        return (E)EnumConverter.toArcGISSublayer(element.getArcGISSublayer());
      case ATTACHMENT:
        return (E)Attachment.createFromInternal(element.getAttachment());
      case ATTRIBUTEPARAMETERVALUE:
        return (E)AttributeParameterValue.createFromInternal(element.getAttributeParameterValue());
      case BOOKMARK:
        return (E)Bookmark.createFromInternal(element.getBookmark());
      case CLASSBREAK:
        // Nested Java types are built through the static factory of the nested class itself. This
        // applies to ClassBreaksRenderer.ClassBreak here and, further down, to Job.Message,
        // QueryParameters.OrderBy, UniqueValueRenderer.UniqueValue and
        // WmtsTileMatrixSet.TileMatrix.
        return (E)ClassBreaksRenderer.ClassBreak.createFromInternal(element.getClassBreak());
      case CLOSESTFACILITYPARAMETERS:
        return (E)ClosestFacilityParameters.createFromInternal(element.getClosestFacilityParameters());
      case CLOSESTFACILITYRESULT:
        return (E)ClosestFacilityResult.createFromInternal(element.getClosestFacilityResult());
      case CLOSESTFACILITYROUTE:
        return (E)ClosestFacilityRoute.createFromInternal(element.getClosestFacilityRoute());
      case CODEDVALUE:
        return (E)CodedValue.createFromInternal(element.getCodedValue());
      case COSTATTRIBUTE:
        return (E)CostAttribute.createFromInternal(element.getCostAttribute());
      case DATUMTRANSFORMATION:
        // DATUMTRANSFORMATION goes through EnumConverter inbound. Outbound,
        // datumTransformationToElement just wraps the object's internal handle, so the two
        // directions take different routes.
        return (E)EnumConverter.toDatumTransformation(element.getDatumTransformation());
      case DICTIONARYSYMBOLSTYLECONFIGURATION:
        return (E)DictionarySymbolStyleConfiguration.createFromInternal(element.getDictionarySymbolStyleConfiguration());
      case DIRECTIONEVENT:
        return (E)DirectionEvent.createFromInternal(element.getDirectionEvent());
      case DIRECTIONMANEUVER:
        return (E)DirectionManeuver.createFromInternal(element.getDirectionManeuver());
      case DIRECTIONMESSAGE:
        return (E)DirectionMessage.createFromInternal(element.getDirectionMessage());
      case DISTANCESYMBOLRANGE:
        // DISTANCESYMBOLRANGE builds the nested DistanceCompositeSceneSymbol.Range. The tag name
        // and the Java class name differ, so search by the class when tracing this case.
        return (E)DistanceCompositeSceneSymbol.Range.createFromInternal(element.getDistanceSymbolRange());
      case DOMAIN:
        return (E)EnumConverter.toDomain(element.getDomain());
      case DOWNLOADPREPLANNEDOFFLINEMAPPARAMETERS:
        return (E)DownloadPreplannedOfflineMapParameters.createFromInternal(element.getDownloadPreplannedOfflineMapParameters());
      case FEATUREEDITRESULT:
        return (E)FeatureEditResult.createFromInternal(element.getFeatureEditResult());
      // FEATUREEDITRESULT and EDITRESULT are separate tags. The first goes straight to
      // FeatureEditResult, the second through EnumConverter.toEditResult.
      case EDITRESULT:
        return (E)EnumConverter.toEditResult(element.getEditResult());
      // ELEVATIONSOURCE also goes through EnumConverter rather than a direct factory. Outbound,
      // elevationSourceToElement wraps the handle.
      case ELEVATIONSOURCE:
        return (E)EnumConverter.toElevationSource(element.getElevationSource());
      case ENCDATASET:
        return (E)EncDataset.createFromInternal(element.getEncDataset());
      case ENCFEATURE:
        return (E)EncFeature.createFromInternal(element.getEncFeature());
      case ESTIMATETILECACHESIZERESULT:
        return (E)EstimateTileCacheSizeResult.createFromInternal(element.getEstimateTileCacheSizeResult());
      case EXPORTTILECACHEPARAMETERS:
        return (E)ExportTileCacheParameters.createFromInternal(element.getExportTileCacheParameters());
      case EXPORTVECTORTILESPARAMETERS:
        return (E)ExportVectorTilesParameters.createFromInternal(element.getExportVectorTilesParameters());
      case EXTENSIONLICENSE:
        return (E)ExtensionLicense.createFromInternal(element.getExtensionLicense());
      case FACILITY:
        return (E)Facility.createFromInternal(element.getFacility());
      case ARCGISFEATURE:
        return (E)ArcGISFeature.createFromInternal(element.getArcGISFeature());
      // ARCGISFEATURE builds an ArcGISFeature directly, while the more general FEATURE tag is
      // resolved by EnumConverter.toFeature.
      case FEATURE:
        return (E)EnumConverter.toFeature(element.getFeature());
      case FEATUREQUERYRESULT:
        return (E)FeatureQueryResult.createFromInternal(element.getFeatureQueryResult());
      case FEATURESUBTYPE:
        return (E)FeatureSubtype.createFromInternal(element.getFeatureSubtype());
      case GEODATABASEFEATURETABLE:
        return (E)GeodatabaseFeatureTable.createFromInternal(element.getGeodatabaseFeatureTable());
      case SERVICEFEATURETABLE:
        return (E)ServiceFeatureTable.createFromInternal(element.getServiceFeatureTable());
      // Feature tables carry one tag per concrete kind, and the specific kinds are built directly.
      // The general ARCGISFEATURETABLE and FEATURETABLE tags both go through
      // EnumConverter.toFeatureTable. One call passes the ArcGIS-table payload and the other the
      // plain table payload.
      case ARCGISFEATURETABLE:
        return (E)EnumConverter.toFeatureTable(element.getArcGISFeatureTable());
      case FEATURECOLLECTIONTABLE:
        return (E)FeatureCollectionTable.createFromInternal(element.getFeatureCollectionTable());
      case OGCFEATURECOLLECTIONTABLE:
        return (E)OgcFeatureCollectionTable.createFromInternal(element.getOgcFeatureCollectionTable());
      case WFSFEATURETABLE:
        return (E)WfsFeatureTable.createFromInternal(element.getWfsFeatureTable());
      case FEATURETABLE:
        return (E)EnumConverter.toFeatureTable(element.getFeatureTable());
      case FEATURETABLEEDITRESULT:
        return (E)FeatureTableEditResult.createFromInternal(element.getFeatureTableEditResult());
      case FEATURETEMPLATE:
        return (E)FeatureTemplate.createFromInternal(element.getFeatureTemplate());
      case FEATURETYPE:
        return (E)FeatureType.createFromInternal(element.getFeatureType());
      case FIELD:
        return (E)Field.createFromInternal(element.getField());
      // Each task-parameter tag maps to exactly one factory. A type converts in both directions
      // only when it has a case here, a branch in toElement and a branch in toElementOfType.
      // Adding a new type therefore touches all three places.
      case GENERATEGEODATABASEPARAMETERS:
        return (E)GenerateGeodatabaseParameters.createFromInternal(element.getGenerateGeodatabaseParameters());
      case GENERATELAYEROPTION:
        return (E)GenerateLayerOption.createFromInternal(element.getGenerateLayerOption());
      case GENERATEOFFLINEMAPPARAMETEROVERRIDES:
        return (E)GenerateOfflineMapParameterOverrides.createFromInternal(element.getGenerateOfflineMapParameterOverrides());
      case GENERATEOFFLINEMAPPARAMETERS:
        return (E)GenerateOfflineMapParameters.createFromInternal(element.getGenerateOfflineMapParameters());
      case GEOCODERESULT:
        return (E)GeocodeResult.createFromInternal(element.getGeocodeResult());
      case GEODATABASE:
        return (E)Geodatabase.createFromInternal(element.getGeodatabase());
      case GEODATABASEDELTAINFO:
        return (E)GeodatabaseDeltaInfo.createFromInternal(element.getGeodatabaseDeltaInfo());
      case GEOGRAPHICTRANSFORMATIONSTEP:
        return (E)GeographicTransformationStep.createFromInternal(element.getGeographicTransformationStep());
      case GEOMETRICEFFECT:
        return (E)EnumConverter.toGeometricEffect(element.getGeometricEffect());
      // GEOMETRY is one tag for all geometry kinds. EnumConverter.toGeometry returns the Java
      // geometry object for the payload.
      case GEOMETRY:
        return (E)EnumConverter.toGeometry(element.getGeometry());
      case GEOPROCESSINGFEATURESET:
        return (E)GeoprocessingFeatureSet.createFromInternal(element.getGeoprocessingFeatureSet());
      // GEOPROCESSINGPARAMETER goes through EnumConverter, while the parameter info and the
      // parameters collection have direct factories.
      case GEOPROCESSINGPARAMETER:
        return (E)EnumConverter.toGeoprocessingParameter(element.getGeoprocessingParameter());
      case GEOPROCESSINGPARAMETERINFO:
        return (E)GeoprocessingParameterInfo.createFromInternal(element.getGeoprocessingParameterInfo());
      case GEOPROCESSINGPARAMETERS:
        return (E)GeoprocessingParameters.createFromInternal(element.getGeoprocessingParameters());
      case GRAPHIC:
        return (E)Graphic.createFromInternal(element.getGraphic());
      case GRAPHICSOVERLAY:
        return (E)GraphicsOverlay.createFromInternal(element.getGraphicsOverlay());
      case HORIZONTALVERTICALTRANSFORMATIONSTEP:
        return (E)HorizontalVerticalTransformationStep.createFromInternal(element.getHorizontalVerticalTransformationStep());
      case IDINFO:
        return (E)EnumConverter.toIdInfo(element.getIdInfo());
      case IDENTIFYGRAPHICSOVERLAYRESULT:
        return (E)IdentifyGraphicsOverlayResult.createFromInternal(element.getIdentifyGraphicsOverlayResult());
      case IDENTIFYLAYERRESULT:
        return (E)IdentifyLayerResult.createFromInternal(element.getIdentifyLayerResult());
      case IMAGEFRAME:
        return (E)ImageFrame.createFromInternal(element.getImageFrame());
      case IMAGEOVERLAY:
        return (E)ImageOverlay.createFromInternal(element.getImageOverlay());
      case INCIDENT:
        return (E)Incident.createFromInternal(element.getIncident());
      case PORTALITEM:
        return (E)PortalItem.createFromInternal(element.getPortalItem());
      case ITEMRESOURCECACHE:
        return (E)ItemResourceCache.createFromInternal(element.getItemResourceCache());
      // JOB uses EnumConverter.convertJob, while JOBMESSAGE, the nested Job.Message, has its own
      // factory. toElement likewise keeps them as separate branches.
      case JOB:
        return (E)EnumConverter.convertJob(element.getJob());
      case JOBMESSAGE:
        return (E)Job.Message.createFromInternal(element.getJobMessage());
      // KMLGEOMETRY has a direct factory, while KMLNODE, just below, goes through
      // EnumConverter.convertKmlNode.
      case KMLGEOMETRY:
        return (E)KmlGeometry.createFromInternal(element.getKmlGeometry());
      case KMLNODE:
        return (E)EnumConverter.convertKmlNode(element.getKmlNode());
      case LABELDEFINITION:
        return (E)LabelDefinition.createFromInternal(element.getLabelDefinition());
      case LABELSTACKSEPARATOR:
        return (E)LabelStackSeparator.createFromInternal(element.getLabelStackSeparator());
      case LABELINGINFO:
        return (E)LabelingInfo.createFromInternal(element.getLabelingInfo());
      // LAYER covers any layer payload through EnumConverter.toLayer. The sublayer and annotation
      // tags above are distinct tags handled by their own cases.
      case LAYER:
        return (E)EnumConverter.toLayer(element.getLayer());
      case LEGENDINFO:
        return (E)LegendInfo.createFromInternal(element.getLegendInfo());
      case LEVELOFDETAIL:
        return (E)LevelOfDetail.createFromInternal(element.getLevelOfDetail());
      case LICENSEINFO:
        return (E)LicenseInfo.createFromInternal(element.getLicenseInfo());
      // LOCATION is built through EnumConverter.convertLocation. The outbound counterpart is
      // locationToElement, which takes a LocationDataSource.Location.
      case LOCATION:
        return (E)EnumConverter.convertLocation(element.getLocation());
      case LOCATORATTRIBUTE:
        return (E)LocatorAttribute.createFromInternal(element.getLocatorAttribute());
      case NMEASATELLITEINFO:
        return (E)NmeaSatelliteInfo.createFromInternal(element.getNmeaSatelliteInfo());
      case OFFLINECAPABILITY:
        return (E)OfflineCapability.createFromInternal(element.getOfflineCapability());
      case OFFLINEMAPCAPABILITIES:
        return (E)OfflineMapCapabilities.createFromInternal(element.getOfflineMapCapabilities());
      case OFFLINEMAPPARAMETERSKEY:
        return (E)OfflineMapParametersKey.createFromInternal(element.getOfflineMapParametersKey());
      case OFFLINEMAPSYNCLAYERRESULT:
        return (E)OfflineMapSyncLayerResult.createFromInternal(element.getOfflineMapSyncLayerResult());
      case OFFLINEMAPSYNCPARAMETERS:
        return (E)OfflineMapSyncParameters.createFromInternal(element.getOfflineMapSyncParameters());
      case OFFLINEMAPUPDATESINFO:
        return (E)OfflineMapUpdatesInfo.createFromInternal(element.getOfflineMapUpdatesInfo());
      case OGCFEATURECOLLECTIONINFO:
        return (E)OgcFeatureCollectionInfo.createFromInternal(element.getOgcFeatureCollectionInfo());
      // ORDERBY builds the nested QueryParameters.OrderBy and is separate from the QUERYPARAMETERS
      // tag further down.
      case ORDERBY:
        return (E)QueryParameters.OrderBy.createFromInternal(element.getOrderBy());
      case POINTBARRIER:
        return (E)PointBarrier.createFromInternal(element.getPointBarrier());
      case POLYGONBARRIER:
        return (E)PolygonBarrier.createFromInternal(element.getPolygonBarrier());
      case POLYLINEBARRIER:
        return (E)PolylineBarrier.createFromInternal(element.getPolylineBarrier());
      case POPUP:
        return (E)Popup.createFromInternal(element.getPopup());
      case POPUPEXPRESSION:
        return (E)PopupExpression.createFromInternal(element.getPopupExpression());
      case POPUPEXPRESSIONEVALUATION:
        return (E)PopupExpressionEvaluation.createFromInternal(element.getPopupExpressionEvaluation());
      case POPUPFIELD:
        return (E)PopupField.createFromInternal(element.getPopupField());
      case POPUPMEDIA:
        return (E)PopupMedia.createFromInternal(element.getPopupMedia());
      case POPUPRELATEDFEATURESSORTORDER:
        return (E)PopupRelatedFeaturesSortOrder.createFromInternal(element.getPopupRelatedFeaturesSortOrder());
      case PORTAL:
        return (E)Portal.createFromInternal(element.getPortal());
      case PREPLANNEDMAPAREA:
        return (E)PreplannedMapArea.createFromInternal(element.getPreplannedMapArea());
      case QUERYPARAMETERS:
        return (E)QueryParameters.createFromInternal(element.getQueryParameters());
      case RASTERCELL:
        return (E)RasterCell.createFromInternal(element.getRasterCell());
      case RELATEDFEATUREQUERYRESULT:
        return (E)RelatedFeatureQueryResult.createFromInternal(element.getRelatedFeatureQueryResult());
      case RELATIONSHIPINFO:
        return (E)RelationshipInfo.createFromInternal(element.getRelationshipInfo());
      case RENDERINGRULEINFO:
        return (E)RenderingRuleInfo.createFromInternal(element.getRenderingRuleInfo());
      case RESTRICTIONATTRIBUTE:
        return (E)RestrictionAttribute.createFromInternal(element.getRestrictionAttribute());
      case ROUTE:
        return (E)Route.createFromInternal(element.getRoute());
      case ROUTEPARAMETERS:
        return (E)RouteParameters.createFromInternal(element.getRouteParameters());
      case ROUTERESULT:
        return (E)RouteResult.createFromInternal(element.getRouteResult());
      case SERVICEAREAFACILITY:
        return (E)ServiceAreaFacility.createFromInternal(element.getServiceAreaFacility());
      case SERVICEAREAPARAMETERS:
        return (E)ServiceAreaParameters.createFromInternal(element.getServiceAreaParameters());
      case SERVICEAREAPOLYGON:
        return (E)ServiceAreaPolygon.createFromInternal(element.getServiceAreaPolygon());
      case SERVICEAREAPOLYLINE:
        return (E)ServiceAreaPolyline.createFromInternal(element.getServiceAreaPolyline());
      case SERVICEAREARESULT:
        return (E)ServiceAreaResult.createFromInternal(element.getServiceAreaResult());
      case SERVICEVERSIONINFO:
        return (E)ServiceVersionInfo.createFromInternal(element.getServiceVersionInfo());
      case SPATIALREFERENCE:
        return (E)SpatialReference.createFromInternal(element.getSpatialReference());
      case STATISTICDEFINITION:
        return (E)StatisticDefinition.createFromInternal(element.getStatisticDefinition());
      case STATISTICRECORD:
        return (E)StatisticRecord.createFromInternal(element.getStatisticRecord());
      case STATISTICSQUERYPARAMETERS:
        return (E)StatisticsQueryParameters.createFromInternal(element.getStatisticsQueryParameters());
      case STATISTICSQUERYRESULT:
        return (E)StatisticsQueryResult.createFromInternal(element.getStatisticsQueryResult());
      case STOP:
        return (E)Stop.createFromInternal(element.getStop());
      case SUGGESTRESULT:
        return (E)SuggestResult.createFromInternal(element.getSuggestResult());
      // The symbol family uses three EnumConverter routines, one each for SYMBOL, SYMBOLLAYER and
      // SYMBOLSTYLE. The search parameters and search results have plain factories.
      case SYMBOL:
        return (E)EnumConverter.toSymbol(element.getSymbol());
      case SYMBOLLAYER:
        return (E)EnumConverter.toSymbolLayer(element.getSymbolLayer());
      case SYMBOLSTYLE:
        return (E)EnumConverter.toSymbolStyle(element.getSymbolStyle());
      case SYMBOLSTYLESEARCHPARAMETERS:
        return (E)SymbolStyleSearchParameters.createFromInternal(element.getSymbolStyleSearchParameters());
      case SYMBOLSTYLESEARCHRESULT:
        return (E)SymbolStyleSearchResult.createFromInternal(element.getSymbolStyleSearchResult());
      case SYNCGEODATABASEPARAMETERS:
        return (E)SyncGeodatabaseParameters.createFromInternal(element.getSyncGeodatabaseParameters());
      case SYNCLAYEROPTION:
        return (E)SyncLayerOption.createFromInternal(element.getSyncLayerOption());
      case SYNCLAYERRESULT:
        return (E)SyncLayerResult.createFromInternal(element.getSyncLayerResult());
      case TILECACHE:
        return (E)TileCache.createFromInternal(element.getTileCache());
      case TRANSPORTATIONNETWORKDATASET:
        return (E)TransportationNetworkDataset.createFromInternal(element.getTransportationNetworkDataset());
      case TRAVELMODE:
        return (E)TravelMode.createFromInternal(element.getTravelMode());
      case UNIQUEVALUE:
        return (E)UniqueValueRenderer.UniqueValue.createFromInternal(element.getUniqueValue());
      case UTILITYASSETGROUP:
        return (E)UtilityAssetGroup.createFromInternal(element.getUtilityAssetGroup());
      case UTILITYASSETTYPE:
        return (E)UtilityAssetType.createFromInternal(element.getUtilityAssetType());
      case UTILITYASSOCIATION:
        return (E)UtilityAssociation.createFromInternal(element.getUtilityAssociation());
      case UTILITYCATEGORY:
        return (E)UtilityCategory.createFromInternal(element.getUtilityCategory());
      case UTILITYDOMAINNETWORK:
        return (E)UtilityDomainNetwork.createFromInternal(element.getUtilityDomainNetwork());
      case UTILITYELEMENT:
        return (E)UtilityElement.createFromInternal(element.getUtilityElement());
      case UTILITYNAMEDTRACECONFIGURATION:
        return (E)UtilityNamedTraceConfiguration.createFromInternal(element.getUtilityNamedTraceConfiguration());
      case UTILITYNETWORK:
        return (E)UtilityNetwork.createFromInternal(element.getUtilityNetwork());
      case UTILITYNETWORKATTRIBUTE:
        return (E)UtilityNetworkAttribute.createFromInternal(element.getUtilityNetworkAttribute());
      case UTILITYNETWORKSOURCE:
        return (E)UtilityNetworkSource.createFromInternal(element.getUtilityNetworkSource());
      case UTILITYPROPAGATOR:
        return (E)UtilityPropagator.createFromInternal(element.getUtilityPropagator());
      case UTILITYTERMINAL:
        return (E)UtilityTerminal.createFromInternal(element.getUtilityTerminal());
      case UTILITYTERMINALCONFIGURATION:
        return (E)UtilityTerminalConfiguration.createFromInternal(element.getUtilityTerminalConfiguration());
      case UTILITYTERMINALCONFIGURATIONPATH:
        return (E)UtilityTerminalConfigurationPath.createFromInternal(element.getUtilityTerminalConfigurationPath());
      case UTILITYTERMINALPATH:
        return (E)UtilityTerminalPath.createFromInternal(element.getUtilityTerminalPath());
      case UTILITYTIER:
        return (E)UtilityTier.createFromInternal(element.getUtilityTier());
      case UTILITYTIERGROUP:
        return (E)UtilityTierGroup.createFromInternal(element.getUtilityTierGroup());
      case UTILITYTRACEFUNCTION:
        return (E)UtilityTraceFunction.createFromInternal(element.getUtilityTraceFunction());
      case UTILITYTRACEFUNCTIONBARRIER:
        return (E)UtilityTraceFunctionBarrier.createFromInternal(element.getUtilityTraceFunctionBarrier());
      case UTILITYTRACEFUNCTIONOUTPUT:
        return (E)UtilityTraceFunctionOutput.createFromInternal(element.getUtilityTraceFunctionOutput());
      case UTILITYFUNCTIONTRACERESULT:
        return (E)UtilityFunctionTraceResult.createFromInternal(element.getUtilityFunctionTraceResult());
      case UTILITYGEOMETRYTRACERESULT:
        return (E)UtilityGeometryTraceResult.createFromInternal(element.getUtilityGeometryTraceResult());
      // UTILITYTRACERESULT is resolved by EnumConverter, while the function and geometry trace
      // results just above have direct factories.
      case UTILITYTRACERESULT:
        return (E)EnumConverter.toUtilityTraceResult(element.getUtilityTraceResult());
      case VECTORMARKERSYMBOLELEMENT:
        return (E)VectorMarkerSymbolElement.createFromInternal(element.getVectorMarkerSymbolElement());
      case VECTORTILECACHE:
        return (E)VectorTileCache.createFromInternal(element.getVectorTileCache());
      case WFSLAYERINFO:
        return (E)WfsLayerInfo.createFromInternal(element.getWfsLayerInfo());
      case WMSFEATURE:
        return (E)WmsFeature.createFromInternal(element.getWmsFeature());
      case WMSLAYERINFO:
        return (E)WmsLayerInfo.createFromInternal(element.getWmsLayerInfo());
      case WMSSUBLAYER:
        return (E)WmsSublayer.createFromInternal(element.getWmsSublayer());
      case WMTSLAYERINFO:
        return (E)WmtsLayerInfo.createFromInternal(element.getWmtsLayerInfo());
      // WMTSTILEMATRIX builds the nested WmtsTileMatrixSet.TileMatrix, and WMTSTILEMATRIXSET
      // builds the enclosing set.
      case WMTSTILEMATRIX:
        return (E)WmtsTileMatrixSet.TileMatrix.createFromInternal(element.getWmtsTileMatrix());
      case WMTSTILEMATRIXSET:
        return (E)WmtsTileMatrixSet.createFromInternal(element.getWmtsTileMatrixSet());
      // The three tags from here on carry native enumeration values, not objects. EnumConverter
      // maps each to the corresponding Java enum constant. The outbound helpers at the end of the
      // managed-type region map them back.
      case MAPSERVICEIMAGEFORMAT:
        return (E)EnumConverter.fromCoreMapServiceImageFormat(element.getMapServiceImageFormat());
      case TILEIMAGEFORMAT:
        return (E)EnumConverter.toImageFormat(element.getTileImageFormat());
      case UTILITYTRACERESULTTYPE:
        return (E)EnumConverter.toTraceResultType(element.getUtilityTraceResultType());
      // primitive values are boxed
      case BOOL:
        // The double cast through Object is needed because a primitive result cannot be cast to a
        // type variable directly. Casting the boolean to Object boxes it, and the unchecked cast
        // to E then compiles. Every numeric case below uses the same pattern.
        return (E)(Object)element.getBool();
      case FLOAT32:
        return (E)(Object)element.getFloat32();
      case FLOAT64:
        return (E)(Object)element.getFloat64();
      case INT8:
        // Signed and unsigned widths are separate tags, each returning its accessor's value boxed.
        // A caller expecting a specific box class, such as Integer, gets a ClassCastException at
        // its own assignment if the accessor for that tag produces a different type.
        return (E)(Object)element.getInt8();
      case UINT8:
        return (E)(Object)element.getUInt8();
      case INT16:
        return (E)(Object)element.getInt16();
      case UINT16:
        return (E)(Object)element.getUInt16();
      case INT32:
        return (E)(Object)element.getInt32();
      case UINT32:
        return (E)(Object)element.getUInt32();
      case INT64:
        return (E)(Object)element.getInt64();
      case UINT64:
        return (E)(Object)element.getUInt64();
      case STRING:
        return (E)String.valueOf(element.getString());
      case NONE:  // shortcut for null conversion
        // Returning null here means a NONE element and a null element look the same to callers. In
        // the outbound direction, toElement and toElementOfType return a CoreElement from the
        // no-argument constructor for a null value.
        return null;
      default:
        // Any tag without a case fails with the tag named in the message instead of returning
        // null. Because of this, an unmapped native type cannot be mistaken for the NONE case
        // above.
        throw new UnsupportedOperationException("Not implemented " + element.getObjectType());
    }
  }

  /**
   * Builds a native array whose element type comes from elementType, not from the entries.
   * Example: for a list of two Strings and String.class, getTypeCode yields one code for the whole
   * array. Each String is converted by toElementOfType under that code, and the built array holds
   * two elements. A null iterable gives an empty array of that type. A null elementType is
   * rejected by the precondition check before anything is built.
   */
  public static <T> CoreArray toCoreArray(Iterable<T> array, Class<T> elementType) {
    Preconditions.checkNotNull(elementType,  "elementType");

    // The type code is resolved once and used both for the builder and for every entry. An entry
    // of the wrong class throws ClassCastException inside toElementOfType, unless the code is
    // VARIANT, which falls back to dispatch on the runtime class.
    CoreElementType elementCode = EnumConverter.getTypeCode(elementType);
    CoreArrayBuilder builder = CoreArray.createBuilder(elementCode);
    CoreElement element;
    if(array != null)
    {
      for(T entry: array)
      {
        // Null entries are not skipped. toElementOfType turns each into an empty element, so the
        // array keeps one slot per entry, in iteration order.
        element = toElementOfType(entry, elementCode);
        builder.add(element);
        // Each temporary element is disposed right after builder.add, so the builder must hold
        // what it needs without the Java wrapper. Moving the dispose ahead of add would hand the
        // builder a disposed element.
        element.dispose();
      }
    }
    // The builder exists only to produce the array and is disposed once build has run. Nothing
    // here keeps a reference to the returned CoreArray, so the caller is responsible for disposing
    // it.
    CoreArray result = builder.build();
    builder.dispose();
    return result;
  }

  /**
   * Picks the native vector type from the first GeoElement only, then adds every element through a
   * CoreVectorAdapter. A null or empty iterable returns null rather than an empty vector, so
   * callers must handle null. The iterable is walked three times: once for the emptiness test,
   * once for the first item and once in the loop. It must therefore yield the same sequence each
   * time, and a one-shot Iterable would not work here.
   */
  public static CoreVector geoElementsToVector(Iterable<GeoElement> geoElements) {
    if(geoElements == null || !geoElements.iterator().hasNext()) return null;

    CoreVector coreVector;
    GeoElement firstItem = geoElements.iterator().next();
    // ArcGISFeature is tested before Feature, so an item that passes both instanceof tests gets
    // the more specific ARCGISFEATURE vector type. With the two branches swapped, such an item
    // would produce a FEATURE vector.
    if(firstItem instanceof ArcGISFeature) {
      coreVector = new CoreVector(CoreElementType.ARCGISFEATURE);
    } else if (firstItem instanceof Feature) {
      coreVector = new CoreVector(CoreElementType.FEATURE);
    } else if (firstItem instanceof Graphic)
    {
      coreVector = new CoreVector(CoreElementType.GRAPHIC);
    } else {
      // Any other GeoElement kind stops the conversion before a vector is created, so no native
      // object is left half-built.
      throw new UnsupportedOperationException("Conversion from Iterable<GeoElement> to CoreVector not supported.");
    }

    CoreVectorAdapter<GeoElement> adapter = new CoreVectorAdapter<>(coreVector);
    // Items after the first are not type-checked here. Each is handed to the adapter as it is, so
    // for a mixed iterable, what the adapter does with an item of another kind decides the
    // outcome.
    for(GeoElement item : geoElements)
    {
      adapter.add(item);
    }
    // The adapter is only a local view used to add items. The vector it filled is what the caller
    // receives.
    return coreVector;
  }

  // Converts a basic object type to a CoreElement
  public static <E> CoreElement toElement(E value) {
    // Reuse a registered native element for this value, if any
    CoreElement nativeElement = NativeObjectRegistry.findElement(value);
    // A non-null registry hit is returned at once, which also skips the null test near the end of
    // this method. A null value therefore reaches new CoreElement() only when the registry finds
    // nothing for null.
    if(nativeElement != null) return nativeElement;

    // The tests run top to bottom and the first instanceof that matches wins. Where one listed
    // type extends another, the narrower type must come first. For example, the specific
    // feature-table classes sit ahead of ArcGISFeatureTable and FeatureTable. Adding a new type
    // below its supertype would make its branch unreachable. A null value fails every instanceof
    // and falls through to the explicit null test.
    if (value instanceof Boolean) {
      return booleanToElement((Boolean) value);
    } else if (value instanceof Calendar) {
      return calendarToElement((Calendar) value);
    } else if (value instanceof Float) {
      return floatToElement((Float) value);
    } else if (value instanceof Double) {
      return doubleToElement((Double) value);
    } else if (value instanceof Short) {
      return shortToElement((Short) value);
    } else if (value instanceof Integer) {
      return integerToElement((Integer) value);
    } else if (value instanceof Long) {
      return longToElement((Long) value);
    } else if (value instanceof Map) {
      Map map = (Map) value;
      // mapToDictionary throws IllegalArgumentException on a null map, but that cannot happen here
      // because the instanceof test already excluded null. The dictionary it returns is wrapped in
      // a new element.
      return CoreElement.create(mapToDictionary(map, String.class, Object.class));
    } else if (value instanceof String) {
      return stringToElement((String) value);
    } else if (value instanceof UUID) {
      // UUID goes through uuidToElement, which builds the native GUID from the UUID's text form.
      return uuidToElement((UUID) value);
    } else if (value instanceof Analysis) {
      // From here the branches cover managed runtime types. Each calls the matching helper in the
      // region below, which wraps the object's internal native handle.
      return analysisToElement((Analysis) value);
    } else if (value instanceof AnalysisOverlay) {
      return analysisOverlayToElement((AnalysisOverlay) value);
    } else if (value instanceof AnnotationSublayer) {
      return annotationSublayerToElement((AnnotationSublayer) value);
    } else if (value instanceof ArcGISMap) {
      return arcGISMapToElement((ArcGISMap) value);
    } else if (value instanceof ArcGISScene) {
      return arcGISSceneToElement((ArcGISScene) value);
    } else if (value instanceof SubtypeSublayer) {
      // SubtypeSublayer is tested before ArcGISSublayer. If SubtypeSublayer is an ArcGISSublayer,
      // the reverse order would route it through arcGISSublayerToElement instead.
      return subtypeSublayerToElement((SubtypeSublayer) value);
    } else if (value instanceof ArcGISSublayer) {
      return arcGISSublayerToElement((ArcGISSublayer) value);
    } else if (value instanceof Attachment) {
      return attachmentToElement((Attachment) value);
    } else if (value instanceof AttributeParameterValue) {
      return attributeParameterValueToElement((AttributeParameterValue) value);
    } else if (value instanceof Bookmark) {
      return bookmarkToElement((Bookmark) value);
    } else if (value instanceof ClassBreaksRenderer.ClassBreak) {
      return classBreakToElement((ClassBreaksRenderer.ClassBreak) value);
    } else if (value instanceof ClosestFacilityParameters) {
      return closestFacilityParametersToElement((ClosestFacilityParameters) value);
    } else if (value instanceof ClosestFacilityResult) {
      return closestFacilityResultToElement((ClosestFacilityResult) value);
    } else if (value instanceof ClosestFacilityRoute) {
      return closestFacilityRouteToElement((ClosestFacilityRoute) value);
    } else if (value instanceof CodedValue) {
      return codedValueToElement((CodedValue) value);
    } else if (value instanceof CostAttribute) {
      return costAttributeToElement((CostAttribute) value);
    } else if (value instanceof DatumTransformation) {
      return datumTransformationToElement((DatumTransformation) value);
    } else if (value instanceof DictionarySymbolStyleConfiguration) {
      return dictionarySymbolStyleConfigurationToElement((DictionarySymbolStyleConfiguration) value);
    } else if (value instanceof DirectionEvent) {
      return directionEventToElement((DirectionEvent) value);
    } else if (value instanceof DirectionManeuver) {
      return directionManeuverToElement((DirectionManeuver) value);
    } else if (value instanceof DirectionMessage) {
      return directionMessageToElement((DirectionMessage) value);
    } else if (value instanceof DistanceCompositeSceneSymbol.Range) {
      return distanceRangeToElement((DistanceCompositeSceneSymbol.Range) value);
    } else if (value instanceof Domain) {
      return domainToElement((Domain) value);
    } else if (value instanceof DownloadPreplannedOfflineMapParameters) {
      return downloadPreplannedParametersToElement((DownloadPreplannedOfflineMapParameters) value);
    } else if (value instanceof FeatureEditResult) {
      // FeatureEditResult is checked ahead of EditResult, which keeps the narrower branch
      // reachable if the former extends the latter.
      return featureEditResultToElement((FeatureEditResult) value);
    } else if (value instanceof EditResult) {
      return editResultToElement((EditResult) value);
    } else if (value instanceof ElevationSource) {
      return elevationSourceToElement((ElevationSource) value);
    } else if (value instanceof EncDataset) {
      return encDatasetToElement((EncDataset) value);
    } else if (value instanceof EncFeature) {
      return encFeatureToElement((EncFeature) value);
    } else if (value instanceof EstimateTileCacheSizeResult) {
      return estimateTileCacheSizeResultToElement((EstimateTileCacheSizeResult) value);
    } else if (value instanceof ExportTileCacheParameters) {
      return exportTileCacheParametersToElement((ExportTileCacheParameters) value);
    } else if (value instanceof ExportVectorTilesParameters) {
      return exportVectorTilesParametersToElement((ExportVectorTilesParameters) value);
    } else if (value instanceof ExtensionLicense) {
      return extensionLicenseToElement((ExtensionLicense) value);
    } else if (value instanceof Facility) {
      return facilityToElement((Facility) value);
    } else if (value instanceof Feature) {
      // Feature is the only feature branch in this chain, so any Feature, whatever its subclass,
      // is wrapped through featureToElement. geoElementsToVector, by contrast, chooses between
      // ARCGISFEATURE and FEATURE.
      return featureToElement((Feature) value);
    } else if (value instanceof FeatureQueryResult) {
      return featureQueryResultToElement((FeatureQueryResult) value);
    } else if (value instanceof FeatureSubtype) {
      return featureSubtypeToElement((FeatureSubtype) value);
    } else if (value instanceof GeodatabaseFeatureTable) {
      // The concrete feature tables come first: geodatabase and service tables ahead of
      // ArcGISFeatureTable, then the collection, OGC and WFS tables ahead of the catch-all
      // FeatureTable.
      return geodatabaseFeatureTableToElement((GeodatabaseFeatureTable) value);
    } else if (value instanceof ServiceFeatureTable) {
      return serviceFeatureTableToElement((ServiceFeatureTable) value);
    } else if (value instanceof ArcGISFeatureTable) {
      return arcGISFeatureTableToElement((ArcGISFeatureTable) value);
    } else if (value instanceof FeatureCollectionTable) {
      return featureCollectionTableToElement((FeatureCollectionTable) value);
    } else if (value instanceof OgcFeatureCollectionTable) {
      return ogcFeatureCollectionTableToElement((OgcFeatureCollectionTable) value);
    } else if (value instanceof WfsFeatureTable) {
      return wfsFeatureTableToElement((WfsFeatureTable) value);
    } else if (value instanceof FeatureTable) {
      return featureTableToElement((FeatureTable) value);
    } else if (value instanceof FeatureTemplate) {
      return featureTemplateToElement((FeatureTemplate) value);
    } else if (value instanceof FeatureType) {
      return featureTypeToElement((FeatureType) value);
    } else if (value instanceof Field) {
      return fieldToElement((Field) value);
    } else if (value instanceof GenerateGeodatabaseParameters) {
      return generateGeodatabaseParametersToElement((GenerateGeodatabaseParameters) value);
    } else if (value instanceof GenerateLayerOption) {
      return generateLayerOptionToElement((GenerateLayerOption) value);
    } else if (value instanceof GenerateOfflineMapParameterOverrides) {
      return generateOfflineMapOverridesToElement((GenerateOfflineMapParameterOverrides) value);
    } else if (value instanceof GenerateOfflineMapParameters) {
      return generateOfflineMapParametersToElement((GenerateOfflineMapParameters) value);
    } else if (value instanceof GeocodeResult) {
      return geocodeResultToElement((GeocodeResult) value);
    } else if (value instanceof Geodatabase) {
      return geodatabaseToElement((Geodatabase) value);
    } else if (value instanceof GeodatabaseDeltaInfo) {
      return geodatabaseDeltaInfoToElement((GeodatabaseDeltaInfo) value);
    } else if (value instanceof GeographicTransformationStep) {
      return geographicTransformationStepToElement((GeographicTransformationStep) value);
    } else if (value instanceof GeometricEffect) {
      return geometricEffectToElement((GeometricEffect) value);
    } else if (value instanceof Geometry) {
      // Every Geometry subclass lands in this one branch. geometryToElement wraps whatever native
      // handle the concrete geometry returns from getInternal.
      return geometryToElement((Geometry) value);
    } else if (value instanceof GeoprocessingFeatureSet) {
      return geoprocessingFeatureSetToElement((GeoprocessingFeatureSet) value);
    } else if (value instanceof GeoprocessingParameter) {
      return geoprocessingParameterToElement((GeoprocessingParameter) value);
    } else if (value instanceof GeoprocessingParameterInfo) {
      return geoprocessingParameterInfoToElement((GeoprocessingParameterInfo) value);
    } else if (value instanceof GeoprocessingParameters) {
      return geoprocessingParametersToElement((GeoprocessingParameters) value);
    } else if (value instanceof Graphic) {
      return graphicToElement((Graphic) value);
    } else if (value instanceof GraphicsOverlay) {
      return graphicsOverlayToElement((GraphicsOverlay) value);
    } else if (value instanceof HorizontalVerticalTransformationStep) {
      return horizontalVerticalStepToElement((HorizontalVerticalTransformationStep) value);
    } else if (value instanceof IdInfo) {
      return idInfoToElement((IdInfo) value);
    } else if (value instanceof IdentifyGraphicsOverlayResult) {
      return identifyGraphicsOverlayResultToElement((IdentifyGraphicsOverlayResult) value);
    } else if (value instanceof IdentifyLayerResult) {
      return identifyLayerResultToElement((IdentifyLayerResult) value);
    } else if (value instanceof ImageFrame) {
      return imageFrameToElement((ImageFrame) value);
    } else if (value instanceof ImageOverlay) {
      return imageOverlayToElement((ImageOverlay) value);
    } else if (value instanceof Incident) {
      return incidentToElement((Incident) value);
    } else if (value instanceof PortalItem) {
      return portalItemToElement((PortalItem) value);
    } else if (value instanceof ItemResourceCache) {
      return itemResourceCacheToElement((ItemResourceCache) value);
    } else if (value instanceof Job) {
      // Job and Job.Message are separate branches that reach separate helpers. One wraps the job,
      // the other a single message from it.
      return jobToElement((Job) value);
    } else if (value instanceof Job.Message) {
      return jobMessageToElement((Job.Message) value);
    } else if (value instanceof KmlGeometry) {
      return kmlGeometryToElement((KmlGeometry) value);
    } else if (value instanceof KmlNode) {
      return kmlNodeToElement((KmlNode) value);
    } else if (value instanceof LabelDefinition) {
      return labelDefinitionToElement((LabelDefinition) value);
    } else if (value instanceof LabelStackSeparator) {
      return labelStackSeparatorToElement((LabelStackSeparator) value);
    } else if (value instanceof LabelingInfo) {
      return labelingInfoToElement((LabelingInfo) value);
    } else if (value instanceof Layer) {
      // Layer comes after AnnotationSublayer, SubtypeSublayer and ArcGISSublayer. If those are
      // layers, they are still handled by their own helpers, and any other layer reaches
      // layerToElement.
      return layerToElement((Layer) value);
    } else if (value instanceof LegendInfo) {
      return legendInfoToElement((LegendInfo) value);
    } else if (value instanceof LevelOfDetail) {
      return levelOfDetailToElement((LevelOfDetail) value);
    } else if (value instanceof LicenseInfo) {
      return licenseInfoToElement((LicenseInfo) value);
    } else if (value instanceof LocationDataSource.Location) {
      return locationToElement((LocationDataSource.Location) value);
    } else if (value instanceof LocatorAttribute) {
      return locatorAttributeToElement((LocatorAttribute) value);
    } else if (value instanceof NmeaSatelliteInfo) {
      return nmeaSatelliteInfoToElement((NmeaSatelliteInfo) value);
    } else if (value instanceof OfflineCapability) {
      return offlineCapabilityToElement((OfflineCapability) value);
    } else if (value instanceof OfflineMapCapabilities) {
      return offlineMapCapabilitiesToElement((OfflineMapCapabilities) value);
    } else if (value instanceof OfflineMapParametersKey) {
      return offlineMapParametersKeyToElement((OfflineMapParametersKey) value);
    } else if (value instanceof OfflineMapSyncLayerResult) {
      return offlineMapSyncLayerResultToElement((OfflineMapSyncLayerResult) value);
    } else if (value instanceof OfflineMapSyncParameters) {
      return offlineMapSyncParametersToElement((OfflineMapSyncParameters) value);
    } else if (value instanceof OfflineMapUpdatesInfo) {
      return offlineMapUpdatesInfoToElement((OfflineMapUpdatesInfo) value);
    } else if (value instanceof OgcFeatureCollectionInfo) {
      return ogcFeatureCollectionInfoToElement((OgcFeatureCollectionInfo) value);
    } else if (value instanceof QueryParameters.OrderBy) {
      return orderByToElement((QueryParameters.OrderBy) value);
    } else if (value instanceof PointBarrier) {
      return pointBarrierToElement((PointBarrier) value);
    } else if (value instanceof PolygonBarrier) {
      return polygonBarrierToElement((PolygonBarrier) value);
    } else if (value instanceof PolylineBarrier) {
      return polylineBarrierToElement((PolylineBarrier) value);
    } else if (value instanceof Popup) {
      return popupToElement((Popup) value);
    } else if (value instanceof PopupExpression) {
      return popupExpressionToElement((PopupExpression) value);
    } else if (value instanceof PopupExpressionEvaluation) {
      return popupExpressionEvaluationToElement((PopupExpressionEvaluation) value);
    } else if (value instanceof PopupField) {
      return popupFieldToElement((PopupField) value);
    } else if (value instanceof PopupMedia) {
      return popupMediaToElement((PopupMedia) value);
    } else if (value instanceof PopupRelatedFeaturesSortOrder) {
      return popupRelatedFeaturesSortOrderToElement((PopupRelatedFeaturesSortOrder) value);
    } else if (value instanceof Portal) {
      return portalToElement((Portal) value);
    } else if (value instanceof PreplannedMapArea) {
      return preplannedMapAreaToElement((PreplannedMapArea) value);
    } else if (value instanceof QueryParameters) {
      return queryParametersToElement((QueryParameters) value);
    } else if (value instanceof RasterCell) {
      return rasterCellToElement((RasterCell) value);
    } else if (value instanceof RelatedFeatureQueryResult) {
      return relatedFeatureQueryResultToElement((RelatedFeatureQueryResult) value);
    } else if (value instanceof RelationshipInfo) {
      return relationshipInfoToElement((RelationshipInfo) value);
    } else if (value instanceof RenderingRuleInfo) {
      return renderingRuleInfoToElement((RenderingRuleInfo) value);
    } else if (value instanceof RestrictionAttribute) {
      return restrictionAttributeToElement((RestrictionAttribute) value);
    } else if (value instanceof Route) {
      return routeToElement((Route) value);
    } else if (value instanceof RouteParameters) {
      return routeParametersToElement((RouteParameters) value);
    } else if (value instanceof RouteResult) {
      return routeResultToElement((RouteResult) value);
    } else if (value instanceof ServiceAreaFacility) {
      return serviceAreaFacilityToElement((ServiceAreaFacility) value);
    } else if (value instanceof ServiceAreaParameters) {
      return serviceAreaParametersToElement((ServiceAreaParameters) value);
    } else if (value instanceof ServiceAreaPolygon) {
      return serviceAreaPolygonToElement((ServiceAreaPolygon) value);
    } else if (value instanceof ServiceAreaPolyline) {
      return serviceAreaPolylineToElement((ServiceAreaPolyline) value);
    } else if (value instanceof ServiceAreaResult) {
      return serviceAreaResultToElement((ServiceAreaResult) value);
    } else if (value instanceof SpatialReference) {
      return spatialReferenceToElement((SpatialReference) value);
    } else if (value instanceof StatisticDefinition) {
      return statisticDefinitionToElement((StatisticDefinition) value);
    } else if (value instanceof StatisticRecord) {
      return statisticRecordToElement((StatisticRecord) value);
    } else if (value instanceof StatisticsQueryParameters) {
      return statisticsQueryParametersToElement((StatisticsQueryParameters) value);
    } else if (value instanceof StatisticsQueryResult) {
      return statisticsQueryResultToElement((StatisticsQueryResult) value);
    } else if (value instanceof Stop) {
      return stopToElement((Stop) value);
    } else if (value instanceof SuggestResult) {
      return suggestResultToElement((SuggestResult) value);
    } else if (value instanceof Symbol) {
      return symbolToElement((Symbol) value);
    } else if (value instanceof SymbolLayer) {
      return symbolLayerToElement((SymbolLayer) value);
    } else if (value instanceof SymbolStyle) {
      return symbolStyleToElement((SymbolStyle) value);
    } else if (value instanceof SymbolStyleSearchParameters) {
      return symbolStyleSearchParametersToElement((SymbolStyleSearchParameters) value);
    } else if (value instanceof SymbolStyleSearchResult) {
      return symbolStyleSearchResultToElement((SymbolStyleSearchResult) value);
    } else if (value instanceof SyncGeodatabaseParameters) {
      return syncGeodatabaseParametersToElement((SyncGeodatabaseParameters) value);
    } else if (value instanceof SyncLayerOption) {
      return syncLayerOptionToElement((SyncLayerOption) value);
    } else if (value instanceof SyncLayerResult) {
      return syncLayerResultToElement((SyncLayerResult) value);
    } else if (value instanceof TileCache) {
      return tileCacheToElement((TileCache) value);
    } else if (value instanceof TransportationNetworkDataset) {
      return transportationNetworkDatasetToElement((TransportationNetworkDataset) value);
    } else if (value instanceof TravelMode) {
      return travelModeToElement((TravelMode) value);
    } else if (value instanceof UniqueValueRenderer.UniqueValue) {
      return uniqueValueToElement((UniqueValueRenderer.UniqueValue) value);
    } else if (value instanceof UtilityAssetType) {
      return utilityAssetTypeToElement((UtilityAssetType) value);
    } else if (value instanceof UtilityCategory) {
      return utilityCategoryToElement((UtilityCategory) value);
    } else if (value instanceof UtilityElement) {
      return utilityElementToElement((UtilityElement) value);
    } else if (value instanceof UtilityNetwork) {
      return utilityNetworkToElement((UtilityNetwork) value);
    } else if (value instanceof UtilityPropagator) {
      return utilityPropagatorToElement((UtilityPropagator) value);
    } else if (value instanceof UtilityTraceFunction) {
      return utilityTraceFunctionToElement((UtilityTraceFunction) value);
    } else if (value instanceof UtilityTraceFunctionBarrier) {
      return utilityTraceFunctionBarrierToElement((UtilityTraceFunctionBarrier) value);
    } else if (value instanceof VectorMarkerSymbolElement) {
      return vectorMarkerSymbolElementToElement((VectorMarkerSymbolElement) value);
    } else if (value instanceof VectorTileCache) {
      return vectorTileCacheToElement((VectorTileCache) value);
    } else if (value instanceof WfsLayerInfo) {
      return wfsLayerInfoToElement((WfsLayerInfo) value);
    } else if (value instanceof WmsFeature) {
      return wmsFeatureToElement((WmsFeature) value);
    } else if (value instanceof WmsLayerInfo) {
      return wmsLayerInfoToElement((WmsLayerInfo) value);
    } else if (value instanceof WmsSublayer) {
      return wmsSublayerToElement((WmsSublayer) value);
    } else if (value instanceof WmtsLayerInfo) {
      return wmtsLayerInfoToElement((WmtsLayerInfo) value);
    } else if (value instanceof WmtsTileMatrixSet.TileMatrix) {
      return tileMatrixToElement((WmtsTileMatrixSet.TileMatrix) value);
    } else if (value instanceof WmtsTileMatrixSet) {
      return wmtsTileMatrixSetToElement((WmtsTileMatrixSet) value);
    } else if (value instanceof ArcGISMapImageLayer.ImageFormat) {
      // The last three typed branches take Java enum constants. Their helpers map each constant
      // through EnumConverter instead of calling getInternal.
      return mapServiceImageFormatToElement((ArcGISMapImageLayer.ImageFormat) value);
    } else if (value instanceof TileInfo.ImageFormat) {
      return tileImageFormatToElement((TileInfo.ImageFormat) value);
    } else if(value instanceof UtilityTraceResult.Type) {
      return utilityTraceResultTypeToElement((UtilityTraceResult.Type) value);
    } else if (value == null){
      // Null produces an empty element from the no-argument constructor. Every other branch passes
      // a non-null value to a helper that returns non-null for it, so toElement never returns
      // null; it returns an element or throws.
      return new CoreElement();
    } else {
      // Unlisted classes, such as plain Object, Byte or Java arrays, end here with the runtime
      // class in the message.
      throw new UnsupportedOperationException("Conversion to CoreElement not implemented: " + value.getClass());
    }
  }

  /**
   * Converts a value to the element type the caller declares and relies on that declaration. The
   * value is cast to the Java class tied to the code, so a value of another class throws
   * ClassCastException. Each test compares the code for equality, so unlike toElement, branch
   * order does not matter. VARIANT is the one code that hands the choice back to the value's
   * runtime class.
   */
  public static <E> CoreElement toElementOfType(E value, CoreElementType elementType) {
    // Reuse a registered native element for this value, if any
    CoreElement nativeElement = NativeObjectRegistry.findElement(value, elementType);
    // The registry lookup is given the requested type as well as the value. As in toElement, a
    // non-null result is returned before the null test, so it applies even when the value is null.
    if(nativeElement != null) return nativeElement;

    // Null becomes an empty element whatever type was requested. The typed helpers below therefore
    // never receive null from this method, and their own null checks matter only for direct
    // callers.
    if(value == null) {
      return new CoreElement();
    } else if(elementType == CoreElementType.VARIANT) { // shortcut for Variant type
      // Because VARIANT hands over to toElement, the element follows the value: an Integer takes
      // the integer branch, a String the string branch, and an unlisted class throws there.
      return toElement(value);
    } else if(elementType == CoreElementType.ANALYSIS) {
      // Each managed-type branch casts the value and calls the same helper that toElement uses for
      // that class. Both entry points therefore wrap a given object the same way.
      return analysisToElement((Analysis) value);
    } else if(elementType == CoreElementType.ANALYSISOVERLAY) {
      return analysisOverlayToElement((AnalysisOverlay) value);
    } else if(elementType == CoreElementType.ANNOTATIONSUBLAYER) {
      return annotationSublayerToElement((AnnotationSublayer) value);
    } else if(elementType == CoreElementType.MAP) {
      return arcGISMapToElement((ArcGISMap) value);
    } else if(elementType == CoreElementType.SCENE) {
      return arcGISSceneToElement((ArcGISScene) value);
    } else if(elementType == CoreElementType.SUBTYPESUBLAYER) {
      return subtypeSublayerToElement((SubtypeSublayer) value);
    } else if(elementType == CoreElementType.ARCGISSUBLAYER) {
      // ARCGISSUBLAYER casts to ArcGISSublayer and calls arcGISSublayerToElement. The code chosen
      // by the caller, not the object's class, decides the helper, even for a value that is also a
      // SubtypeSublayer.
      return arcGISSublayerToElement((ArcGISSublayer) value);
    } else if(elementType == CoreElementType.ATTACHMENT) {
      return attachmentToElement((Attachment) value);
    } else if(elementType == CoreElementType.ATTRIBUTEPARAMETERVALUE) {
      return attributeParameterValueToElement((AttributeParameterValue) value);
    } else if(elementType == CoreElementType.BOOKMARK) {
      return bookmarkToElement((Bookmark) value);
    } else if(elementType == CoreElementType.CLASSBREAK) {
      return classBreakToElement((ClassBreaksRenderer.ClassBreak) value);
    } else if(elementType == CoreElementType.CLOSESTFACILITYPARAMETERS) {
      return closestFacilityParametersToElement((ClosestFacilityParameters) value);
    } else if(elementType == CoreElementType.CLOSESTFACILITYRESULT) {
      return closestFacilityResultToElement((ClosestFacilityResult) value);
    } else if(elementType == CoreElementType.CLOSESTFACILITYROUTE) {
      return closestFacilityRouteToElement((ClosestFacilityRoute) value);
    } else if(elementType == CoreElementType.CODEDVALUE) {
      return codedValueToElement((CodedValue) value);
    } else if(elementType == CoreElementType.COSTATTRIBUTE) {
      return costAttributeToElement((CostAttribute) value);
    } else if(elementType == CoreElementType.DATUMTRANSFORMATION) {
      return datumTransformationToElement((DatumTransformation) value);
    } else if(elementType == CoreElementType.DICTIONARYSYMBOLSTYLECONFIGURATION) {
      return dictionarySymbolStyleConfigurationToElement((DictionarySymbolStyleConfiguration) value);
    } else if(elementType == CoreElementType.DIRECTIONEVENT) {
      return directionEventToElement((DirectionEvent) value);
    } else if(elementType == CoreElementType.DIRECTIONMANEUVER) {
      return directionManeuverToElement((DirectionManeuver) value);
    } else if(elementType == CoreElementType.DIRECTIONMESSAGE) {
      return directionMessageToElement((DirectionMessage) value);
    } else if(elementType == CoreElementType.DISTANCESYMBOLRANGE) {
      return distanceRangeToElement((DistanceCompositeSceneSymbol.Range) value);
    } else if(elementType == CoreElementType.DOMAIN) {
      return domainToElement((Domain) value);
    } else if(elementType == CoreElementType.DOWNLOADPREPLANNEDOFFLINEMAPPARAMETERS) {
      return downloadPreplannedParametersToElement((DownloadPreplannedOfflineMapParameters) value);
    } else if(elementType == CoreElementType.FEATUREEDITRESULT) {
      return featureEditResultToElement((FeatureEditResult) value);
    } else if(elementType == CoreElementType.EDITRESULT) {
      // EDITRESULT accepts any EditResult, while FEATUREEDITRESULT just above requires a
      // FeatureEditResult.
      return editResultToElement((EditResult) value);
    } else if(elementType == CoreElementType.ELEVATIONSOURCE) {
      return elevationSourceToElement((ElevationSource) value);
    } else if(elementType == CoreElementType.ENCDATASET) {
      return encDatasetToElement((EncDataset) value);
    } else if(elementType == CoreElementType.ENCFEATURE) {
      return encFeatureToElement((EncFeature) value);
    } else if(elementType == CoreElementType.ESTIMATETILECACHESIZERESULT) {
      return estimateTileCacheSizeResultToElement((EstimateTileCacheSizeResult) value);
    } else if(elementType == CoreElementType.EXPORTTILECACHEPARAMETERS) {
      return exportTileCacheParametersToElement((ExportTileCacheParameters) value);
    } else if(elementType == CoreElementType.EXPORTVECTORTILESPARAMETERS) {
      return exportVectorTilesParametersToElement((ExportVectorTilesParameters) value);
    } else if(elementType == CoreElementType.EXTENSIONLICENSE) {
      return extensionLicenseToElement((ExtensionLicense) value);
    } else if(elementType == CoreElementType.FACILITY) {
      return facilityToElement((Facility) value);
    } else if(elementType == CoreElementType.FEATURE) {
      return featureToElement((Feature) value);
    } else if(elementType == CoreElementType.FEATUREQUERYRESULT) {
      return featureQueryResultToElement((FeatureQueryResult) value);
    } else if(elementType == CoreElementType.FEATURESUBTYPE) {
      return featureSubtypeToElement((FeatureSubtype) value);
    } else if(elementType == CoreElementType.GEODATABASEFEATURETABLE) {
      return geodatabaseFeatureTableToElement((GeodatabaseFeatureTable) value);
    } else if(elementType == CoreElementType.SERVICEFEATURETABLE) {
      return serviceFeatureTableToElement((ServiceFeatureTable) value);
    } else if(elementType == CoreElementType.ARCGISFEATURETABLE) {
      return arcGISFeatureTableToElement((ArcGISFeatureTable) value);
    } else if(elementType == CoreElementType.FEATURECOLLECTIONTABLE) {
      return featureCollectionTableToElement((FeatureCollectionTable) value);
    } else if(elementType == CoreElementType.OGCFEATURECOLLECTIONTABLE) {
      return ogcFeatureCollectionTableToElement((OgcFeatureCollectionTable) value);
    } else if(elementType == CoreElementType.WFSFEATURETABLE) {
      return wfsFeatureTableToElement((WfsFeatureTable) value);
    } else if(elementType == CoreElementType.FEATURETABLE) {
      // FEATURETABLE casts to FeatureTable, so a more specific table passed under this code is
      // wrapped by featureTableToElement rather than by its own helper.
      return featureTableToElement((FeatureTable) value);
    } else if(elementType == CoreElementType.FEATURETEMPLATE) {
      return featureTemplateToElement((FeatureTemplate) value);
    } else if(elementType == CoreElementType.FEATURETYPE) {
      return featureTypeToElement((FeatureType) value);
    } else if(elementType == CoreElementType.FIELD) {
      return fieldToElement((Field) value);
    } else if(elementType == CoreElementType.GENERATEGEODATABASEPARAMETERS) {
      return generateGeodatabaseParametersToElement((GenerateGeodatabaseParameters) value);
    } else if(elementType == CoreElementType.GENERATELAYEROPTION) {
      return generateLayerOptionToElement((GenerateLayerOption) value);
    } else if(elementType == CoreElementType.GENERATEOFFLINEMAPPARAMETEROVERRIDES) {
      return generateOfflineMapOverridesToElement((GenerateOfflineMapParameterOverrides) value);
    } else if(elementType == CoreElementType.GENERATEOFFLINEMAPPARAMETERS) {
      return generateOfflineMapParametersToElement((GenerateOfflineMapParameters) value);
    } else if(elementType == CoreElementType.GEOCODERESULT) {
      return geocodeResultToElement((GeocodeResult) value);
    } else if(elementType == CoreElementType.GEODATABASE) {
      return geodatabaseToElement((Geodatabase) value);
    } else if(elementType == CoreElementType.GEODATABASEDELTAINFO) {
      return geodatabaseDeltaInfoToElement((GeodatabaseDeltaInfo) value);
    } else if(elementType == CoreElementType.GEOGRAPHICTRANSFORMATIONSTEP) {
      return geographicTransformationStepToElement((GeographicTransformationStep) value);
    } else if(elementType == CoreElementType.GEOMETRICEFFECT) {
      return geometricEffectToElement((GeometricEffect) value);
    } else if(elementType == CoreElementType.GEOMETRY) {
      // GEOMETRY accepts any Geometry subclass through this one cast.
      return geometryToElement((Geometry) value);
    } else if(elementType == CoreElementType.GEOPROCESSINGFEATURESET) {
      return geoprocessingFeatureSetToElement((GeoprocessingFeatureSet) value);
    } else if(elementType == CoreElementType.GEOPROCESSINGPARAMETER) {
      return geoprocessingParameterToElement((GeoprocessingParameter) value);
    } else if(elementType == CoreElementType.GEOPROCESSINGPARAMETERINFO) {
      return geoprocessingParameterInfoToElement((GeoprocessingParameterInfo) value);
    } else if(elementType == CoreElementType.GEOPROCESSINGPARAMETERS) {
      return geoprocessingParametersToElement((GeoprocessingParameters) value);
    } else if(elementType == CoreElementType.GRAPHIC) {
      return graphicToElement((Graphic) value);
    } else if(elementType == CoreElementType.GRAPHICSOVERLAY) {
      return graphicsOverlayToElement((GraphicsOverlay) value);
    } else if(elementType == CoreElementType.HORIZONTALVERTICALTRANSFORMATIONSTEP) {
      return horizontalVerticalStepToElement((HorizontalVerticalTransformationStep) value);
    } else if(elementType == CoreElementType.IDINFO) {
      return idInfoToElement((IdInfo) value);
    } else if(elementType == CoreElementType.IDENTIFYGRAPHICSOVERLAYRESULT) {
      return identifyGraphicsOverlayResultToElement((IdentifyGraphicsOverlayResult) value);
    } else if(elementType == CoreElementType.IDENTIFYLAYERRESULT) {
      return identifyLayerResultToElement((IdentifyLayerResult) value);
    } else if(elementType == CoreElementType.IMAGEFRAME) {
      return imageFrameToElement((ImageFrame) value);
    } else if(elementType == CoreElementType.IMAGEOVERLAY) {
      return imageOverlayToElement((ImageOverlay) value);
    } else if(elementType == CoreElementType.INCIDENT) {
      return incidentToElement((Incident) value);
    } else if(elementType == CoreElementType.PORTALITEM) {
      return portalItemToElement((PortalItem) value);
    } else if(elementType == CoreElementType.ITEMRESOURCECACHE) {
      return itemResourceCacheToElement((ItemResourceCache) value);
    } else if(elementType == CoreElementType.JOB) {
      // JOB expects a Job and JOBMESSAGE a Job.Message. A value that is not the expected class
      // fails at the cast.
      return jobToElement((Job) value);
    } else if(elementType == CoreElementType.JOBMESSAGE) {
      return jobMessageToElement((Job.Message) value);
    } else if(elementType == CoreElementType.KMLGEOMETRY) {
      return kmlGeometryToElement((KmlGeometry) value);
    } else if(elementType == CoreElementType.KMLNODE) {
      return kmlNodeToElement((KmlNode) value);
    } else if(elementType == CoreElementType.LABELDEFINITION) {
      return labelDefinitionToElement((LabelDefinition) value);
    } else if(elementType == CoreElementType.LABELSTACKSEPARATOR) {
      return labelStackSeparatorToElement((LabelStackSeparator) value);
    } else if(elementType == CoreElementType.LABELINGINFO) {
      return labelingInfoToElement((LabelingInfo) value);
    } else if(elementType == CoreElementType.LAYER) {
      // LAYER casts to Layer, so any layer, including a sublayer kind, is wrapped through
      // layerToElement when the caller asks for this code.
      return layerToElement((Layer) value);
    } else if(elementType == CoreElementType.LEGENDINFO) {
      return legendInfoToElement((LegendInfo) value);
    } else if(elementType == CoreElementType.LEVELOFDETAIL) {
      return levelOfDetailToElement((LevelOfDetail) value);
    } else if(elementType == CoreElementType.LICENSEINFO) {
      return licenseInfoToElement((LicenseInfo) value);
    } else if(elementType == CoreElementType.LOCATION) {
      // LOCATION expects the nested LocationDataSource.Location, not a data source.
      return locationToElement((LocationDataSource.Location) value);
    } else if(elementType == CoreElementType.LOCATORATTRIBUTE) {
      return locatorAttributeToElement((LocatorAttribute) value);
    } else if(elementType == CoreElementType.NMEASATELLITEINFO) {
      return nmeaSatelliteInfoToElement((NmeaSatelliteInfo) value);
    } else if(elementType == CoreElementType.OFFLINECAPABILITY) {
      return offlineCapabilityToElement((OfflineCapability) value);
    } else if(elementType == CoreElementType.OFFLINEMAPCAPABILITIES) {
      return offlineMapCapabilitiesToElement((OfflineMapCapabilities) value);
    } else if(elementType == CoreElementType.OFFLINEMAPPARAMETERSKEY) {
      return offlineMapParametersKeyToElement((OfflineMapParametersKey) value);
    } else if(elementType == CoreElementType.OFFLINEMAPSYNCLAYERRESULT) {
      return offlineMapSyncLayerResultToElement((OfflineMapSyncLayerResult) value);
    } else if(elementType == CoreElementType.OFFLINEMAPSYNCPARAMETERS) {
      return offlineMapSyncParametersToElement((OfflineMapSyncParameters) value);
    } else if(elementType == CoreElementType.OFFLINEMAPUPDATESINFO) {
      return offlineMapUpdatesInfoToElement((OfflineMapUpdatesInfo) value);
    } else if(elementType == CoreElementType.OGCFEATURECOLLECTIONINFO) {
      return ogcFeatureCollectionInfoToElement((OgcFeatureCollectionInfo) value);
    } else if(elementType == CoreElementType.ORDERBY) {
      return orderByToElement((QueryParameters.OrderBy) value);
    } else if(elementType == CoreElementType.POINTBARRIER) {
      return pointBarrierToElement((PointBarrier) value);
    } else if(elementType == CoreElementType.POLYGONBARRIER) {
      return polygonBarrierToElement((PolygonBarrier) value);
    } else if(elementType == CoreElementType.POLYLINEBARRIER) {
      return polylineBarrierToElement((PolylineBarrier) value);
    } else if(elementType == CoreElementType.POPUP) {
      return popupToElement((Popup) value);
    } else if(elementType == CoreElementType.POPUPEXPRESSION) {
      return popupExpressionToElement((PopupExpression) value);
    } else if(elementType == CoreElementType.POPUPEXPRESSIONEVALUATION) {
      return popupExpressionEvaluationToElement((PopupExpressionEvaluation) value);
    } else if(elementType == CoreElementType.POPUPFIELD) {
      return popupFieldToElement((PopupField) value);
    } else if(elementType == CoreElementType.POPUPMEDIA) {
      return popupMediaToElement((PopupMedia) value);
    } else if(elementType == CoreElementType.POPUPRELATEDFEATURESSORTORDER) {
      return popupRelatedFeaturesSortOrderToElement((PopupRelatedFeaturesSortOrder) value);
    } else if(elementType == CoreElementType.PORTAL) {
      return portalToElement((Portal) value);
    } else if(elementType == CoreElementType.PREPLANNEDMAPAREA) {
      return preplannedMapAreaToElement((PreplannedMapArea) value);
    } else if(elementType == CoreElementType.QUERYPARAMETERS) {
      return queryParametersToElement((QueryParameters) value);
    } else if(elementType == CoreElementType.RASTERCELL) {
      return rasterCellToElement((RasterCell) value);
    } else if(elementType == CoreElementType.RELATEDFEATUREQUERYRESULT) {
      return relatedFeatureQueryResultToElement((RelatedFeatureQueryResult) value);
    } else if(elementType == CoreElementType.RELATIONSHIPINFO) {
      return relationshipInfoToElement((RelationshipInfo) value);
    } else if(elementType == CoreElementType.RENDERINGRULEINFO) {
      return renderingRuleInfoToElement((RenderingRuleInfo) value);
    } else if(elementType == CoreElementType.RESTRICTIONATTRIBUTE) {
      return restrictionAttributeToElement((RestrictionAttribute) value);
    } else if(elementType == CoreElementType.ROUTE) {
      return routeToElement((Route) value);
    } else if(elementType == CoreElementType.ROUTEPARAMETERS) {
      return routeParametersToElement((RouteParameters) value);
    } else if(elementType == CoreElementType.ROUTERESULT) {
      return routeResultToElement((RouteResult) value);
    } else if(elementType == CoreElementType.SERVICEAREAFACILITY) {
      return serviceAreaFacilityToElement((ServiceAreaFacility) value);
    } else if(elementType == CoreElementType.SERVICEAREAPARAMETERS) {
      return serviceAreaParametersToElement((ServiceAreaParameters) value);
    } else if(elementType == CoreElementType.SERVICEAREAPOLYGON) {
      return serviceAreaPolygonToElement((ServiceAreaPolygon) value);
    } else if(elementType == CoreElementType.SERVICEAREAPOLYLINE) {
      return serviceAreaPolylineToElement((ServiceAreaPolyline) value);
    } else if(elementType == CoreElementType.SERVICEAREARESULT) {
      return serviceAreaResultToElement((ServiceAreaResult) value);
    } else if(elementType == CoreElementType.SPATIALREFERENCE) {
      return spatialReferenceToElement((SpatialReference) value);
    } else if(elementType == CoreElementType.STATISTICDEFINITION) {
      return statisticDefinitionToElement((StatisticDefinition) value);
    } else if(elementType == CoreElementType.STATISTICRECORD) {
      return statisticRecordToElement((StatisticRecord) value);
    } else if(elementType == CoreElementType.STATISTICSQUERYPARAMETERS) {
      return statisticsQueryParametersToElement((StatisticsQueryParameters) value);
    } else if(elementType == CoreElementType.STATISTICSQUERYRESULT) {
      return statisticsQueryResultToElement((StatisticsQueryResult) value);
    } else if(elementType == CoreElementType.STOP) {
      return stopToElement((Stop) value);
    } else if(elementType == CoreElementType.SUGGESTRESULT) {
      return suggestResultToElement((SuggestResult) value);
    } else if(elementType == CoreElementType.SYMBOL) {
      return symbolToElement((Symbol) value);
    } else if(elementType == CoreElementType.SYMBOLLAYER) {
      return symbolLayerToElement((SymbolLayer) value);
    } else if(elementType == CoreElementType.SYMBOLSTYLE) {
      return symbolStyleToElement((SymbolStyle) value);
    } else if(elementType == CoreElementType.SYMBOLSTYLESEARCHPARAMETERS) {
      return symbolStyleSearchParametersToElement((SymbolStyleSearchParameters) value);
    } else if(elementType == CoreElementType.SYMBOLSTYLESEARCHRESULT) {
      return symbolStyleSearchResultToElement((SymbolStyleSearchResult) value);
    } else if(elementType == CoreElementType.SYNCGEODATABASEPARAMETERS) {
      return syncGeodatabaseParametersToElement((SyncGeodatabaseParameters) value);
    } else if(elementType == CoreElementType.SYNCLAYEROPTION) {
      return syncLayerOptionToElement((SyncLayerOption) value);
    } else if(elementType == CoreElementType.SYNCLAYERRESULT) {
      return syncLayerResultToElement((SyncLayerResult) value);
    } else if(elementType == CoreElementType.TILECACHE) {
      return tileCacheToElement((TileCache) value);
    } else if(elementType == CoreElementType.TRANSPORTATIONNETWORKDATASET) {
      return transportationNetworkDatasetToElement((TransportationNetworkDataset) value);
    } else if(elementType == CoreElementType.TRAVELMODE) {
      return travelModeToElement((TravelMode) value);
    } else if(elementType == CoreElementType.UNIQUEVALUE) {
      return uniqueValueToElement((UniqueValueRenderer.UniqueValue) value);
    } else if(elementType == CoreElementType.UTILITYASSETTYPE) {
      return utilityAssetTypeToElement((UtilityAssetType) value);
    } else if(elementType == CoreElementType.UTILITYCATEGORY) {
      return utilityCategoryToElement((UtilityCategory) value);
    } else if(elementType == CoreElementType.UTILITYELEMENT) {
      return utilityElementToElement((UtilityElement) value);
    } else if(elementType == CoreElementType.UTILITYNETWORK) {
      return utilityNetworkToElement((UtilityNetwork) value);
    } else if(elementType == CoreElementType.UTILITYPROPAGATOR) {
      return utilityPropagatorToElement((UtilityPropagator) value);
    } else if(elementType == CoreElementType.UTILITYTRACEFUNCTION) {
      return utilityTraceFunctionToElement((UtilityTraceFunction) value);
    } else if(elementType == CoreElementType.UTILITYTRACEFUNCTIONBARRIER) {
      return utilityTraceFunctionBarrierToElement((UtilityTraceFunctionBarrier) value);
    } else if(elementType == CoreElementType.VECTORMARKERSYMBOLELEMENT) {
      return vectorMarkerSymbolElementToElement((VectorMarkerSymbolElement) value);
    } else if(elementType == CoreElementType.VECTORTILECACHE) {
      return vectorTileCacheToElement((VectorTileCache) value);
    } else if(elementType == CoreElementType.WFSLAYERINFO) {
      return wfsLayerInfoToElement((WfsLayerInfo) value);
    } else if(elementType == CoreElementType.WMSFEATURE) {
      return wmsFeatureToElement((WmsFeature) value);
    } else if(elementType == CoreElementType.WMSLAYERINFO) {
      return wmsLayerInfoToElement((WmsLayerInfo) value);
    } else if(elementType == CoreElementType.WMSSUBLAYER) {
      return wmsSublayerToElement((WmsSublayer) value);
    } else if(elementType == CoreElementType.WMTSLAYERINFO) {
      return wmtsLayerInfoToElement((WmtsLayerInfo) value);
    } else if(elementType == CoreElementType.WMTSTILEMATRIX) {
      return tileMatrixToElement((WmtsTileMatrixSet.TileMatrix) value);
    } else if(elementType == CoreElementType.WMTSTILEMATRIXSET) {
      return wmtsTileMatrixSetToElement((WmtsTileMatrixSet) value);
    } else if(elementType == CoreElementType.MAPSERVICEIMAGEFORMAT) {
      return mapServiceImageFormatToElement((ArcGISMapImageLayer.ImageFormat) value);
    } else if(elementType == CoreElementType.TILEIMAGEFORMAT) {
      return tileImageFormatToElement((TileInfo.ImageFormat) value);
    } else if(elementType == CoreElementType.UTILITYTRACERESULTTYPE) {
      return utilityTraceResultTypeToElement((UtilityTraceResult.Type) value);
    } else if(elementType == CoreElementType.BOOL) {
      return booleanToElement((Boolean) value);
    } else if(elementType == CoreElementType.DATETIME) {
      // DATETIME expects a Calendar and keeps only its epoch milliseconds, through
      // calendarToElement.
      return calendarToElement((Calendar) value);
    } else if(elementType == CoreElementType.FLOAT32) {
      return floatToElement((Float) value);
    } else if(elementType == CoreElementType.FLOAT64) {
      return doubleToElement((Double) value);
    } else if(elementType == CoreElementType.INT16) {
      return shortToElement((Short) value);
    } else if(elementType == CoreElementType.INT32) {
      return integerToElement((Integer) value);
    } else if(elementType == CoreElementType.INT64) {
      return longToElement((Long) value);
    } else if (elementType == CoreElementType.DICTIONARY) {
      Map map = (Map) value;
      // DICTIONARY expects a java.util.Map and, as in toElement, fixes String keys and Object
      // values. A value that is not a Map fails at the cast.
      return CoreElement.create(mapToDictionary(map, String.class, Object.class));
    } else if(elementType == CoreElementType.STRING) {
      return stringToElement((String) value);
    } else if(elementType == CoreElementType.GUID) {
      // GUID expects a java.util.UUID.
      return uuidToElement((UUID) value);
    } else{
      // Unhandled codes report the requested code itself, not the value's class, which sets this
      // message apart from toElement's.
      throw new UnsupportedOperationException("Conversion to CoreElement not implemented: " + elementType);
    }
  }

  /**
   * Each boxed-value helper returns null for a null box instead of an empty element. Callers that
   * need an element for null should go through toElement or toElementOfType.
   */
  public static CoreElement booleanToElement(Boolean value) {
    if(value == null) return null;
    // Unboxing happens only after the null test, so the call to booleanValue cannot throw
    // NullPointerException.
    return CoreElement.create(value.booleanValue());
  }

  public static CoreElement floatToElement(Float value) {
    if(value == null) return null;
    // floatToElement serves FLOAT32 and doubleToElement FLOAT64 in toElementOfType. A Double
    // requested as FLOAT32 fails at the cast there, before reaching these helpers.
    return CoreElement.create(value.floatValue());
  }

  public static CoreElement doubleToElement(Double value) {
    if(value == null) return null;
    return CoreElement.create(value.doubleValue());
  }

  public static CoreElement shortToElement(Short value) {
    if(value == null) return null;
    // This is the helper behind both the Short branch of toElement and the INT16 code of
    // toElementOfType.
    return CoreElement.create(value.shortValue());
  }

  public static CoreElement integerToElement(Integer value) {
    if(value == null) return null;
    // This helper serves both the Integer branch of toElement and the INT32 code of
    // toElementOfType.
    return CoreElement.create(value.intValue());
  }

  public static CoreElement longToElement(Long value) {
    if(value == null) return null;
    // Long values use the separately named createInt64 factory rather than a create overload. This
    // is the helper for the INT64 code.
    return CoreElement.createInt64(value.longValue());
  }

  public static CoreElement stringToElement(String value) {
    if(value == null) return null;
    // The string is passed unchanged. An empty string is a non-null value and yields an element,
    // and only null gives null.
    return CoreElement.create(value);
  }

  // region Conversion for managed ArcGISRuntime types
  // Each of the following methods wraps the native object behind a managed type in a CoreElement.

  public static CoreElement analysisToElement(Analysis analysis) {
    // Every wrapper in this region has the same contract: null in, null out, otherwise a new
    // element around the object's getInternal handle. toElement and toElementOfType call these
    // only with non-null values, so the null branch serves direct callers.
    return analysis != null ? CoreElement.create(analysis.getInternal()) : null;
  }

  public static CoreElement analysisOverlayToElement(AnalysisOverlay analysisOverlay) {
    return analysisOverlay != null ? CoreElement.create(analysisOverlay.getInternal()) : null;
  }

  public static CoreElement annotationSublayerToElement(AnnotationSublayer annotationSublayer) {
    return annotationSublayer != null ? CoreElement.create(annotationSublayer.getInternal()) : null;
  }

  public static CoreElement arcGISMapToElement(ArcGISMap arcGISMap) {
    return arcGISMap != null ? CoreElement.create(arcGISMap.getInternal()) : null;
  }

  public static CoreElement arcGISSceneToElement(ArcGISScene arcGISScene) {
    return arcGISScene != null ? CoreElement.create(arcGISScene.getInternal()) : null;
  }

  public static CoreElement subtypeSublayerToElement(SubtypeSublayer subtypeSublayer) {
    return subtypeSublayer != null ? CoreElement.create(subtypeSublayer.getInternal()) : null;
  }

  public static CoreElement arcGISSublayerToElement(ArcGISSublayer arcGISSublayer) {
    // The call to getInternal is virtual, so any subclass that reaches this helper supplies its
    // own handle if it overrides that method.
    return arcGISSublayer != null ? CoreElement.create(arcGISSublayer.getInternal()) : null;
  }

  public static CoreElement attachmentToElement(Attachment attachment) {
    return attachment != null ? CoreElement.create(attachment.getInternal()) : null;
  }

  public static CoreElement attributeParameterValueToElement(AttributeParameterValue attributeParameterValue) {
    return attributeParameterValue != null ? CoreElement.create(attributeParameterValue.getInternal()) : null;
  }

  public static CoreElement bookmarkToElement(Bookmark bookmark) {
    return bookmark != null ? CoreElement.create(bookmark.getInternal()) : null;
  }

  public static CoreElement classBreakToElement(ClassBreaksRenderer.ClassBreak classBreak) {
    return classBreak != null ? CoreElement.create(classBreak.getInternal()) : null;
  }

  public static CoreElement closestFacilityParametersToElement(ClosestFacilityParameters closestFacilityParameters) {
    return closestFacilityParameters != null ? CoreElement.create(closestFacilityParameters.getInternal()) : null;
  }

  public static CoreElement closestFacilityResultToElement(ClosestFacilityResult closestFacilityResult) {
    return closestFacilityResult != null ? CoreElement.create(closestFacilityResult.getInternal()) : null;
  }

  public static CoreElement closestFacilityRouteToElement(ClosestFacilityRoute closestFacilityRoute) {
    return closestFacilityRoute != null ? CoreElement.create(closestFacilityRoute.getInternal()) : null;
  }

  public static CoreElement codedValueToElement(CodedValue codedValue) {
    return codedValue != null ? CoreElement.create(codedValue.getInternal()) : null;
  }

  public static CoreElement costAttributeToElement(CostAttribute costAttribute) {
    return costAttribute != null ? CoreElement.create(costAttribute.getInternal()) : null;
  }

  public static CoreElement datumTransformationToElement(DatumTransformation datumTransformation) {
    // Outbound, a datum transformation is wrapped by its handle, while fromElement resolves the
    // same tag through EnumConverter. Several types here follow this pattern, including domains,
    // features, elevation sources, layers and symbols.
    return datumTransformation != null ? CoreElement.create(datumTransformation.getInternal()) : null;
  }

  public static CoreElement dictionarySymbolStyleConfigurationToElement(DictionarySymbolStyleConfiguration dictionarySymbolStyleConfiguration) {
    return dictionarySymbolStyleConfiguration != null ? CoreElement.create(dictionarySymbolStyleConfiguration.getInternal()) : null;
  }

  public static CoreElement directionEventToElement(DirectionEvent directionEvent) {
    return directionEvent != null ? CoreElement.create(directionEvent.getInternal()) : null;
  }

  public static CoreElement directionManeuverToElement(DirectionManeuver directionManeuver) {
    return directionManeuver != null ? CoreElement.create(directionManeuver.getInternal()) : null;
  }

  public static CoreElement directionMessageToElement(DirectionMessage directionMessage) {
    return directionMessage != null ? CoreElement.create(directionMessage.getInternal()) : null;
  }

  public static CoreElement distanceRangeToElement(DistanceCompositeSceneSymbol.Range distanceRange) {
    return distanceRange != null ? CoreElement.create(distanceRange.getInternal()) : null;
  }

  public static CoreElement domainToElement(Domain domain) {
    return domain != null ? CoreElement.create(domain.getInternal()) : null;
  }

  public static CoreElement downloadPreplannedParametersToElement(DownloadPreplannedOfflineMapParameters downloadPreplannedOfflineMapParameters) {
    return downloadPreplannedOfflineMapParameters != null ? CoreElement.create(downloadPreplannedOfflineMapParameters.getInternal()) : null;
  }

  public static CoreElement featureEditResultToElement(FeatureEditResult featureEditResult) {
    return featureEditResult != null ? CoreElement.create(featureEditResult.getInternal()) : null;
  }

  public static CoreElement editResultToElement(EditResult editResult) {
    // EditResult is wrapped the same way as FeatureEditResult; the two helpers differ only in the
    // declared parameter type.
    return editResult != null ? CoreElement.create(editResult.getInternal()) : null;
  }

  public static CoreElement elevationSourceToElement(ElevationSource elevationSource) {
    return elevationSource != null ? CoreElement.create(elevationSource.getInternal()) : null;
  }

  public static CoreElement encDatasetToElement(EncDataset encDataset) {
    return encDataset != null ? CoreElement.create(encDataset.getInternal()) : null;
  }

  public static CoreElement encFeatureToElement(EncFeature encFeature) {
    return encFeature != null ? CoreElement.create(encFeature.getInternal()) : null;
  }

  public static CoreElement estimateTileCacheSizeResultToElement(EstimateTileCacheSizeResult estimateTileCacheSizeResult) {
    return estimateTileCacheSizeResult != null ? CoreElement.create(estimateTileCacheSizeResult.getInternal()) : null;
  }

  public static CoreElement exportTileCacheParametersToElement(ExportTileCacheParameters exportTileCacheParameters) {
    return exportTileCacheParameters != null ? CoreElement.create(exportTileCacheParameters.getInternal()) : null;
  }

  public static CoreElement exportVectorTilesParametersToElement(ExportVectorTilesParameters exportVectorTilesParameters) {
    return exportVectorTilesParameters != null ? CoreElement.create(exportVectorTilesParameters.getInternal()) : null;
  }

  public static CoreElement extensionLicenseToElement(ExtensionLicense extensionLicense) {
    return extensionLicense != null ? CoreElement.create(extensionLicense.getInternal()) : null;
  }

  public static CoreElement facilityToElement(Facility facility) {
    return facility != null ? CoreElement.create(facility.getInternal()) : null;
  }

  public static CoreElement featureToElement(Feature feature) {
    // featureToElement is the shared target for the FEATURE code and for every Feature that
    // toElement sees, since toElement has no separate ArcGISFeature branch.
    return feature != null ? CoreElement.create(feature.getInternal()) : null;
  }

  public static CoreElement featureQueryResultToElement(FeatureQueryResult featureQueryResult) {
    return featureQueryResult != null ? CoreElement.create(featureQueryResult.getInternal()) : null;
  }

  public static CoreElement featureSubtypeToElement(FeatureSubtype featureSubtype) {
    return featureSubtype != null ? CoreElement.create(featureSubtype.getInternal()) : null;
  }

  public static CoreElement geodatabaseFeatureTableToElement(GeodatabaseFeatureTable geodatabaseFeatureTable) {
    return geodatabaseFeatureTable != null ? CoreElement.create(geodatabaseFeatureTable.getInternal()) : null;
  }

  public static CoreElement serviceFeatureTableToElement(ServiceFeatureTable serviceFeatureTable) {
    return serviceFeatureTable != null ? CoreElement.create(serviceFeatureTable.getInternal()) : null;
  }

  public static CoreElement arcGISFeatureTableToElement(ArcGISFeatureTable arcGISFeatureTable) {
    return arcGISFeatureTable != null ? CoreElement.create(arcGISFeatureTable.getInternal()) : null;
  }

  public static CoreElement featureCollectionTableToElement(FeatureCollectionTable featureCollectionTable) {
    return featureCollectionTable != null ? CoreElement.create(featureCollectionTable.getInternal()) : null;
  }

  public static CoreElement ogcFeatureCollectionTableToElement(OgcFeatureCollectionTable ogcFeatureCollectionTable) {
    return ogcFeatureCollectionTable != null ? CoreElement.create(ogcFeatureCollectionTable.getInternal()) : null;
  }

  public static CoreElement wfsFeatureTableToElement(WfsFeatureTable wfsFeatureTable) {
    return wfsFeatureTable != null ? CoreElement.create(wfsFeatureTable.getInternal()) : null;
  }

  public static CoreElement featureTableToElement(FeatureTable featureTable) {
    // featureTableToElement is the catch-all for tables. toElement sends a table here only after
    // it has failed every more specific table test.
    return featureTable != null ? CoreElement.create(featureTable.getInternal()) : null;
  }

  public static CoreElement featureTemplateToElement(FeatureTemplate featureTemplate) {
    return featureTemplate != null ? CoreElement.create(featureTemplate.getInternal()) : null;
  }

  public static CoreElement featureTypeToElement(FeatureType featureType) {
    return featureType != null ? CoreElement.create(featureType.getInternal()) : null;
  }

  public static CoreElement fieldToElement(Field field) {
    return field != null ? CoreElement.create(field.getInternal()) : null;
  }

  public static CoreElement generateGeodatabaseParametersToElement(GenerateGeodatabaseParameters generateGeodatabaseParameters) {
    return generateGeodatabaseParameters != null ? CoreElement.create(generateGeodatabaseParameters.getInternal()) : null;
  }

  public static CoreElement generateLayerOptionToElement(GenerateLayerOption generateLayerOption) {
    return generateLayerOption != null ? CoreElement.create(generateLayerOption.getInternal()) : null;
  }

  public static CoreElement generateOfflineMapOverridesToElement(GenerateOfflineMapParameterOverrides generateOfflineMapParameterOverrides) {
    return generateOfflineMapParameterOverrides != null ? CoreElement.create(generateOfflineMapParameterOverrides.getInternal()) : null;
  }

  public static CoreElement generateOfflineMapParametersToElement(GenerateOfflineMapParameters generateOfflineMapParameters) {
    return generateOfflineMapParameters != null ? CoreElement.create(generateOfflineMapParameters.getInternal()) : null;
  }

  public static CoreElement geocodeResultToElement(GeocodeResult geocodeResult) {
    return geocodeResult != null ? CoreElement.create(geocodeResult.getInternal()) : null;
  }

  public static CoreElement geodatabaseToElement(Geodatabase geodatabase) {
    return geodatabase != null ? CoreElement.create(geodatabase.getInternal()) : null;
  }

  public static CoreElement geodatabaseDeltaInfoToElement(GeodatabaseDeltaInfo geodatabaseDeltaInfo) {
    return geodatabaseDeltaInfo != null ? CoreElement.create(geodatabaseDeltaInfo.getInternal()) : null;
  }

  public static CoreElement geographicTransformationStepToElement(GeographicTransformationStep geographicTransformationStep) {
    return geographicTransformationStep != null ? CoreElement.create(geographicTransformationStep.getInternal()) : null;
  }

  public static CoreElement geometricEffectToElement(GeometricEffect geometricEffect) {
    return geometricEffect != null ? CoreElement.create(geometricEffect.getInternal()) : null;
  }

  public static CoreElement geometryToElement(Geometry geometry) {
    // One helper serves all geometry kinds, and the concrete geometry supplies its handle through
    // getInternal.
    return geometry != null ? CoreElement.create(geometry.getInternal()) : null;
  }

  public static CoreElement geoprocessingFeatureSetToElement(GeoprocessingFeatureSet geoprocessingFeatureSet) {
    return geoprocessingFeatureSet != null ? CoreElement.create(geoprocessingFeatureSet.getInternal()) : null;
  }

  public static CoreElement geoprocessingParameterToElement(GeoprocessingParameter geoprocessingParameter) {
    // Outbound, any GeoprocessingParameter is wrapped through its handle. Inbound, fromElement
    // lets EnumConverter choose the Java object for the same tag.
    return geoprocessingParameter != null ? CoreElement.create(geoprocessingParameter.getInternal()) : null;
  }

  public static CoreElement geoprocessingParameterInfoToElement(GeoprocessingParameterInfo geoprocessingParameterInfo) {
    return geoprocessingParameterInfo != null ? CoreElement.create(geoprocessingParameterInfo.getInternal()) : null;
  }

  public static CoreElement geoprocessingParametersToElement(GeoprocessingParameters geoprocessingParameters) {
    return geoprocessingParameters != null ? CoreElement.create(geoprocessingParameters.getInternal()) : null;
  }

  public static CoreElement graphicToElement(Graphic graphic) {
    return graphic != null ? CoreElement.create(graphic.getInternal()) : null;
  }

  public static CoreElement graphicsOverlayToElement(GraphicsOverlay graphicsOverlay) {
    return graphicsOverlay != null ? CoreElement.create(graphicsOverlay.getInternal()) : null;
  }

  public static CoreElement horizontalVerticalStepToElement(HorizontalVerticalTransformationStep horizontalVerticalStep) {
    return horizontalVerticalStep != null ? CoreElement.create(horizontalVerticalStep.getInternal()) : null;
  }

  public static CoreElement idInfoToElement(IdInfo idInfo) {
    return idInfo != null ? CoreElement.create(idInfo.getInternal()) : null;
  }

  public static CoreElement identifyGraphicsOverlayResultToElement(IdentifyGraphicsOverlayResult identifyGraphicsOverlayResult) {
    return identifyGraphicsOverlayResult != null ? CoreElement.create(identifyGraphicsOverlayResult.getInternal()) : null;
  }

  public static CoreElement identifyLayerResultToElement(IdentifyLayerResult identifyLayerResult) {
    return identifyLayerResult != null ? CoreElement.create(identifyLayerResult.getInternal()) : null;
  }

  public static CoreElement imageFrameToElement(ImageFrame imageFrame) {
    return imageFrame != null ? CoreElement.create(imageFrame.getInternal()) : null;
  }

  public static CoreElement imageOverlayToElement(ImageOverlay imageOverlay) {
    return imageOverlay != null ? CoreElement.create(imageOverlay.getInternal()) : null;
  }

  public static CoreElement incidentToElement(Incident incident) {
    return incident != null ? CoreElement.create(incident.getInternal()) : null;
  }

  public static CoreElement portalItemToElement(PortalItem portalItem) {
    return portalItem != null ? CoreElement.create(portalItem.getInternal()) : null;
  }

  public static CoreElement itemResourceCacheToElement(ItemResourceCache itemResourceCache) {
    return itemResourceCache != null ? CoreElement.create(itemResourceCache.getInternal()) : null;
  }

  public static CoreElement jobToElement(Job job) {
    // jobToElement and jobMessageToElement, below, wrap different objects: the job itself and one
    // of its nested Job.Message values.
    return job != null ? CoreElement.create(job.getInternal()) : null;
  }

  public static CoreElement jobMessageToElement(Job.Message message) {
    return message != null ? CoreElement.create(message.getInternal()) : null;
  }

  public static CoreElement kmlGeometryToElement(KmlGeometry kmlGeometry) {
    return kmlGeometry != null ? CoreElement.create(kmlGeometry.getInternal()) : null;
  }

  public static CoreElement kmlNodeToElement(KmlNode kmlNode) {
    return kmlNode != null ? CoreElement.create(kmlNode.getInternal()) : null;
  }

  public static CoreElement labelDefinitionToElement(LabelDefinition labelDefinition) {
    return labelDefinition != null ? CoreElement.create(labelDefinition.getInternal()) : null;
  }

  public static CoreElement labelStackSeparatorToElement(LabelStackSeparator labelStackSeparator) {
    return labelStackSeparator != null ? CoreElement.create(labelStackSeparator.getInternal()) : null;
  }

  public static CoreElement labelingInfoToElement(LabelingInfo labelingInfo) {
    return labelingInfo != null ? CoreElement.create(labelingInfo.getInternal()) : null;
  }

  public static CoreElement layerToElement(Layer layer) {
    // layerToElement receives any Layer not claimed by the sublayer-specific branches of
    // toElement, and any Layer at all under the LAYER code.
    return layer != null ? CoreElement.create(layer.getInternal()) : null;
  }

  public static CoreElement legendInfoToElement(LegendInfo legendInfo) {
    return legendInfo != null ? CoreElement.create(legendInfo.getInternal()) : null;
  }

  public static CoreElement levelOfDetailToElement(LevelOfDetail levelOfDetail) {
    return levelOfDetail != null ? CoreElement.create(levelOfDetail.getInternal()) : null;
  }

  public static CoreElement licenseInfoToElement(LicenseInfo licenseInfo) {
    return licenseInfo != null ? CoreElement.create(licenseInfo.getInternal()) : null;
  }

  public static CoreElement locationToElement(LocationDataSource.Location location) {
    // The parameter is the nested LocationDataSource.Location, matching the LOCATION tag that
    // fromElement reads through EnumConverter.convertLocation.
    return location != null ? CoreElement.create(location.getInternal()) : null;
  }

  public static CoreElement locatorAttributeToElement(LocatorAttribute locatorAttribute) {
    return locatorAttribute != null ? CoreElement.create(locatorAttribute.getInternal()) : null;
  }

  public static CoreElement nmeaSatelliteInfoToElement(NmeaSatelliteInfo nmeaSatelliteInfo) {
    return nmeaSatelliteInfo != null ? CoreElement.create(nmeaSatelliteInfo.getInternal()) : null;
  }

  public static CoreElement offlineCapabilityToElement(OfflineCapability offlineCapability) {
    return offlineCapability != null ? CoreElement.create(offlineCapability.getInternal()) : null;
  }

  public static CoreElement offlineMapCapabilitiesToElement(OfflineMapCapabilities offlineMapCapabilities) {
    return offlineMapCapabilities != null ? CoreElement.create(offlineMapCapabilities.getInternal()) : null;
  }

  public static CoreElement offlineMapParametersKeyToElement(OfflineMapParametersKey offlineMapParametersKey) {
    return offlineMapParametersKey != null ? CoreElement.create(offlineMapParametersKey.getInternal()) : null;
  }

  public static CoreElement offlineMapSyncLayerResultToElement(OfflineMapSyncLayerResult offlineMapSyncLayerResult) {
    return offlineMapSyncLayerResult != null ? CoreElement.create(offlineMapSyncLayerResult.getInternal()) : null;
  }

  public static CoreElement offlineMapSyncParametersToElement(OfflineMapSyncParameters offlineMapSyncParameters) {
    return offlineMapSyncParameters != null ? CoreElement.create(offlineMapSyncParameters.getInternal()) : null;
  }

  public static CoreElement offlineMapUpdatesInfoToElement(OfflineMapUpdatesInfo offlineMapUpdatesInfo) {
    return offlineMapUpdatesInfo != null ? CoreElement.create(offlineMapUpdatesInfo.getInternal()) : null;
  }

  public static CoreElement ogcFeatureCollectionInfoToElement(OgcFeatureCollectionInfo ogcFeatureCollectionInfo) {
    return ogcFeatureCollectionInfo != null ? CoreElement.create(ogcFeatureCollectionInfo.getInternal()) : null;
  }

  public static CoreElement orderByToElement(QueryParameters.OrderBy orderBy) {
    return orderBy != null ? CoreElement.create(orderBy.getInternal()) : null;
  }

  public static CoreElement pointBarrierToElement(PointBarrier pointBarrier) {
    return pointBarrier != null ? CoreElement.create(pointBarrier.getInternal()) : null;
  }

  public static CoreElement polygonBarrierToElement(PolygonBarrier polygonBarrier) {
    return polygonBarrier != null ? CoreElement.create(polygonBarrier.getInternal()) : null;
  }

  public static CoreElement polylineBarrierToElement(PolylineBarrier polylineBarrier) {
    return polylineBarrier != null ? CoreElement.create(polylineBarrier.getInternal()) : null;
  }

  public static CoreElement popupToElement(Popup popup) {
    return popup != null ? CoreElement.create(popup.getInternal()) : null;
  }

  public static CoreElement popupExpressionToElement(PopupExpression popupExpression) {
    return popupExpression != null ? CoreElement.create(popupExpression.getInternal()) : null;
  }

  public static CoreElement popupExpressionEvaluationToElement(PopupExpressionEvaluation popupExpressionEvaluation) {
    return popupExpressionEvaluation != null ? CoreElement.create(popupExpressionEvaluation.getInternal()) : null;
  }

  public static CoreElement popupFieldToElement(PopupField popupField) {
    return popupField != null ? CoreElement.create(popupField.getInternal()) : null;
  }

  public static CoreElement popupMediaToElement(PopupMedia popupMedia) {
    return popupMedia != null ? CoreElement.create(popupMedia.getInternal()) : null;
  }

  public static CoreElement popupRelatedFeaturesSortOrderToElement(PopupRelatedFeaturesSortOrder popupRelatedFeaturesSortOrder) {
    return popupRelatedFeaturesSortOrder != null ? CoreElement.create(popupRelatedFeaturesSortOrder.getInternal()) : null;
  }

  public static CoreElement portalToElement(Portal portal) {
    return portal != null ? CoreElement.create(portal.getInternal()) : null;
  }

  public static CoreElement preplannedMapAreaToElement(PreplannedMapArea preplannedMapArea) {
    return preplannedMapArea != null ? CoreElement.create(preplannedMapArea.getInternal()) : null;
  }

  public static CoreElement queryParametersToElement(QueryParameters queryParameters) {
    return queryParameters != null ? CoreElement.create(queryParameters.getInternal()) : null;
  }

  public static CoreElement rasterCellToElement(RasterCell rasterCell) {
    return rasterCell != null ? CoreElement.create(rasterCell.getInternal()) : null;
  }

  public static CoreElement relatedFeatureQueryResultToElement(RelatedFeatureQueryResult relatedFeatureQueryResult) {
    return relatedFeatureQueryResult != null ? CoreElement.create(relatedFeatureQueryResult.getInternal()) : null;
  }

  public static CoreElement relationshipInfoToElement(RelationshipInfo relationshipInfo) {
    return relationshipInfo != null ? CoreElement.create(relationshipInfo.getInternal()) : null;
  }

  public static CoreElement renderingRuleInfoToElement(RenderingRuleInfo renderingRuleInfo) {
    return renderingRuleInfo != null ? CoreElement.create(renderingRuleInfo.getInternal()) : null;
  }

  public static CoreElement restrictionAttributeToElement(RestrictionAttribute restrictionAttribute) {
    return restrictionAttribute != null ? CoreElement.create(restrictionAttribute.getInternal()) : null;
  }

  public static CoreElement routeToElement(Route route) {
    return route != null ? CoreElement.create(route.getInternal()) : null;
  }

  public static CoreElement routeParametersToElement(RouteParameters routeParameters) {
    return routeParameters != null ? CoreElement.create(routeParameters.getInternal()) : null;
  }

  public static CoreElement routeResultToElement(RouteResult routeResult) {
    return routeResult != null ? CoreElement.create(routeResult.getInternal()) : null;
  }

  public static CoreElement serviceAreaFacilityToElement(ServiceAreaFacility serviceAreaFacility) {
    return serviceAreaFacility != null ? CoreElement.create(serviceAreaFacility.getInternal()) : null;
  }

  public static CoreElement serviceAreaParametersToElement(ServiceAreaParameters serviceAreaParameters) {
    return serviceAreaParameters != null ? CoreElement.create(serviceAreaParameters.getInternal()) : null;
  }

  public static CoreElement serviceAreaPolygonToElement(ServiceAreaPolygon serviceAreaPolygon) {
    return serviceAreaPolygon != null ? CoreElement.create(serviceAreaPolygon.getInternal()) : null;
  }

  public static CoreElement serviceAreaPolylineToElement(ServiceAreaPolyline serviceAreaPolyline) {
    return serviceAreaPolyline != null ? CoreElement.create(serviceAreaPolyline.getInternal()) : null;
  }

  public static CoreElement serviceAreaResultToElement(ServiceAreaResult serviceAreaResult) {
    return serviceAreaResult != null ? CoreElement.create(serviceAreaResult.getInternal()) : null;
  }

  public static CoreElement spatialReferenceToElement(SpatialReference spatialReference) {
    // The element wraps the native object behind this SpatialReference through getInternal, like
    // the other handle wrappers.
    return spatialReference != null ? CoreElement.create(spatialReference.getInternal()) : null;
  }

  public static CoreElement statisticDefinitionToElement(StatisticDefinition statisticDefinition) {
    return statisticDefinition != null ? CoreElement.create(statisticDefinition.getInternal()) : null;
  }

  public static CoreElement statisticRecordToElement(StatisticRecord statisticRecord) {
    return statisticRecord != null ? CoreElement.create(statisticRecord.getInternal()) : null;
  }

  public static CoreElement statisticsQueryParametersToElement(StatisticsQueryParameters statisticsQueryParameters) {
    return statisticsQueryParameters != null ? CoreElement.create(statisticsQueryParameters.getInternal()) : null;
  }

  public static CoreElement statisticsQueryResultToElement(StatisticsQueryResult statisticsQueryResult) {
    return statisticsQueryResult != null ? CoreElement.create(statisticsQueryResult.getInternal()) : null;
  }

  public static CoreElement stopToElement(Stop stop) {
    return stop != null ? CoreElement.create(stop.getInternal()) : null;
  }

  public static CoreElement suggestResultToElement(SuggestResult suggestResult) {
    return suggestResult != null ? CoreElement.create(suggestResult.getInternal()) : null;
  }

  public static CoreElement symbolToElement(Symbol symbol) {
    // Symbols of every kind share this helper; fromElement resolves them back through
    // EnumConverter.toSymbol.
    return symbol != null ? CoreElement.create(symbol.getInternal()) : null;
  }

  public static CoreElement symbolLayerToElement(SymbolLayer symbolLayer) {
    return symbolLayer != null ? CoreElement.create(symbolLayer.getInternal()) : null;
  }

  public static CoreElement symbolStyleToElement(SymbolStyle symbolStyle) {
    return symbolStyle != null ? CoreElement.create(symbolStyle.getInternal()) : null;
  }

  public static CoreElement symbolStyleSearchParametersToElement(SymbolStyleSearchParameters symbolStyleSearchParameters) {
    return symbolStyleSearchParameters != null ? CoreElement.create(symbolStyleSearchParameters.getInternal()) : null;
  }

  public static CoreElement symbolStyleSearchResultToElement(SymbolStyleSearchResult symbolStyleSearchResult) {
    return symbolStyleSearchResult != null ? CoreElement.create(symbolStyleSearchResult.getInternal()) : null;
  }

  public static CoreElement syncGeodatabaseParametersToElement(SyncGeodatabaseParameters syncGeodatabaseParameters) {
    return syncGeodatabaseParameters != null ? CoreElement.create(syncGeodatabaseParameters.getInternal()) : null;
  }

  public static CoreElement syncLayerOptionToElement(SyncLayerOption syncLayerOption) {
    return syncLayerOption != null ? CoreElement.create(syncLayerOption.getInternal()) : null;
  }

  public static CoreElement syncLayerResultToElement(SyncLayerResult syncLayerResult) {
    return syncLayerResult != null ? CoreElement.create(syncLayerResult.getInternal()) : null;
  }

  public static CoreElement tileCacheToElement(TileCache tileCache) {
    return tileCache != null ? CoreElement.create(tileCache.getInternal()) : null;
  }

  public static CoreElement transportationNetworkDatasetToElement(TransportationNetworkDataset transportationNetworkDataset) {
    return transportationNetworkDataset != null ? CoreElement.create(transportationNetworkDataset.getInternal()) : null;
  }

  public static CoreElement travelModeToElement(TravelMode travelMode) {
    return travelMode != null ? CoreElement.create(travelMode.getInternal()) : null;
  }

  public static CoreElement uniqueValueToElement(UniqueValueRenderer.UniqueValue uniqueValue) {
    return uniqueValue != null ? CoreElement.create(uniqueValue.getInternal()) : null;
  }

  public static CoreElement utilityAssetTypeToElement(UtilityAssetType utilityAssetType) {
    return utilityAssetType != null ? CoreElement.create(utilityAssetType.getInternal()) : null;
  }

  public static CoreElement utilityCategoryToElement(UtilityCategory utilityCategory) {
    return utilityCategory != null ? CoreElement.create(utilityCategory.getInternal()) : null;
  }

  public static CoreElement utilityElementToElement(UtilityElement utilityElement) {
    return utilityElement != null ? CoreElement.create(utilityElement.getInternal()) : null;
  }

  public static CoreElement utilityNetworkToElement(UtilityNetwork utilityNetwork) {
    return utilityNetwork != null ? CoreElement.create(utilityNetwork.getInternal()) : null;
  }

  public static CoreElement utilityPropagatorToElement(UtilityPropagator utilityPropagator) {
    return utilityPropagator != null ? CoreElement.create(utilityPropagator.getInternal()) : null;
  }

  public static CoreElement utilityTraceFunctionToElement(UtilityTraceFunction utilityTraceFunction) {
    return utilityTraceFunction != null ? CoreElement.create(utilityTraceFunction.getInternal()) : null;
  }

  public static CoreElement utilityTraceFunctionBarrierToElement(UtilityTraceFunctionBarrier utilityTraceFunctionBarrier) {
    return utilityTraceFunctionBarrier != null ? CoreElement.create(utilityTraceFunctionBarrier.getInternal()) : null;
  }

  public static CoreElement vectorMarkerSymbolElementToElement(VectorMarkerSymbolElement vectorMarkerSymbolElement) {
    return vectorMarkerSymbolElement != null ? CoreElement.create(vectorMarkerSymbolElement.getInternal()) : null;
  }

  public static CoreElement vectorTileCacheToElement(VectorTileCache vectorTileCache) {
    return vectorTileCache != null ? CoreElement.create(vectorTileCache.getInternal()) : null;
  }

  public static CoreElement wfsLayerInfoToElement(WfsLayerInfo wfsLayerInfo) {
    return wfsLayerInfo != null ? CoreElement.create(wfsLayerInfo.getInternal()) : null;
  }

  public static CoreElement wmsFeatureToElement(WmsFeature wmsFeature) {
    return wmsFeature != null ? CoreElement.create(wmsFeature.getInternal()) : null;
  }

  public static CoreElement wmsLayerInfoToElement(WmsLayerInfo wmsLayerInfo) {
    return wmsLayerInfo != null ? CoreElement.create(wmsLayerInfo.getInternal()) : null;
  }

  public static CoreElement wmsSublayerToElement(WmsSublayer wmsSublayer) {
    return wmsSublayer != null ? CoreElement.create(wmsSublayer.getInternal()) : null;
  }

  public static CoreElement wmtsLayerInfoToElement(WmtsLayerInfo wmtsLayerInfo) {
    return wmtsLayerInfo != null ? CoreElement.create(wmtsLayerInfo.getInternal()) : null;
  }

  public static CoreElement tileMatrixToElement(WmtsTileMatrixSet.TileMatrix tileMatrix) {
    return tileMatrix != null ? CoreElement.create(tileMatrix.getInternal()) : null;
  }

  public static CoreElement wmtsTileMatrixSetToElement(WmtsTileMatrixSet wmtsTileMatrixSet) {
    return wmtsTileMatrixSet != null ? CoreElement.create(wmtsTileMatrixSet.getInternal()) : null;
  }

  public static CoreElement mapServiceImageFormatToElement(ArcGISMapImageLayer.ImageFormat mapServiceImageFormat) {
    // Unlike the handle wrappers above, the last three helpers carry Java enum constants.
    // EnumConverter maps each constant to its core counterpart, and that core value is what the
    // element stores. fromElement reverses each mapping through the matching EnumConverter
    // routine.
    return mapServiceImageFormat != null ? CoreElement.create(EnumConverter.toCoreMapServiceImageFormat(mapServiceImageFormat)) : null;
  }

  public static CoreElement tileImageFormatToElement(TileInfo.ImageFormat tileImageFormat) {
    // Tile image formats map through toCoreTileImageFormat, separately from the map-service image
    // formats above.
    return tileImageFormat != null ? CoreElement.create(EnumConverter.toCoreTileImageFormat(tileImageFormat)) : null;
  }

  public static CoreElement utilityTraceResultTypeToElement(UtilityTraceResult.Type utilityTraceResultType) {
    // Trace result types are enum constants as well, and null gives null like every other helper.
    return utilityTraceResultType != null ? CoreElement.create(EnumConverter.toCoreUtilityTraceResultType(utilityTraceResultType)) : null;
  }

  // endregion

  public static CoreElement calendarToElement(Calendar calendar) {
    // Only the instant is kept. getTimeInMillis returns milliseconds since the epoch, so the
    // Calendar's time zone and locale never reach the native value. Two Calendars for the same
    // instant in different zones give elements from the same count, and a Calendar one second
    // after the epoch yields fromMillis(1000).
    return calendar != null ? CoreElement.create(CoreDateTime.fromMillis(calendar.getTimeInMillis())) : null;
  }

  /**
   * Builds a GUID element from the UUID's canonical text, the 36-character hyphenated form that
   * UUID.toString returns. Null gives null.
   */
  public static CoreElement uuidToElement(UUID uuid) {
    CoreElement uuidElement;
    if (uuid != null) {
      CoreGUID guid = new CoreGUID(uuid.toString());
      uuidElement = CoreElement.create(guid);
      // The temporary CoreGUID is disposed right after the element is created, so the element must
      // not depend on that wrapper afterwards.
      guid.dispose();
    } else {
      uuidElement = null;
    }
    return uuidElement;
  }

  /**
   * Creates a native dictionary typed by the two class arguments and copies every entry of the
   * Java map into it. Unlike the element helpers, null input is an error. A null map, keyType or
   * valueType raises IllegalArgumentException with one combined message that does not say which
   * was null. An empty map yields an empty dictionary of the requested key and value types.
   */
  public static <K, V> CoreDictionary mapToDictionary(Map<K, V> map, Class<K> keyType, Class<V> valueType) {
    CoreDictionary dictionary;
    if (map != null && keyType != null && valueType != null) {
      // Both type codes come from EnumConverter.getTypeCode, the lookup toCoreArray uses, so the
      // classes passed here map the same way as array element types.
      dictionary = new CoreDictionary(EnumConverter.getTypeCode(keyType), EnumConverter.getTypeCode(valueType));
      // Entries are added through the adapter's entry-set view, which writes into the native
      // dictionary. The raw Set type removes compile-time checks and leaves any type check on keys
      // or values to the adapter.
      Set entrySet = new CoreDictionaryAdapter<>(dictionary).entrySet();
      for (Map.Entry<K, V> entry : map.entrySet()) {
        // Entries are copied in the Java map's own iteration order, so a HashMap gives no fixed
        // order. Keys are unique because the source is a Map.
        entrySet.add(entry);
      }
    } else {
      throw new IllegalArgumentException(String.format("Parameter %s must not be null", "map, key, or value"));
    }
    return dictionary;
  }

  /**
   * Reads a native dictionary into a new HashMap of String keys and String values. The result is
   * never null: a null dictionary or a null key array gives an empty map. Both the key and the
   * value of each entry are read with getString, so this method suits dictionaries whose keys and
   * values are strings.
   */
  public static Map<String, String> dictionaryToMap(CoreDictionary dictionary) {
    Map<String, String> result = new HashMap<>();
    if(dictionary == null) return result;

    CoreArray keys = dictionary.getKeys();
    if(keys == null) return result;

    // Example: a dictionary with keys a and b holding x and y loops twice and produces {a=x, b=y}.
    // If two keys read back as the same string, the later put replaces the earlier one.
    for (int i = 0; i < keys.size(); i++) {
      CoreElement key = keys.get(i);
      CoreElement value = dictionary.get(key);
      result.put(key.getString(), value.getString());
      // Each key and value element is disposed once its string has been copied out, and the key
      // array after the loop. The Java strings in the result are separate objects and stay valid.
      key.dispose();
      value.dispose();
    }
    keys.dispose();
    return result;
  }

  /**
   * Builds a native vector typed by the given class and adds each object through a
   * CoreVectorAdapter, in iteration order. A null iterable gives null, and an empty one gives an
   * empty vector of that type. A null type raises IllegalArgumentException, but only after the
   * null-iterable test, so iterableToVector(null, null) returns null.
   */
  public static <T> CoreVector iterableToVector(Iterable<T> iterable, Class<T> type) {
    if(iterable == null) return null;
    if(type == null) throw new IllegalArgumentException(String.format("Parameter %s must not be null", "elementType"));

    CoreVector vector = new CoreVector(EnumConverter.getTypeCode(type));
    CoreVectorAdapter<T> adapter = new CoreVectorAdapter<>(vector);
    for (T object : iterable) {
      adapter.add(object);
    }
    return vector;
  }

  /**
   * Builds a COLOR vector from integer colors, converting each int through
   * EnumConverter.toCoreColor. Entries must be non-null, because intValue on a null Integer throws
   * NullPointerException. A null iterable returns null, and an empty one returns an empty COLOR
   * vector.
   */
  public static CoreVector integersToVector(Iterable<Integer> iterable) {
    if(iterable == null) return null;

    CoreVector vector = new CoreVector(CoreElementType.COLOR);
    for (Integer object : iterable) {
      // Unlike iterableToVector, this adds entries to the vector directly rather than through an
      // adapter, wrapping each core color in a fresh element.
      vector.add(CoreElement.create(EnumConverter.toCoreColor(object.intValue())));
    }
    return vector;
  }

  /**
   * Inverse of calendarToElement: the native timestamp goes to DateTimeConverter, which builds the
   * Calendar, and null gives null. fromElement uses this method for every DATETIME element.
   */
  public static Calendar dateTimeToCalendar(CoreDateTime coreDateTime) {
    if (coreDateTime == null) return null;

    return DateTimeConverter.toCalendar(coreDateTime.getTimestamp());
  }
}
