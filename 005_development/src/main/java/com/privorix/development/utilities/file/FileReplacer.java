/*
 * A ThreadWorker task that moves a source file onto a target path and replaces any existing
 * target. The constructors turn paths into File objects and fail early if the source does not
 * exist. performTask does the move and reports success as a boolean.
 */
package com.privorix.development.utilities.file;

import com.privorix.development.ThreadWorker;

import java.io.File;
import java.io.IOException;

public class FileReplacer extends ThreadWorker {

    private File target;
    private File source;

    public FileReplacer(String target, String source)
            throws IOException {

        this(new File(target), new File(source));

    }//end FileReplacer

    public FileReplacer(String target, String source, boolean debug)
            throws IOException {

        this(new File(target), new File(source), debug);

    }//end FileReplacer

    public FileReplacer(File target, File source)
            throws IOException {

        this(target, source, false);

    }//end FileReplacer

    public FileReplacer(File target, File source, boolean debug)
            throws IOException {

        this.setDebug(debug);
        this.target = target;
        this.source = source;

        // Only the source is checked, and only here. If the source is gone by the time performTask
        // runs, renameTo returns false.
        if (!source.exists()) {
            throw new IOException(String.format("The file %s does not exist.", source.getName()));
        }
    }//end FileReplacer

    // Replaces the target with the source file by deleting the target and renaming the source
    @Override
    public boolean performTask() {

        boolean status = false;

        try {
            if (target.exists()) {
                // If the delete fails, the rename is not tried and the result stays false. If the
                // rename fails after a successful delete, no target is left.
                if (target.delete()) {
                    status = source.renameTo(target);
                }
            } else {
                status = source.renameTo(target);
            }
        } catch (Exception x) {
            // Exceptions from delete or rename are printed and reported as false instead of being
            // thrown.
            x.printStackTrace(System.out);
            status = false;
        }//end catch

        return status;
    }//end performTask
}//end FileReplacer
