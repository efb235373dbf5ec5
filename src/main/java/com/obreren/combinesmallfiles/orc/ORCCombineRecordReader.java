/*
 * Reads rows from one chunk of a combined split of ORC files. The constructor reads the file's
 * type list to size a reusable OrcStruct row, then opens a Hive ORC reader limited to the chunk's
 * offset and length. nextKeyValue refills that one row and records the row number, which
 * getCurrentKey puts into a new WordOffset with the chunk index and full path. getCurrentValue
 * returns the same row object for every record, so a caller must use it before the next
 * nextKeyValue.
 */
package com.obreren.combinesmallfiles.orc;

import com.obreren.combinesmallfiles.text.WordOffset;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.List;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.fs.Path;
import org.apache.hadoop.hive.ql.io.orc.OrcFile;
import org.apache.hadoop.hive.ql.io.orc.OrcInputFormat;
import org.apache.hadoop.hive.ql.io.orc.OrcProto;
import org.apache.hadoop.hive.ql.io.orc.OrcStruct;
import org.apache.hadoop.hive.ql.io.orc.Reader;
import org.apache.hadoop.mapreduce.InputSplit;
import org.apache.hadoop.mapreduce.RecordReader;
import org.apache.hadoop.mapreduce.TaskAttemptContext;
import org.apache.hadoop.mapreduce.lib.input.CombineFileSplit;

public class ORCCombineRecordReader extends RecordReader<WordOffset, OrcStruct>{
    private org.apache.hadoop.hive.ql.io.orc.RecordReader recordReader;
    private long start;
    private long end;
    private String fileName;
    private boolean more = true;
    private WordOffset key = null;
    private OrcStruct value = null;
    protected Configuration conf;
    private Path path;
    private Integer curIndex = 0;
    private Integer prevIndex = -1;
    private Object currentRow;

    private Integer rowNum = 0;
    private int numColumns;

    private float progress=0.0f;


    public ORCCombineRecordReader(CombineFileSplit split, TaskAttemptContext context, Integer index)
            throws IOException, InterruptedException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        this.path = split.getPath(index);
        this.conf = context.getConfiguration();


        long startOffset = split.getOffset(index);

        this.end = startOffset + split.getLength(index);

        Reader file = OrcFile.createReader(path, OrcFile.readerOptions(conf));
        List<OrcProto.Type> types = file.getTypes();
        // The first type is the root struct, so its subtype count is the number of top-level
        // columns; e.g. a file with three columns gives 3, and a file with no types gives 0.
        numColumns = (types.size() == 0) ? 0 : types.get(0).getSubtypesCount();


        Class<?> cls = null;
        try {
            // OrcStruct(int) is not public, so the row holder is created via reflection
            cls = Class.forName("org.apache.hadoop.hive.ql.io.orc.OrcStruct");
            System.out.println(cls.getDeclaredConstructors().length);

            Constructor constructor = cls.getDeclaredConstructor(int.class);
            constructor.setAccessible(true);
            this.value = (OrcStruct) constructor.newInstance(numColumns);


        } catch (ClassNotFoundException e) {
            // If the class is not found, value stays null.
            e.printStackTrace();
        }

        // The reader covers only the part of the file given by the chunk's offset and length, so
        // chunks of one file read separate parts of it.
        recordReader = OrcInputFormat.createReaderFromFile(OrcFile.createReader(path, OrcFile.readerOptions(conf)), conf, startOffset, split.getLength(index));


        this.fileName = path.toString();

        this.curIndex = index;

    }

    @Override
    public void initialize(InputSplit split, TaskAttemptContext context) throws IOException, InterruptedException {
    }

    public boolean nextKeyValue() throws IOException, InterruptedException {
        if (recordReader.hasNext()) {
            // value is handed in as the row object to refill, and it is the object getCurrentValue
            // returns.
            recordReader.next(value);

            progress = recordReader.getProgress();
            // start holds the row number the reader reports, which getCurrentKey uses as the key's
            // offset.
            start = recordReader.getRowNumber();
            return true;
        }

        return false;
    }

    @Override
    public WordOffset getCurrentKey() throws IOException{
        // A new key is made on each call, so keys kept by a caller are not changed by later rows.
        key = new WordOffset();
        if (curIndex != prevIndex) {
            prevIndex = curIndex;
        }
        key.offset = start;
        key.index = curIndex;
        key.fileName = fileName;

        return key;
    }

    @Override
    public OrcStruct getCurrentValue() {
        return value;

    }

    //how much of the file has been read through?
    public float getProgress() throws IOException {
        return recordReader.getProgress();
    }


    @Override
    public synchronized void close() throws IOException {
        recordReader.close();

    }
}
