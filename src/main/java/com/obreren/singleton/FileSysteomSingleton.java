/*
 * Loads Hadoop settings from the directory given as the first argument, or a built-in default,
 * into a Configuration, then opens the file system it selects and prints its home directory, a
 * root content summary and the root's entries.
 */
package com.obreren.singleton;

import com.obreren.util.Config;

import java.io.IOException;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.fs.ContentSummary;
import org.apache.hadoop.fs.FileStatus;
import org.apache.hadoop.fs.FileSystem;
import org.apache.hadoop.fs.Path;

public class FileSysteomSingleton {

	public static void main(String[] args) throws IOException {
		Configuration conf = new Configuration();
		// With no argument, the hard-coded directory is used.
		String path = args.length > 0 ? args[0] : "/Users/sampleuser/Documents/Example/hdp_conf/conf";
		Config.setConf(path,conf);
		
		FileSystemTest(conf );
	}
	
	 public static void FileSystemTest(Configuration conf ) throws IOException
     {
         FileSystem fs = null;
         try {
             // Retrieve the FileSystem object which is the abstraction for all file* operations
             // Use the Configuration object to detect which filesystem should be used (hdfs vs local vs etc...)
              fs = FileSystem.get(conf);
             System.out.println("Get FS");
         }
         catch (IOException e) {
        	 System.out.println("Cannot get FileSystem. " + e);
        	 // Returning here guarantees fs is non-null for every call below.
        	 return;
         }
         
         System.out.println("Home directory :" + fs.getHomeDirectory());
         
         System.out.println("List root directory :");
         // Unlike the listing below, an IOException here is not caught and propagates out through
         // main.
         ContentSummary cs = fs.getContentSummary(new Path("/")); 
         System.out.println("ContentSummary" + cs);
         
         try {
	         FileStatus status[] = fs.listStatus(new Path("/"));
	         // Only the root's direct children are printed; the listing does not recurse.
	         for(FileStatus st : status)
	             System.out.println(st.getPath());
         } catch (IOException e) {
        	 System.out.println("Cannot get root dir list" + e);
         }

	}
}
