/*
 * Counts words in RC records: map decodes each value's columns into strings with
 * convertRCtoStringArray, logs them, and writes every whitespace-separated token of every column
 * with a count of one.
 */
package com.obreren.combinesmallfiles.rc;

import com.google.common.io.ByteStreams;

import java.io.DataInput;
import java.io.IOException;
import java.util.Arrays;
import java.util.StringTokenizer;

import org.apache.hadoop.hive.serde2.columnar.BytesRefArrayWritable;
import org.apache.hadoop.hive.serde2.columnar.BytesRefWritable;
import org.apache.hadoop.io.IntWritable;
import org.apache.hadoop.io.Text;
import org.apache.hadoop.io.WritableComparable;
import org.apache.hadoop.mapreduce.Mapper;
import org.apache.log4j.Logger;

/**
 *
 *
 * Word count Mapper for RC records.
 * Logs the key and the columns of each record, then emits each token of the record with a count of one.
 *
 */
public class RCMap extends Mapper<Object, Object, Text, IntWritable> {

  private final static IntWritable one = new IntWritable(1);
  /**
   * One Text is reused for every token; this works because context.write serializes the key as it
   * is written.
   */
  private Text word = new Text();
  Logger logger = Logger.getLogger(RCMap.class);

  public void setup(Context context) {
    logger.info(context.getInputSplit());
  }


  public void map(Object key, Object value, Context context) throws IOException, InterruptedException {
    logger.info("KEY: "+key);
    // The casts expect the input format to deliver BytesRefArrayWritable values and
    // WritableComparable keys; any other type throws ClassCastException.
    String[] columns = convertRCtoStringArray((BytesRefArrayWritable)value,(WritableComparable)key,logger);
    for (String s : columns){
      logger.info(s);
    }

    // Tokens come from the decoded columns; an empty column is null and holds none.
    for (String line : columns) {
      StringTokenizer itr = new StringTokenizer(line == null ? "" : line);
      while (itr.hasMoreTokens()) {
        word.set(itr.nextToken());
        context.write(word, one);
      }
    }
  }

  public static String[] convertRCtoStringArray(BytesRefArrayWritable value,WritableComparable<Long> key,Logger logger) throws IOException {
    int numberOfColumns = value.size();
    String[] columns = new String[numberOfColumns];
    for (int i = 0; i < numberOfColumns; i++) {
      BytesRefWritable columnValue = value.get(i);
      logger.debug("element [" + key + "," + i + "] length is " + columnValue.getLength());
      logger.debug("element [" +key +"," + i+ "] start is " + columnValue.getStart());

      // getData is the backing array and the column is only start to start+length, so start 4,
      // length 3 copies indices 4 to 6.
      byte[] currentColumnBytes = Arrays.copyOfRange(columnValue.getData(), columnValue.getStart(), columnValue.getStart() + columnValue.getLength());
      DataInput dataInput = ByteStreams.newDataInput(currentColumnBytes);
      // readLine stops at the first line terminator, so a column keeps only its first line; a
      // zero-length column reads as null.
      String currentColumn = dataInput.readLine();
      columns[i] = currentColumn;
    }
    return columns;
  }

}
