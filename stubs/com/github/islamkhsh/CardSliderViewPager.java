// Stand-in for com.github.islamkhsh.CardSliderViewPager (CardSlider by islamkhsh, not served here): a pager of cards,
// one card per page, swiped sideways (androidx ViewPager2 inside a FrameLayout). setAdapter gives it its cards; other
// views added to it (addView, from FrameLayout) lie over the pager. The library's peeking neighbour cards, indicator
// and auto-slide are not reproduced: the app uses none of them. Only the members the app calls.
package com.github.islamkhsh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewpager2.widget.ViewPager2;

public class CardSliderViewPager extends FrameLayout {

    private final ViewPager2 pager;

    public CardSliderViewPager(Context context) {
        this(context, null);
    }

    public CardSliderViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager2(context);
        addView(pager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setAdapter(CardSliderAdapter<?> adapter) {
        pager.setAdapter(adapter);
    }
}
