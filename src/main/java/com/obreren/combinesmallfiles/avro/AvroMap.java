/*
 * Counts words: each record's string form is split on whitespace, and each token is written with a
 * count of one for the summing combiner and reducer.
 */
package com.obreren.combinesmallfiles.avro;

import com.obreren.combinesmallfiles.text.WordOffset;

import java.io.IOException;
import java.util.StringTokenizer;

import org.apache.hadoop.io.IntWritable;
import org.apache.hadoop.io.Text;
import org.apache.hadoop.mapreduce.Mapper;
import org.apache.log4j.Logger;

public class AvroMap extends Mapper<Object, Object, Text, IntWritable> {

    private final static IntWritable one = new IntWritable(1);
    private Text word = new Text();
    Logger logger = Logger.getLogger(AvroMap.class);

    public void map(Object key, Object value, Context context) throws IOException, InterruptedException {


        // The key must be a WordOffset, as the combine readers produce; any other key type fails
        // here with a ClassCastException.
        WordOffset wKey = (WordOffset) key;
        logger.info("Filename: " + wKey.fileName);
        logger.info("Offset: " + wKey.offset);
        logger.info("Index: " + wKey.index);
        logger.info("Value: " + value);

        String line = value.toString();

        StringTokenizer itr = new StringTokenizer(line);

        while (itr.hasMoreTokens()) {

            // word and one are reused for every write, which works because context.write
            // serializes them at once.
            word.set(itr.nextToken());
            context.write(word, one);
        }
    }
}
