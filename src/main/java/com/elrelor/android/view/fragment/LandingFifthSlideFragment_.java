/*
 * Subclass of LandingFifthSlideFragment that wires in the annotation library's view handling.
 * onCreate registers this fragment on its own OnViewChangedNotifier. onCreateView keeps the root
 * view, inflating landing_order if the superclass returns none. onViewCreated fires the notifier,
 * which calls onViewChanged and through it the superclass's afterViewsInjection. FragmentBuilder_
 * creates instances that carry arguments.
 */
package com.elrelor.android.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elrelor.android.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LandingFifthSlideFragment_
    extends LandingFifthSlideFragment
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Root view used by internalFindViewById; it is null before onCreateView and after
     * onDestroyView, and lookups then return null.
     */
    private View contentView_;

    @Override
    public <T extends View> T internalFindViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is static shared state: this one is swapped in so init_ registers the
        // fragment on the fragment's own notifier, and the previous one is restored afterwards for
        // other components.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.landing_order, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires only once the view exists, so afterViewsInjection can rely on the views it finds.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static LandingFifthSlideFragment_.FragmentBuilder_ builder() {
        return new LandingFifthSlideFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        afterViewsInjection();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<LandingFifthSlideFragment_.FragmentBuilder_, LandingFifthSlideFragment>
    {


        @Override
        public LandingFifthSlideFragment build() {
            // The builder's args bundle becomes the new fragment's arguments.
            LandingFifthSlideFragment_ fragment_ = new LandingFifthSlideFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }

}
