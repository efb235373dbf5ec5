package com.obreren.combinesmallfiles.rc;

import java.io.IOException;

import org.apache.hadoop.mapreduce.InputSplit;
import org.apache.hadoop.mapreduce.RecordReader;
import org.apache.hadoop.mapreduce.TaskAttemptContext;
import org.apache.hadoop.mapreduce.lib.input.CombineFileInputFormat;
import org.apache.hadoop.mapreduce.lib.input.CombineFileRecordReader;
import org.apache.hadoop.mapreduce.lib.input.CombineFileSplit;

/**
 * Multi-RC file input format.
 * Each file of a combined split is read by an RCCombineFileRecordReader.
 */
public class RCCombineFileInputFormat extends CombineFileInputFormat {


  /**
   * Without a maximum size all small files on one node could fall into one split and one map task.
   */
  public RCCombineFileInputFormat() {
    // 256 * 1024 * 1024 = 268435456 bytes.
    setMaxSplitSize(256 * 1024 * 1024L); // combined splits are at most 256MB

  }

  @Override
  public RecordReader createRecordReader(InputSplit split, TaskAttemptContext context) throws IOException {
    // CombineFileRecordReader builds one RCCombineFileRecordReader per file of the split, in
    // order.
    return new CombineFileRecordReader((CombineFileSplit) split, context, RCCombineFileRecordReader.class);
  }




}
