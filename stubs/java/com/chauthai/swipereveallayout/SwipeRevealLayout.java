package com.chauthai.swipereveallayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Stand-in for the swipe-reveal-layout library (com.chauthai.swipereveallayout), which no
 * registry serves here. It replaces SwipeRevealLayout: a layout with exactly two children, the
 * first the secondary view (placed at the right edge), the second the main view drawn over it.
 * Dragging the main view to the left slides it by up to the secondary view's width; letting go
 * past half of that width opens the layout, otherwise it closes.
 */
public class SwipeRevealLayout extends ViewGroup {

    private static final long ANIMATION_MS = 200;

    /** Told when the layout settles open or closed (used by ViewBinderHelper). */
    interface OnStateChangeListener {
        void onStateChanged(SwipeRevealLayout layout, boolean opened);
    }

    private final int touchSlop;
    private OnStateChangeListener stateListener;
    private boolean opened;
    private boolean dragging;
    private float downX;
    private float downY;
    private float downOffset;

    public SwipeRevealLayout(Context context) {
        this(context, null);
    }

    /**
     * This stub reads no custom attributes and always reveals from the right. The library reads
     * dragEdge and mode from attrs.
     */
    public SwipeRevealLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    void setOnStateChangeListener(OnStateChangeListener listener) {
        stateListener = listener;
    }

    public boolean isOpened() {
        return opened;
    }

    /** Slides the main view left by the secondary view's width. */
    public void open(boolean animate) {
        settle(true, animate);
    }

    /** Slides the main view back over the secondary view. */
    public void close(boolean animate) {
        settle(false, animate);
    }

    private View secondaryView() {
        return getChildAt(0);
    }

    private View mainView() {
        return getChildAt(1);
    }

    private void settle(boolean open, boolean animate) {
        float target = open ? -secondaryView().getWidth() : 0;
        mainView().animate().cancel();
        if (animate) {
            mainView().animate().translationX(target).setDuration(ANIMATION_MS);
        } else {
            mainView().setTranslationX(target);
        }
        if (opened != open) {
            opened = open;
            if (stateListener != null) {
                stateListener.onStateChanged(this, open);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View main = mainView();
        View secondary = secondaryView();
        measureChild(main, widthMeasureSpec, heightMeasureSpec);
        int height = main.getMeasuredHeight();
        secondary.measure(getChildMeasureSpec(widthMeasureSpec, 0, secondary.getLayoutParams().width),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        int width = Math.max(main.getMeasuredWidth(), secondary.getMeasuredWidth());
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        View main = mainView();
        View secondary = secondaryView();
        int width = r - l;
        main.layout(0, 0, main.getMeasuredWidth(), main.getMeasuredHeight());
        secondary.layout(width - secondary.getMeasuredWidth(), 0, width, secondary.getMeasuredHeight());
        if (opened && !dragging) {
            main.setTranslationX(-secondary.getMeasuredWidth());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startGesture(event);
                return false;
            case MotionEvent.ACTION_MOVE:
                return dragging || startsDrag(event);
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Nothing under the finger took the touch: keep it so a drag can follow.
                startGesture(event);
                return isOnMainView(downX);
            case MotionEvent.ACTION_MOVE:
                if (dragging || startsDrag(event)) {
                    float offset = Math.min(0, Math.max(-secondaryView().getWidth(),
                            downOffset + event.getX() - downX));
                    mainView().animate().cancel();
                    mainView().setTranslationX(offset);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    settle(-mainView().getTranslationX() > secondaryView().getWidth() / 2f, true);
                }
                return true;
            default:
                return true;
        }
    }

    private void startGesture(MotionEvent event) {
        downX = event.getX();
        downY = event.getY();
        downOffset = mainView().getTranslationX();
        dragging = false;
    }

    /** Starts a drag once the finger, put down on the main view, moves sideways past the slop. */
    private boolean startsDrag(MotionEvent event) {
        float dx = Math.abs(event.getX() - downX);
        if (isOnMainView(downX) && dx > touchSlop && dx > Math.abs(event.getY() - downY)) {
            dragging = true;
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return dragging;
    }

    /** Whether x (in this layout's coordinates) falls on the main view as it is shown now. */
    private boolean isOnMainView(float x) {
        View main = mainView();
        float left = main.getLeft() + main.getTranslationX();
        return x >= left && x < left + main.getWidth();
    }
}
