/*
 * Submits an Avro word-count job as a given user: input is read through AvroCombineInputFormat,
 * tokens are counted by AvroMap, and IntSumReducer sums the counts both as combiner and as
 * reducer. main takes up to five positional arguments and falls back to built-in defaults for any
 * that are missing.
 */
package com.obreren.combinesmallfiles.avro;

import com.obreren.util.Config;
import com.obreren.util.DC;

import java.security.PrivilegedExceptionAction;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.fs.Path;
import org.apache.hadoop.io.IntWritable;
import org.apache.hadoop.io.Text;
import org.apache.hadoop.mapreduce.Job;
import org.apache.hadoop.mapreduce.lib.input.FileInputFormat;
import org.apache.hadoop.mapreduce.lib.output.FileOutputFormat;
import org.apache.hadoop.mapreduce.lib.reduce.IntSumReducer;
import org.apache.hadoop.security.UserGroupInformation;

public class MultiAvroWordCount {

    public static void runMultiFiles(String confPath, String input, String output, String jarPath, String user) {
        Configuration conf = new Configuration();
        Config.setConf(confPath, conf);
        // Config.setConf fills conf before UserGroupInformation takes it, so the settings in it
        // apply to the remote user created next.
        UserGroupInformation.setConfiguration(conf);
        UserGroupInformation ugi = UserGroupInformation.createRemoteUser(user);

        try {
            // Everything inside doAs, including file system access and job submission, runs as the
            // given user.
            ugi.doAs(new PrivilegedExceptionAction<Void>() {
                public Void run() throws Exception {
                    DC.addJarToDistributedCache(jarPath, conf);
                    Job job = new Job(conf);
                    job.setJobName("MultiAvroWordCount");

                    job.setJarByClass(MultiAvroWordCount.class);

                    job.setInputFormatClass(AvroCombineInputFormat.class);

                    job.setOutputKeyClass(Text.class);
                    job.setOutputValueClass(IntWritable.class);

                    job.setMapperClass(AvroMap.class);
                    job.setCombinerClass(IntSumReducer.class);
                    job.setReducerClass(IntSumReducer.class);

                    // A random suffix gives each run a fresh output directory, e.g. the output
                    // path followed by 0.4187..., because a job fails if its output path already
                    // exists.
                    String rand = Math.random() + "";
                    String outputNew = output + rand;

                    // input may hold several comma-separated paths.
                    FileInputFormat.addInputPaths(job, input);

                    FileOutputFormat.setOutputPath(job, new Path(outputNew));

                    // Blocks until the job ends, printing progress as it runs.
                    job.waitForCompletion(true);
                    return null;
                }
            });
        } catch (Exception e) {
                // Failures are printed and not rethrown, so main ends normally even when the job
                // cannot run.
                e.printStackTrace();
        }
    }

    public static void main(String args[]) throws Exception {
        String confPath = args.length > 0 ? args[0] : "/Users/devuser/Documents/Workspace/hdp_conf/conf";
        String input = args.length > 1 ? args[1] : "/Avro/multiFiles";
        String output = args.length > 2 ? args[2] : "/wordcount/output_avro";
        String jarPath = args.length > 3 ? args[3] : "/Users/devuser/Documents/Workspace/hadoop/hadoopUtilTools/out/artifacts/hadoopUtilTools_jar/hadoopUtilTools.jar";
        String user = args.length > 4 ? args[4] : "hdfs";

        runMultiFiles(confPath, input, output, jarPath, user);
    }
}
