package com.obreren.combinesmallfiles.sequence;

import java.io.IOException;

import org.apache.hadoop.io.Writable;
import org.apache.hadoop.io.WritableComparable;
import org.apache.hadoop.mapreduce.TaskAttemptContext;
import org.apache.hadoop.mapreduce.lib.input.CombineFileRecordReaderWrapper;
import org.apache.hadoop.mapreduce.lib.input.CombineFileSplit;
import org.apache.hadoop.mapreduce.lib.input.SequenceFileInputFormat;

/**
 * Reads the records of one SequenceFile of a combined split through a {@link SequenceFileInputFormat}.
 */
public class SequenceCombineRecordReader extends CombineFileRecordReaderWrapper<WritableComparable, Writable> {

  /**
   * CombineFileRecordReader looks up this exact constructor signature.
   */
  @SuppressWarnings({"unchecked", "rawtypes"})
  public SequenceCombineRecordReader(CombineFileSplit split, TaskAttemptContext context, Integer idx)
      throws IOException, InterruptedException {
    // The wrapper builds a FileSplit for file idx and hands it to the reader that
    // SequenceFileInputFormat creates. The raw type leaves the key and value classes to the file.
    super(new SequenceFileInputFormat(), split, context, idx);
  }
}
