// Stands in for the TFLite model runtime behind ML Kit's custom image labeler: a native engine that is not rebuilt
// here. This plain stand-in reads a small text model, one class a line, "label red green blue" (the class's colour,
// each 0 to 255). run() scores every class by how near the image's mean colour is to the class's colour (1 at the
// same colour, 0 at the farthest), then does with the scores what ML Kit's labeler does with a model's output: drops
// those under the threshold, sorts by confidence (highest first; equal ones in model order) and keeps at most
// maxResultCount. A real TFLite model is recognised and refused, since running it needs the runtime. This stand-in
// keeps no cache, so no result is from a cache.
package interpreter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import imaging.FrameMetadata;

import input.InputImage;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import metadata.ModelFileInfo;

public final class LabelInterpreter {
    private static final Pattern MODEL_LINE = Pattern.compile("(.+?)\\s+(\\d{1,3})\\s+(\\d{1,3})\\s+(\\d{1,3})");
    private static final double MAX_DISTANCE = Math.sqrt(3) * 255;
    private final InterpreterOptions options;
    private final List<String> names = new ArrayList<>();
    private final List<int[]> colours = new ArrayList<>();
    private boolean loaded;

    private LabelInterpreter(InterpreterOptions options) {
        this.options = options;
    }

    public static LabelInterpreter create(Context context, InterpreterOptions options) {
        return new LabelInterpreter(options);
    }

    public synchronized InterpreterStatus load() {
        byte[] bytes = options.model.getBytes();
        if ("tflite".equals(ModelFileInfo.formatOf(bytes))) {
            return InterpreterStatus.error(InterpreterStatus.MODEL_UNSUPPORTED,
                    "A TFLite model needs the TFLite runtime, which is not part of this build");
        }
        names.clear();
        colours.clear();
        for (String line : new String(bytes, StandardCharsets.UTF_8).split("\n")) {
            if (line.trim().isEmpty()) {
                continue;
            }
            Matcher matcher = MODEL_LINE.matcher(line.trim());
            if (!matcher.matches()) {
                return InterpreterStatus.error(InterpreterStatus.MODEL_INVALID, "Not \"label red green blue\": " + line);
            }
            names.add(matcher.group(1));
            colours.add(new int[]{Integer.parseInt(matcher.group(2)), Integer.parseInt(matcher.group(3)),
                    Integer.parseInt(matcher.group(4))});
        }
        if (names.isEmpty()) {
            return InterpreterStatus.error(InterpreterStatus.MODEL_INVALID, "The model has no labels");
        }
        loaded = true;
        return InterpreterStatus.ok();
    }

    public synchronized void close() {
        loaded = false;
    }

    public synchronized LabelingResult run(InputImage image, FrameMetadata frame) {
        if (!loaded) {
            return LabelingResult.failed(InterpreterStatus.error(InterpreterStatus.NOT_LOADED,
                    "The interpreter is not loaded or was closed"));
        }
        Bitmap bitmap = image.getBitmapInternal();
        double[] mean = meanColour(bitmap, Math.min(frame.getWidth(), bitmap.getWidth()),
                Math.min(frame.getHeight(), bitmap.getHeight()));
        List<RawLabel> labels = new ArrayList<>();
        for (int i = 0; i < names.size(); i++) {
            int[] colour = colours.get(i);
            double distance = Math.sqrt(square(mean[0] - colour[0]) + square(mean[1] - colour[1])
                    + square(mean[2] - colour[2]));
            float confidence = (float) (1 - distance / MAX_DISTANCE);
            if (confidence >= options.threshold) {
                labels.add(new RawLabel(names.get(i), confidence, i));
            }
        }
        labels.sort((first, second) -> Float.compare(second.getConfidence(), first.getConfidence()));
        if (labels.size() > options.maxResultCount) {
            labels = new ArrayList<>(labels.subList(0, options.maxResultCount));
        }
        return new LabelingResult(InterpreterStatus.ok(), labels, false);
    }

    private static double[] meanColour(Bitmap bitmap, int width, int height) {
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        double[] sum = new double[3];
        for (int pixel : pixels) {
            sum[0] += Color.red(pixel);
            sum[1] += Color.green(pixel);
            sum[2] += Color.blue(pixel);
        }
        int count = Math.max(pixels.length, 1);
        return new double[]{sum[0] / count, sum[1] / count, sum[2] / count};
    }

    private static double square(double value) {
        return value * value;
    }
}
