/*
 * Packs ORC files into combined splits of at most 256 MiB and gives each file chunk of a split its
 * own ORCCombineRecordReader, which CombineFileRecordReader runs one after another.
 */
package com.obreren.combinesmallfiles.orc;

import com.obreren.combinesmallfiles.text.WordOffset;

import java.io.IOException;

import org.apache.hadoop.hive.ql.io.orc.OrcStruct;
import org.apache.hadoop.mapreduce.InputSplit;
import org.apache.hadoop.mapreduce.RecordReader;
import org.apache.hadoop.mapreduce.TaskAttemptContext;
import org.apache.hadoop.mapreduce.lib.input.CombineFileInputFormat;
import org.apache.hadoop.mapreduce.lib.input.CombineFileRecordReader;
import org.apache.hadoop.mapreduce.lib.input.CombineFileSplit;

public class ORCCombineInputFormat extends CombineFileInputFormat<WordOffset, OrcStruct> {
    {
        // 256 * 1024 * 1024 = 268,435,456 bytes; the instance initializer applies this cap to
        // every new instance before any splits are computed.
        setMaxSplitSize(256 * 1024 * 1024);
    }

    @Override
    public RecordReader<WordOffset, OrcStruct> createRecordReader(InputSplit split, TaskAttemptContext context) throws IOException {
        return new CombineFileRecordReader((CombineFileSplit) split, context, ORCCombineRecordReader.class);
    }
}
