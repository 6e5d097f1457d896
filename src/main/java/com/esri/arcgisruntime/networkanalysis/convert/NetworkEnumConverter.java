/*
 * Translates network-analysis enum values between the public task enums and the Core enums of the
 * internal JNI layer, with one static method per type and direction. Each method is a stateless
 * switch that names every supported constant explicitly, so the class keeps no shared state and
 * its methods can be called in any order. Two styles sit side by side. The earlier methods pass
 * the argument to Preconditions.checkNotNull, assign a final local and throw
 * UnsupportedOperationException for unlisted constants. The later methods return directly and hand
 * unlisted constants to ConversionErrors, returning null if that call comes back. Location status,
 * message type, attribute unit and maneuver type convert only from the Core side here.
 */
package com.esri.arcgisruntime.networkanalysis.convert;

import com.esri.arcgisruntime.convert.Preconditions;
import com.esri.arcgisruntime.support.convert.ConversionErrors;
import com.esri.arcgisruntime.internal.jni.CoreAttributeUnit;
import com.esri.arcgisruntime.internal.jni.CoreBarrierType;
import com.esri.arcgisruntime.internal.jni.CoreCurbApproach;
import com.esri.arcgisruntime.internal.jni.CoreDirectionManeuverType;
import com.esri.arcgisruntime.internal.jni.CoreDirectionMessageType;
import com.esri.arcgisruntime.internal.jni.CoreDirectionsStyle;
import com.esri.arcgisruntime.internal.jni.CoreLocationStatus;
import com.esri.arcgisruntime.internal.jni.CoreRouteShapeType;
import com.esri.arcgisruntime.internal.jni.CoreServiceAreaOverlapGeometry;
import com.esri.arcgisruntime.internal.jni.CoreServiceAreaPolygonCutoffGeometry;
import com.esri.arcgisruntime.internal.jni.CoreServiceAreaPolygonDetail;
import com.esri.arcgisruntime.internal.jni.CoreStartTimeUsage;
import com.esri.arcgisruntime.internal.jni.CoreStopType;
import com.esri.arcgisruntime.internal.jni.CoreTravelDirection;
import com.esri.arcgisruntime.internal.jni.CoreUTurnPolicy;
import com.esri.arcgisruntime.tasks.networkanalysis.AttributeUnit;
import com.esri.arcgisruntime.tasks.networkanalysis.BarrierType;
import com.esri.arcgisruntime.tasks.networkanalysis.CurbApproach;
import com.esri.arcgisruntime.tasks.networkanalysis.DirectionManeuverType;
import com.esri.arcgisruntime.tasks.networkanalysis.DirectionMessageType;
import com.esri.arcgisruntime.tasks.networkanalysis.DirectionsStyle;
import com.esri.arcgisruntime.tasks.networkanalysis.LocationStatus;
import com.esri.arcgisruntime.tasks.networkanalysis.RouteShapeType;
import com.esri.arcgisruntime.tasks.networkanalysis.ServiceAreaOverlapGeometry;
import com.esri.arcgisruntime.tasks.networkanalysis.ServiceAreaPolygonCutoffGeometry;
import com.esri.arcgisruntime.tasks.networkanalysis.ServiceAreaPolygonDetail;
import com.esri.arcgisruntime.tasks.networkanalysis.StartTimeUsage;
import com.esri.arcgisruntime.tasks.networkanalysis.Stop;
import com.esri.arcgisruntime.tasks.networkanalysis.TravelDirection;
import com.esri.arcgisruntime.tasks.networkanalysis.UTurnPolicy;

/**
 * Internal convert class for Network Analysis conversions.
 */
