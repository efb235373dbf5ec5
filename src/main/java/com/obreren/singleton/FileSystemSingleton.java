/*
 * Connects to the default file system from a loaded configuration and prints facts about its root.
 * main loads the directory named by the first argument, or "/etc/hadoop/conf" if none is given. It
 * then calls FileSystemTest, which prints the home directory, a content summary of "/" and the
 * direct children of the root. fileSizeTest prints the byte length of a fixed file.
 */
package com.obreren.singleton;

import com.obreren.util.Config;

import java.io.IOException;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.fs.ContentSummary;
import org.apache.hadoop.fs.FileStatus;
import org.apache.hadoop.fs.FileSystem;
import org.apache.hadoop.fs.Path;

public class FileSystemSingleton {
    public static void main(String[] args) throws IOException {
        Configuration conf = new Configuration();
        String path = "/Users/devuser/Documents/Acmedata/hdp_conf/conf";
        path = args.length > 0 ? args[0] : "/etc/hadoop/conf";
        Config.setConf(path, conf);
        FileSystemTest(conf);
    }

    private static void fileSizeTest(Configuration conf) {
        FileSystem fs = null;
        try {
            fs = FileSystem.get(conf);
            String path = "/test50files/test50.txt";
            path = "/fileStatus/sample.csv";
            FileStatus fstatus = fs.getFileStatus(new Path(path));
            // getLen is the file size in bytes.
            System.out.println(fstatus.getLen());

        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    public static void FileSystemTest(Configuration conf) throws IOException {
        FileSystem fs = null;
        try {
            // FileSystem.get returns a cached instance, shared by callers with the same scheme,
            // authority and user.
            fs = FileSystem.get(conf);
            System.out.println("Get FS");

        } catch (IOException e) {
            System.out.println("Cannot get FileSystem. " + e);
            return;
        }

        System.out.println("Home directory :" + fs.getHomeDirectory());
        System.out.println("List root directory :");

        // getContentSummary counts the whole tree under "/", and its IOException is not caught
        // here, so it leaves FileSystemTest and main.
        ContentSummary cs = fs.getContentSummary(new Path("/"));
        System.out.println("ContentSummary" + cs);

        try {
            // listStatus returns only the direct children of the root, not nested entries.
            FileStatus[] status = fs.listStatus(new Path("/"));
            for (FileStatus st : status) {
                System.out.println(st.getPath());
            }
        } catch (IOException e) {
            System.out.println("Cannot get root dir list" + e);
        }
    }
}
