package com.obreren.util;

import java.io.File;
import java.io.IOException;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.filecache.DistributedCache;
import org.apache.hadoop.fs.FileSystem;
import org.apache.hadoop.fs.Path;

/**
 * Ships a local jar to the tasks: copies it onto the cluster's file system and puts it on the
 * tasks' classpath through the distributed cache.
 */
public class DC {
    private static final String LIB_DIR = "/obreren$/tmp/lib/";

    /**
     * Must be called before the Job or JobConf copies conf. An existing copy is replaced.
     */
    public static void addJarToDistributedCache(String jarPath, Configuration conf) throws IOException {
        FileSystem fs = FileSystem.get(conf);
        File jar = new File(jarPath);
        Path target = new Path(LIB_DIR, jar.getName());
        // The local jar is kept (delSrc false), and a file already at the target is overwritten
        // (overwrite true).
        fs.copyFromLocalFile(false, true, new Path(jar.getAbsoluteFile().toURI()), target);
        // The fs argument qualifies the path, so tasks find the jar on this file system.
        DistributedCache.addFileToClassPath(target, conf, fs);
    }
}
