package custom.labeling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.graphics.Bitmap;
import android.graphics.Color;

import core.ComponentContainer;

import errors.TaskException;

import input.InputImage;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import label.ImageLabel;

import options.CustomImageLabelerOptions;
import options.LocalModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CustomImageLabelerTest {

    private static CustomImageLabelerOptions options(String model) throws Exception {
        File file = File.createTempFile("labels", ".txt");
        file.deleteOnExit();
        Files.write(file.toPath(), model.getBytes(StandardCharsets.UTF_8));
        return new CustomImageLabelerOptions(LocalModel.fromFile(file.getPath()), 0.5f, 2);
    }

    private static InputImage image(int colour) {
        Bitmap bitmap = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(colour);
        return InputImage.fromBitmap(bitmap, 90);
    }

    @Test
    public void labelsComeBestFirstAboveTheThresholdUpToTheMaximum() throws Exception {
        LabelerCreator creator = new LabelerCreator(new ComponentContainer(RuntimeEnvironment.getApplication()));
        CustomImageLabelerOptions options =
                options("grass 40 180 60\nsky 40 120 230\nsea 20 60 140\nsnow 250 250 250\n");
        CustomImageLabeler labeler = (CustomImageLabeler) creator.get(options);
        assertSame(labeler, creator.get(options));
        labeler.start();

        List<ImageLabel> labels = labeler.detect(image(Color.rgb(50, 125, 220)));

        assertEquals(2, labels.size());
        assertEquals("sky", labels.get(0).getText());
        assertEquals(1, labels.get(0).getIndex());
        assertEquals("sea", labels.get(1).getText());
        assertTrue(labels.get(0).getConfidence() > labels.get(1).getConfidence());
        assertTrue(labels.get(1).getConfidence() >= 0.5f);
    }

    @Test
    public void aLabelerWithoutALoadedModelGivesNoLabels() throws Exception {
        ComponentContainer container = new ComponentContainer(RuntimeEnvironment.getApplication());
        CustomImageLabeler broken = new CustomImageLabeler(container, options("sky blue\n"));
        try {
            broken.start();
            fail();
        } catch (TaskException expected) {
            assertEquals("Cannot load any model", expected.getMessage());
        }
        assertTrue(broken.detect(image(Color.BLUE)).isEmpty());

        CustomImageLabeler closed = new CustomImageLabeler(container, options("sky 40 120 230\n"));
        closed.start();
        assertEquals(1, closed.detect(image(Color.BLUE)).size());
        closed.close();
        assertTrue(closed.detect(image(Color.BLUE)).isEmpty());
    }
}
