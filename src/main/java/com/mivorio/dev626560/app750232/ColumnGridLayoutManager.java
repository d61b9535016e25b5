/*
 * A GridLayoutManager that, on large screens, picks the column count whose columns come closest to
 * a reference column width, starting from the count given at construction. On attach it keeps a
 * weak reference to the RecyclerView and sets the span count. If the view has no width yet, a
 * one-shot global layout listener repeats the computation after layout. Detaching clears the
 * reference, so any computation after that returns the default.
 */
package com.mivorio.dev626560.app750232;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

public class ColumnGridLayoutManager extends GridLayoutManager {
    /**
     * Mirrors the last setSpanCount value.
     */
    protected int spanCount;

    /**
     * The count given at construction, the default whenever the count is recomputed.
     */
    private final int defaultSpanCount;

    /**
     * Held weakly so the manager does not keep a detached view reachable. It starts empty, so
     * computeSpanCount returns the default before the first attach.
     */
    protected WeakReference<RecyclerView> recyclerRef = new WeakReference<>(null);

    public ColumnGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
        defaultSpanCount = spanCount;
    }

    /**
     * Registered only while the width is still 0. It removes itself before doing anything else, so
     * each registration fires once.
     */
    protected final class SpanCountUpdater implements ViewTreeObserver.OnGlobalLayoutListener {
        private RecyclerView recyclerView;

        public SpanCountUpdater(RecyclerView recyclerView) {
            this.recyclerView = recyclerView;
        }

        @SuppressWarnings("deprecation")
        @Override
        public final void onGlobalLayout() {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            } else {
                recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }

            ((GridLayoutManager) recyclerView.getLayoutManager()).setSpanCount(computeSpanCount(defaultSpanCount));
        }
    }

    protected final int computeSpanCount(final int defaultSpanCount) {
        final RecyclerView recyclerView = recyclerRef.get();

        if (recyclerView == null) {
            return defaultSpanCount;
        }

        final int width = recyclerView.getWidth();

        if (width == 0) {
            // Not laid out yet; recompute once the width is known
            recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new SpanCountUpdater(recyclerView));

            return defaultSpanCount;
        }

        final Context context = recyclerView.getContext();

        if (ScreenUtils.isLargeScreen(context)) {
            // The search covers counts from defaultSpanCount to defaultSpanCount + 8.
            final int maxSpanCount = 9 + defaultSpanCount;
            final int columnWidth = ScreenUtils.getReferenceWidth(context) / defaultSpanCount;

            int result = defaultSpanCount;
            int lastError = Integer.MAX_VALUE;
            int minError = Integer.MAX_VALUE;

            // Pick the span count whose column width is closest to the reference column width
            for (int spanCount = defaultSpanCount; spanCount < maxSpanCount; ++spanCount) {
                final int spanWidth = width / spanCount;
                final int error = Math.abs(spanWidth - columnWidth);

                if (error < minError) {
                    minError = error;
                    result = spanCount;
                } else if (error > lastError) {
                    return result;
                }

                lastError = error;
            }

            return result;
        }

        // Screens that are not large always keep the construction count.
        return defaultSpanCount;
    }

    @Override
    public void onAttachedToWindow(RecyclerView recyclerView) {
        super.onAttachedToWindow(recyclerView);

        recyclerRef = new WeakReference<>(recyclerView);

        // Recomputed from the construction default on every attach.
        setSpanCount(computeSpanCount(defaultSpanCount));
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);

        recyclerRef = new WeakReference<>(null);
    }

    @Override
    public void setSpanCount(int spanCount) {
        super.setSpanCount(spanCount);

        this.spanCount = spanCount;
    }
}
