/*
 * Turns labeler options and optional model file details into the info records for the two loggers,
 * and turns interpreter status entries into per-entry error records. The two builders choose the
 * model source by the same precedence, so both loggers report the same source. CustomImageLabeler
 * calls them without details at construction, and LabelingTaskCallback calls them again once the
 * model file has been read.
 */
package custom.labeling;

import checks.Checks;

import com.google.android.gms.internal.mlkit_vision_label_custom.hk;
import com.google.android.gms.internal.mlkit_vision_label_custom.ik;
import com.google.android.gms.internal.mlkit_vision_label_custom.j1_2;
import com.google.android.gms.internal.mlkit_vision_label_custom.jk;
import com.google.android.gms.internal.mlkit_vision_label_custom.m8_2;
import com.google.android.gms.internal.mlkit_vision_label_custom.oj;
import com.google.android.gms.internal.mlkit_vision_label_custom.p8_2;
import com.google.android.gms.internal.mlkit_vision_label_custom.pj;
import com.google.android.gms.internal.mlkit_vision_label_custom.s8_2;
import com.google.android.gms.internal.mlkit_vision_label_custom.si;
import com.google.android.gms.internal.mlkit_vision_label_custom.t8_2;
import com.google.android.gms.internal.mlkit_vision_label_custom.ti;
import com.google.android.gms.internal.mlkit_vision_label_custom.u8_2;
import com.google.android.gms.internal.mlkit_vision_label_custom.ub_2;
import com.google.android.gms.internal.mlkit_vision_label_custom.ui;
import com.google.android.gms.internal.mlkit_vision_label_custom.xb_2;
import com.google.android.gms.internal.mlkit_vision_label_custom.xi;
import com.google.android.gms.internal.mlkit_vision_label_custom.y8_2;
import com.google.android.gms.internal.mlkit_vision_label_custom.y9_2;
import com.google.android.gms.internal.mlkit_vision_label_custom.z9_2;
import com.google.android.gms.internal.mlkit_vision_label_custom.zb_2;

import interpreter.InterpreterStatus;

import java.util.ArrayList;
import java.util.List;

import metadata.ModelFileInfo;

import options.CustomImageLabelerOptions;

public final class LabelerProtoUtils {

    /**
     * 创建源信息
     */
    public static z9_2 buildSourceInfo(CustomImageLabelerOptions options, ModelFileInfo.Details modelDetails) {
        // The first match wins: a remote model gives CLOUD, then a local file path gives LOCAL,
        // then an asset path gives APP_ASSET, and anything else gives URI. For example, a local
        // model with only an asset path yields APP_ASSET. SOURCE_UNKNOWN is never returned,
        // because the last branch is always true when reached. Without a remote model, the local
        // model goes through Checks.checkNotNull.
        s8_2 source = s8_2.SOURCE_UNKNOWN;

        if (options.getRemoteModel() != null) {
            source = s8_2.CLOUD;
        } else if ((Checks.checkNotNull(options.getLocalModel()).getFilePath() != null)) {
            source = s8_2.LOCAL;
        } else if (Checks.checkNotNull(options.getLocalModel()).getAssetPath() != null) {
            source = s8_2.APP_ASSET;
        } else if (source == s8_2.SOURCE_UNKNOWN) {
            source = s8_2.URI;
        }

        m8_2 imageLabeling = t8_2.u();
        imageLabeling.F(p8_2.CUSTOM_IMAGE_LABELING);
        imageLabeling.C(source);

        // Hash, size and model type are recorded only when file details are given, which the
        // constructor does not do.
        if (modelDetails != null) {
            imageLabeling.G(modelDetails.getHash());
            imageLabeling.E(modelDetails.getSize());
            imageLabeling.H(modelDetails.getModelType());
        }

        y9_2 modelInfo = z9_2.u();
        u8_2 modelSource = y8_2.u();
        modelSource.C(imageLabeling);
        modelInfo.F(modelSource);
        // The options' max result count and threshold are copied into every info record, with or
        // without details.
        modelInfo.C(options.getMaxResultCount());
        modelInfo.E(options.getThreshold());

        return modelInfo.t();
    }

    /**
     * 创建模型信息
     */
    public static pj buildModelInfo(CustomImageLabelerOptions options, ModelFileInfo.Details modelDetails) {
        // Same precedence as buildSourceInfo, so sourceInfo and modelInfo never disagree on the
        // source.
        ui modelSource = ui.SOURCE_UNKNOWN;
        if (options.getRemoteModel() != null) {
            modelSource = ui.CLOUD;
        } else if (Checks.checkNotNull(options.getLocalModel()).getFilePath() != null) {
            modelSource = ui.LOCAL;
        } else if (Checks.checkNotNull(options.getLocalModel()).getAssetPath() != null) {
            modelSource = ui.APP_ASSET;
        } else if (modelSource == ui.SOURCE_UNKNOWN) {
            modelSource = ui.URI;
        }

        si imageLabeling = new si();
        imageLabeling.c(ti.CUSTOM_IMAGE_LABELING);
        imageLabeling.a(modelSource);

        // As in buildSourceInfo, details are optional, and all three fields are set or none are.
        if (modelDetails != null) {
            imageLabeling.d(modelDetails.getHash());
            imageLabeling.b(modelDetails.getSize());
            imageLabeling.e(modelDetails.getModelType());
        }

        oj pjBuilder = new oj();

        xi modelInfo = new xi();
        modelInfo.a(imageLabeling.f());
        pjBuilder.c(modelInfo.b());
        pjBuilder.a(options.getMaxResultCount());
        pjBuilder.b(options.getThreshold());

        return pjBuilder.d();
    }

    /**
     * 转换状态条目
     */
    public static List<zb_2> toLabelProtos(InterpreterStatus result) {
        // Produces one record per status entry, in order, each with its code converted through
        // xb_2.g and its message copied; a status with no entries gives an empty list.
        List<zb_2> labels = new ArrayList<>(result.getEntries().size());
        for (InterpreterStatus.Entry label : result.getEntries()) {
            ub_2 labelDetails = zb_2.u();
            labelDetails.C(xb_2.g(label.getCode()));
            labelDetails.E(label.getMessage());
            labels.add(labelDetails.t());
        }
        return labels;
    }

    public static j1_2<jk> toLabelEntities(InterpreterStatus result) {
        // Same mapping as toLabelProtos, using the logger pipeline's types; the list is passed to
        // j1_2.E before it is returned.
        List<jk> labels = new ArrayList<>(result.getEntries().size());
        for (InterpreterStatus.Entry label : result.getEntries()) {
            hk labelDetails = new hk();
            labelDetails.a(ik.g(label.getCode()));
            labelDetails.b(label.getMessage());
            labels.add(labelDetails.c());
        }
        return j1_2.E(labels);
    }

}
