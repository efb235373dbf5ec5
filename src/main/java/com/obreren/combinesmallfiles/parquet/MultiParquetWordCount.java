package com.obreren.combinesmallfiles.parquet;

import com.obreren.util.Config;
import com.obreren.util.DC;

import java.io.File;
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
 * This is package wordcount, used to run MapReduce on parquet files, using combineFileInputFormat, to handle multiple
 * files at once.
 *
 * Method run() specifies the hadoop configuration, jar path, and uses setJobName to set job configurations
 * For combineFileInputFormat, the setInputFormatClass must be my custom input format class:
 * ParquetCombineInputFormat, which is inside the same package
 *
 * Multiple files should be separated with ,
 *
 */
public class MultiParquetWordCount {
  /**
   * Submits a word count job as the given user over the comma separated input paths, logging
   * rather than rethrowing any failure.
   */
  public static void runMultiFiles(final String confPath, final String input, final String output, final String jarPath,
      final String user) {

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
          String parquetLib = System.getProperty("parquetlib", "/Users/exampleuser/Documents/project/Parquet/parquetlib");
          File file = new File(parquetLib);
          // listFiles returns null when the directory is missing, so this loop then throws and the
          // job is never submitted.
          for (File f : file.listFiles()) {
            System.out.println(f.getPath());
            DC.addJarToDistributedCache(f.getPath(), conf);
          }
          // The job jar goes into the distributed cache after the library jars, so map tasks can
          // load the custom input format and mapper.
          DC.addJarToDistributedCache(jarPath, conf);

          Job job = new Job(conf);
          job.setJobName("MultiParquetWordCount");
          job.setJarByClass(MultiParquetWordCount.class);

          // this is where i modify it, to use my custom input format
          job.setInputFormatClass(ParquetCombineInputFormat.class);

          job.setOutputKeyClass(Text.class);
          job.setOutputValueClass(IntWritable.class);

          job.setMapperClass(ParquetMap.class);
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
   * Runs the Parquet job with fixed local paths and the "hdfs" user.
   */
  public static void main(String[] args) throws Exception {

    String confPath = args.length > 0 ? args[0] : "/Users/exampleuser/Documents/project/hdp_conf/conf";
    String input = args.length > 1 ? args[1] : "/parquet/complextype";
    String output = args.length > 2 ? args[2] : "/wordcount/output_parquet";
    String jarPath =
        args.length > 3 ? args[3] : "/Users/exampleuser/Documents/project/hadoop/hadoopUtilTools/out/artifacts/hadoopUtilTools_jar/hadoopUtilTools.jar";
    String user = args.length > 4 ? args[4] : "hdfs";

    MultiParquetWordCount.runMultiFiles(confPath, input, output, jarPath, user);
  }


}
