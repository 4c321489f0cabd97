/*
 * Builds the error objects of the "GMA" domain. Each static factory picks an AdsErrorCode and
 * formats or takes a message. It passes that message to AdsError together with extra arguments,
 * usually the placement id, the ad format and the message again.
 */
package com.unity3d.scar.adapter.common;

public class GMAAdsError extends AdsError {

    public GMAAdsError(AdsErrorCode errorCode, Object... args) {
        // This form carries no message, only the code and the extra arguments.
        super(errorCode, null, args);
    }

    public static GMAAdsError adNotLoadedError(ads.AdPlacement placement) {
        // For a placement id of "rewarded_1" this gives "Cannot show ad that is not loaded for
        // placement rewarded_1".
        String errorMessage = String.format("Cannot show ad that is not loaded for placement %s", placement.getPlacementId());
        // The message appears twice: once as the error message and again as the last extra
        // argument.
        return new GMAAdsError(AdsErrorCode.AD_NOT_LOADED_ERROR, errorMessage, placement.getPlacementId(), placement.getFormat(), errorMessage);
    }

    public static GMAAdsError queryNotFoundError(ads.AdPlacement placement) {
        String errorMessage = String.format("Missing queryInfoMetadata for ad %s", placement.getPlacementId());
        return new GMAAdsError(AdsErrorCode.QUERY_NOT_FOUND_ERROR, errorMessage, placement.getPlacementId(), placement.getFormat(), errorMessage);
    }

    public GMAAdsError(AdsErrorCode errorCode, String errorMessage, Object... args) {
        super(errorCode, errorMessage, args);
    }

    public static GMAAdsError scarUnsupported(String errorMessage) {
        // There is no placement here, so no extra arguments are passed.
        return new GMAAdsError(AdsErrorCode.SCAR_UNSUPPORTED, errorMessage);
    }

    public static GMAAdsError internalLoadError(ads.AdPlacement placement, String errorMessage) {
        return new GMAAdsError(AdsErrorCode.INTERNAL_LOAD_ERROR, errorMessage, placement.getPlacementId(), placement.getFormat(), errorMessage);
    }

    public static GMAAdsError internalShowError(ads.AdPlacement placement, String errorMessage) {
        return new GMAAdsError(AdsErrorCode.INTERNAL_SHOW_ERROR, errorMessage, placement.getPlacementId(), placement.getFormat(), errorMessage);
    }

    public static GMAAdsError internalSignalsError(String errorMessage) {
        // The message is the only extra argument.
        return new GMAAdsError(AdsErrorCode.INTERNAL_SIGNALS_ERROR, errorMessage, errorMessage);
    }

    /**
     * Takes the placement id and format as plain strings, for callers that have no AdPlacement
     * object.
     */
    public static GMAAdsError noAdsError(String placementId, String format, String errorMessage) {
        return new GMAAdsError(AdsErrorCode.NO_AD_ERROR, errorMessage, placementId, format, errorMessage);
    }

    @Override
    public String getDomain() {
        return "GMA";
    }
}
