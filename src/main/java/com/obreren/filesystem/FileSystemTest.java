/*
 * Checks cluster and local file access. It obtains the FileSystem for a fixed path and prints its
 * home directory and the name and length of each entry under that path, then does the same for
 * each file in a local directory taken from the parquetlib system property. The classpath root is
 * printed as well. Failures to get or list the FileSystem are printed, not thrown.
 */
package com.obreren.filesystem;

import com.obreren.util.Config;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.fs.FileStatus;
import org.apache.hadoop.fs.FileSystem;
import org.apache.hadoop.fs.Path;

public class FileSystemTest {
    public static void main(String[] args) throws URISyntaxException {
        Configuration conf=new Configuration();
        Config.setConf(conf);
        // FileSystemTest here is an ordinary instance method that shares the class name; it has a
        // void return type, so it is not a constructor.
        new FileSystemTest().FileSystemTest(conf);
    }
    public void FileSystemTest(Configuration conf) throws URISyntaxException {
        FileSystem fs=null;
        String pathStr="/obreren$/tmp/lib/";
        Path path=new Path(pathStr);
        try {
            // The scheme comes from the URI, or from the default FS when the URI has none.
            fs=FileSystem.get(new URI(pathStr),conf);
            System.out.println("Get FS");
        } catch (IOException e) {
            System.out.println("Cannot get FileSystem. "+e);
            return;
        }
        System.out.println("Home directory :"+fs.getHomeDirectory());
        System.out.println("List root directory :" );
        // Passing -Dparquetlib=<dir> to the JVM overrides the built-in local directory.
        String localPath = System.getProperty("parquetlib", "/Users/devuser/Documents/workspace/sample1/../Parquet/parquetlib");
        File file = new File(localPath);
        // list() returns null when localPath is not a readable directory.
        String[] files = file.list();
        String currentdir = this.getClass().getClassLoader().getResource("").toString();
        // strip the "file:" scheme prefix
        String abs = currentdir.substring(5);

        System.out.println("Current DIR: "+abs);
        try {
            // The remote listing runs before the null check on files, so it is printed even when
            // the local directory cannot be read.
            FileStatus[] status=fs.listStatus(path);

            for(FileStatus st:status){
                System.out.println(st.getPath()+" : "+st.getLen());
            }
            if (files == null) {
                System.out.println("Cannot list local dir " + localPath);
                return;
            }
            for (String f:files) {
                // The path is joined with a slash, so localPath lib and entry a.jar give
                // lib/a.jar.
                File ff=new File(localPath+"/"+f);
                System.out.println(ff.getPath()+" : "+ff.length());
            }
        } catch (IOException e) {
            System.out.println("Cannot get root dir list"+e);
        }
    }
}
