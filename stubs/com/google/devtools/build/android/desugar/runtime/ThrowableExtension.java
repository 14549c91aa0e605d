// Stand-in for the desugar runtime's ThrowableExtension (Java 7 Throwable helpers for old Android): printStackTrace only.
package com.google.devtools.build.android.desugar.runtime;

public final class ThrowableExtension {

    private ThrowableExtension() {
    }

    public static void printStackTrace(Throwable throwable) {
        throwable.printStackTrace();
    }
}
