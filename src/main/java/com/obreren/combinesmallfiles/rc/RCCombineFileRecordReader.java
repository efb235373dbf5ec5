package com.obreren.combinesmallfiles.rc;

import java.io.IOException;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.fs.Path;
import org.apache.hadoop.hive.ql.io.RCFile;
import org.apache.hadoop.hive.serde2.columnar.BytesRefArrayWritable;
import org.apache.hadoop.io.LongWritable;
import org.apache.hadoop.mapreduce.InputSplit;
import org.apache.hadoop.mapreduce.RecordReader;
import org.apache.hadoop.mapreduce.TaskAttemptContext;
import org.apache.hadoop.mapreduce.lib.input.CombineFileSplit;

/**
 * Reads the rows of one RC file of a combined split: the key is the running row count, the value
 * the row's columns. Only the rows of this file's chunk (from its offset to offset plus length)
 * are returned.
 */
public class RCCombineFileRecordReader extends RecordReader<LongWritable, BytesRefArrayWritable> {
  /**
   * Opened in the constructor for the file at the given index of the combined split, and closed by
   * close().
   */
  private final RCFile.Reader in;
  private final long start;
  private final long end;
  private boolean more = true;
  private final LongWritable key = new LongWritable();
  private final BytesRefArrayWritable value = new BytesRefArrayWritable();

  /**
   * Built by CombineFileRecordReader with the index of this file in the split.
   */
  public RCCombineFileRecordReader(CombineFileSplit split, TaskAttemptContext context, Integer index) throws IOException {
    Configuration conf = context.getConfiguration();
    Path path = split.getPath(index);
    in = new RCFile.Reader(path.getFileSystem(conf), path, conf);
    // Exclusive end of this file's chunk. For example, offset 1000 and length 500 give an end of
    // 1500.
    end = split.getOffset(index) + split.getLength(index);
    // Starts at the first sync marker after the chunk's offset, unless the chunk starts the file.
    if (split.getOffset(index) > in.getPosition()) {
      in.sync(split.getOffset(index));
    }
    start = in.getPosition();
    // A chunk that holds no sync marker gives no rows, because the rows after the marker belong to
    // the chunk that contains it.
    more = start < end;
  }

  /**
   * Setup needs the file index, which only the constructor receives, so all of it happens there.
   */
  @Override
  public void initialize(InputSplit split, TaskAttemptContext context) {
  }

  @Override
  public boolean nextKeyValue() throws IOException {
    // A row group whose sync marker lies at or past the end belongs to the next chunk.
    more = more && in.next(key) && in.lastSeenSyncPos() < end;
    if (more) {
      // The same value object is refilled for each row, so a caller that keeps a row must copy it
      // first.
      in.getCurrentRow(value);
    }
    return more;
  }

  @Override
  public LongWritable getCurrentKey() {
    return key;
  }

  @Override
  public BytesRefArrayWritable getCurrentValue() {
    return value;
  }

  @Override
  public float getProgress() throws IOException {
    // A zero-length chunk would divide by zero.
    if (end == start) {
      return 0.0f;
    }
    // The last row group may run past end, so the ratio is capped at 1. For example, start 100,
    // end 600 and position 350 give 0.5.
    return Math.min(1.0f, (in.getPosition() - start) / (float) (end - start));
  }

  @Override
  public void close() throws IOException {
    in.close();
  }
}
