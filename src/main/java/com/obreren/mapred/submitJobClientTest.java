/*
 * Submits a job through the older mapred JobClient API as a named remote user, then polls it until
 * it finishes. main fills five positional settings and passes them to submitJobClient. That method
 * loads cluster settings into one Configuration and hands it to UserGroupInformation. It then does
 * all cache, job setup and submission work inside doAs, so those calls run as that user. The
 * shared conf is changed by DC before JobConf and JobClient are built from it.
 */
package com.obreren.mapred;

import com.obreren.util.Config;
import com.obreren.util.DC;

import java.security.PrivilegedExceptionAction;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.fs.Path;
import org.apache.hadoop.io.IntWritable;
import org.apache.hadoop.io.Text;
import org.apache.hadoop.mapred.FileInputFormat;
import org.apache.hadoop.mapred.FileOutputFormat;
import org.apache.hadoop.mapred.JobClient;
import org.apache.hadoop.mapred.JobConf;
import org.apache.hadoop.mapred.RunningJob;
import org.apache.hadoop.mapred.TextInputFormat;
import org.apache.hadoop.mapred.TextOutputFormat;
import org.apache.hadoop.security.UserGroupInformation;

public class submitJobClientTest {
    public static void main(String[] args) throws Exception {
        // Arguments are positional, and each missing trailing one takes its default; with two
        // arguments, only confPath and input come from the command line.
        String confPath = args.length > 0 ? args[0] : "/Users/devuser/Documents/Acmedata/hdp_conf/conf";
        String input = args.length > 1 ? args[1] : "/wordcount/input";
        String output = args.length > 2 ? args[2] : "/wordcount/output";
        String jarPath = args.length > 3 ? args[3] : "/Users/devuser/Documents/Acmedata/hadoop/hadoopUtilTools/out/artifacts/hadoopUtilTools_jar/hadoopUtilTools.jar";
        String user = args.length > 4 ? args[4] : "hdfs";

        submitJobClient(confPath, input, output, jarPath, user);
    }



    public static void submitJobClient(String confPath, String input, String output, String jarPath, String user) {
        Configuration conf = new Configuration();
        Config.setConf(confPath, conf);
        // UserGroupInformation reads its security settings from this conf, so it is given the
        // loaded conf before the remote user is created.
        UserGroupInformation.setConfiguration(conf);
        // createRemoteUser only names a user and carries no credentials; doAs below runs the job
        // work under that name.
        UserGroupInformation ugi = UserGroupInformation.createRemoteUser(user);
        try {
            ugi.doAs(new PrivilegedExceptionAction<Void>() {
                @Override
                public Void run() throws Exception {
                    // The jar goes into the distributed cache before the JobConf copies conf, so
                    // the job sees that change.
                    DC.addJarToDistributedCache(jarPath,conf);
                    JobConf jobConf = new JobConf(conf);
                    jobConf.setJobName("MapredWordCount");

                    jobConf.setOutputKeyClass(Text.class);
                    jobConf.setOutputValueClass(IntWritable.class);

                    jobConf.setMapperClass(mapredMap.class);
                    jobConf.setReducerClass(mapredReduce.class);

                    jobConf.setInputFormat(TextInputFormat.class);
                    jobConf.setOutputFormat(TextOutputFormat.class);
                    jobConf.setNumReduceTasks(1);
                    // setJarByClass finds the jar on the classpath that holds this class and makes
                    // it the job jar.
                    jobConf.setJarByClass(submitJobClientTest.class);

                    // Random suffix keeps the output directory unique between runs
                    String rand = Math.random() +"";
                    // Math.random gives a double in [0, 1), joined with no separator;
                    // "/wordcount/output" becomes something like "/wordcount/output0.4821...".
                    String outputNew = output + rand;
                    FileInputFormat.addInputPath(jobConf, new Path(input));
                    FileOutputFormat.setOutputPath(jobConf, new Path(outputNew));

                    // The client is built from conf, while submitJob receives jobConf, which
                    // carries the job settings.
                    JobClient jobClient = new JobClient(conf);
                    RunningJob runningJob = jobClient.submitJob(jobConf);
                    // isComplete turns true whether the job succeeds or fails, so the loop ends
                    // either way; sleep pauses 5000 ms between state prints.
                    while(!runningJob.isComplete()) {
                        System.out.println("Job status: " + runningJob.getJobState());
                        Thread.sleep(5000);
                    }
                    System.out.println("Job Complete");
                    return null;
                }
            });
        } catch (Exception e) {
            // Any exception thrown inside run comes out of doAs and is printed here, so main
            // returns normally.
            e.printStackTrace();
        }
    }


}
