/*
 * Reads tool settings from a properties file in the working directory into a ToolProp. The keys
 * user, confpath, input, output and keytabpath are copied into matching setters.
 */
package com.obreren.util;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class PropertiesLoader {
    /**
     * Because it declares a return type, this is an ordinary instance method, not a constructor;
     * it is called as new PropertiesLoader().PropertiesLoader().
     */
    public ToolProp PropertiesLoader() {
        Properties prop = new Properties();
        InputStream input = null;
        ToolProp toolProp = new ToolProp();
        try {
            // A relative name, so the file is looked up in the process working directory.
            input = new FileInputStream("config.properties");
            prop.load(input);

            // getProperty returns null for a missing key, so that ToolProp field is set to null.
            toolProp.setUser(prop.getProperty("user"));
            toolProp.setConfPath(prop.getProperty("confpath"));
            toolProp.setInputPath(prop.getProperty("input"));
            toolProp.setOutputPath(prop.getProperty("output"));
            toolProp.setKeytabPath(prop.getProperty("keytabpath"));



        } catch (IOException ex) {
            // A missing or unreadable file is printed, and the ToolProp is still returned with
            // whatever fields were set before the failure.
            ex.printStackTrace();
        }finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return toolProp;
    }
}
