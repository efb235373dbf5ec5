/*
 * Runs each combine-small-files word count against one MiniDFSCluster, copying a format's sample
 * files to /in/FORMAT and comparing the merged totals under /out/FORMAT. The expected keys are the
 * whitespace tokens each job emits, so for ORC, Parquet and Avro they keep the characters of the
 * records' text form. The last two tests call DgArvroInputFormat's reader directly on local files,
 * without a job, to check how it numbers rows and where a split's rows start and stop.
 */
package com.obreren.combinesmallfiles;

import static com.obreren.ClusterFixture.args;
import static com.obreren.ClusterFixture.confDir;
import static com.obreren.ClusterFixture.counts;
import static com.obreren.ClusterFixture.fs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obreren.ClusterFixture;
import com.obreren.combinesmallfiles.avro.DgArvroInputFormat;
import com.obreren.combinesmallfiles.avro.MultiAvroWordCount;
import com.obreren.combinesmallfiles.orc.MultiORCWordCount;
import com.obreren.combinesmallfiles.parquet.MultiParquetWordCount;
import com.obreren.combinesmallfiles.rc.MultiRCWordCount;
import com.obreren.combinesmallfiles.sequence.MultiSequenceWordCount;
import com.obreren.combinesmallfiles.text.MultiFileWordCount;

import java.io.File;
import java.util.Map;

import org.apache.avro.generic.GenericRecord;
import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.fs.Path;
import org.apache.hadoop.mapreduce.RecordReader;
import org.apache.hadoop.mapreduce.TaskAttemptContext;
import org.apache.hadoop.mapreduce.TaskAttemptID;
import org.apache.hadoop.mapreduce.lib.input.FileSplit;
import org.apache.hadoop.mapreduce.task.TaskAttemptContextImpl;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The combine-small-files word counts over the sample files of stubs/data: the files of each
 * format share one combined split, so each word is counted once per occurrence only if every
 * file of the split was read once.
 */
public class CombineSmallFilesTest {
    private static String conf;

    @BeforeClass
    public static void startCluster() throws Exception {
        conf = ClusterFixture.start();
    }

    private interface Main {
        void main(String[] args) throws Exception;
    }

    /**
     * Each format gets its own input and output folders, so the tests share the cluster without
     * seeing each other's files.
     */
    private static Map<String, Integer> run(String format, Main main) throws Exception {
        ClusterFixture.put(format, "/in/" + format);
        main.main(args(conf, "/in/" + format, "/out/" + format));
        return counts("/out/" + format);
    }

    @Test
    public void text() throws Exception {
        assertEquals("{apple=4, banana=3, cherry=2, date=1}", run("text", MultiFileWordCount::main).toString());
    }

    @Test
    public void sequenceFilesCountTheValues() throws Exception {
        // The sequence sample gives different totals from the text sample, so only the
        // SequenceFile values are tokenised.
        assertEquals("{apple=3, banana=1, cherry=1, date=1}", run("sequence", MultiSequenceWordCount::main).toString());
    }

    @Test
    public void rcFilesCountTheColumnValues() throws Exception {
        // Only the words held in the RC files' columns are counted.
        assertEquals("{apple=2, banana=2, cherry=1, date=1}", run("rc", MultiRCWordCount::main).toString());
    }

    @Test
    public void orcFilesCountTheRowsTextForm() throws Exception {
        assertEquals("{banana=1, cherry}=3, date=1, {apple=2, {banana=1}", run("orc", MultiORCWordCount::main).toString());
    }

    @Test
    public void parquetFilesCountTheRecordsTextForm() throws Exception {
        assertEquals("{apple=2, banana=1, cherry=1, date=1, line:=3}", run("parquet", MultiParquetWordCount::main).toString());
    }

    @Test
    public void avroFilesCountTheRecordsTextForm() throws Exception {
        assertEquals("{\"apple=2, \"cherry\"}=1, banana\"}=1, date\"}=1, {\"line\":=3}", run("avro", MultiAvroWordCount::main).toString());
    }

    @Test
    public void avroFileCutIntoChunksIsCountedOnce() throws Exception {
        // big.avro: 300 records "word0".."word2" in blocks of about 60 bytes, cut into chunks of 512 bytes
        fs.copyFromLocalFile(new Path(new File("src/test/resources/big.avro").getAbsolutePath()), new Path("/in/big/big.avro"));
        // A maximum split size of 512 bytes makes the one file span several chunks. The counts
        // then only come out at 300 and 100 if each record is read in exactly one chunk.
        String chunked = confDir("chunked", "mapreduce.input.fileinputformat.split.maxsize", "512");
        MultiAvroWordCount.main(args(chunked, "/in/big", "/out/big"));
        Map<String, Integer> counts = counts("/out/big");
        assertEquals(Integer.valueOf(300), counts.get("{\"line\":"));
        assertEquals(Integer.valueOf(100), counts.get("\"word0\"}"));
    }

    /** The rows that DgArvroInputFormat's reader gives for the split of file from start, as "key line;" each. */
    private static String dgRows(File file, long start, long length) throws Exception {
        FileSplit split = new FileSplit(new Path(file.getAbsolutePath()), start, length, null);
        // A bare Configuration and a default attempt ID are enough for a reader that runs outside
        // any job.
        TaskAttemptContext context = new TaskAttemptContextImpl(new Configuration(), new TaskAttemptID());
        RecordReader<Integer, GenericRecord> reader = new DgArvroInputFormat().createRecordReader(split, context);
        // initialize is called explicitly because no framework is driving the reader here.
        reader.initialize(split, context);
        StringBuilder rows = new StringBuilder();
        while (reader.nextKeyValue()) {
            rows.append(reader.getCurrentKey()).append(' ').append(reader.getCurrentValue().get("line")).append(';');
        }
        // Once the reader is exhausted, it is expected to report a null key.
        assertEquals(null, reader.getCurrentKey());
        reader.close();
        return rows.toString();
    }

    @Test
    public void dgAvroReaderNumbersTheRowsFromOne() throws Exception {
        File file = new File("stubs/data/avro/part-0.avro");
        // The key numbers the rows from 1, and the line field of the second row reads cherry.
        assertEquals("1 apple banana;2 cherry;", dgRows(file, 0, file.length()));
    }

    @Test
    public void dgAvroReaderReadsOnlyTheBlocksOfItsSplit() throws Exception {
        File big = new File("src/test/resources/big.avro");
        // Integer division rounds down, and the second split takes the rest, so the two splits
        // cover the whole file. For example, 1001 bytes splits into 500 and 501.
        long half = big.length() / 2;
        String first = dgRows(big, 0, half);
        String second = dgRows(big, half, big.length() - half);
        // The second split's rows are numbered from 1 again, so keys count rows within a split,
        // not within the file.
        assertTrue(second, second.startsWith("1 word"));
        // Every row appends one trailing semicolon, and split drops the final empty piece, so 300
        // pieces means every record was read exactly once across the cut.
        assertEquals(300, (first + second).split(";").length);
    }
}
