// Stand-in for the ID-card reader SDK's Devcode: the developer code of the SDK licence, which is not in the source, so it is empty and the reader refuses to run.
package com.kernal.passport.sdk.utils;

public class Devcode {

    public static final String devcode = "";
}
