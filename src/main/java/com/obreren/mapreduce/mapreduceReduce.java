package com.obreren.mapreduce;

import org.apache.hadoop.io.Text;
import org.apache.hadoop.mapreduce.lib.reduce.IntSumReducer;

/**
 * Word count reducer of the new API: sums the counts of each word.
 */
public class mapreduceReduce extends IntSumReducer<Text> {
}
