package com.zalbera.service.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class CommandUtilTest {

    /** Output comes back as one line; a command succeeds on exit 0 with nothing on stderr. */
    @Test
    public void commandsRunAndFailOnExitCodeOrStderr() {
        assertEquals("xiaobilin", CommandUtil.executeCommand("echo xiaobilin"));
        assertTrue(CommandUtil.commandCommondNoSU("true"));
        assertFalse(CommandUtil.commandCommondNoSU("false"));
        // java -version exits 0 but writes to stderr
        String java = new File(System.getProperty("java.home"), "bin/java").getPath();
        assertFalse(CommandUtil.commandCommondNoSU(java + " -version"));
    }
}
