/*
 * Counts words in ORC rows: each row's string form is split on whitespace and each token is
 * written with a count of one; the key's file name, offset and index are only logged.
 */
package com.obreren.combinesmallfiles.orc;

import com.obreren.combinesmallfiles.text.WordOffset;

import java.io.IOException;
import java.util.StringTokenizer;

import org.apache.hadoop.hive.ql.io.orc.OrcStruct;
import org.apache.hadoop.io.IntWritable;
import org.apache.hadoop.io.Text;
import org.apache.hadoop.mapreduce.Mapper;
import org.apache.log4j.Logger;

public class ORCMap extends Mapper<Object, OrcStruct, Text, IntWritable> {

    private final static IntWritable one = new IntWritable(1);
    private Text word = new Text();
    Logger logger = Logger.getLogger(ORCMap.class);

    @Override
    public void map(Object key, OrcStruct value, Context context) throws IOException, InterruptedException {

        // The key must be a WordOffset, as ORCCombineRecordReader produces; any other key type
        // fails here with a ClassCastException.
        WordOffset wKey = (WordOffset) key;
        logger.info("Key offset: " + wKey.offset);
        logger.info("Key fileName: " + wKey.fileName);
        logger.info("Key index: " + wKey.index);
        logger.info("Value: " + value);

        String line = value.toString();

        StringTokenizer itr = new StringTokenizer(line);

        while (itr.hasMoreTokens()) {

            word.set(itr.nextToken());
            context.write(word, one);
        }
    }
}