@SuppressWarnings({"RedundantCast", "unused"})
public final class NetworkEnumConverter {
  // Maps a public route shape to its Core counterpart case by case. For example, STRAIGHT_LINE
  // becomes CoreRouteShapeType.STRAIGHTLINE and TRUE_SHAPE_WITH_MEASURES becomes
  // TRUESHAPEWITHMEASURES, so the Core name is the public name with its underscores removed.
  // fromCoreRouteShapeType applies the reverse pairs, so any of the three listed values comes back
  // unchanged after a round trip.
  public static CoreRouteShapeType toCoreRouteShapeType(RouteShapeType routeShapeType) {
    {
      // The argument goes to Preconditions.checkNotNull before the switch. Even if that call
      // returned on null, switching on a null enum reference throws NullPointerException, so a
      // null argument cannot produce a result.
      Preconditions.checkNotNull(routeShapeType, "routeShapeType");
      // Declared final with no initializer, so the compiler's definite-assignment check proves
      // each case assigns it exactly once. A new case that forgets the assignment, or assigns
      // twice, fails to compile instead of returning a stale value.
      final CoreRouteShapeType coreRouteShapeType;
      switch (routeShapeType) {
        case NONE:
          coreRouteShapeType = CoreRouteShapeType.NONE;
          break;
        case STRAIGHT_LINE:
          coreRouteShapeType = CoreRouteShapeType.STRAIGHTLINE;
          break;
        case TRUE_SHAPE_WITH_MEASURES:
          coreRouteShapeType = CoreRouteShapeType.TRUESHAPEWITHMEASURES;
          break;
        // Reached for any RouteShapeType constant not named above, for instance one added to the
        // enum without a matching case here. The exception message embeds the offending value so
        // the unmapped constant can be identified.
        default:
          throw new UnsupportedOperationException("Conversion from RouteShapeType" + routeShapeType +
              " to CoreRouteShapeType is not supported.");
      }
      return coreRouteShapeType;
    }
  }

  // Inverse of toCoreRouteShapeType over the same three pairs. For example,
  // CoreRouteShapeType.STRAIGHTLINE yields RouteShapeType.STRAIGHT_LINE, and NONE maps to NONE.
  public static RouteShapeType fromCoreRouteShapeType(CoreRouteShapeType coreRouteShapeType) {
    {
      Preconditions.checkNotNull(coreRouteShapeType, "coreRouteShapeType");
      final RouteShapeType routeShapeType;
      switch (coreRouteShapeType) {
        case NONE:
          routeShapeType = RouteShapeType.NONE;
          break;
        case STRAIGHTLINE:
          routeShapeType = RouteShapeType.STRAIGHT_LINE;
          break;
        case TRUESHAPEWITHMEASURES:
          routeShapeType = RouteShapeType.TRUE_SHAPE_WITH_MEASURES;
          break;
        default:
          throw new UnsupportedOperationException("Conversion from CoreRouteShapeType" + coreRouteShapeType +
              " to RouteShapeType is not supported.");
      }
      return routeShapeType;
    }
  }

  // Converts a Core location status into the public enum; this class offers only this direction
  // for location status. Each of the four Core names gains underscores on the public side, for
  // example ONCLOSESTNOTRESTRICTED becomes ON_CLOSEST_NOT_RESTRICTED.
  public static LocationStatus fromCoreLocationStatus(CoreLocationStatus coreLocationStatus) {
    {
      Preconditions.checkNotNull(coreLocationStatus, "coreLocationStatus");
      final LocationStatus locationStatus;
      switch (coreLocationStatus) {
        case NOTLOCATED:
          locationStatus = LocationStatus.NOT_LOCATED;
          break;
        case ONCLOSEST:
          locationStatus = LocationStatus.ON_CLOSEST;
          break;
        case ONCLOSESTNOTRESTRICTED:
          locationStatus = LocationStatus.ON_CLOSEST_NOT_RESTRICTED;
          break;
        case NOTREACHED:
          locationStatus = LocationStatus.NOT_REACHED;
          break;
        // A Core status outside the four listed ends here with UnsupportedOperationException
        // rather than falling back to a default, so callers never receive a guessed status.
        default:
          throw new UnsupportedOperationException("Conversion from CoreLocationStatus" + coreLocationStatus +
              " to LocationStatus is not supported.");
      }
      return locationStatus;
    }
  }

