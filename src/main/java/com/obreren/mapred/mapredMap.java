/*
 * Word-count mapper for the old mapred API, tokenising each input line and emitting every token
 * with a count of one.
 */
package com.obreren.mapred;

import java.io.IOException;
import java.util.StringTokenizer;

import org.apache.hadoop.io.IntWritable;
import org.apache.hadoop.io.LongWritable;
import org.apache.hadoop.io.Text;
import org.apache.hadoop.mapred.MapReduceBase;
import org.apache.hadoop.mapred.Mapper;
import org.apache.hadoop.mapred.OutputCollector;
import org.apache.hadoop.mapred.Reporter;

/**
 * Word count mapper of the old API: emits (token, 1) for each whitespace-separated token of a line.
 */
public class mapredMap extends MapReduceBase implements Mapper<LongWritable, Text, Text, IntWritable> {
    /**
     * One IntWritable and one Text are reused for every emitted pair, so no object is allocated
     * per token.
     */
    private final static IntWritable one = new IntWritable(1);
    private Text word = new Text();

    public void map(LongWritable key, Text value, OutputCollector<Text, IntWritable> output, Reporter reporter) throws IOException {
        // StringTokenizer splits on spaces, tabs, newlines, carriage returns and form feeds. For
        // example, "a  b\tc" gives three tokens, and an empty line gives none.
        StringTokenizer itr = new StringTokenizer(value.toString());
        while (itr.hasMoreTokens()) {
            word.set(itr.nextToken());
            output.collect(word, one);
        }
    }
}
