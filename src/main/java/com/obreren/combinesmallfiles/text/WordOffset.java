package com.obreren.combinesmallfiles.text;

/**
 * Key of a record read from a combined split: the file it came from, its offset in that file and
 * the file's index in the split.
 */
public class WordOffset {
    /**
     * The name only, without its folder. index counts the files of the split from 0.
     */
    public String fileName;
    public long offset;
    public int index;
}