  // Maps the fifteen listed Core message types one by one and offers only the Core-to-public
  // direction. Unlike its neighbours it has no inner brace block, and the label passed to
  // checkNotNull is the type name rather than the parameter name.
  public static DirectionMessageType fromCoreDirectionMessageType(CoreDirectionMessageType coreMessageType) {
    Preconditions.checkNotNull(coreMessageType, "CoreDirectionMessageType");
    final DirectionMessageType directionMessageType;
    switch (coreMessageType) {
      case LENGTH:
        directionMessageType = DirectionMessageType.LENGTH;
        break;
      case TIME:
        directionMessageType = DirectionMessageType.TIME;
        break;
      case SUMMARY:
        directionMessageType = DirectionMessageType.SUMMARY;
        break;
      case TIMEWINDOW:
        directionMessageType = DirectionMessageType.TIME_WINDOW;
        break;
      case VIOLATIONTIME:
        directionMessageType = DirectionMessageType.VIOLATION_TIME;
        break;
      case WAITTIME:
        directionMessageType = DirectionMessageType.WAIT_TIME;
        break;
      case SERVICETIME:
        directionMessageType = DirectionMessageType.SERVICE_TIME;
        break;
      // Multi-word Core names map to the underscored public form, for example ESTIMATEDARRIVALTIME
      // becomes ESTIMATED_ARRIVAL_TIME and CUMULATIVELENGTH becomes CUMULATIVE_LENGTH.
      case ESTIMATEDARRIVALTIME:
        directionMessageType = DirectionMessageType.ESTIMATED_ARRIVAL_TIME;
        break;
      case CUMULATIVELENGTH:
        directionMessageType = DirectionMessageType.CUMULATIVE_LENGTH;
        break;
      case STREETNAME:
        directionMessageType = DirectionMessageType.STREET_NAME;
        break;
      case ALTERNATIVENAME:
        directionMessageType = DirectionMessageType.ALTERNATIVE_NAME;
        break;
      case BRANCH:
        directionMessageType = DirectionMessageType.BRANCH;
        break;
      case TOWARD:
        directionMessageType = DirectionMessageType.TOWARD;
        break;
      case CROSSSTREET:
        directionMessageType = DirectionMessageType.CROSS_STREET;
        break;
      case EXIT:
        directionMessageType = DirectionMessageType.EXIT;
        break;
      // Any Core message type not among the fifteen cases above is rejected with
      // UnsupportedOperationException, so a new Core constant needs its own case before it can be
      // converted.
      default:
        throw new UnsupportedOperationException("Conversion from CoreDirectionMessageType" + coreMessageType +
            " to DirectionStringType is not supported.");
    }
    return directionMessageType;
  }

  // Converts the two listed public barrier kinds. RESTRICTION keeps its name, while
  // COST_ADJUSTMENT becomes CoreBarrierType.COSTADJUSTMENT.
  public static CoreBarrierType toCoreBarrierType(BarrierType barrierType) {
    {
      Preconditions.checkNotNull(barrierType, "barrierType");
      final CoreBarrierType coreBarrierType;
      switch (barrierType) {
        case RESTRICTION:
          coreBarrierType = CoreBarrierType.RESTRICTION;
          break;
        case COST_ADJUSTMENT:
          coreBarrierType = CoreBarrierType.COSTADJUSTMENT;
          break;
        default:
          throw new UnsupportedOperationException("Conversion from BarrierType" + barrierType +
              " to CoreBarrierType is not supported.");
      }
      return coreBarrierType;
    }
  }

  // Reverse of toCoreBarrierType over the same two pairs, so a listed value survives a round trip.
  // Any other Core barrier type throws.
  public static BarrierType fromCoreBarrierType(CoreBarrierType coreBarrierType) {
    {
      Preconditions.checkNotNull(coreBarrierType, "coreBarrierType");
      final BarrierType barrierType;
      switch (coreBarrierType) {
        case RESTRICTION:
          barrierType = BarrierType.RESTRICTION;
          break;
        case COSTADJUSTMENT:
          barrierType = BarrierType.COST_ADJUSTMENT;
          break;
        default:
          throw new UnsupportedOperationException("Conversion from CoreBarrierType" + coreBarrierType +
              " to BarrierType is not supported.");
      }
      return barrierType;
    }
  }

  // Maps the four public U-turn policies. ALLOWED_AT_DEAD_ENDS_AND_INTERSECTIONS is its own
  // constant, ALLOWEDATDEADENDSANDINTERSECTIONS, and not a combination of the two narrower cases,
  // so each case is a plain one-to-one pair.
  public static CoreUTurnPolicy toCoreUTurnPolicy(UTurnPolicy uturnPolicy) {
    {
      Preconditions.checkNotNull(uturnPolicy, "uturnPolicy");
      final CoreUTurnPolicy coreuUTurnPolicy;
      switch (uturnPolicy) {
        case NOT_ALLOWED:
          coreuUTurnPolicy = CoreUTurnPolicy.NOTALLOWED;
          break;
        case ALLOWED_AT_DEAD_ENDS:
          coreuUTurnPolicy = CoreUTurnPolicy.ALLOWEDATDEADENDS;
          break;
        case ALLOWED_AT_INTERSECTIONS:
          coreuUTurnPolicy = CoreUTurnPolicy.ALLOWEDATINTERSECTIONS;
          break;
        case ALLOWED_AT_DEAD_ENDS_AND_INTERSECTIONS:
          coreuUTurnPolicy = CoreUTurnPolicy.ALLOWEDATDEADENDSANDINTERSECTIONS;
          break;
        default:
          throw new UnsupportedOperationException("Conversion from UturnPolicy" + uturnPolicy +
              " to CoreUTurnPolicy is not supported.");
      }
      return coreuUTurnPolicy;
    }
  }

