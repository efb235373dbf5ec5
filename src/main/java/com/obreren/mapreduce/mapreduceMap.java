package com.obreren.mapreduce;

import org.apache.hadoop.mapreduce.lib.map.TokenCounterMapper;

/**
 * Word count mapper of the new API: emits (token, 1) for each whitespace-separated token of a line.
 */
public class mapreduceMap extends TokenCounterMapper {
}
