/*
 * Callback that the labeler's loader invokes to load the model and then report the outcome.
 * tryLoad reads model file details, rebuilds the labeler's sourceInfo and modelInfo, creates the
 * interpreter if needed and loads it, keeping the resulting status. logResult must run after
 * tryLoad, because it reads that status to send a success or failure load event to both loggers.
 * The callback writes its results straight into the labeler's fields.
 */
package custom.labeling;

import android.content.Context;
import android.os.SystemClock;

import checks.Checks;

import com.google.android.gms.internal.mlkit_vision_label_custom.dl;
import com.google.android.gms.internal.mlkit_vision_label_custom.dm;
import com.google.android.gms.internal.mlkit_vision_label_custom.el;
import com.google.android.gms.internal.mlkit_vision_label_custom.j1_2;
import com.google.android.gms.internal.mlkit_vision_label_custom.j7_2;
import com.google.android.gms.internal.mlkit_vision_label_custom.k7_2;
import com.google.android.gms.internal.mlkit_vision_label_custom.li;
import com.google.android.gms.internal.mlkit_vision_label_custom.lj;
import com.google.android.gms.internal.mlkit_vision_label_custom.mi;
import com.google.android.gms.internal.mlkit_vision_label_custom.oi;
import com.google.android.gms.internal.mlkit_vision_label_custom.q6_2;
import com.google.android.gms.internal.mlkit_vision_label_custom.u6_2;
import com.google.android.gms.internal.mlkit_vision_label_custom.v9_2;
import com.google.android.gms.internal.mlkit_vision_label_custom.x9_2;

import interpreter.InterpreterOptions;
import interpreter.InterpreterStatus;
import interpreter.LabelInterpreter;

import loader.DialogHelper;

import metadata.ModelFileInfo;

import model.VisionInput;

// 分类任务回调
final class LabelingTaskCallback implements DialogHelper.OnDisputeClickListener {
    /**
     * Time taken in start(), used to measure the full load duration.
     */
    final long startTimeMs;
    /**
     * Null until tryLoad runs; logResult's null check fails if it is called first.
     */
    private InterpreterStatus status;
    /**
     * Covers only reading the file details and rebuilding the info, not the interpreter load.
     */
    private long loadTimeMs;
    final CustomImageLabeler labeler;

    LabelingTaskCallback(CustomImageLabeler labeler, long startTimeMs) {
        this.labeler = labeler;
        this.startTimeMs = startTimeMs;
        this.loadTimeMs = 0L;
        this.status = null;
    }

    /**
     * 执行任务
     */
    @Override
    public final boolean tryLoad(VisionInput input) {
        // The order matters: details are read and the info rebuilt before the interpreter is
        // created, so events logged later carry the file hash, size and type.
        long loadStartTimeMs = SystemClock.elapsedRealtime();
        Context context = this.labeler.context.getApplicationContext();
        ModelFileInfo.Details imageInfo = ModelFileInfo.read(context, input);
        // 创建源信息
        this.labeler.sourceInfo = LabelerProtoUtils.buildSourceInfo(this.labeler.options, imageInfo);
        // 创建模型信息
        this.labeler.modelInfo = LabelerProtoUtils.buildModelInfo(this.labeler.options, imageInfo);
        // 获取加载时间
        this.loadTimeMs = SystemClock.elapsedRealtime() - loadStartTimeMs;

        // An existing interpreter is reused on a repeated tryLoad, keeping the threshold and max
        // count it was created with.
        if (this.labeler.interpreter == null) {
            // 获取解析器
            this.labeler.interpreter = LabelInterpreter.create(this.labeler.context.getApplicationContext(), InterpreterOptions.create(this.labeler.options.getThreshold(), this.labeler.options.getMaxResultCount(), input));
        }

        this.status = Checks.checkNotNull(this.labeler.interpreter).load();

        // A failed load closes and clears the interpreter, so detect() returns empty lists and the
        // next tryLoad creates a new one.
        if (!this.status.isOk()) {
            Checks.checkNotNull(this.labeler.interpreter).close();
            this.labeler.interpreter = null;
        }

        // 如果状态是OK则返回true
        return Checks.checkNotNull(this.status).isOk();
    }

