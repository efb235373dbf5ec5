package com.obreren.combinesmallfiles.avro;

import java.io.IOException;

import org.apache.avro.file.DataFileReader;
import org.apache.avro.file.FileReader;
import org.apache.avro.file.SeekableInput;
import org.apache.avro.generic.GenericDatumReader;
import org.apache.avro.generic.GenericRecord;
import org.apache.avro.io.DatumReader;
import org.apache.avro.mapred.FsInput;
import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.fs.Path;
import org.apache.hadoop.mapreduce.InputSplit;
import org.apache.hadoop.mapreduce.RecordReader;
import org.apache.hadoop.mapreduce.TaskAttemptContext;
import org.apache.hadoop.mapreduce.lib.input.FileSplit;

/**
 * Reads the records of the blocks of the split's file that start within the split.
 */
public class DgAvroRecordReader extends RecordReader<Integer, GenericRecord> {
    private FileReader<GenericRecord> fileReader;

    private GenericRecord currentRow; // row data
    private Integer rowNum = 0; // row number
    private long end; // end of the split in the file


    @Override
    public void initialize(InputSplit split, TaskAttemptContext context) throws IOException, InterruptedException {
        FileSplit fileSplit = (FileSplit) split;
        Configuration conf = context.getConfiguration();
        Path path = fileSplit.getPath();
        SeekableInput input = new FsInput(path, conf);
        DatumReader<GenericRecord> reader = new GenericDatumReader<GenericRecord>();

        // Skips to the first block after the split's start; reading stops at the first block past
        // its end, so a file split into several parts is read once in all.
        fileReader = DataFileReader.openReader(input, reader);
        if (fileSplit.getStart() > 0) {
            fileReader.sync(fileSplit.getStart());
        }
        end = fileSplit.getStart() + fileSplit.getLength();
    }

    // parse row data to current row
    @Override
    public boolean nextKeyValue() throws IOException, InterruptedException {
        if (fileReader.hasNext() && !fileReader.pastSync(end)) {
            currentRow = fileReader.next();
            rowNum++;
            return true;
        }
        currentRow = null;
        return false;
    }

    @Override
    public Integer getCurrentKey() throws IOException, InterruptedException {
        // Row numbers start at 1 and count records within this reader only; the key is null before
        // the first read and after the end.
        if (currentRow != null) {
            return rowNum;
        }
        return null;
    }

    @Override
    public GenericRecord getCurrentValue() throws IOException, InterruptedException {
        if (currentRow != null) {
            return currentRow;
        }
        return null;
    }

    // return progress of reading file
    @Override
    public float getProgress() throws IOException, InterruptedException {
        // Progress is always reported as zero.
        return 0;
    }

    // close the reader fileReader
    @Override
    public void close() throws IOException {
        fileReader.close();
    }
}
