/*
 * Keeps the views of a profile layout, among them a list, a circular image, title texts and a
 * progress bar, as public final fields. A subclass fills them once, in parameter order, through
 * the protected constructor.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import de.hdodenhof.circleimageview.CircleImageView;

public abstract class ProfileLayoutBinding extends ViewDataBinding {

    public final ImageView topImage;

        /**
         * Each field is filled from exactly one parameter, but not always the parameter with the
         * same name; the assignments below decide which argument lands in which field, so a
         * subclass must pass views by position.
         */
        protected ProfileLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount
            ,ImageView back, LinearLayout bottomLayout, Guideline guideline, TextView header, RecyclerView rvFinance, ScrollView scrollView1, TextView title, CircleImageView topImage, ProgressBar progressBar, LinearLayout topbar) {
            super(_bindingComponent, _root, _localFieldCount);

            this.topImage = back;

            this.topBar = topbar;

            this.guideline = guideline;

            this.titleText = header;

            this.itemList = rvFinance;

            this.scrollView = scrollView1;

            this.subtitleText = title;

            this.profileImage = topImage;

            this.progressBar = progressBar;

            this.bottomLayout = bottomLayout;
      }

        public final LinearLayout topBar;

        public final TextView titleText;

        /**
         * A RecyclerView; this class attaches no adapter, so no rows appear until other code sets
         * one.
         */
        public final RecyclerView itemList;

        public final ScrollView scrollView;

        public final TextView subtitleText;

        public final CircleImageView profileImage;

        /**
         * Shared with the other fields: it is assigned once in the constructor and is final.
         */
        public final ProgressBar progressBar;

        public final LinearLayout bottomLayout;

        public final Guideline guideline;
}
