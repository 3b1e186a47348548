/*
 * Runs a real shell command through ShellCommand's singleton and checks the captured standard
 * output, trailing newline included.
 */
package app.debug;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ShellCommandTest {

    @Test
    public void aCommandWithArgumentsRuns() throws Exception {
        // The leading and doubled spaces must not reach echo as empty arguments, since the output
        // has exactly one space between its words.
        assertEquals("hello world\n", ShellCommand.INSTANCE.executeCommand(" echo  hello world"));
    }
}
