// Stand-in for com.github.islamkhsh.CardSliderAdapter (CardSlider by islamkhsh, not served here): the adapter base of a
// CardSliderViewPager, a RecyclerView.Adapter whose subclasses bind each card in bindVH (the library's 1.0 API). Each
// card is made to fill its page, as the pager inside CardSliderViewPager (ViewPager2) requires.
package com.github.islamkhsh;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public abstract class CardSliderAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    public abstract void bindVH(VH holder, int position);

    @Override
    public final void onBindViewHolder(VH holder, int position) {
        ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
        if (params == null || params.width != ViewGroup.LayoutParams.MATCH_PARENT
                || params.height != ViewGroup.LayoutParams.MATCH_PARENT) {
            holder.itemView.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        bindVH(holder, position);
    }
}
