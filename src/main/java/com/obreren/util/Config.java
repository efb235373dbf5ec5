package com.obreren.util;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.fs.Path;

/**
 * Adds a cluster's client configuration files to a Configuration.
 */
public class Config {
    /**
     * The order matters, because a later resource overrides the same property from an earlier one
     * unless that property is final.
     */
    private static final String[] SITE_FILES = {"core-site.xml", "hdfs-site.xml", "mapred-site.xml", "yarn-site.xml"};

    /**
     * Adds the site files found in confPath; a file that is not there is skipped.
     */
    public static void setConf(String confPath, Configuration conf) {
        for (String siteFile : SITE_FILES) {
            conf.addResource(new Path(confPath, siteFile));
        }
    }

    /**
     * Adds the site files of the folder named by HADOOP_CONF_DIR.
     */
    public static void setConf(Configuration conf) {
        setConf(System.getenv("HADOOP_CONF_DIR"), conf);
    }
}