  // Inverse of toCoreUTurnPolicy over the same four pairs. Note that the checkNotNull label here
  // is the Core type name, not the parameter name.
  public static UTurnPolicy fromCoreUTurnPolicy(CoreUTurnPolicy coreuUTurnPolicy) {
    {
      Preconditions.checkNotNull(coreuUTurnPolicy, "CoreUTurnPolicy");
      final UTurnPolicy uturnPolicy;
      switch (coreuUTurnPolicy) {
        case NOTALLOWED:
          uturnPolicy = UTurnPolicy.NOT_ALLOWED;
          break;
        case ALLOWEDATDEADENDS:
          uturnPolicy = UTurnPolicy.ALLOWED_AT_DEAD_ENDS;
          break;
        case ALLOWEDATINTERSECTIONS:
          uturnPolicy = UTurnPolicy.ALLOWED_AT_INTERSECTIONS;
          break;
        case ALLOWEDATDEADENDSANDINTERSECTIONS:
          uturnPolicy = UTurnPolicy.ALLOWED_AT_DEAD_ENDS_AND_INTERSECTIONS;
          break;
        default:
          throw new UnsupportedOperationException("Conversion from CoreUTurnPolicy" + coreuUTurnPolicy +
              " to UturnPolicy is not supported.");
      }
      return uturnPolicy;
    }
  }

  // The three directions styles have identical names on both sides, so only the enum type changes.
  // Each value is still written out as its own case, because a Java switch on one enum type cannot
  // yield a constant of another by name.
  public static CoreDirectionsStyle toCoreDirectionsStyle(DirectionsStyle directionsStyle) {
    {
      Preconditions.checkNotNull(directionsStyle, "directionsStyle");
      final CoreDirectionsStyle coreDirectionsStyle;
      switch (directionsStyle) {
        case DESKTOP:
          coreDirectionsStyle = CoreDirectionsStyle.DESKTOP;
          break;
        case NAVIGATION:
          coreDirectionsStyle = CoreDirectionsStyle.NAVIGATION;
          break;
        case CAMPUS:
          coreDirectionsStyle = CoreDirectionsStyle.CAMPUS;
          break;
        default:
          throw new UnsupportedOperationException("Conversion from DirectionsStyle" + directionsStyle +
              " to CoreDirectionsStyle is not supported.");
      }
      return coreDirectionsStyle;
    }
  }

  // Reverse of toCoreDirectionsStyle. For example, CoreDirectionsStyle.CAMPUS yields
  // DirectionsStyle.CAMPUS, and any unlisted Core style throws UnsupportedOperationException.
  public static DirectionsStyle fromCoreDirectionsStyle(CoreDirectionsStyle coreDirectionsStyle) {
    {
      Preconditions.checkNotNull(coreDirectionsStyle, "coreDirectionsStyle");
      final DirectionsStyle directionsStyle;
      switch (coreDirectionsStyle) {
        case DESKTOP:
          directionsStyle = DirectionsStyle.DESKTOP;
          break;
        case NAVIGATION:
          directionsStyle = DirectionsStyle.NAVIGATION;
          break;
        case CAMPUS:
          directionsStyle = DirectionsStyle.CAMPUS;
          break;
        default:
          throw new UnsupportedOperationException("Conversion from CoreDirectionsStyle" + coreDirectionsStyle +
              " to DirectionsStyle is not supported.");
      }
      return directionsStyle;
    }
  }

  // Maps the five listed curb approaches. UNKNOWN is an ordinary case that maps to
  // CoreCurbApproach.UNKNOWN; it is not a fallback, and unlisted constants still reach the
  // throwing default.
  public static CoreCurbApproach toCoreCurbApproach(CurbApproach curbApproach) {
    {
      Preconditions.checkNotNull(curbApproach, "curbApproach");
      final CoreCurbApproach coreCurbApproach;
      switch (curbApproach) {
        case EITHER_SIDE:
          coreCurbApproach = CoreCurbApproach.EITHERSIDE;
          break;
        case LEFT_SIDE:
          coreCurbApproach = CoreCurbApproach.LEFTSIDE;
          break;
        case RIGHT_SIDE:
          coreCurbApproach = CoreCurbApproach.RIGHTSIDE;
          break;
        // NO_UTURN becomes NOUTURN, so the public split is NO plus UTURN. Compare U_TURN in the
        // maneuver mapping below: the underscores follow each public enum's own spelling, which is
        // why the pairs are written by hand rather than derived from the names.
        case NO_UTURN:
          coreCurbApproach = CoreCurbApproach.NOUTURN;
          break;
        case UNKNOWN:
          coreCurbApproach = CoreCurbApproach.UNKNOWN;
          break;
        default:
          throw new UnsupportedOperationException("Conversion from CurbApproach" + curbApproach +
              " to CoreCurbApproach is not supported.");
      }
      return coreCurbApproach;
    }
  }

