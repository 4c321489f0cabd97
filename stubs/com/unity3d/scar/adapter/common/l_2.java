// Stand-in for the Unity SCAR adapter's base error type, which cannot be had here: a code, a
// message and the arguments that go with them.
package com.unity3d.scar.adapter.common;

public abstract class l_2 {

    private final c_2 code;
    private final String description;
    private final Object[] errorArguments;

    public l_2(c_2 code, String description, Object... errorArguments) {
        this.code = code;
        this.description = description;
        this.errorArguments = errorArguments;
    }

    public abstract String getDomain();

    public c_2 getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }
}
