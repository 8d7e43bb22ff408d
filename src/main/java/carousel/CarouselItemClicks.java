package carousel;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.azoft.carousellayoutmanager.CarouselLayoutManager;

/** Hands taps on the items of a carousel to a listener, with the carousel and the tapped item view. */
public class CarouselItemClicks {

    public interface OnItemClickListener {
        void onItemClicked(RecyclerView recyclerView, CarouselLayoutManager layoutManager, View view);
    }

    public static void attach(final OnItemClickListener listener, final RecyclerView recyclerView,
                              final CarouselLayoutManager layoutManager) {
        final View.OnClickListener onClick = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onItemClicked(recyclerView, layoutManager, view);
            }
        };
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(@NonNull View view) {
                view.setOnClickListener(onClick);
            }

            @Override
            public void onChildViewDetachedFromWindow(@NonNull View view) {
                view.setOnClickListener(null);
            }
        });
    }
}
