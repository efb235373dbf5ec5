/*
 * Runs the file-system tools against one MiniDFSCluster and checks what they print or write.
 * stdout captures System.out while a main runs, and the conf folder from ClusterFixture.start
 * points each tool at the cluster.
 */
package com.obreren.singleton;

import static com.obreren.ClusterFixture.JAR;
import static com.obreren.ClusterFixture.fs;
import static com.obreren.ClusterFixture.stdout;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obreren.ClusterFixture;
import com.obreren.filesystem.FileSystemTest;
import com.obreren.util.DC;

import java.io.File;

import org.apache.hadoop.fs.FSDataOutputStream;
import org.apache.hadoop.fs.Path;
import org.apache.hadoop.io.IOUtils;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * FileSystemTest, FileSystemSingleton, FileSysteomSingleton and AWSTest against a MiniDFSCluster.
 */
public class FileSystemToolsTest {
    private static String conf;

    @BeforeClass
    public static void startCluster() throws Exception {
        conf = ClusterFixture.start();
    }

    @Test
    public void fileSystemTestListsTheHdfsLibFolderAndTheLocalJarFolder() throws Exception {
        // The jar is first copied into the HDFS lib folder, so that FileSystemTest finds it there
        // and prints it with its size.
        DC.addJarToDistributedCache(JAR, fs.getConf());
        String out = stdout(() -> FileSystemTest.main(new String[0]));
        File jar = new File(JAR);
        assertTrue(out, out.contains("/obreren$/tmp/lib/" + jar.getName() + " : " + jar.length()));
        // The parquetlib system property names the local folder of jars expected in the listing,
        // with each jar printed as path : length.
        File parquetJar = new File(System.getProperty("parquetlib"), "parquet-hadoop-1.8.3.jar");
        assertTrue(out, out.contains(parquetJar.getPath() + " : " + parquetJar.length()));
    }

    @Test
    public void singletonsPrintHomeSummaryAndRootListing() throws Exception {
        fs.mkdirs(new Path("/listed"));
        // Both singleton classes are held to the same three assertions.
        for (String out : new String[]{stdout(() -> FileSystemSingleton.main(new String[]{conf})),
                stdout(() -> FileSysteomSingleton.main(new String[]{conf}))}) {
            assertTrue(out, out.contains("Home directory :" + fs.getUri() + "/user/"));
            assertTrue(out, out.contains("ContentSummary"));
            // The trailing newline requires /listed to end a line, so a longer path that merely
            // starts with /listed does not match.
            assertTrue(out, out.contains(fs.getUri() + "/listed\n"));
        }
    }

    @Test
    public void awsTestReplacesTheTestFile() throws Exception {
        Path path = new Path("/acmedata$/test/test");
        // A file with other content is written first, so the assertions show that AWSTest replaced
        // it rather than found it already in place.
        try (FSDataOutputStream old = fs.create(path)) {
            old.writeBytes("OLD CONTENT");
        }
        AWSTest.main(new String[]{conf});
        byte[] content = new byte[(int) fs.getFileStatus(path).getLen()];
        IOUtils.readFully(fs.open(path), content, 0, content.length);
        assertEquals("TEST", new String(content, "UTF-8"));
        // The replaced file is expected to be owned by hdfs.
        assertEquals("hdfs", fs.getFileStatus(path).getOwner());
    }
}
