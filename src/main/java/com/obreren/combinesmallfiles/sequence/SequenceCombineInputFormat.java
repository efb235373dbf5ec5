/*
 * Input format that packs several files, or blocks of them, into one split of at most 268435456
 * bytes (256 MiB), and reads each packed piece with SequenceCombineRecordReader.
 */
package com.obreren.combinesmallfiles.sequence;

import java.io.IOException;

import org.apache.hadoop.mapreduce.InputSplit;
import org.apache.hadoop.mapreduce.RecordReader;
import org.apache.hadoop.mapreduce.TaskAttemptContext;
import org.apache.hadoop.mapreduce.lib.input.CombineFileInputFormat;
import org.apache.hadoop.mapreduce.lib.input.CombineFileRecordReader;
import org.apache.hadoop.mapreduce.lib.input.CombineFileSplit;

public class SequenceCombineInputFormat extends CombineFileInputFormat {
    public SequenceCombineInputFormat() {
        super();
        setMaxSplitSize(268435456);
    }

    @Override
    public RecordReader createRecordReader(InputSplit split, TaskAttemptContext context)
            throws IOException {
        // CombineFileRecordReader creates one SequenceCombineRecordReader per file chunk in the
        // split, through that class's (CombineFileSplit, TaskAttemptContext, Integer) constructor.
        return new CombineFileRecordReader((CombineFileSplit) split, context, SequenceCombineRecordReader.class);

    }
}
