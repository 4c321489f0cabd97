package com.unity3d.scar.adapter.common;

public class b_2 extends l_2 {

    public b_2(c_2 errorCode, Object... args) {
        super(errorCode, null, args);
    }

    public static b_2 a(ads.AdPlacement placement) {
        String errorMessage = String.format("Cannot show ad that is not loaded for placement %s", placement.getPlacementId());
        return new b_2(c_2.AD_NOT_LOADED_ERROR, errorMessage, placement.getPlacementId(), placement.getFormat(), errorMessage);
    }

    public static b_2 g(ads.AdPlacement placement) {
        String errorMessage = String.format("Missing queryInfoMetadata for ad %s", placement.getPlacementId());
        return new b_2(c_2.QUERY_NOT_FOUND_ERROR, errorMessage, placement.getPlacementId(), placement.getFormat(), errorMessage);
    }

    public b_2(c_2 errorCode, String errorMessage, Object... args) {
        super(errorCode, errorMessage, args);
    }

    public static b_2 b(String errorMessage) {
        return new b_2(c_2.SCAR_UNSUPPORTED, errorMessage);
    }

    public static b_2 c(ads.AdPlacement placement, String errorMessage) {
        return new b_2(c_2.INTERNAL_LOAD_ERROR, errorMessage, placement.getPlacementId(), placement.getFormat(), errorMessage);
    }

    public static b_2 d(ads.AdPlacement placement, String errorMessage) {
        return new b_2(c_2.INTERNAL_SHOW_ERROR, errorMessage, placement.getPlacementId(), placement.getFormat(), errorMessage);
    }

    public static b_2 e(String errorMessage) {
        return new b_2(c_2.INTERNAL_SIGNALS_ERROR, errorMessage, errorMessage);
    }

    public static b_2 f(String placementId, String format, String errorMessage) {
        return new b_2(c_2.NO_AD_ERROR, errorMessage, placementId, format, errorMessage);
    }

    @Override
    public String getDomain() {
        return "GMA";
    }
}
