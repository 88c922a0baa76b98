/*
 * Writes a row's cells, joined by commas and encoded in the default charset, to output, which
 * callers must open first.
 */
package app.export;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class CsvWriter {
    public FileOutputStream output;
    public File file;

    public void writeRow(String[] row) throws IOException {
        output.write(String.join(",", row).getBytes());
    }
}
