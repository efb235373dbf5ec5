package com.obreren.combinesmallfiles.rc;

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

/**
 * This is package wordcount, used to run MapReduce on rc files, using combineFileInputFormat, to handle multiple files
 * at once.
 * <p>
 * Method run() specifies the hadoop configuration, jar path, and uses setJobName to set job configurations
 * For combineFileInputFormat, the setInputFormatClass must be my custom input format class: RCCombineFileInputFormat, which is
 * inside the same package
 *
 */
public class MultiRCWordCount {


  /**
   * Submits a word count job as the given user over the comma separated input paths.
   */
  public static void runMultiFiles(final String confPath, final String input, final String output, final String jarPath, final String user) {
    final Configuration conf = new Configuration();
    Config.setConf(confPath, conf);

    // UserGroupInformation must see this configuration before the remote user is created, or it
    // keeps its default security settings.
    UserGroupInformation.setConfiguration(conf);
    final UserGroupInformation ugi = UserGroupInformation.createRemoteUser(user);

    try {
      ugi.doAs(new PrivilegedExceptionAction<Void>() {
        @Override
        public Void run() throws Exception {
          // Puts the job jar in the distributed cache so map tasks can load the custom input
          // format, reader and mapper.
          DC.addJarToDistributedCache(jarPath,conf);

          Job job = new Job(conf);
          job.setJobName("MultiRCWordCount");
          job.setJarByClass(MultiRCWordCount.class);


          // this is where i modify it, to use my custom input format
          job.setInputFormatClass(RCCombineFileInputFormat.class);

          job.setOutputKeyClass(Text.class);
          job.setOutputValueClass(IntWritable.class);

          job.setMapperClass(RCMap.class);
          job.setCombinerClass(IntSumReducer.class);
          job.setReducerClass(IntSumReducer.class);

          // The random suffix gives each run a fresh output directory, since FileOutputFormat
          // rejects a directory that already exists.
          String rand = Math.random() + "";
          String outputNew = output + rand;

          // Input may be several paths joined by commas, as addInputPaths splits on commas.
          FileInputFormat.addInputPaths(job, input);
          FileOutputFormat.setOutputPath(job, new Path(outputNew));
          // Blocks until the job ends; its success flag is discarded, so a failed job does not
          // throw here.
          job.waitForCompletion(true);

          return null;

        }
      });
    } catch (Exception e) {
      e.printStackTrace();
    }

  }


  /**
   * Runs the RC job with fixed local paths and the "hdfs" user.
   */
  public static void main(String[] args) throws Exception {

    String confPath = args.length > 0 ? args[0] : "/Users/exampleuser/Documents/project/hdp_conf/conf";
    String input = args.length > 1 ? args[1] : "/AllFiles/RC/Simple/";
    String output = args.length > 2 ? args[2] : "/wordcount/output";
    String jarPath = args.length > 3 ? args[3] : "/Users/exampleuser/Documents/project/hadoop/hadoopUtilTools/out/artifacts/hadoopUtilTools_jar/hadoopUtilTools.jar";
    String user = args.length > 4 ? args[4] : "hdfs";

    MultiRCWordCount.runMultiFiles(confPath, input, output, jarPath, user);

  }

}
