/*
 * Mapper that turns each record's value into text, splits it on whitespace and emits every token
 * with a count of 1; the key is only logged.
 */
package com.obreren.combinesmallfiles.sequence;

import java.io.IOException;
import java.util.StringTokenizer;

import org.apache.hadoop.io.IntWritable;
import org.apache.hadoop.io.Text;
import org.apache.hadoop.io.Writable;
import org.apache.hadoop.io.WritableComparable;
import org.apache.hadoop.mapreduce.Mapper;
import org.apache.log4j.Logger;

public class SequencetMap extends Mapper<WritableComparable, Writable, Text, IntWritable> {
    private final static IntWritable one = new IntWritable(1);
    private Text word = new Text();
    Logger logger = Logger.getLogger(SequencetMap.class);
    public void map(WritableComparable key, Writable value, Context context) throws IOException, InterruptedException {
        // Key and value are both logged at info for every record, so task logs grow with the
        // input.
        logger.info("Key: " + key);
        logger.info("Value: " + value);
        String line = value.toString();
        // The default delimiters are space, tab, newline, carriage return and form feed, so a
        // value made only of spaces emits nothing.
        StringTokenizer itr = new StringTokenizer(line);
        while (itr.hasMoreTokens()) {
            word.set(itr.nextToken());
            context.write(word, one);
        }
    }
}
