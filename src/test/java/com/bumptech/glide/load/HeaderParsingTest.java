package com.bumptech.glide.load;

import static org.junit.Assert.assertEquals;

import com.bumptech.glide.load.ImageHeaderParser.ImageType;
import com.bumptech.glide.load.engine.bitmap_recycle.LruArrayPool;
import com.bumptech.glide.load.resource.bitmap.DefaultImageHeaderParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.FilterInputStream;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HeaderParsingTest {
    // SOI, then an APP1 segment holding Exif with one IFD entry: orientation (0x0112) = 6 (rotate 90)
    private static final int[] JPEG = {0xFF, 0xD8, 0xFF, 0xE1, 0x00, 0x22, 'E', 'x', 'i', 'f', 0, 0,
            'M', 'M', 0x00, 0x2A, 0x00, 0x00, 0x00, 0x08, 0x00, 0x01,
            0x01, 0x12, 0x00, 0x03, 0x00, 0x00, 0x00, 0x01, 0x00, 0x06, 0x00, 0x00,
            0x00, 0x00, 0x00, 0x00, 0xFF, 0xD9};

    private static InputStream withoutMark(byte[] bytes) {
        return new FilterInputStream(new ByteArrayInputStream(bytes)) {
            @Override
            public boolean markSupported() {
                return false;
            }
        };
    }

    @Test
    public void orientationAndTypeComeFromTheHeader() throws Exception {
        byte[] jpeg = new byte[JPEG.length];
        for (int i = 0; i < JPEG.length; i++) {
            jpeg[i] = (byte) JPEG[i];
        }
        List<ImageHeaderParser> parsers = Collections.singletonList(new DefaultImageHeaderParser());
        LruArrayPool pool = new LruArrayPool();

        assertEquals(6, a_2.a(parsers, withoutMark(jpeg), pool));
        assertEquals(ImageType.JPEG, a_2.b(parsers, withoutMark(jpeg), pool));
        byte[] png = {(byte) 0x89, 'P', 'N', 'G', 0x0D, 0x0A, 0x1A, 0x0A, 0, 0, 0, 0, 0, 0, 0, 0,
                0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 8, 2};
        assertEquals(ImageType.PNG, a_2.c(parsers, ByteBuffer.wrap(png)));
        assertEquals(-1, a_2.a(parsers, withoutMark(png), pool));
    }
}
