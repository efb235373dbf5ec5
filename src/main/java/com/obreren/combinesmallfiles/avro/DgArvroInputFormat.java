/*
 * Splits Avro files by Hadoop's usual file-size rules and reads each split with a fresh
 * DgAvroRecordReader, which the framework then sets up through initialize with that split.
 */
package com.obreren.combinesmallfiles.avro;

import java.io.IOException;

import org.apache.avro.generic.GenericRecord;
import org.apache.hadoop.mapreduce.InputSplit;
import org.apache.hadoop.mapreduce.RecordReader;
import org.apache.hadoop.mapreduce.TaskAttemptContext;
import org.apache.hadoop.mapreduce.lib.input.FileInputFormat;

public class DgArvroInputFormat extends FileInputFormat<Integer, GenericRecord> {
    @Override
    public RecordReader<Integer, GenericRecord> createRecordReader(InputSplit inputSplit, TaskAttemptContext taskAttemptContext) throws IOException, InterruptedException {
        return new DgAvroRecordReader();
    }
}
