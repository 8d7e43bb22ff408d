/*
 * Runs a custom image labeling model on input images and reports every load, detection and close
 * to two separate loggers. The constructor fills source and model info without model file details
 * and creates a loader for the configured local or remote model. start() passes a
 * LabelingTaskCallback to that loader, and the callback creates and loads the interpreter and
 * rebuilds the info with file details. detect() turns interpreter output into ImageLabel objects,
 * or returns an empty list if no interpreter is loaded or the run fails. Every detection is logged
 * twice: once through remoteLogger with the q6_2/u6_2 types and once through logger with the li/mi
 * types.
 */
package custom.labeling;

import android.os.SystemClock;
import android.util.Log;

import checks.Checks;

import com.google.android.gms.internal.mlkit_vision_label_custom.al;
import com.google.android.gms.internal.mlkit_vision_label_custom.am;
import com.google.android.gms.internal.mlkit_vision_label_custom.bl;
import com.google.android.gms.internal.mlkit_vision_label_custom.bm;
import com.google.android.gms.internal.mlkit_vision_label_custom.dl;
import com.google.android.gms.internal.mlkit_vision_label_custom.dm;
import com.google.android.gms.internal.mlkit_vision_label_custom.el;
import com.google.android.gms.internal.mlkit_vision_label_custom.em;
import com.google.android.gms.internal.mlkit_vision_label_custom.fi;
import com.google.android.gms.internal.mlkit_vision_label_custom.ij;
import com.google.android.gms.internal.mlkit_vision_label_custom.j1_2;
import com.google.android.gms.internal.mlkit_vision_label_custom.j7_2;
import com.google.android.gms.internal.mlkit_vision_label_custom.k7_2;
import com.google.android.gms.internal.mlkit_vision_label_custom.li;
import com.google.android.gms.internal.mlkit_vision_label_custom.md_2;
import com.google.android.gms.internal.mlkit_vision_label_custom.mi;
import com.google.android.gms.internal.mlkit_vision_label_custom.nd_2;
import com.google.android.gms.internal.mlkit_vision_label_custom.oi;
import com.google.android.gms.internal.mlkit_vision_label_custom.pj;
import com.google.android.gms.internal.mlkit_vision_label_custom.pl;
import com.google.android.gms.internal.mlkit_vision_label_custom.q6_2;
import com.google.android.gms.internal.mlkit_vision_label_custom.q7_2;
import com.google.android.gms.internal.mlkit_vision_label_custom.ql;
import com.google.android.gms.internal.mlkit_vision_label_custom.r7_2;
import com.google.android.gms.internal.mlkit_vision_label_custom.rl;
import com.google.android.gms.internal.mlkit_vision_label_custom.s9_2;
import com.google.android.gms.internal.mlkit_vision_label_custom.t9_2;
import com.google.android.gms.internal.mlkit_vision_label_custom.u6_2;
import com.google.android.gms.internal.mlkit_vision_label_custom.x3_2;
import com.google.android.gms.internal.mlkit_vision_label_custom.y3_2;
import com.google.android.gms.internal.mlkit_vision_label_custom.z9_2;

import core.ComponentContainer;
import core.ModelTask;

import errors.TaskException;

import imaging.FrameMetadata;
import imaging.ImageUtils;
import imaging.RotationUtils;

import input.InputImage;

import interpreter.InterpreterStatus;
import interpreter.LabelInterpreter;
import interpreter.LabelingResult;
import interpreter.RawLabel;

import java.util.ArrayList;
import java.util.List;

import label.ImageLabel;

import loader.DialogHelper;

import metadata.ModelFileInfo;

import options.CustomImageLabelerOptions;

public final class CustomImageLabeler extends ModelTask<List<ImageLabel>, InputImage> {
    public static final int defaultFlags = 0;
    /**
     * One shared helper that reads the image format and size for every detection event.
     */
    private static final ImageUtils frameHelper = ImageUtils.getInstance();
    final ComponentContainer context;
    final CustomImageLabelerOptions options;
    private final rl loggerProvider;
    private final DialogHelper taskManager;
    /**
     * Stays null until LabelingTaskCallback.tryLoad loads it successfully, and is set back to null
     * when a load fails; detect() checks it before each run.
     */
    LabelInterpreter interpreter;
    /**
     * Replaced by LabelingTaskCallback once model file details are known; the logging lambdas read
     * this field when they run, not when they are created.
     */
    z9_2 sourceInfo;
    /**
     * Built and replaced together with sourceInfo, with the same source choice, for the logger
     * pipeline.
     */
    pj modelInfo;
    final dm remoteLogger;
    final dl logger;