  // Inverse of toCoreCurbApproach over the same five pairs, including UNKNOWN to UNKNOWN. For
  // example, LEFTSIDE yields CurbApproach.LEFT_SIDE.
  public static CurbApproach fromCoreCurbApproach(CoreCurbApproach coreCurbApproach) {
    {
      Preconditions.checkNotNull(coreCurbApproach, "coreCurbApproach");
      final CurbApproach curbApproach;
      switch (coreCurbApproach) {
        case EITHERSIDE:
          curbApproach = CurbApproach.EITHER_SIDE;
          break;
        case LEFTSIDE:
          curbApproach = CurbApproach.LEFT_SIDE;
          break;
        case RIGHTSIDE:
          curbApproach = CurbApproach.RIGHT_SIDE;
          break;
        case NOUTURN:
          curbApproach = CurbApproach.NO_UTURN;
          break;
        case UNKNOWN:
          curbApproach = CurbApproach.UNKNOWN;
          break;
        default:
          throw new UnsupportedOperationException("Conversion from CoreCurbApproach" + coreCurbApproach +
              " to CurbApproach is not supported.");
      }
      return curbApproach;
    }
  }

  // Converts the sixteen listed Core units, spanning lengths, decimal degrees and time spans, into
  // the public enum; only this direction is offered. Only the unit label is translated and no
  // value is scaled, so METERS becomes METERS and NAUTICALMILES becomes NAUTICAL_MILES.
  public static AttributeUnit fromCoreAttributeUnit(CoreAttributeUnit coreAttributeUnit) {
    {
      Preconditions.checkNotNull(coreAttributeUnit, "coreAttributeUnit");
      final AttributeUnit attributeUnit;
      switch (coreAttributeUnit) {
        case UNKNOWN:
          attributeUnit = AttributeUnit.UNKNOWN;
          break;
        case INCHES:
          attributeUnit = AttributeUnit.INCHES;
          break;
        case FEET:
          attributeUnit = AttributeUnit.FEET;
          break;
        case YARDS:
          attributeUnit = AttributeUnit.YARDS;
          break;
        case MILES:
          attributeUnit = AttributeUnit.MILES;
          break;
        case MILLIMETERS:
          attributeUnit = AttributeUnit.MILLIMETERS;
          break;
        case CENTIMETERS:
          attributeUnit = AttributeUnit.CENTIMETERS;
          break;
        case DECIMETERS:
          attributeUnit = AttributeUnit.DECIMETERS;
          break;
        case METERS:
          attributeUnit = AttributeUnit.METERS;
          break;
        case KILOMETERS:
          attributeUnit = AttributeUnit.KILOMETERS;
          break;
        case NAUTICALMILES:
          attributeUnit = AttributeUnit.NAUTICAL_MILES;
          break;
        case DECIMALDEGREES:
          attributeUnit = AttributeUnit.DECIMAL_DEGREES;
          break;
        case SECONDS:
          attributeUnit = AttributeUnit.SECONDS;
          break;
        case MINUTES:
          attributeUnit = AttributeUnit.MINUTES;
          break;
        case HOURS:
          attributeUnit = AttributeUnit.HOURS;
          break;
        case DAYS:
          attributeUnit = AttributeUnit.DAYS;
          break;
        // Unlisted Core units throw UnsupportedOperationException. UNKNOWN is handled by its own
        // case above, so it does not serve as a catch-all here.
        default:
          throw new UnsupportedOperationException("Conversion from CoreAttributeUnit " + coreAttributeUnit +
              " to AttributeUnit is not supported.");
      }
      return attributeUnit;
    }
  }

