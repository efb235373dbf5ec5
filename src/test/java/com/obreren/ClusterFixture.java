package com.obreren;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.TreeMap;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.fs.FileStatus;
import org.apache.hadoop.fs.FileSystem;
import org.apache.hadoop.fs.Path;
import org.apache.hadoop.hdfs.MiniDFSCluster;
import org.apache.hadoop.io.IOUtils;
import org.junit.Test;

/**
 * An in-process MiniDFSCluster and the conf folders that point the programs at it, with the local
 * job runner.
 */
public class ClusterFixture {
    /** A local jar for the programs to ship through the distributed cache. */
    public static final String JAR = Test.class.getProtectionDomain().getCodeSource().getLocation().getPath();
    /**
     * Null until start() runs. Each call to start() replaces it with the file system of a new
     * cluster.
     */
    public static FileSystem fs;

    /** Starts the cluster; returns the conf folder target/conf-default that points at it. */
    public static String start() throws IOException {
        Configuration conf = new Configuration();
        // Lets programs running as any user write anywhere in the cluster.
        conf.setBoolean("dfs.permissions.enabled", false);
        fs = new MiniDFSCluster.Builder(conf).build().getFileSystem();
        return confDir("default");
    }

    /** Writes target/conf-NAME with core-site.xml (fs.defaultFS and the name/value pairs given) and mapred-site.xml. */
    public static String confDir(String name, String... props) throws IOException {
        File dir = new File("target/conf-" + name);
        // An existing folder is reused and its files are overwritten.
        dir.mkdirs();
        StringBuilder core = new StringBuilder(property("fs.defaultFS", fs.getUri().toString()));
        // props holds name and value in turn. An odd count throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < props.length; i += 2) {
            core.append(property(props[i], props[i + 1]));
        }
        write(new File(dir, "core-site.xml"), core.toString());
        // Jobs run in the local job runner, inside this JVM.
        write(new File(dir, "mapred-site.xml"), property("mapreduce.framework.name", "local"));
        return dir.getAbsolutePath();
    }

    /** Copies the files of stubs/data/SAMPLE into the folder dir. */
    public static void put(String sample, String dir) throws IOException {
        for (File f : new File("stubs/data", sample).listFiles()) {
            fs.copyFromLocalFile(new Path(f.getAbsolutePath()), new Path(dir, f.getName()));
        }
    }

    /** The five arguments of the job mains. */
    public static String[] args(String confDir, String input, String output) {
        return new String[]{confDir, input, output, JAR, "hdfs"};
    }

    /** The word counts in the part files of every folder whose name starts with output. */
    public static Map<String, Integer> counts(String output) throws IOException {
        Map<String, Integer> counts = new TreeMap<String, Integer>();
        // The trailing "*" also matches sibling folders, such as the two runs writing
        // /out/missing.
        FileStatus[] parts = fs.globStatus(new Path(output + "*/part-*"));
        // A null result is treated as no part files.
        for (FileStatus part : parts == null ? new FileStatus[0] : parts) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            IOUtils.copyBytes(fs.open(part.getPath()), bytes, 4096, true);
            for (String line : bytes.toString("UTF-8").split("\n")) {
                String[] wordCount = line.split("\t");
                // Skips any line that is not exactly word<TAB>count, such as the single empty
                // string of an empty part file.
                if (wordCount.length == 2) {
                    // Counts for the same word in several part files are added together. The
                    // TreeMap keeps the keys sorted, so toString() is stable for the assertions.
                    counts.merge(wordCount[0], Integer.valueOf(wordCount[1]), Integer::sum);
                }
            }
        }
        return counts;
    }

    public interface Call {
        void run() throws Exception;
    }

    /** What call prints to System.out. */
    public static String stdout(Call call) throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Autoflush, so every println reaches the buffer.
        System.setOut(new PrintStream(bytes, true, "UTF-8"));
        try {
            call.run();
        } finally {
            // Restored even when call throws.
            System.setOut(out);
        }
        return bytes.toString("UTF-8");
    }

    private static String property(String name, String value) {
        return "<property><name>" + name + "</name><value>" + value + "</value></property>";
    }

    private static void write(File file, String properties) throws IOException {
        Files.write(file.toPath(), ("<configuration>" + properties + "</configuration>").getBytes(StandardCharsets.UTF_8));
    }
}
