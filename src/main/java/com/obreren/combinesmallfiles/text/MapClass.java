/*
 * Word-count mapper for the combined text job: it logs the key's index and the line, then emits
 * each whitespace-separated token of the value with a count of 1.
 */
package com.obreren.combinesmallfiles.text;

import java.io.IOException;
import java.util.StringTokenizer;

import org.apache.hadoop.io.IntWritable;
import org.apache.hadoop.io.Text;
import org.apache.hadoop.mapreduce.Mapper;
import org.apache.hadoop.mapreduce.lib.input.CombineFileSplit;
import org.apache.log4j.Logger;

public class MapClass extends Mapper<WordOffset, Text, Text, IntWritable> {

    private final static IntWritable one = new IntWritable(1);
    /**
     * One Text instance is refilled for every token instead of allocating a new one per write.
     */
    private Text word = new Text();
    Logger logger = Logger.getLogger(MapClass.class);

    public void map(WordOffset key, Text value, Context context) throws IOException, InterruptedException {
        CombineFileSplit cfs = (CombineFileSplit) context.getInputSplit();
        // index is read straight from the key's field and is only logged, not used in the output.
        int index = key.index;
        logger.info("Index: " + index);
        String line = value.toString();
        logger.info("String: " + line);
        StringTokenizer itr = new StringTokenizer(line);
        while (itr.hasMoreTokens()) {
            word.set(itr.nextToken());
            context.write(word, one);
        }
    }
}