  // Converts the thirty-two listed Core maneuver types into the public enum, covering road turns,
  // ferries, highway ramps, forks and indoor moves such as elevators and stairs. Only the
  // Core-to-public direction is offered.
  public static DirectionManeuverType fromCoreDirectionManeuverType(
      CoreDirectionManeuverType coreDirectionManeuverType) {
    {
      Preconditions.checkNotNull(coreDirectionManeuverType, "coreDirectionManeuverType");
      final DirectionManeuverType directionManeuverType;
      switch (coreDirectionManeuverType) {
        case STOP:
          directionManeuverType = DirectionManeuverType.STOP;
          break;
        case STRAIGHT:
          directionManeuverType = DirectionManeuverType.STRAIGHT;
          break;
        case BEARLEFT:
          directionManeuverType = DirectionManeuverType.BEAR_LEFT;
          break;
        case BEARRIGHT:
          directionManeuverType = DirectionManeuverType.BEAR_RIGHT;
          break;
        case TURNLEFT:
          directionManeuverType = DirectionManeuverType.TURN_LEFT;
          break;
        case TURNRIGHT:
          directionManeuverType = DirectionManeuverType.TURN_RIGHT;
          break;
        case SHARPLEFT:
          directionManeuverType = DirectionManeuverType.SHARP_LEFT;
          break;
        case SHARPRIGHT:
          directionManeuverType = DirectionManeuverType.SHARP_RIGHT;
          break;
        // UTURN becomes U_TURN, with the underscore after the U. The public spelling cannot be
        // rebuilt by a fixed rule from the Core name.
        case UTURN:
          directionManeuverType = DirectionManeuverType.U_TURN;
          break;
        case FERRY:
          directionManeuverType = DirectionManeuverType.FERRY;
          break;
        case ROUNDABOUT:
          directionManeuverType = DirectionManeuverType.ROUNDABOUT;
          break;
        case HIGHWAYMERGE:
          directionManeuverType = DirectionManeuverType.HIGHWAY_MERGE;
          break;
        case HIGHWAYEXIT:
          directionManeuverType = DirectionManeuverType.HIGHWAY_EXIT;
          break;
        case HIGHWAYCHANGE:
          directionManeuverType = DirectionManeuverType.HIGHWAY_CHANGE;
          break;
        case FORKCENTER:
          directionManeuverType = DirectionManeuverType.FORK_CENTER;
          break;
        case FORKLEFT:
          directionManeuverType = DirectionManeuverType.FORK_LEFT;
          break;
        case FORKRIGHT:
          directionManeuverType = DirectionManeuverType.FORK_RIGHT;
          break;
        case DEPART:
          directionManeuverType = DirectionManeuverType.DEPART;
          break;
        case TRIPITEM:
          directionManeuverType = DirectionManeuverType.TRIP_ITEM;
          break;
        case ENDOFFERRY:
          directionManeuverType = DirectionManeuverType.END_OF_FERRY;
          break;
        case RAMPRIGHT:
          directionManeuverType = DirectionManeuverType.RAMP_RIGHT;
          break;
        case RAMPLEFT:
          directionManeuverType = DirectionManeuverType.RAMP_LEFT;
          break;
        // The four compound turns are distinct constants whose order matters: TURNLEFTRIGHT maps
        // to TURN_LEFT_RIGHT, not TURN_RIGHT_LEFT. Swapping two of these cases would still compile
        // and would silently mismap the values.
        case TURNLEFTRIGHT:
          directionManeuverType = DirectionManeuverType.TURN_LEFT_RIGHT;
          break;
        case TURNRIGHTLEFT:
          directionManeuverType = DirectionManeuverType.TURN_RIGHT_LEFT;
          break;
        case TURNRIGHTRIGHT:
          directionManeuverType = DirectionManeuverType.TURN_RIGHT_RIGHT;
          break;
        case TURNLEFTLEFT:
          directionManeuverType = DirectionManeuverType.TURN_LEFT_LEFT;
          break;
        case PEDESTRIANRAMP:
          directionManeuverType = DirectionManeuverType.PEDESTRIAN_RAMP;
          break;
        case ELEVATOR:
          directionManeuverType = DirectionManeuverType.ELEVATOR;
          break;
        case ESCALATOR:
          directionManeuverType = DirectionManeuverType.ESCALATOR;
          break;
        case STAIRS:
          directionManeuverType = DirectionManeuverType.STAIRS;
          break;
        case DOORPASSAGE:
          directionManeuverType = DirectionManeuverType.DOOR_PASSAGE;
          break;
        // UNKNOWN is mapped like any other constant, so only constants missing from this list
        // reach the throwing default.
        case UNKNOWN:
          directionManeuverType = DirectionManeuverType.UNKNOWN;
          break;
        default:
          throw new UnsupportedOperationException("Conversion from CoreDirectionManeuverType" +
              coreDirectionManeuverType + " to DirectionManeuverType is not supported.");
      }
      return directionManeuverType;
    }
  }