    /**
     * The logger and logger provider are obtained before the null checks, so those calls run even
     * when the arguments are invalid.
     */
    CustomImageLabeler(ComponentContainer context, CustomImageLabelerOptions options) {
        dl logger = pl.a("image-labeling-custom");
        rl loggerProvider = rl.a();
        Checks.checkNotNullWithMessage(context, "Context can not be null");
        Checks.checkNotNullWithMessage(options, "ImageLabelerOptions can not be null");
        this.context = context;
        this.options = options;
        this.remoteLogger = context.get(dm.class);
        this.logger = logger;
        this.loggerProvider = loggerProvider;
        // With null details, both info objects carry only the source kind, max result count and
        // threshold; hash, size and model type come later from the load callback.
        this.sourceInfo = LabelerProtoUtils.buildSourceInfo(this.options, (ModelFileInfo.Details) null);
        this.modelInfo = LabelerProtoUtils.buildModelInfo(this.options, (ModelFileInfo.Details) null);
        // The loader gets both models; LabelerProtoUtils picks CLOUD over the local model when a
        // remote model is set.
        this.taskManager = DialogHelper.create(context, options.getLocalModel(), options.getRemoteModel());
    }

    private final void logLegacyDetection(q6_2 status, InterpreterStatus result, InputImage input, List<ImageLabel> labels, boolean fromCache, long startTimeMs) {
        // Elapsed time is computed once here, so the per-call event and the aggregated event
        // report the same duration.
        long totalDetectTimeMs = SystemClock.elapsedRealtime() - startTimeMs;
        bm detectEventBuilder = () -> {
            s9_2 customImageLabelDetectBuilder = t9_2.u();
            q7_2 detectEventBuilder1 = r7_2.u();
            detectEventBuilder1.C(totalDetectTimeMs);
            detectEventBuilder1.E(status);
            detectEventBuilder1.J(LabelerProtoUtils.toLabelProtos(result));
            detectEventBuilder1.F(fromCache);
            detectEventBuilder1.G(true);
            detectEventBuilder1.H(true);
            customImageLabelDetectBuilder.C(detectEventBuilder1);
            ImageUtils frameHelper11 = frameHelper;
            customImageLabelDetectBuilder.F(em.a(frameHelper11.getImageFormat(input), frameHelper11.getImageSize(input)));
            customImageLabelDetectBuilder.E(sourceInfo);
            customImageLabelDetectBuilder.G(labels.size());
            // Only the text of the first label is recorded; an empty list leaves that field unset.
            if (!labels.isEmpty()) {
                customImageLabelDetectBuilder.H(labels.get(0).getText());
            }
            j7_2 st_logEventBuilder = k7_2.v();
            st_logEventBuilder.H(true);
            st_logEventBuilder.L(customImageLabelDetectBuilder.t());
            return st_logEventBuilder;
        };
        this.remoteLogger.b(detectEventBuilder, u6_2.CUSTOM_IMAGE_LABEL_DETECT);

        // The aggregated event repeats the status, cache flag and image info, but takes the
        // duration as a separate argument along with a no-op metrics sink.
        x3_2 aggregateEventBuilder = y3_2.u();
        aggregateEventBuilder.G(sourceInfo);
        aggregateEventBuilder.C(status);
        aggregateEventBuilder.E(fromCache);
        ImageUtils frameHelper1 = frameHelper;
        aggregateEventBuilder.F(em.a(frameHelper1.getImageFormat(input), frameHelper1.getImageSize(input)));
        y3_2 aggregateEvent = aggregateEventBuilder.t();
        am metricsSink = EmptyMetricsSink.instance;
        this.remoteLogger.c(aggregateEvent, totalDetectTimeMs, u6_2.AGGREGATED_CUSTOM_IMAGE_LABEL_DETECTION, metricsSink);
    }

    private final void logDetectionEvent(li status, InterpreterStatus result, InputImage input, List<ImageLabel> labels, boolean fromCache, long startTimeMs) {
        // Mirrors logLegacyDetection for the second logger, recording modelInfo where the other
        // records sourceInfo.
        long totalDetectTimeMs = SystemClock.elapsedRealtime() - startTimeMs;
        bl detectEventCallback = () -> {
            // 创建ml事件
            ij mlDetectEventBuilder = new ij();

            fi detectEventBuilder = new fi();

            detectEventBuilder.a(totalDetectTimeMs);
            detectEventBuilder.b(status);
            detectEventBuilder.f(LabelerProtoUtils.toLabelEntities(result));
            detectEventBuilder.c(fromCache);
            detectEventBuilder.d(true);
            detectEventBuilder.e(true);
            mlDetectEventBuilder.a(detectEventBuilder.g());

            ImageUtils frameHelper1 = frameHelper;
            mlDetectEventBuilder.c(ql.a(frameHelper1.getImageFormat(input), frameHelper1.getImageSize(input)));
            mlDetectEventBuilder.b(modelInfo);
            mlDetectEventBuilder.d(labels.size());
            // As in the other pipeline, only the first label's text is sent, and only when labels
            // exist.
            if (!labels.isEmpty()) {
                mlDetectEventBuilder.e(labels.get(0).getText());
            }
            oi logEventBuilder = new oi();
            logEventBuilder.c(Boolean.TRUE);
            logEventBuilder.f(mlDetectEventBuilder.f());

            return el.c(logEventBuilder);
        };
        this.logger.a(detectEventCallback, mi.CUSTOM_IMAGE_LABEL_DETECT);

        // The aggregated event carries no label data: only model info, status, cache flag and
        // image format and size.
        md_2 aggregateLogEvent = new md_2();
        aggregateLogEvent.d(modelInfo);
        aggregateLogEvent.a(status);
        aggregateLogEvent.b(fromCache);
        ImageUtils frameHelper1 = frameHelper;
        aggregateLogEvent.c(ql.a(frameHelper1.getImageFormat(input), frameHelper1.getImageSize(input)));
        nd_2 aggregateEvent = aggregateLogEvent.e();
        al logSink = EmptyLogSink.instance;
        this.logger.b(aggregateEvent, totalDetectTimeMs, mi.AGGREGATED_CUSTOM_IMAGE_LABEL_DETECTION, logSink);
    }


