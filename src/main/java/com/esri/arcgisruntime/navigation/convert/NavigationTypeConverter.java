/*
 * Converts native navigation enums into their public counterparts: CoreDestinationStatus into
 * DestinationStatus, and CoreVoiceGuidanceType into VoiceGuidance.Type. Both methods reject null
 * through Preconditions, map three named constants one to one, and throw
 * UnsupportedOperationException for any other constant. That exception includes constants that may
 * be added to the native enums later.
 */
package com.esri.arcgisruntime.navigation.convert;

import com.esri.arcgisruntime.convert.Preconditions;
import com.esri.arcgisruntime.internal.jni.CoreDestinationStatus;
import com.esri.arcgisruntime.internal.jni.CoreVoiceGuidanceType;
import com.esri.arcgisruntime.navigation.DestinationStatus;
import com.esri.arcgisruntime.navigation.VoiceGuidance;

/**
 * Holds only static conversion methods and no state.
 */
public final class NavigationTypeConverter {

  /**
   * Converts {@link CoreDestinationStatus} to {@link DestinationStatus}.
   *
   * @param coreDestinationStatus to convert
   *
   * @return Converted {@link DestinationStatus}.
   *
   * @throws UnsupportedOperationException if conversion is not supported.
   */
  public static DestinationStatus convertDestinationStatus(CoreDestinationStatus coreDestinationStatus) {
    Preconditions.checkNotNull(coreDestinationStatus,"coreDestinationStatus");
    final DestinationStatus destinationStatus;
    // The default branch throws, so the final local is definitely assigned before the return on
    // every path that reaches it.
    switch (coreDestinationStatus) {
      // The native names have no underscores, e.g. NOTREACHED maps to NOT_REACHED.
      case NOTREACHED:
        destinationStatus = DestinationStatus.NOT_REACHED;
        break;
      case APPROACHING:
        destinationStatus = DestinationStatus.APPROACHING;
        break;
      case REACHED:
        destinationStatus = DestinationStatus.REACHED;
        break;
      default:
        throw new UnsupportedOperationException(
            "Conversion from CoreDestinationStatus" + coreDestinationStatus + " to DestinationStatus is not supported.");
    }
    return destinationStatus;
  }

  /**
   * Converts {@link CoreVoiceGuidanceType} to {@link VoiceGuidance.Type}.
   *
   * @param coreVoiceGuidanceType to convert
   *
   * @return Converted {@link VoiceGuidance.Type}.
   *
   * @throws UnsupportedOperationException if conversion is not supported.
   */
  public static VoiceGuidance.Type convertVoiceGuidanceType(CoreVoiceGuidanceType coreVoiceGuidanceType) {
    Preconditions.checkNotNull(coreVoiceGuidanceType, "coreVoiceGuidanceType");
    final VoiceGuidance.Type voiceGuidanceType;
    // Follows the same pattern as the destination status switch: three mapped cases and a throwing
    // default.
    switch (coreVoiceGuidanceType) {
      // APPROACHINGMANEUVER becomes APPROACHING_MANEUVER; only the spelling of the name changes.
      case APPROACHINGMANEUVER:
        voiceGuidanceType = VoiceGuidance.Type.APPROACHING_MANEUVER;
        break;
      case ATMANEUVER:
        voiceGuidanceType = VoiceGuidance.Type.AT_MANEUVER;
        break;
      case APPROACHINGDESTINATION:
        voiceGuidanceType = VoiceGuidance.Type.APPROACHING_DESTINATION;
        break;
      default:
        throw new UnsupportedOperationException(
            "Conversion from CoreVoiceGuidanceType" + coreVoiceGuidanceType + " to VoiceGuidance.Type is not supported.");
    }
    return voiceGuidanceType;
  }
}
