/*
 * Lets the user drag a view sideways to dismiss it, or tap it. onTouch records where the finger
 * went down, decides on each move whether the gesture has become a horizontal swipe, and while
 * swiping drags and fades the view. On release it slides the view off-screen, springs it back, or
 * reports a click. After sliding off, performDismiss shrinks the view's height, calls onDismiss,
 * and then restores the view's alpha, translation and height. The gesture fields carry state from
 * one event to the next and are reset on up and on cancel.
 */
package com.elrelor.android.view.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

public class SwipeDismissTouchListener implements View.OnTouchListener {

    private final int slop;
    private final int minFlingVelocity;
    private final int maxFlingVelocity;
    private final long animationTime;

    private final View view;
    private final Object token;
    private final DismissCallbacks callbacks;
    /**
     * Starts at 1 so that onTouch reads the real width once the view has been laid out. Any width
     * below 2 is treated as not yet measured and is read again on the next event.
     */
    private int viewWidth = 1;

    private float downX;
    private float downY;
    private boolean swiping;
    /**
     * The touch slop, signed by swipe direction, taken off the translation so the view moves from
     * where the swipe was recognised instead of jumping by the slop.
     */
    private int swipingSlop;
    private VelocityTracker velocityTracker;
    /**
     * The horizontal drag distance while swiping; each incoming event's local coordinates are
     * shifted by it.
     */
    private float translationX;

    public interface DismissCallbacks {
        boolean canDismiss(Object token);

        void onDismiss(View view, Object token);

        void onClick();
    }

    public SwipeDismissTouchListener(View view, Object token, DismissCallbacks callbacks) {
        ViewConfiguration vc = ViewConfiguration.get(view.getContext());
        slop = vc.getScaledTouchSlop();
        // The minimum fling speed is 16 times the system's value, so only a fast flick dismisses
        // the view without dragging it past half its width.
        minFlingVelocity = vc.getScaledMinimumFlingVelocity() * 16;
        maxFlingVelocity = vc.getScaledMaximumFlingVelocity();
        animationTime = view.getContext().getResources().getInteger(android.R.integer.config_shortAnimTime);
        this.view = view;
        this.token = token;
        this.callbacks = callbacks;
    }

