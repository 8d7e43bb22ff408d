// Stand-in for it.sephiroth.android.library.tooltip.Tooltip (sephiroth74 android-target-tooltip, not served here): a
// small popup with a text beside an anchor view. show() puts it up after the show delay, above the anchor for
// Gravity.TOP and below it otherwise, with the text no wider than maxWidth; it goes away after the close policy's time
// and on a touch outside it, or inside it once the activate delay is past, as the close policy says. The library's
// arrow, dimming overlay and floating animation are not drawn (the builder accepts them). Only the members the app
// calls.
package it.sephiroth.android.library.tooltip;

import android.content.Context;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

public final class Tooltip {

    public enum Gravity { LEFT, RIGHT, TOP, BOTTOM, CENTER }

    private Tooltip() {
    }

    public static TooltipView make(Context context, Builder builder) {
        return new TooltipView(context, builder);
    }

    public static final class ClosePolicy {
        private boolean closeOnInsideTouch;
        private boolean closeOnOutsideTouch;

        public ClosePolicy insidePolicy(boolean close, boolean consume) {
            closeOnInsideTouch = close;
            return this;
        }

        public ClosePolicy outsidePolicy(boolean close, boolean consume) {
            closeOnOutsideTouch = close;
            return this;
        }
    }

    public static final class AnimationBuilder {
        public static final AnimationBuilder DEFAULT = new AnimationBuilder();
    }

    public static final class Builder {
        private View anchor;
        private Gravity gravity = Gravity.BOTTOM;
        private ClosePolicy closePolicy = new ClosePolicy();
        private long closeAfterMillis;
        private long activateDelay;
        private long showDelay;
        private CharSequence text = "";
        private int maxWidth;

        public Builder(int id) {
        }

        public Builder anchor(View view, Gravity gravity) {
            this.anchor = view;
            this.gravity = gravity;
            return this;
        }

        public Builder closePolicy(ClosePolicy policy, long milliseconds) {
            this.closePolicy = policy;
            this.closeAfterMillis = milliseconds;
            return this;
        }

        public Builder activateDelay(long milliseconds) {
            this.activateDelay = milliseconds;
            return this;
        }

        public Builder showDelay(long milliseconds) {
            this.showDelay = milliseconds;
            return this;
        }

        public Builder text(CharSequence text) {
            this.text = text;
            return this;
        }

        public Builder maxWidth(int maxWidth) {
            this.maxWidth = maxWidth;
            return this;
        }

        public Builder withArrow(boolean arrow) {
            return this;
        }

        public Builder withOverlay(boolean overlay) {
            return this;
        }

        public Builder floatingAnimation(AnimationBuilder animation) {
            return this;
        }

        public Builder build() {
            return this;
        }
    }

    public static final class TooltipView {
        private final Builder builder;
        private final TextView textView;
        private final PopupWindow popup;
        private long shownAt;

        TooltipView(Context context, Builder builder) {
            this.builder = builder;
            textView = new TextView(context);
            textView.setText(builder.text);
            textView.setTextColor(Color.WHITE);
            textView.setBackgroundColor(0xE0333333);
            textView.setPadding(24, 16, 24, 16);
            if (builder.maxWidth > 0) {
                textView.setMaxWidth(builder.maxWidth);
            }
            popup = new PopupWindow(textView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            popup.setOutsideTouchable(builder.closePolicy.closeOnOutsideTouch);
            textView.setOnClickListener(v -> {
                if (builder.closePolicy.closeOnInsideTouch && SystemClock.uptimeMillis() - shownAt >= builder.activateDelay) {
                    popup.dismiss();
                }
            });
        }

        public void show() {
            builder.anchor.postDelayed(this::showNow, builder.showDelay);
        }

        private void showNow() {
            View anchor = builder.anchor;
            if (anchor.getWindowToken() == null) {
                return;
            }
            shownAt = SystemClock.uptimeMillis();
            if (builder.gravity == Gravity.TOP) {
                textView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                popup.showAsDropDown(anchor, 0, -(anchor.getHeight() + textView.getMeasuredHeight()));
            } else {
                popup.showAsDropDown(anchor);
            }
            if (builder.closeAfterMillis > 0) {
                anchor.postDelayed(popup::dismiss, builder.closeAfterMillis);
            }
        }
    }
}
