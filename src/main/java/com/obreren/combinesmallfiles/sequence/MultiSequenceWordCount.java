/*
 * Runs a word count over SequenceFile input as the given remote user, packing many small files
 * into a few combined splits. runMultiFiles loads cluster settings into one Configuration, builds
 * a user object with createRemoteUser, which carries no credentials, and creates and submits the
 * job inside doAs so submission happens as that user. SequenceCombineInputFormat groups the files,
 * SequencetMap emits a count of one per token, and IntSumReducer sums counts both as combiner and
 * as reducer. Any exception from setup or submission is printed and swallowed, so callers see no
 * failure.
 */
package com.obreren.combinesmallfiles.sequence;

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
import org.apache.parquet.hadoop.ParquetInputFormat;
import org.apache.parquet.hadoop.example.GroupReadSupport;

public class MultiSequenceWordCount {
    public static void runMultiFiles(String confPath, String input, String output, String jarPath, String user ) {
        Configuration conf = new Configuration();
        Config.setConf(confPath, conf);
        // setConfiguration comes before createRemoteUser so the user object is built under the
        // security mode read from conf.
        UserGroupInformation.setConfiguration(conf);
        UserGroupInformation ugi = UserGroupInformation.createRemoteUser(user);
        try {
            ugi.doAs(new PrivilegedExceptionAction<Void>() {
                public Void run() throws Exception {
                    // The jar must be in the distributed cache before the Job copies conf, or
                    // the tasks will not see it.
                    DC.addJarToDistributedCache(jarPath, conf);
                    Job job = new Job(conf);
                    job.setJobName("MultiSequenceWordCount");
                    job.setJarByClass(MultiSequenceWordCount.class);
                    job.setInputFormatClass(SequenceCombineInputFormat.class);
                    job.setOutputKeyClass(Text.class);
                    job.setOutputValueClass(IntWritable.class);
                    job.setMapperClass(SequencetMap.class);
                    // Summing is associative, so the same reducer can also run as combiner on each
                    // map's output; for a value "a b a" the map emits three pairs and the combiner
                    // already passes on a=2 and b=1.
                    job.setCombinerClass(IntSumReducer.class);
                    job.setReducerClass(IntSumReducer.class);

                    // random suffix so every run writes to a fresh output directory
                    String rand = Math.random() + "";
                    // Math.random() prints as a decimal such as 0.4521..., so the default output
                    // becomes /wordcount/output_sequence0.4521... with no separator in between.
                    String outputNew = output + rand;

                    // addInputPaths splits input on commas, so several files or directories can be
                    // passed as one argument.
                    FileInputFormat.addInputPaths(job, input);
                    FileOutputFormat.setOutputPath(job, new Path(outputNew));

                    ParquetInputFormat.setReadSupportClass(job, GroupReadSupport.class);
                    // Blocks until the job ends, printing progress to the console.
                    job.waitForCompletion(true);
                    return null;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void main(String[] args) throws Exception {
        // Each of the five positional arguments is optional; a missing one falls back to its
        // default, and arguments past the fifth are ignored.
        String confPath = args.length > 0 ? args[0] : "/Users/devuser/Documents/workspace/hdp_conf/conf";
        String input = args.length > 1 ? args[1] : "/AllFiles/Sequence/BuiltIn/Simple/SequenceFile_Simple_Uncompressed";
        String output = args.length > 2 ? args[2] : "/wordcount/output_sequence";
        String jarPath = args.length > 3 ? args[3] : "/Users/devuser/Documents/workspace/hadoop/hadoopUtilTools/out/artifacts/hadoopUtilTools_jar/hadoopUtilTools.jar";
        String user = args.length > 4 ? args[4] : "hdfs";
        runMultiFiles(confPath, input, output, jarPath, user);
    }
}