    @Override
    public boolean onTouch(View v, MotionEvent motionEvent) {
        // The gesture logic below reads only raw screen coordinates.
        motionEvent.offsetLocation(translationX, 0);

        if (viewWidth < 2) {
            viewWidth = view.getWidth();
        }

        switch (motionEvent.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                downX = motionEvent.getRawX();
                downY = motionEvent.getRawY();
                // A VelocityTracker is obtained only when the callbacks allow dismissal. Without
                // one, the up, cancel and move branches all stop early, so such a view neither
                // swipes nor reports a click.
                if (callbacks.canDismiss(token)) {
                    velocityTracker = VelocityTracker.obtain();
                    velocityTracker.addMovement(motionEvent);
                }
                // Returning true on every down claims the gesture, so the move and up events that
                // follow reach this listener.
                return true;
            }

            case MotionEvent.ACTION_UP: {
                if (velocityTracker == null) {
                    break;
                }

                float deltaX = motionEvent.getRawX() - downX;
                velocityTracker.addMovement(motionEvent);
                velocityTracker.computeCurrentVelocity(1000);
                float velocityX = velocityTracker.getXVelocity();
                float absVelocityX = Math.abs(velocityX);
                float absVelocityY = Math.abs(velocityTracker.getYVelocity());
                boolean dismiss = false;
                boolean dismissRight = false;
                // Dismissal by distance: the drag passed half the width (integer division), for
                // example 301 px on a 600 px view, and the view goes in the drag's direction.
                if (Math.abs(deltaX) > viewWidth / 2 && swiping) {
                    dismiss = true;
                    dismissRight = deltaX > 0;
                } else if (minFlingVelocity <= absVelocityX && absVelocityX <= maxFlingVelocity
                        && absVelocityY < absVelocityX && swiping) {
                    // A fling must be within the speed range, more horizontal than vertical, and
                    // in the same direction as the drag. For example, deltaX -40 with velocityX
                    // 2000 gives no dismissal, so the view springs back.
                    dismiss = (velocityX < 0) == (deltaX < 0);
                    dismissRight = velocityTracker.getXVelocity() > 0;
                }
                if (dismiss) {
                    view.animate()
                            .translationX(dismissRight ? viewWidth : -viewWidth)
                            .alpha(0)
                            .setDuration(animationTime)
                            .setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    performDismiss();
                                }
                            });
                } else if (swiping) {
                    view.animate()
                            .translationX(0)
                            .alpha(1)
                            .setDuration(animationTime)
                            .setListener(null);
                } else {
                    // Reached only when the gesture never became a swipe.
                    callbacks.onClick();
                }
                // Clears the gesture state so the next down starts fresh. A recycled tracker must
                // not be touched again, which is why the field is nulled.
                velocityTracker.recycle();
                velocityTracker = null;
                translationX = 0;
                downX = 0;
                downY = 0;
                swiping = false;
                break;
            }

            case MotionEvent.ACTION_CANCEL: {
                if (velocityTracker == null) {
                    break;
                }

                // A cancelled gesture only springs the view back; it never dismisses it or reports
                // a click.
                view.animate()
                        .translationX(0)
                        .alpha(1)
                        .setDuration(animationTime)
                        .setListener(null);
                velocityTracker.recycle();
                velocityTracker = null;
                translationX = 0;
                downX = 0;
                downY = 0;
                swiping = false;
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                if (velocityTracker == null) {
                    break;
                }

                velocityTracker.addMovement(motionEvent);
                float deltaX = motionEvent.getRawX() - downX;
                float deltaY = motionEvent.getRawY() - downY;
                // A move becomes a swipe when horizontal travel exceeds the slop and vertical
                // travel is under half of it. For example, with slop 16, dx 20 and dy 9 qualifies,
                // but dy 10 does not. Once set, swiping stays true until up or cancel.
                if (Math.abs(deltaX) > slop && Math.abs(deltaY) < Math.abs(deltaX) / 2) {
                    swiping = true;
                    swipingSlop = (deltaX > 0 ? slop : -slop);
                    // Stops the parent, such as a scrolling list, from taking over the gesture.
                    view.getParent().requestDisallowInterceptTouchEvent(true);

                    // Sends the view a cancel that carries the pointer index, so the view's own
                    // press handling stops once a swipe starts.
                    MotionEvent cancelEvent = MotionEvent.obtain(motionEvent);
                    cancelEvent.setAction(MotionEvent.ACTION_CANCEL
                            | (motionEvent.getActionIndex() << MotionEvent.ACTION_POINTER_INDEX_SHIFT));
                    view.onTouchEvent(cancelEvent);
                    cancelEvent.recycle();
                }

                if (swiping) {
                    translationX = deltaX;
                    view.setTranslationX(deltaX - swipingSlop);
                    // Alpha falls linearly and reaches 0 at half the width. On a 600 px view, a
                    // 150 px drag gives 0.5, and 300 px or more gives 0.
                    view.setAlpha(Math.max(0f, Math.min(1f, 1f - 2f * Math.abs(deltaX) / viewWidth)));
                    return true;
                }
                break;
            }
        }
        // Events not consumed above return false, so the view's own handling still applies to
        // them.
        return false;
    }

    /**
     * Runs after the slide-out animation ends, shrinking the view's layout height from its current
     * value down to 1 pixel.
     */
    private void performDismiss() {
        final ViewGroup.LayoutParams lp = view.getLayoutParams();
        final int originalHeight = view.getHeight();

        ValueAnimator animator = ValueAnimator.ofInt(originalHeight, 1).setDuration(animationTime);

        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // onDismiss runs before alpha, translation and height are restored, so the
                // callback sees the view still collapsed and transparent.
                callbacks.onDismiss(view, token);
                view.setAlpha(1f);
                view.setTranslationX(0);
                lp.height = originalHeight;
                view.setLayoutParams(lp);
            }
        });

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // Each frame writes the animated height into the shared LayoutParams and sets them
                // again, which triggers a new layout.
                lp.height = (Integer) valueAnimator.getAnimatedValue();
                view.setLayoutParams(lp);
            }
        });

        animator.start();
    }
}
