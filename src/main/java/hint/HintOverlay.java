package hint;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A translucent layer laid over one view of a screen (a hint shown over the channel choice, a short
 * loading cover); a tap on it or dismiss() removes it.
 */
public class HintOverlay {

    private static final int DIM_COLOR = 0x99000000;

    private final Activity activity;
    private final int targetId;
    private View layer;

    private HintOverlay(Activity activity, int targetId) {
        this.activity = activity;
        this.targetId = targetId;
    }

    public static Builder with(Activity activity) {
        return new Builder(activity);
    }

    public static class Builder {
        private final Activity activity;
        private int targetId = android.R.id.content;

        Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder target(int viewId) {
            targetId = viewId;
            return this;
        }

        public HintOverlay build() {
            return new HintOverlay(activity, targetId);
        }

        /** Builds the overlay and shows it at once. */
        public HintOverlay show() {
            HintOverlay overlay = build();
            overlay.show();
            return overlay;
        }
    }

    /** Lays the layer over the target view, if the screen shows it. */
    public void show() {
        View target = activity.findViewById(targetId);
        FrameLayout root = activity.findViewById(android.R.id.content);
        if (target == null || root == null || layer != null) {
            return;
        }
        int[] targetAt = new int[2];
        int[] rootAt = new int[2];
        target.getLocationInWindow(targetAt);
        root.getLocationInWindow(rootAt);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(target.getWidth(), target.getHeight());
        params.leftMargin = targetAt[0] - rootAt[0];
        params.topMargin = targetAt[1] - rootAt[1];
        layer = new View(activity);
        layer.setBackgroundColor(DIM_COLOR);
        layer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        root.addView(layer, params);
    }

    public void dismiss() {
        if (layer != null) {
            ((ViewGroup) layer.getParent()).removeView(layer);
            layer = null;
        }
    }
}
