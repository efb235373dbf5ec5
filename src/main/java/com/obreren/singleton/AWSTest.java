/*
 * Writes a small test file to the default file system as user "hdfs", using settings loaded from a
 * configuration directory. main sets the datanode-hostname option, loads the directory given as
 * the first argument, and passes the conf to FileSystemTest. Inside doAs it opens the file system
 * and deletes an existing file at the fixed path. It prints two settings, then writes four bytes
 * and flushes and closes the stream.
 */
package com.obreren.singleton;

import com.obreren.util.Config;

import java.io.IOException;
import java.net.URI;
import java.security.PrivilegedExceptionAction;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.fs.FSDataOutputStream;
import org.apache.hadoop.fs.FileSystem;
import org.apache.hadoop.fs.Path;
import org.apache.hadoop.security.UserGroupInformation;

public class AWSTest {
    public static void main(String[] args) throws IOException {
        Configuration conf = new Configuration();
        String path = args.length > 0 ? args[0] : "/Users/devuser/Documents/Acmedata/aws/conf/conf";
        // With this set, the HDFS client reaches datanodes by the hostname they report, not by IP
        // address.
        conf.set("dfs.client.use.datanode.hostname", "true");
        Config.setConf(path, conf);
        FileSystemTest(conf);
    }


    public static void FileSystemTest(Configuration conf) throws IOException {
        // The user is fixed here; unlike the submit classes, there is no argument for it.
        String user = "hdfs";
        UserGroupInformation ugi = UserGroupInformation.createRemoteUser(user);

        try {
            ugi.doAs(new PrivilegedExceptionAction<Void>() {
                @Override
                public Void run() throws Exception {
                    FileSystem fs = null;
                    try {
                        // An empty URI lets FileSystem.get fall back to the default file system in
                        // conf.
                        fs = FileSystem.get(new URI(""),conf);
                        System.out.println("Get FS");
                    } catch (IOException e) {
                        System.out.println("Cannot get FileSystem. " + e);
                        // Returning null from run ends the action quietly, so nothing is deleted
                        // or written.
                        return null;
                    }

                    Path path = new Path("/acmedata$/test/test");
                    // Only a regular file is deleted; a directory at this path is left in place.
                    if(fs.exists(path) && fs.isFile(path)) {
                        fs.delete(path, true);
                    }

                    // Configuration.get returns null for a key that is not set, so these lines may
                    // print "null".
                    System.out.println(conf.get("dfs.replication"));
                    System.out.println(conf.get("dfs.namenode.name.dir"));

                    FSDataOutputStream fstream = null;
                    try {
                        // create(path) overwrites any file at the path and creates missing parent
                        // directories.
                        fstream = fs.create(path);
                        System.out.println("Fstream created");
                        // "TEST" is ASCII, so getBytes writes four bytes whatever the default
                        // charset.
                        fstream.write("TEST".getBytes());
                        System.out.println("TEST wrote");
                        fstream.flush();
                        System.out.println("Flushed");
                    } catch (Throwable e) {
                        e.printStackTrace();
                    } finally {
                        if (fstream != null) {
                            // An IOException from close leaves run and is printed by the outer
                            // catch.
                            fstream.close();
                            System.out.println("Close");
                        }
                    }
                    return null;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
