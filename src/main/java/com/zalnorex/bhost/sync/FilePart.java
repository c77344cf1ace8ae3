package com.zalnorex.bhost.sync;

import java.io.File;

/**
 * A file sent with a request as one part of a multipart/form-data body.
 */
final class FilePart {

    final String name;
    final File file;
    final String mimeType;

    FilePart(String name, File file, String mimeType) {
        this.name = name;
        this.file = file;
        this.mimeType = mimeType;
    }
}