  // Converts a public start-time usage without a precondition call, so a null argument throws
  // NullPointerException at the switch. An unlisted constant is reported to
  // ConversionErrors.reportToCoreFailure together with the public enum class.
  public static CoreStartTimeUsage toCoreStartTimeUsage(StartTimeUsage startTimeUsage) {
    switch (startTimeUsage) {
      case DEPARTURE_TIME:
        return CoreStartTimeUsage.DEPARTURETIME;
      case ARRIVAL_TIME:
        return CoreStartTimeUsage.ARRIVALTIME;
      default:
        ConversionErrors.reportToCoreFailure(StartTimeUsage.class, startTimeUsage);
        // If the report call returns normally, the caller receives null, so callers of this group
        // must handle null for unmapped constants.
        return null;
    }
  }

  // Reverse of toCoreStartTimeUsage: DEPARTURETIME yields DEPARTURE_TIME and ARRIVALTIME yields
  // ARRIVAL_TIME. Each report call in this group passes the public enum class even on the
  // from-Core path, here StartTimeUsage.class.
  public static StartTimeUsage fromCoreStartTimeUsage(CoreStartTimeUsage coreStartTimeUsage) {
    switch (coreStartTimeUsage) {
      case DEPARTURETIME:
        return StartTimeUsage.DEPARTURE_TIME;
      case ARRIVALTIME:
        return StartTimeUsage.ARRIVAL_TIME;
      default:
        ConversionErrors.reportFromCoreFailure(StartTimeUsage.class, coreStartTimeUsage);
        return null;
    }
  }

  // Maps the two public travel directions: FROM_FACILITY becomes FROMFACILITY and TO_FACILITY
  // becomes TOFACILITY. A null argument throws at the switch, and an unlisted constant is reported
  // with TravelDirection.class.
  public static CoreTravelDirection toCoreTravelDirection(TravelDirection travelDirection) {
    switch (travelDirection) {
      case FROM_FACILITY:
        return CoreTravelDirection.FROMFACILITY;
      case TO_FACILITY:
        return CoreTravelDirection.TOFACILITY;
      default:
        ConversionErrors.reportToCoreFailure(TravelDirection.class, travelDirection);
        return null;
    }
  }

  // Inverse of toCoreTravelDirection. An unlisted Core direction is reported to
  // reportFromCoreFailure, and null is returned if that call returns.
  public static TravelDirection fromCoreTravelDirection(CoreTravelDirection coreTravelDirection) {
    switch (coreTravelDirection) {
      case FROMFACILITY:
        return TravelDirection.FROM_FACILITY;
      case TOFACILITY:
        return TravelDirection.TO_FACILITY;
      default:
        ConversionErrors.reportFromCoreFailure(TravelDirection.class, coreTravelDirection);
        return null;
    }
  }

  // Converts the nested Stop.Type enum over three kinds, with REST_BREAK becoming RESTBREAK.
  // Failures are reported against Stop.Type.class.
  public static CoreStopType toCoreStopType(Stop.Type stopType) {
    switch (stopType) {
      case STOP:
        return CoreStopType.STOP;
      case WAYPOINT:
        return CoreStopType.WAYPOINT;
      case REST_BREAK:
        return CoreStopType.RESTBREAK;
      default:
        ConversionErrors.reportToCoreFailure(Stop.Type.class, stopType);
        return null;
    }
  }

  // Reverse of toCoreStopType over the same three pairs, so a listed stop kind survives a round
  // trip unchanged.
  public static Stop.Type fromCoreStopType(CoreStopType coreStopType) {
    switch (coreStopType) {
      case STOP:
        return Stop.Type.STOP;
      case WAYPOINT:
        return Stop.Type.WAYPOINT;
      case RESTBREAK:
        return Stop.Type.REST_BREAK;
      default:
        ConversionErrors.reportFromCoreFailure(Stop.Type.class, coreStopType);
        return null;
    }
  }

  // In the service-area pairs that follow, the from-Core method comes before its to-Core partner.
  // The three polygon detail names are identical on both sides.
  public static ServiceAreaPolygonDetail fromCoreServiceAreaPolygonDetail(CoreServiceAreaPolygonDetail coreServiceAreaPolygonDetail) {
    switch (coreServiceAreaPolygonDetail) {

      case GENERALIZED:
        return ServiceAreaPolygonDetail.GENERALIZED;
      case STANDARD:
        return ServiceAreaPolygonDetail.STANDARD;
      case HIGH:
        return ServiceAreaPolygonDetail.HIGH;
      default:
        ConversionErrors.reportFromCoreFailure(ServiceAreaPolygonDetail.class, coreServiceAreaPolygonDetail);
        return null;
    }
  }

