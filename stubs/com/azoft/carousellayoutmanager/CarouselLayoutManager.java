// Stand-in for com.azoft.carousellayoutmanager.CarouselLayoutManager (com.azoft.carousellayoutmanager:carousel, not
// served here): lays the items out in one row (or column), hands each child with its distance from the centre (in item
// sizes) to the PostLayoutListener, fades out the children more than maxVisibleItems away from the centre, and tells
// the OnCenterItemSelectionListeners (posted to the main thread, as the library does) whenever another item becomes
// the one nearest the centre. The library's circular layout (endless row) is not reproduced: the row has two ends.
// Only the members the app calls.
package com.azoft.carousellayoutmanager;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class CarouselLayoutManager extends LinearLayoutManager {

    public static final int HORIZONTAL = RecyclerView.HORIZONTAL;
    public static final int VERTICAL = RecyclerView.VERTICAL;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<OnCenterItemSelectionListener> centerItemListeners = new ArrayList<>();
    private PostLayoutListener postLayoutListener;
    private int maxVisibleItems = 2;
    private int centerItemPosition = RecyclerView.NO_POSITION;

    public interface OnCenterItemSelectionListener {
        void onCenterItemChanged(int adapterPosition);
    }

    public interface PostLayoutListener {
        void transformChild(View child, float itemPositionToCenterDiff, int orientation);
    }

    public CarouselLayoutManager(int orientation, boolean circleLayout) {
        super(null, orientation, false);
    }

    public void setPostLayoutListener(PostLayoutListener postLayoutListener) {
        this.postLayoutListener = postLayoutListener;
        requestLayout();
    }

    public void setMaxVisibleItems(int maxVisibleItems) {
        this.maxVisibleItems = maxVisibleItems;
        requestLayout();
    }

    public void addOnItemSelectionListener(OnCenterItemSelectionListener listener) {
        centerItemListeners.add(listener);
    }

    @Override
    public void onLayoutCompleted(RecyclerView.State state) {
        super.onLayoutCompleted(state);
        updateChildren();
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int scrolled = super.scrollHorizontallyBy(dx, recycler, state);
        updateChildren();
        return scrolled;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int scrolled = super.scrollVerticallyBy(dy, recycler, state);
        updateChildren();
        return scrolled;
    }

    // Distance in pixels by which the row must scroll to bring the item nearest the centre to the centre.
    int offsetToCenter() {
        View nearest = nearestChild();
        return nearest == null ? 0 : Math.round(childCenter(nearest) - center());
    }

    private void updateChildren() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int size = getOrientation() == HORIZONTAL ? getDecoratedMeasuredWidth(child) : getDecoratedMeasuredHeight(child);
            float diff = size == 0 ? 0f : (childCenter(child) - center()) / size;
            if (postLayoutListener != null) {
                postLayoutListener.transformChild(child, diff, getOrientation());
            }
            child.setAlpha(Math.abs(diff) > maxVisibleItems + 0.5f ? 0f : 1f);
        }
        View nearest = nearestChild();
        int position = nearest == null ? RecyclerView.NO_POSITION : getPosition(nearest);
        if (position != RecyclerView.NO_POSITION && position != centerItemPosition) {
            centerItemPosition = position;
            mainHandler.post(() -> {
                for (OnCenterItemSelectionListener listener : centerItemListeners) {
                    listener.onCenterItemChanged(position);
                }
            });
        }
    }

    private View nearestChild() {
        View nearest = null;
        float nearestDistance = Float.MAX_VALUE;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            float distance = Math.abs(childCenter(child) - center());
            if (distance < nearestDistance) {
                nearestDistance = distance;
                nearest = child;
            }
        }
        return nearest;
    }

    private float center() {
        return getOrientation() == HORIZONTAL ? getWidth() / 2f : getHeight() / 2f;
    }

    private float childCenter(View child) {
        return getOrientation() == HORIZONTAL
                ? (getDecoratedLeft(child) + getDecoratedRight(child)) / 2f
                : (getDecoratedTop(child) + getDecoratedBottom(child)) / 2f;
    }
}
