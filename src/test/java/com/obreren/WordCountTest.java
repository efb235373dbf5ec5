/*
 * Starts one MiniDFSCluster for the class and loads the text samples into /wordcount/input. Each
 * test then runs a job main with ClusterFixture's five arguments and reads the totals back from
 * the part files.
 */
package com.obreren;

import static com.obreren.ClusterFixture.args;
import static com.obreren.ClusterFixture.counts;
import static com.obreren.ClusterFixture.fs;
import static org.junit.Assert.assertEquals;

import com.obreren.mapred.submitJobClientTest;
import com.obreren.mapreduce.submitJobTest;

import org.apache.hadoop.fs.Path;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The word counts of the new (mapreduce) and the old (mapred) API on a MiniDFSCluster.
 */
public class WordCountTest {
    private static String conf;

    @BeforeClass
    public static void startCluster() throws Exception {
        conf = ClusterFixture.start();
        ClusterFixture.put("text", "/wordcount/input");
    }

    @Test
    public void newApiCountsEveryWord() throws Exception {
        submitJobTest.main(args(conf, "/wordcount/input", "/out/new"));
        // counts merges every part file under folders starting with /out/new, so the result holds
        // however many reducers wrote output.
        assertEquals("{apple=4, banana=3, cherry=2, date=1}", counts("/out/new").toString());
    }

    @Test
    public void oldApiCountsEveryWord() throws Exception {
        submitJobClientTest.main(args(conf, "/wordcount/input", "/out/old"));
        assertEquals("{apple=4, banana=3, cherry=2, date=1}", counts("/out/old").toString());
    }

    @Test
    public void missingInputLeavesNoOutput() throws Exception {
        // Both mains are expected to return without throwing for an input folder that does not
        // exist.
        submitJobTest.main(args(conf, "/no/such/input", "/out/missing"));
        submitJobClientTest.main(args(conf, "/no/such/input", "/out/missing"));
        // The glob covers any folder whose name begins with /out/missing, so a partly written
        // output would also fail the test.
        assertEquals(0, fs.globStatus(new Path("/out/missing*")).length);
    }
}
