/*
 * Reads Avro records from one chunk of a combined split, the chunk being a file plus an offset and
 * length. The constructor opens the file, moves to the next sync marker after the chunk's offset
 * and fixes the chunk end. nextKeyValue then returns records until the next block lies past that
 * end, and getCurrentKey labels each record with the file name and the position where reading
 * began. Chunks of one file thus split it without reading a block twice.
 */
package com.obreren.combinesmallfiles.avro;

import com.obreren.combinesmallfiles.text.WordOffset;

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
import org.apache.hadoop.mapreduce.lib.input.CombineFileSplit;

public class AvroCombineRecordReader extends RecordReader<WordOffset, GenericRecord> {
    private long start;
    private long end;
    private boolean more = true;
    private WordOffset key = null;
    private GenericRecord value = null;
    protected Configuration conf;
    private Path path;
    private Integer curIndex = 0;
    private Integer prevIndex = -1;
    long startOffset;

    private FileReader<GenericRecord> in;
    private GenericRecord currentRow;
    private Integer rowNum=0;
    private DatumReader<GenericRecord> reader;



    //constructor to read the file

    public AvroCombineRecordReader(CombineFileSplit split, TaskAttemptContext context, Integer index) throws IOException, InterruptedException {
        Configuration conf = context.getConfiguration();
        this.path = split.getPath(index);
        this.path.getFileSystem(conf);
        // FsInput gives the Avro reader seekable access to the Hadoop file; openReader reads the
        // file header, so the schema comes from the file and GenericDatumReader needs none.
        SeekableInput input = new FsInput(this.path, conf);
        reader = new GenericDatumReader<GenericRecord>();
        in = DataFileReader.openReader(input, reader);

        startOffset = split.getOffset(index);

        this.end = startOffset + split.getLength(index);

        // At offset 0 the reader already sits after the header, so sync is only needed for later
        // chunks, where it skips ahead to a block boundary so reading starts on a whole block.
        if (startOffset > 0) {
            in.sync(startOffset);
        }
        // start can end up at or past end when no block begins inside the chunk, and then the
        // chunk yields no records.
        this.start = in.tell();

        this.more = this.start < this.end;
        this.curIndex = index;
    }

    /**
     * Does nothing
     */
    public void initialize(InputSplit split, TaskAttemptContext context) throws IOException, InterruptedException {
    }


    /**
     * Reads until the file is exhausted or the next block starts past this chunk's end, so each
     * record is returned by the chunk its block starts in.
     */
    public boolean nextKeyValue() throws IOException, InterruptedException {
        if (in.hasNext() && !in.pastSync(end)) {
            currentRow = in.next();
            rowNum++;
            return true;
        }
        // Clearing the row makes getCurrentValue return null once the chunk is exhausted.
        currentRow  = null;
        return false;

    }

    @Override
    public WordOffset getCurrentKey() throws IOException, InterruptedException {
        if (key == null) {
            key = new WordOffset();
            key.fileName = this.path.getName();
        }
        // offset is the same for every record of the chunk: where reading began, not where the
        // record lies.
        key.offset = start;

        return key;
    }

    @Override
    public GenericRecord getCurrentValue() throws IOException, InterruptedException {
        if (currentRow != null) {
            return currentRow;
        }
        return null;

    }

    //how much of the file has been read through?
    public float getProgress() throws IOException, InterruptedException {
        // Guards against division by zero; the reader's position gives how far the chunk is read.
        if (this.start == this.end) {
            return 0.0f;
        } else {
            // Example: startOffset 1000, end 3000 and the reader at 2000 give 0.5; min holds the
            // result at 1.0 once the last block read runs past end.
            return Math.min(1.0f, (in.tell() - startOffset) / (float) (end - startOffset));
        }
    }

    @Override
    public void close() throws IOException {
        in.close();
    }


}
