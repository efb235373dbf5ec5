/*
 * Reads many small text files through combined splits. createRecordReader hands each
 * CombineFileSplit to CombineFileRecordReader, which builds one CombineFileLineRecordReader per
 * file of the split through its (CombineFileSplit, TaskAttemptContext, Integer) constructor. That
 * reader fixes its file's chunk as a FileSplit when it is built, and only hands it to its
 * LineRecordReader in initialize, so initialize has to run before nextKeyValue. A single
 * WordOffset key serves every record: the file name and index are set once, and only the offset
 * changes per line.
 */
package com.obreren.combinesmallfiles.text;

import java.io.IOException;

import org.apache.hadoop.fs.Path;
import org.apache.hadoop.io.Text;
import org.apache.hadoop.mapreduce.InputSplit;
import org.apache.hadoop.mapreduce.RecordReader;
import org.apache.hadoop.mapreduce.TaskAttemptContext;
import org.apache.hadoop.mapreduce.lib.input.CombineFileInputFormat;
import org.apache.hadoop.mapreduce.lib.input.CombineFileRecordReader;
import org.apache.hadoop.mapreduce.lib.input.CombineFileSplit;
import org.apache.hadoop.mapreduce.lib.input.FileSplit;
import org.apache.hadoop.mapreduce.lib.input.LineRecordReader;

/**
 * Packs many small text files into combined splits; each file of a split is read line by line.
 */
public class MyInputFormat extends CombineFileInputFormat<WordOffset, Text> {

    @Override
    public RecordReader<WordOffset, Text> createRecordReader(InputSplit split, TaskAttemptContext context) throws IOException {
        // The cast holds because CombineFileInputFormat hands out CombineFileSplit splits. The
        // reader class is created by reflection, so its three-argument constructor must keep that
        // exact signature.
        return new CombineFileRecordReader<WordOffset, Text>((CombineFileSplit) split, context, CombineFileLineRecordReader.class);
    }

    /**
     * Reads the lines of one file of a combined split; the key names the file, the line's offset
     * and the file's index in the split.
     */
    public static class CombineFileLineRecordReader extends RecordReader<WordOffset, Text> {
        private final LineRecordReader lineReader = new LineRecordReader();
        private final FileSplit fileSplit;
        private final WordOffset key = new WordOffset();

        public CombineFileLineRecordReader(CombineFileSplit split, TaskAttemptContext context, Integer index) throws IOException {
            Path path = split.getPath(index);
            // The chunk keeps the offset and length the combined split gives this file, so the
            // line reader reads only that range. The host locations are those of the whole
            // combined split.
            fileSplit = new FileSplit(path, split.getOffset(index), split.getLength(index), split.getLocations());
            key.fileName = path.getName();
            key.index = index;
        }

        @Override
        public void initialize(InputSplit split, TaskAttemptContext context) throws IOException {
            // The split argument is ignored in favour of the FileSplit built in the constructor.
            lineReader.initialize(fileSplit, context);
        }

        @Override
        public boolean nextKeyValue() throws IOException {
            if (!lineReader.nextKeyValue()) {
                return false;
            }
            // The same key object is returned for every line with only its offset changed, so a
            // caller that keeps keys across calls has to copy them.
            key.offset = lineReader.getCurrentKey().get();
            return true;
        }

        @Override
        public WordOffset getCurrentKey() {
            return key;
        }

        @Override
        public Text getCurrentValue() {
            return lineReader.getCurrentValue();
        }

        @Override
        public float getProgress() throws IOException {
            // Progress covers this file's chunk only, not the whole combined split.
            return lineReader.getProgress();
        }

        @Override
        public void close() throws IOException {
            lineReader.close();
        }
    }
}
