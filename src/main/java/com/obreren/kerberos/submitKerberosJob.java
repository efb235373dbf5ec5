/*
 * Logs in from a Kerberos keytab and submits a text word count as that principal. submitJob loads
 * settings from confPath and reads the keytab at confPath/hdfs.keytab. Inside doAs it then ships
 * the jar, builds a job with mapreduceMap and mapreduceReduce, TextInputFormat, TextOutputFormat
 * and a single reducer, and waits for the job to finish. Checked job errors are printed inside
 * doAs, and anything else is printed by the outer handler.
 */
package com.obreren.kerberos;

import com.obreren.mapreduce.mapreduceMap;
import com.obreren.mapreduce.mapreduceReduce;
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

public class submitKerberosJob {
    public static void main(String[] args) {
        // Arguments are positional (conf directory, input, output, jar, principal), and each
        // missing one takes its default.
        String confPath = args.length > 0 ? args[0] : "/Users/devuser/Documents/workspace/hdp_conf/conf_kbr";
        String input = args.length > 1 ? args[1] : "/wordcount/input";
        String output = args.length > 2 ? args[2] : "/wordcount/output";
        String jarPath = args.length > 3 ? args[3] : "/Users/devuser/Documents/workspace/hadoop/hadoopUtilTools/out/artifacts/hadoopUtilTools_jar/hadoopUtilTools.jar";
        String user = args.length > 4 ? args[4] : "hdfs-hdp26@HDP26.DG";
        submitJob(confPath, input, output, jarPath, user);
    }
    public static void submitJob(String confPath, String input, String output, String jarPath, String user ) {

        Configuration conf = new Configuration();

        Config.setConf(confPath, conf);
        UserGroupInformation ugi = null;

        conf.set("hdp.version","2.6.3.0-235");
        try {
            // setConfiguration must run before the keytab login so UserGroupInformation applies
            // the authentication settings from conf.
            UserGroupInformation.setConfiguration(conf);
            // The keytab is looked up inside the conf directory, so confPath /etc/conf gives
            // /etc/conf/hdfs.keytab; the returned object holds the login that doAs uses below.
            ugi = UserGroupInformation.loginUserFromKeytabAndReturnUGI(user, confPath + "/hdfs.keytab");
            UserGroupInformation.getUGIFromTicketCache(confPath, user);
        } catch (IOException e) {
            System.out.println("Cannot get keytab" + e);
        }

        try{
            ugi.doAs(new PrivilegedExceptionAction<Void>() {
                public Void run() throws Exception {
                    Job job=null;
                    try {
                        DC.addJarToDistributedCache(jarPath, conf);
                        job = Job.getInstance(conf, "KBRWordcount");
                        job.setOutputKeyClass(Text.class);
                        job.setOutputValueClass(IntWritable.class);
                        job.setMapperClass(mapreduceMap.class);
                        job.setReducerClass(mapreduceReduce.class);
                        job.setInputFormatClass(TextInputFormat.class);
                        job.setOutputFormatClass(TextOutputFormat.class);
                        // With a single reducer, all counts end up in one output file.
                        job.setNumReduceTasks(1);
                        job.setJarByClass(submitKerberosJob.class);

                        // random suffix so every run writes to a fresh output directory
                        String rand = Math.random() + "";
                        String outputNew = output + rand;

                        // Unlike addInputPaths, this treats input as a single Path, so commas in
                        // it are not split.
                        FileInputFormat.addInputPath(job, new Path(input));
                        FileOutputFormat.setOutputPath(job, new Path(outputNew));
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
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    private static void kinit(String user, String path){
        String command = "kinit -k -t " + path + " " + user;
        Process process = null;
        try {
            process = Runtime.getRuntime().exec(command);
            process.waitFor();
            process.destroy();
        } catch (Exception e) {
            System.out.println(e);
        }
    }
}
