/*
 * Finds an image's orientation or format by offering the same input to each header parser in list
 * order and returning the first definite answer. The stream methods a and b first make the stream
 * markable, wrapping it in a pooled buffered stream if needed, then mark it once and reset it
 * after every parser so each parser starts reading from the same first byte. Method c runs the
 * same first-answer search over a ByteBuffer, with no mark or reset.
 */
package com.bumptech.glide.load;

import com.bumptech.glide.load.ImageHeaderParser.ImageType;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;

import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;

public final class a_2 {
    public static int a(List<ImageHeaderParser> list, InputStream inputStream, ArrayPool byteArrayPool) throws IOException {
        if (inputStream == null) {
            return -1;
        }
        if (!inputStream.markSupported()) {
            inputStream = new RecyclableBufferedInputStream(inputStream, byteArrayPool);
        }
        // Read-ahead limit of 5 MiB: if a parser reads further than this before the reset, the
        // mark becomes invalid and the reset can fail.
        inputStream.mark(5242880);
        int size = list.size();
        for (int i = 0; i < size; i++) {
            ImageHeaderParser imageHeaderParser = list.get(i);
            try {
                int orientation = imageHeaderParser.getOrientation(inputStream, byteArrayPool);
                if (orientation != -1) {
                    return orientation;
                }
            } finally {
                // Runs after an early return or an exception too, so the next parser starts again
                // at the marked position.
                inputStream.reset();
            }
        }
        // -1 means no parser knew the orientation; an empty list also lands here at once.
        return -1;
    }

    public static ImageType b(List<ImageHeaderParser> list, InputStream inputStream, ArrayPool byteArrayPool) throws IOException {
        if (inputStream == null) {
            return ImageType.UNKNOWN;
        }
        if (!inputStream.markSupported()) {
            inputStream = new RecyclableBufferedInputStream(inputStream, byteArrayPool);
        }
        inputStream.mark(5242880);
        int size = list.size();
        for (int i = 0; i < size; i++) {
            ImageHeaderParser imageHeaderParser = list.get(i);
            try {
                ImageType type = imageHeaderParser.getType(inputStream);
                if (type != ImageType.UNKNOWN) {
                    return type;
                }
            } finally {
                inputStream.reset();
            }
        }
        return ImageType.UNKNOWN;
    }

    public static ImageType c(List<ImageHeaderParser> list, ByteBuffer byteBuffer) throws IOException {
        if (byteBuffer == null) {
            return ImageType.UNKNOWN;
        }
        int size = list.size();
        for (int i = 0; i < size; i++) {
            ImageType type = list.get(i).getType(byteBuffer);
            if (type != ImageType.UNKNOWN) {
                return type;
            }
        }
        return ImageType.UNKNOWN;
    }
}