    /**
     * 任务完成回调
     */
    @Override
    public final void logResult() {
        // Measured from start() to now; for example, start at 1000 ms and logResult at 1350 ms
        // gives 350 ms, next to the shorter loadTimeMs.
        long totalLoadTimeMs = SystemClock.elapsedRealtime() - this.startTimeMs;
        boolean isValid = Checks.checkNotNull(this.status).isOk();
        CustomImageLabeler labeler = this.labeler;
        // Each branch sends one event to remoteLogger and one to logger, with the same status
        // entries and timings.
        if (isValid) {
            {
                dm remoteLogger = labeler.remoteLogger;
                j7_2 st_logEventBuilder = k7_2.v();
                st_logEventBuilder.H(true);
                v9_2 customImageLabelLoadBuilder = x9_2.u();
                customImageLabelLoadBuilder.C(labeler.sourceInfo);
                customImageLabelLoadBuilder.E(q6_2.NO_ERROR);
                customImageLabelLoadBuilder.H(LabelerProtoUtils.toLabelProtos(Checks.checkNotNull(status)));
                customImageLabelLoadBuilder.F(totalLoadTimeMs);
                customImageLabelLoadBuilder.G(loadTimeMs);
                st_logEventBuilder.K(customImageLabelLoadBuilder);
                remoteLogger.a(st_logEventBuilder, u6_2.CUSTOM_IMAGE_LABEL_LOAD);
            }
            {
                dl logger = labeler.logger;
                oi logEventBuilder = new oi();
                logEventBuilder.c(Boolean.TRUE);
                lj loadEventBuilder = new lj();
                loadEventBuilder.a(labeler.modelInfo);
                // The outcome list holds a single NO_ERROR code.
                loadEventBuilder.b(j1_2.B(li.NO_ERROR));
                loadEventBuilder.e(LabelerProtoUtils.toLabelEntities(Checks.checkNotNull(status)));
                loadEventBuilder.c(totalLoadTimeMs);
                loadEventBuilder.d(loadTimeMs);
                logEventBuilder.e(loadEventBuilder.f());
                logger.d(el.c(logEventBuilder), mi.CUSTOM_IMAGE_LABEL_LOAD);
            }
        } else {
            {
                dm remoteLogger = labeler.remoteLogger;
                j7_2 st_logEventBuilder = k7_2.v();
                st_logEventBuilder.H(true);
                v9_2 customImageLabelLoadBuilder = x9_2.u();
                customImageLabelLoadBuilder.C(labeler.sourceInfo);
                // The failure code depends only on whether a local model is configured, not on
                // which step failed: LOCAL_MODEL_INVALID if one is, REMOTE_MODEL_INVALID
                // otherwise.
                customImageLabelLoadBuilder.E((labeler.options.getLocalModel() != null ? q6_2.LOCAL_MODEL_INVALID : q6_2.REMOTE_MODEL_INVALID));
                customImageLabelLoadBuilder.H(LabelerProtoUtils.toLabelProtos(Checks.checkNotNull(status)));
                customImageLabelLoadBuilder.F(totalLoadTimeMs);
                customImageLabelLoadBuilder.G(loadTimeMs);
                st_logEventBuilder.K(customImageLabelLoadBuilder);
                remoteLogger.a(st_logEventBuilder, u6_2.CUSTOM_IMAGE_LABEL_LOAD);
            }
            {
                dl logger = labeler.logger;
                oi logEventBuilder = new oi();
                logEventBuilder.c(Boolean.TRUE);
                lj loadEventBuilder = new lj();
                loadEventBuilder.a(labeler.modelInfo);
                // Uses the same local-versus-remote choice as the remoteLogger event, so both
                // failure events carry matching codes.
                loadEventBuilder.b(j1_2.B((labeler.options.getLocalModel() != null ? li.LOCAL_MODEL_INVALID : li.REMOTE_MODEL_INVALID)));
                loadEventBuilder.e(LabelerProtoUtils.toLabelEntities(Checks.checkNotNull(status)));
                loadEventBuilder.c(totalLoadTimeMs);
                loadEventBuilder.d(loadTimeMs);
                logEventBuilder.e(loadEventBuilder.f());
                logger.d(el.c(logEventBuilder), mi.CUSTOM_IMAGE_LABEL_LOAD);
            }
            // Errors are written out only on failure, and only after both load events have been
            // sent.
            Checks.checkNotNull(this.status).logErrors();
        }
    }
}
