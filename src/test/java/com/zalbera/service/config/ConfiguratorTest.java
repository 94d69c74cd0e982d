/*
 * Gives Configurator a concrete subclass that names one properties file on external storage and
 * one key to mirror into SharedPreferences. It then checks how reads combine the two sources. The
 * file is written first so that every new SystemConfig reads it. The test then changes the file
 * through setValue and the preference directly, reading through a fresh instance each time.
 */
package com.zalbera.service.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import com.zalbera.service.utils.file.FileUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ConfiguratorTest {

    /** The app's settings: system.properties on the storage card, with "server" kept in step with the preferences. */
    public static class SystemConfig extends Configurator {
        @Override
        protected List<File> getConfigFiles() {
            return Collections.singletonList(file());
        }

        @Override
        protected List<String> getKeyNeedsSaveSharedPreferences() {
            return Collections.singletonList("server");
        }

        @Override
        protected Context getContext() {
            return RuntimeEnvironment.getApplication();
        }

        static File file() {
            return new File(Environment.getExternalStorageDirectory(), "system.properties");
        }
    }

    /** Values come from the file, "server" is copied to the preferences, setValue rewrites the file, and a stored preference wins. */
    @Test
    public void valuesComeFromTheFileAndTheStoredPreferenceWins() throws Exception {
        // Properties syntax escapes the colon, so the value reads back unescaped. Two keys are
        // written.
        FileUtil.saveStringToFile("server=http\\://127.0.0.1/a/\nschool=1\n", SystemConfig.file());
        Configurator config = new SystemConfig();
        assertEquals("http://127.0.0.1/a/", config.getValue("server", null));
        assertEquals("none", config.getValue("missing", "none"));
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences(Configurator.SYSTEM_PROPERTIES_XML, Context.MODE_PRIVATE);
        // Reading has already copied "server" into the preferences file named by
        // SYSTEM_PROPERTIES_XML.
        assertEquals("http://127.0.0.1/a/", prefs.getString("server", null));

        // setValue takes the file path. A new instance after it shows the change reached the file,
        // not only memory.
        assertTrue(config.setValue(SystemConfig.file().getPath(), "school", "2"));
        assertEquals("2", new SystemConfig().getValue("school", null));

        // commit writes at once, so the next instance sees the new server. "school" is not a
        // mirrored key, so it still comes from the file.
        prefs.edit().putString("server", "http://127.0.0.1/b/").commit();
        assertEquals("http://127.0.0.1/b/", new SystemConfig().getValue("server", null));
        assertEquals("2", new SystemConfig().getValue("school", null));
    }
}
