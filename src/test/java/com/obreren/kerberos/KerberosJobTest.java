package com.obreren.kerberos;

import static com.obreren.ClusterFixture.JAR;
import static com.obreren.ClusterFixture.counts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obreren.ClusterFixture;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Properties;

import org.apache.commons.io.IOUtils;
import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.fs.FileSystem;
import org.apache.hadoop.fs.Path;
import org.apache.hadoop.mapreduce.v2.MiniMRYarnCluster;
import org.apache.hadoop.minikdc.MiniKdc;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * submitKerberosJob against an in-process KDC (realm HDP26.DG), MiniDFSCluster and MiniMRYarnCluster,
 * which run without security as the stand-in cluster does. The job runs in a JVM of its own, so
 * that its Kerberos login does not turn on security for the servers in this one; its tasks get
 * stubs/kerberos/tasks/core-site.xml, as in the README's run.
 */
public class KerberosJobTest {
    private static MiniKdc kdc;
    private static String conf;

    @BeforeClass
    public static void start() throws Exception {
        ClusterFixture.start();
        FileSystem fs = ClusterFixture.fs;
        // MiniKdc builds the realm from the organisation name and domain, giving HDP26.DG to match
        // the principals used below.
        Properties kdcConf = MiniKdc.createConf();
        kdcConf.setProperty(MiniKdc.ORG_NAME, "HDP26");
        kdcConf.setProperty(MiniKdc.ORG_DOMAIN, "DG");
        File kdcDir = new File("target/kdc-test");
        kdcDir.mkdirs();
        kdc = new MiniKdc(kdcConf, kdcDir);
        kdc.start();
        MiniMRYarnCluster yarn = new MiniMRYarnCluster("kerberos", 1);
        // The YARN cluster starts from the file system's configuration, so its jobs read and write
        // the MiniDFSCluster.
        yarn.init(new Configuration(fs.getConf()));
        yarn.start();
        ClusterFixture.put("text", "/wordcount/input");
        // The tasks' core-site.xml goes to HDFS so that mapreduce.job.cache.files can ship it to
        // every task.
        fs.copyFromLocalFile(new Path(new File("stubs/kerberos/tasks/core-site.xml").getAbsolutePath()), new Path("/tasks/core-site.xml"));
        Configuration jobConf = new Configuration(yarn.getConfig());
        jobConf.set("hadoop.security.authentication", "kerberos");
        // The client authenticates with Kerberos while the servers run without security, so
        // falling back to simple authentication must be allowed or every RPC would be refused.
        jobConf.set("ipc.client.fallback-to-simple-auth-allowed", "true");
        jobConf.set("yarn.resourcemanager.principal", "hdfs-hdp26@HDP26.DG");
        jobConf.set("mapreduce.job.cache.files", fs.getUri() + "/tasks/core-site.xml");
        // The application master's JVM gets the same java.lang opening the test passes to its own
        // child JVM.
        jobConf.set("yarn.app.mapreduce.am.command-opts", "-Xmx512m --add-opens=java.base/java.lang=ALL-UNNAMED");
        conf = new File("target/kerberos-conf").getAbsolutePath();
        new File(conf).mkdirs();
        // writeXml dumps the whole merged configuration, YARN addresses included, so the child JVM
        // needs no other site file.
        try (OutputStream out = new FileOutputStream(new File(conf, "core-site.xml"))) {
            jobConf.writeXml(out);
        }
    }

    @AfterClass
    public static void stop() {
        kdc.stop();
    }

    private static String submit(String principal, String output) throws Exception {
        // The old keytab is deleted first, so the new file holds only the principal of this call.
        new File(conf, "hdfs.keytab").delete();
        kdc.createPrincipal(new File(conf, "hdfs.keytab"), principal);
        // The child JVM gets the KDC's krb5.conf and access to the JDK's Kerberos internals. Its
        // arguments are the conf folder, input, output, jar and principal.
        Process job = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "--add-exports=java.security.jgss/sun.security.krb5=ALL-UNNAMED",
                "-Djava.security.krb5.conf=" + kdc.getKrb5conf(), "-cp", System.getProperty("java.class.path"),
                submitKerberosJob.class.getName(), conf, "/wordcount/input", output, JAR, "hdfs-hdp26@HDP26.DG")
                .redirectErrorStream(true).start();
        // Output is read to the end before waitFor, so a full pipe buffer cannot stall the child.
        String log = new String(IOUtils.toByteArray(job.getInputStream()), "UTF-8");
        job.waitFor();
        return log;
    }

    @Test
    public void countsTheWordsAfterTheKeytabLogin() throws Exception {
        String log = submit("hdfs-hdp26", "/out/kerberos");
        // The insecure ResourceManager hands out no client-to-AM token, so the client stops
        // following the job; it is waited for here.
        for (int i = 0; i < 120 && ClusterFixture.fs.globStatus(new Path("/out/kerberos*/_SUCCESS")).length == 0; i++) {
            Thread.sleep(1000);
        }
        assertEquals(log, "{apple=4, banana=3, cherry=2, date=1}", counts("/out/kerberos").toString());
    }

    @Test
    public void keytabWithoutThePrincipalLeavesNoOutput() throws Exception {
        String log = submit("someone-else", "/out/nologin");
        // The log is expected to show the keytab failure, and no part files to be written.
        assertTrue(log, log.contains("Cannot get keytab"));
        assertEquals("{}", counts("/out/nologin").toString());
    }
}
