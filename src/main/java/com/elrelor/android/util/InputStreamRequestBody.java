/*
 * Streams the data behind a content URI as an OkHttp request body and reports upload progress.
 * writeTo opens the stream through the ContentResolver and copies it into the sink one chunk at a
 * time, flushing each chunk and passing the running byte total to the listener. The length is
 * reported as -1, which OkHttp treats as unknown.
 */
package com.elrelor.android.util;

import android.content.ContentResolver;
import android.net.Uri;

import com.elrelor.android.controller.body.CountingFileRequestBody;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.internal.Util;

import okio.BufferedSink;
import okio.Okio;
import okio.Source;

public class InputStreamRequestBody extends RequestBody {

    /**
     * Upper bound per read. For a 5000-byte stream the reads may be 2048, 2048 and 904, and the
     * listener sees 2048, 4096 and 5000; shorter reads give more, smaller steps.
     */
    private static final int SEGMENT_SIZE = 2048;
    private final CountingFileRequestBody.ProgressListener listener;
    private final MediaType contentType;
    private final ContentResolver contentResolver;
    private final Uri uri;

    public InputStreamRequestBody(MediaType contentType, ContentResolver contentResolver,
                                  Uri uri, CountingFileRequestBody.ProgressListener listener) {
        // Rejects a null URI at construction rather than on the first write.
        if (uri == null) {
            throw new NullPointerException("uri == null");
        }
        this.contentResolver = contentResolver;
        this.contentType = contentType;
        this.listener = listener;
        this.uri = uri;
    }

    @Override
    public MediaType contentType() {
        return contentType;
    }

    @Override
    public long contentLength() throws IOException {
        return -1;
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        Source source = null;
        try {
            // The stream is opened inside writeTo, so every call reads the content from the start.
            // The finally block closes it even when a read or the listener throws.
            source = Okio.source(contentResolver.openInputStream(uri));
            long read, uploaded = 0;

            while ((read = source.read(sink.buffer(), SEGMENT_SIZE)) != -1) {
                uploaded += read;
                // Flushing each chunk before reporting makes the total follow bytes pushed out of
                // the sink rather than bytes sitting in its buffer. The listener must be non-null.
                sink.flush();
                this.listener.transferred(uploaded);
            }
        } finally {
            Util.closeQuietly(source);
        }
    }
}
