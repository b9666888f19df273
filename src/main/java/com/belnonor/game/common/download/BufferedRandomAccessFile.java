/*
 * Adds nothing to RandomAccessFile: the constructor passes the file and mode straight through, so
 * all I/O behaves as in the base class.
 */
package com.belnonor.game.common.download;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.RandomAccessFile;

/**
 * The RandomAccessFile the download manager opens to create its temporary file.
 */
public class BufferedRandomAccessFile extends RandomAccessFile {

    public BufferedRandomAccessFile(File file, String mode) throws FileNotFoundException {
        super(file, mode);
    }
}
