/*
 * Runs the same kind of job submission through the newer mapreduce Job API, as a named remote
 * user. main picks five positional settings with defaults and calls submitJob. submitJob loads
 * cluster settings into a Configuration and runs the setup inside UserGroupInformation.doAs. In
 * that block the jar goes to the distributed cache, a Job is built from the conf, and input,
 * output and the mapreduceMap and mapreduceReduce classes are set. It then blocks until the job
 * ends. Failures are printed instead of thrown, at two levels.
 */
package com.obreren.mapreduce;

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
import org.apache.hadoop.mapreduce.lib.input.TextInputFormat;
import org.apache.hadoop.mapreduce.lib.output.FileOutputFormat;
import org.apache.hadoop.mapreduce.lib.output.TextOutputFormat;
import org.apache.hadoop.security.UserGroupInformation;

public class submitJobTest {

    public static void main(String[] args) {
        String confPath = args.length > 0 ? args[0] : "/Users/devuser/Documents/Acmedata/hdp_conf/conf";
        String input = "/wordcount/input";
        input = args.length > 1 ? args[1] : "/bug16153/grt_masking_file";
        String output = args.length > 2 ? args[2] : "/wordcount/output";
        String jarPath = args.length > 3 ? args[3] : "/Users/devuser/Documents/Acmedata/hadoop/hadoopUtilTools/out/artifacts/hadoopUtilTools_jar/hadoopUtilTools.jar";
        // Arguments are positional; each missing one falls back to its default, with user
        // defaulting to "hdfs".
        String user = args.length > 4 ? args[4] : "hdfs";

        submitJob(confPath, input, output, jarPath, user);
    }

    public static void submitJob(String confPath, String input, String output, String jarPath, String user) {
        Configuration conf = new Configuration();
        Config.setConf(confPath, conf);
        // The returned identity only names the user; the work inside doAs runs under that name.
        UserGroupInformation ugi = UserGroupInformation.createRemoteUser(user);
        try {
            ugi.doAs(new PrivilegedExceptionAction<Void>() {
                @Override
                public Void run() throws Exception {
                    Job job = null;
                    try {
                        // The jar is added to the distributed cache before Job.getInstance copies
                        // conf, so the job carries it.
                        DC.addJarToDistributedCache(jarPath, conf);
                        job = Job.getInstance(conf, "NewAPIWordcount");
                        job.setOutputKeyClass(Text.class);
                        job.setOutputValueClass(IntWritable.class);

                        job.setMapperClass(mapreduceMap.class);
                        job.setReducerClass(mapreduceReduce.class);

                        job.setInputFormatClass(TextInputFormat.class);
                        job.setOutputFormatClass(TextOutputFormat.class);
                        job.setNumReduceTasks(1);
                        // setJarByClass looks up the jar on the classpath that contains this class
                        // and uses it as the job jar.
                        job.setJarByClass(submitJobTest.class);

                        // Random suffix keeps the output directory unique between runs
                        String rand = Math.random() + "";
                        // The random double in [0, 1) is appended directly, e.g.
                        // "/wordcount/output" becomes "/wordcount/output0.1375...".
                        String outputNew = output + rand;
                        FileInputFormat.addInputPath(job, new Path(input));
                        FileOutputFormat.setOutputPath(job, new Path(outputNew));
                        // waitForCompletion submits the job and blocks until it ends; passing true
                        // prints progress while it runs.
                        job.waitForCompletion(true);
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    }

                    return null;
                }
            });

        } catch (Exception e) {
            // Exceptions from doAs are printed and not rethrown, so main ends without an error
            // status.
            e.printStackTrace();

        }

    }
}
