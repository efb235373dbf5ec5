/*
 * Supplies the record reader for combined splits, where several small files or file chunks are
 * packed into one split. Hadoop's CombineFileRecordReader builds one AvroCombineRecordReader per
 * chunk through its (split, context, index) constructor and reads the chunks in turn.
 */
package com.obreren.combinesmallfiles.avro;

import com.obreren.combinesmallfiles.text.WordOffset;

import java.io.IOException;

import org.apache.hadoop.io.Text;
import org.apache.hadoop.mapreduce.InputSplit;
import org.apache.hadoop.mapreduce.RecordReader;
import org.apache.hadoop.mapreduce.TaskAttemptContext;
import org.apache.hadoop.mapreduce.lib.input.CombineFileInputFormat;
import org.apache.hadoop.mapreduce.lib.input.CombineFileRecordReader;
import org.apache.hadoop.mapreduce.lib.input.CombineFileSplit;

public class AvroCombineInputFormat extends CombineFileInputFormat<WordOffset, Text> {
    public RecordReader createRecordReader(InputSplit inputSplit, TaskAttemptContext context) throws IOException {
        return new CombineFileRecordReader((CombineFileSplit) inputSplit, context, AvroCombineRecordReader.class);
    }
}
