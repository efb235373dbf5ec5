/*
 * Plain holder for the five string settings, all null until their setters are called.
 */
package com.obreren.util;

/**
 * The settings PropertiesLoader reads from config.properties.
 */
public class ToolProp {
    /**
     * PropertiesLoaderTest fills these from the keys user, confpath, input, output and keytabpath,
     * and expects user and keytabPath to stay null when config.properties is absent.
     */
    private String user;
    private String confPath;
    private String inputPath;
    private String outputPath;
    private String keytabPath;

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getConfPath() {
        return confPath;
    }

    public void setConfPath(String confPath) {
        this.confPath = confPath;
    }

    public String getInputPath() {
        return inputPath;
    }

    public void setInputPath(String inputPath) {
        this.inputPath = inputPath;
    }

    public String getOutputPath() {
        return outputPath;
    }

    public void setOutputPath(String outputPath) {
        this.outputPath = outputPath;
    }

    public String getKeytabPath() {
        return keytabPath;
    }

    public void setKeytabPath(String keytabPath) {
        this.keytabPath = keytabPath;
    }
}
