package com.obreren.combinesmallfiles.parquet;

import java.io.IOException;
import java.util.StringTokenizer;

import org.apache.hadoop.io.IntWritable;
import org.apache.hadoop.io.Text;
import org.apache.hadoop.mapreduce.Mapper;
import org.apache.log4j.Logger;
import org.apache.parquet.example.data.Group;

/**
 *
 *
 * Word count Mapper for Parquet records.
 * Logs the key (the file path) and the record, then emits each token of the record with a count of one.
 *
 *
 */
public class ParquetMap extends Mapper<Object, Object, Text, IntWritable> {

    private final static IntWritable one = new IntWritable(1);
    private Text word = new Text();
    Logger logger = Logger.getLogger(ParquetMap.class);

    /**
     * Values must be Parquet Groups; anything else fails the cast below.
     */
    public void map(Object key, Object value, Context context
    ) throws IOException, InterruptedException {

        logger.info("Key: " + key);//should be path
        logger.info("Value: " + value);
        Group group = (Group) value;
        logger.info("Group: " + group);


        // Words come from the text form of the record, so field names in that text are counted
        // too.
        String line = value.toString();
        StringTokenizer itr = new StringTokenizer(line);
        while (itr.hasMoreTokens()) {
            word.set(itr.nextToken());
            context.write(word, one);
        }
    }
}