    /**
     * 启动图像标签任务
     */
    @Override
    public final synchronized void start() throws TaskException {
        // Taken before the loader runs, so the callback's total load time includes loader
        // overhead, not just the model read.
        long startTimeMs = SystemClock.elapsedRealtime();
        // 此处把任务结果回调给TaskManager
        this.taskManager.load(new LabelingTaskCallback(this, startTimeMs));
    }

    /**
     * 结束分类任务
     */
    @Override
    public final synchronized void close() {
        // The interpreter may be absent if loading never ran or failed; close events are still
        // sent to both loggers.
        if (this.interpreter != null) {
            this.interpreter.close();
        }
        dm remoteLogger = this.remoteLogger;
        j7_2 st_logEventBuilder = k7_2.v();
        st_logEventBuilder.H(true);
        remoteLogger.a(st_logEventBuilder, u6_2.CUSTOM_IMAGE_LABEL_CLOSE);
        dl modelLogger = this.logger;
        oi logEventBuilder = new oi();
        logEventBuilder.c(Boolean.TRUE);
        modelLogger.d(el.c(logEventBuilder), mi.CUSTOM_IMAGE_LABEL_CLOSE);
    }


    /**
     * 执行图像分类
     */
    @Override
    public final synchronized List<ImageLabel> detect(InputImage input) {
        // A null input is rejected before any timing or logging starts.
        Checks.checkNotNullWithMessage(input, "Mobile vision input can not be null");
        List<ImageLabel> results;
        long detectStartTimeMs = SystemClock.elapsedRealtime();
        // An unloaded labeler returns an empty list instead of throwing, and sends no detection
        // events.
        if (this.interpreter == null) {
            Log.e("CustomImageLabelerTask", "Image labeler is not initialized.");
            results = new ArrayList<>();
        } else {
            // 生成图片信息
            FrameMetadata imageInfo = new FrameMetadata(input.getWidth(), input.getHeight(), 0, SystemClock.elapsedRealtime(), RotationUtils.fromDegrees(input.getRotationDegrees()));
            // 获取解析结果
            LabelingResult parseResult = this.interpreter.run(input, imageInfo);
            InterpreterStatus parseStatus = parseResult.getStatus();
            // On a failed run, both loggers record UNKNOWN_ERROR with the status entries, the
            // errors are written out, and the caller gets a fresh empty list.
            if (!parseStatus.isOk()) {
                List<ImageLabel> resultList = j1_2.A();
                this.logLegacyDetection(q6_2.UNKNOWN_ERROR, parseStatus, input, resultList, parseResult.isFromCache(), detectStartTimeMs);
                this.logDetectionEvent(li.UNKNOWN_ERROR, parseStatus, input, resultList, parseResult.isFromCache(), detectStartTimeMs);
                parseStatus.logErrors();
                results = new ArrayList<>();
            } else {
                // 将解析结果转换为ImageLabel
                if (parseResult.getLabels().isEmpty()) {
                    results = new ArrayList<>();
                } else {
                    ArrayList<ImageLabel> resultList = new ArrayList<>();
                    // Labels are copied one for one in interpreter order with no filtering here;
                    // threshold and max count were already applied through the options the
                    // interpreter was created with.
                    for (RawLabel result : parseResult.getLabels()) {
                        String detectName = result.getText();
                        float detectScore = result.getConfidence();
                        int detectClassIndex = result.getIndex();
                        ImageLabel label = new ImageLabel(detectName, detectScore, detectClassIndex);
                        resultList.add(label);
                    }
                    results = resultList;
                }
                // Logging happens after conversion, so the label count and first label text match
                // the returned list.
                this.logLegacyDetection(q6_2.NO_ERROR, parseStatus, input, results, parseResult.isFromCache(), detectStartTimeMs);
                this.logDetectionEvent(li.NO_ERROR, parseStatus, input, results, parseResult.isFromCache(), detectStartTimeMs);
            }
        }
        return results;
    }

}
