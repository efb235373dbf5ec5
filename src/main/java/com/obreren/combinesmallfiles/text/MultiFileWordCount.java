/*
 * Submits a word count over plain files as a given remote user, using MyInputFormat so many small
 * inputs can share splits. The flow mirrors the sequence-file variant: settings load into one
 * Configuration, the job is built and submitted inside doAs, MapClass emits ones per token and
 * IntSumReducer sums them as combiner and as reducer. The chosen output directory is printed
 * before submission, and any failure inside doAs is printed rather than rethrown.
 */
package com.obreren.combinesmallfiles.text;

import com.obreren.util.Config;
import com.obreren.util.DC;

import java.io.IOException;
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

public class MultiFileWordCount {
    public static void runMultiFiles(String confPath, String input, String output, String jarPath, String user ) throws IOException {
        Configuration conf = new Configuration();
        Config.setConf(confPath, conf);
        UserGroupInformation.setConfiguration(conf);
        UserGroupInformation ugi = UserGroupInformation.createRemoteUser(user);
        try {
            ugi.doAs(new PrivilegedExceptionAction<Void>() {
                public Void run() throws Exception {
                    // Runs before the Job is built so the jar entry is already part of the
                    // configuration the tasks receive.
                    DC.addJarToDistributedCache(jarPath, conf);
                    Job job = new Job(conf);
                    job.setJobName("MultiFileWordCount");
                    job.setJarByClass(MultiFileWordCount.class);
                    job.setInputFormatClass(MyInputFormat.class);
                    job.setOutputKeyClass(Text.class);
                    job.setOutputValueClass(IntWritable.class);
                    job.setMapperClass(MapClass.class);
                    job.setCombinerClass(IntSumReducer.class);
                    job.setReducerClass(IntSumReducer.class);

                    // random suffix so every run writes to a fresh output directory
                    String rand = Math.random() + "";
                    String outputNew = output + rand;
                    // The printed path shows where results land, for example
                    // /wordcount/output0.8137... for the default output, since the random suffix
                    // is not reported anywhere else.
                    System.out.println(outputNew);

                    // Commas in input separate paths, so "a,b" adds two input locations.
                    FileInputFormat.addInputPaths(job, input);
                    FileOutputFormat.setOutputPath(job, new Path(outputNew));
                    job.waitForCompletion(true);
                    return null;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void main(String[] args) throws Exception {
        String confPath = args.length > 0 ? args[0] : "/Users/devuser/Documents/workspace/hdp_conf/conf";
        String input = "/wordcount/input";
        // The second argument, when present, replaces the input path; otherwise the built-in
        // default is used.
        input = args.length > 1 ? args[1] : "/bug16153/grt_masking_file";
        String output = args.length > 2 ? args[2] : "/wordcount/output";
        String jarPath = args.length > 3 ? args[3] : "/Users/devuser/Documents/workspace/hadoop/hadoopUtilTools/out/artifacts/hadoopUtilTools_jar/hadoopUtilTools.jar";
        String user = args.length > 4 ? args[4] : "hdfs";
        runMultiFiles(confPath, input, output, jarPath, user);
    }
}
