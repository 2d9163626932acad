package com.zendalix;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Keeps httpclient out of the sandbox (android-all's legacy copy would clash), the server so that one serves every
 * test class, and gson so that tests read the store's gson types.
 */
public class AppTestRunner extends RobolectricTestRunner {
    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        // Prefixes end in a dot, so only these packages match and not others whose names merely
        // start the same way.
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("org.apache.http.")
                .doNotAcquirePackage("stubserver.")
                .doNotAcquirePackage("com.google.gson.").build();
    }
}
