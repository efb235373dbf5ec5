package com.obreren.combinesmallfiles.parquet;

import java.io.IOException;

import org.apache.hadoop.fs.Path;
import org.apache.hadoop.io.Text;
import org.apache.hadoop.mapreduce.TaskAttemptContext;
import org.apache.hadoop.mapreduce.lib.input.CombineFileRecordReaderWrapper;
import org.apache.hadoop.mapreduce.lib.input.CombineFileSplit;
import org.apache.parquet.hadoop.ParquetInputFormat;
import org.apache.parquet.hadoop.example.GroupReadSupport;

/**
 * Record reader to read multiple Parquet files. This extends {@link CombineFileRecordReaderWrapper} and reads each
 * file of the combined split through a {@link ParquetInputFormat}.
 *
 * @param <T>
 *          Data type
 */
public class ParquetCombineRecordReader<T> extends CombineFileRecordReaderWrapper<Text, T> {
  Path path;

  /**
   * The index selects which file of the combined split this reader covers; CombineFileRecordReader
   * looks up this exact constructor signature.
   */
  @SuppressWarnings({"unchecked", "rawtypes"})
  public ParquetCombineRecordReader(CombineFileSplit split, TaskAttemptContext context, Integer idx)
      throws IOException, InterruptedException {
    // Values come from GroupReadSupport, so each value is a Parquet Group.
    super(new ParquetInputFormat(GroupReadSupport.class), split, context, idx);
    path = split.getPath(idx);
  }

  // the key is the path of the file this reader works on
  @Override
  public Text getCurrentKey() {
    // A new Text is built on each call so the key always names the current file.
    return new Text(path.toString());
  }

}
