// Stand-in for the Unity SCAR adapter's base error type, which cannot be had here: a code, a
// message and the arguments that go with them.
package com.unity3d.scar.adapter.common;

public abstract class AdsError {

    private final AdsErrorCode code;
    private final String description;
    private final Object[] errorArguments;

    public AdsError(AdsErrorCode code, String description, Object... errorArguments) {
        this.code = code;
        this.description = description;
        this.errorArguments = errorArguments;
    }

    public abstract String getDomain();

    public AdsErrorCode getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }
}
