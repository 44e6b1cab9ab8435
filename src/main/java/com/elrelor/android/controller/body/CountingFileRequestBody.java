/*
 * Streams a file as an OkHttp request body and reports the running byte count to a listener after
 * each chunk is written. contentLength reports the file size, so the request carries a fixed
 * length. writeTo copies the file in chunks of up to 2048 bytes.
 */
package com.elrelor.android.controller.body;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.internal.Util;

import okio.BufferedSink;
import okio.Okio;
import okio.Source;

public class CountingFileRequestBody extends RequestBody {

    private static final int SEGMENT_SIZE = 2048;
    private final File file;
    private final ProgressListener listener;
    private final MediaType contentType;

    public CountingFileRequestBody(File file, MediaType contentType, ProgressListener listener) {
        this.file = file;
        this.contentType = contentType;
        this.listener = listener;
    }

    @Override
    public long contentLength() {
        return file.length();
    }

    @Override
    public MediaType contentType() {
        return contentType;
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        Source source = null;
        try {
            source = Okio.source(file);
            long total = 0;
            long read;

            // Each read moves up to 2048 bytes into the sink's buffer, and -1 marks end of file; a
            // 5000-byte file reports 2048, 4096, then 5000.
            while ((read = source.read(sink.buffer(), SEGMENT_SIZE)) != -1) {
                total += read;
                // Flushing each chunk pushes the bytes onward before progress is reported, so the
                // count follows bytes sent on rather than bytes buffered.
                sink.flush();
                this.listener.transferred(total);
            }
        } finally {
            // Runs even when reading throws, so the file source is released on failure too.
            Util.closeQuietly(source);
        }
    }

    /**
     * Receives the cumulative total so far, not the size of each chunk.
     */
    public interface ProgressListener {
        void transferred(long num);
    }
}
