/*
 * Packs several Parquet files into each combined split; CombineFileRecordReader then opens a
 * ParquetCombineRecordReader for each file of the split in turn, so one map task reads many small
 * files.
 */
package com.obreren.combinesmallfiles.parquet;

import java.io.IOException;

import org.apache.hadoop.io.Text;
import org.apache.hadoop.mapreduce.InputSplit;
import org.apache.hadoop.mapreduce.RecordReader;
import org.apache.hadoop.mapreduce.TaskAttemptContext;
import org.apache.hadoop.mapreduce.lib.input.CombineFileInputFormat;
import org.apache.hadoop.mapreduce.lib.input.CombineFileRecordReader;
import org.apache.hadoop.mapreduce.lib.input.CombineFileSplit;

/**
 * CombineFileInputFormat for processing Parquet Files
 *
 * @param <T>
 *          Data type
 */
public class ParquetCombineInputFormat<T> extends CombineFileInputFormat<Text, T> {

  @Override
  @SuppressWarnings({"unchecked", "rawtypes"})
  public RecordReader<Text, T> createRecordReader(InputSplit split, TaskAttemptContext context) throws IOException {
    // The reader class must have a (CombineFileSplit, TaskAttemptContext, Integer) constructor,
    // which ParquetCombineRecordReader provides.
    return new CombineFileRecordReader((CombineFileSplit) split, context, ParquetCombineRecordReader.class);
  }
}
