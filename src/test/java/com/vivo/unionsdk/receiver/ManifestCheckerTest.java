/*
 * Robolectric test that runs ManifestChecker against a bare Application and expects doTask to
 * throw IllegalArgumentException, the way a missing integration file is reported.
 */
package com.vivo.unionsdk.receiver;

import static org.junit.Assert.assertThrows;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ManifestCheckerTest {

    @Test
    public void missingIntegrationFileIsReported() {
        Application app = RuntimeEnvironment.getApplication();

        // The bare Application gives the checker nothing to find, so doTask must throw rather than
        // return.
        assertThrows(IllegalArgumentException.class, () -> new ManifestChecker(app).doTask());
    }
}
