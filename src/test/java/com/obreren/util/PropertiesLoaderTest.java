/*
 * Checks PropertiesLoader against a config.properties file in the working directory: with the
 * file, every setting reaches ToolProp; without it, the fields stay null.
 */
package com.obreren.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class PropertiesLoaderTest {
    private final File file = new File("config.properties");

    @Test
    public void readsConfigPropertiesIntoToolProp() throws Exception {
        // The keys are the lowercase names user, confpath, input, output and keytabpath.
        Files.write(file.toPath(), "user=hdfs\nconfpath=/conf\ninput=/in\noutput=/out\nkeytabpath=/k.keytab\n".getBytes("UTF-8"));
        try {
            ToolProp prop = new PropertiesLoader().PropertiesLoader();
            assertEquals("hdfs /conf /in /out /k.keytab", prop.getUser() + " " + prop.getConfPath() + " "
                    + prop.getInputPath() + " " + prop.getOutputPath() + " " + prop.getKeytabPath());
        } finally {
            // The file is deleted even when the assertion fails, so the missing-file test never
            // sees it.
            file.delete();
        }
    }

    @Test
    public void missingFileLeavesTheFieldsEmpty() {
        // With no file present, the loader is expected to return a ToolProp with unset fields
        // rather than throw.
        ToolProp prop = new PropertiesLoader().PropertiesLoader();
        assertNull(prop.getUser());
        assertNull(prop.getKeytabPath());
    }
}