  // Reverse of fromCoreServiceAreaPolygonDetail. GENERALIZED, STANDARD and HIGH each map to the
  // Core constant of the same name.
  public static CoreServiceAreaPolygonDetail toCoreServiceAreaPolygonDetail(ServiceAreaPolygonDetail serviceAreaPolygonDetail) {
    switch (serviceAreaPolygonDetail) {
      case GENERALIZED:
        return CoreServiceAreaPolygonDetail.GENERALIZED;
      case STANDARD:
        return CoreServiceAreaPolygonDetail.STANDARD;
      case HIGH:
        return CoreServiceAreaPolygonDetail.HIGH;
      default:
        ConversionErrors.reportToCoreFailure(ServiceAreaPolygonDetail.class, serviceAreaPolygonDetail);
        return null;
    }
  }

  // Maps the three listed Core overlap modes OVERLAP, DISSOLVE and SPLIT to the same-named public
  // values. An unlisted Core constant is reported, and null is returned if the report call
  // returns.
  public static ServiceAreaOverlapGeometry fromCoreServiceAreaOverlapGeometry(CoreServiceAreaOverlapGeometry coreServiceAreaOverlapGeometry) {
    switch (coreServiceAreaOverlapGeometry) {
      case OVERLAP:
        return ServiceAreaOverlapGeometry.OVERLAP;
      case DISSOLVE:
        return ServiceAreaOverlapGeometry.DISSOLVE;
      case SPLIT:
        return ServiceAreaOverlapGeometry.SPLIT;
      default:
        ConversionErrors.reportFromCoreFailure(ServiceAreaOverlapGeometry.class, coreServiceAreaOverlapGeometry);
        return null;
    }
  }

  // Counterpart of fromCoreServiceAreaOverlapGeometry, so each of the three listed modes
  // round-trips unchanged.
  public static CoreServiceAreaOverlapGeometry toCoreServiceAreaOverlapGeometry(ServiceAreaOverlapGeometry serviceAreaOverlapGeometry) {
    switch (serviceAreaOverlapGeometry) {
      case OVERLAP:
        return CoreServiceAreaOverlapGeometry.OVERLAP;
      case DISSOLVE:
        return CoreServiceAreaOverlapGeometry.DISSOLVE;
      case SPLIT:
        return CoreServiceAreaOverlapGeometry.SPLIT;
      default:
        ConversionErrors.reportToCoreFailure(ServiceAreaOverlapGeometry.class, serviceAreaOverlapGeometry);
        return null;
    }
  }

  // Handles the two listed Core cutoff shapes, RINGS and DISKS, with the same names on both sides.
  // A null argument throws at the switch, since no precondition call runs first.
  public static ServiceAreaPolygonCutoffGeometry fromCoreServiceAreaPolygonCutoffGeometry(CoreServiceAreaPolygonCutoffGeometry coreServiceAreaPolygonCutoffGeometry) {
    switch (coreServiceAreaPolygonCutoffGeometry) {
      case RINGS:
        return ServiceAreaPolygonCutoffGeometry.RINGS;
      case DISKS:
        return ServiceAreaPolygonCutoffGeometry.DISKS;
      default:
        ConversionErrors.reportFromCoreFailure(ServiceAreaPolygonCutoffGeometry.class,
                                               coreServiceAreaPolygonCutoffGeometry);
        return null;
    }
  }

  // Counterpart of fromCoreServiceAreaPolygonCutoffGeometry. An unlisted public constant is
  // reported with the public class, and null comes back if the report returns.
  public static CoreServiceAreaPolygonCutoffGeometry toCoreServiceAreaPolygonCutoffGeometry(ServiceAreaPolygonCutoffGeometry serviceAreaPolygonCutoffGeometry) {
    switch (serviceAreaPolygonCutoffGeometry) {
      case RINGS:
        return CoreServiceAreaPolygonCutoffGeometry.RINGS;
      case DISKS:
        return CoreServiceAreaPolygonCutoffGeometry.DISKS;
      default:
        ConversionErrors.reportToCoreFailure(ServiceAreaPolygonCutoffGeometry.class,
                                             serviceAreaPolygonCutoffGeometry);
        return null;
    }
  }
}
