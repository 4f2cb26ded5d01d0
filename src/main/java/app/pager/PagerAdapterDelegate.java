/*
 * Presents a wrapped pager adapter as an endless one. getCount reports Integer.MAX_VALUE, and the
 * two calls that take a position reduce it modulo the wrapped count before delegating. All other
 * callbacks pass straight through.
 */
package app.pager;

import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;

/**
 * Wraps another adapter and reports an unbounded page count, mapping every
 * position back onto the wrapped adapter so the pages repeat endlessly.
 */
public class PagerAdapterDelegate extends PagerAdapter {

    /**
     * Every overridden call is forwarded here; only instantiateItem and destroyItem change their
     * arguments first.
     */
    private PagerAdapter delegate;

    public PagerAdapterDelegate(PagerAdapter delegate) {
        this.delegate = delegate;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Folds the endless position onto a real page: with 3 real pages, position 7 gives 7 % 3 =
        // 1. A wrapped count of zero makes this throw ArithmeticException, so the wrapped adapter
        // needs at least one page.
        position = position % getRealCount();
        delegate.destroyItem(container, position, object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return delegate.isViewFromObject(view, object);
    }

    @Override
    public void startUpdate(@NonNull ViewGroup container) {
        delegate.startUpdate(container);
    }

    @Override
    public int getCount() {
        // Reported in place of the real count so positions keep increasing; getRealCount gives the
        // wrapped size.
        return Integer.MAX_VALUE;
    }

    public int getRealCount() {
        return delegate.getCount();
    }

    @Nullable
    @Override
    public Parcelable saveState() {
        return delegate.saveState();
    }

    @Override
    public void finishUpdate(@NonNull ViewGroup container) {
        delegate.finishUpdate(container);
    }

    @Override
    public void restoreState(@Nullable Parcelable state, @Nullable ClassLoader loader) {
        delegate.restoreState(state, loader);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // Uses the same folding as destroyItem, so an item created at position p is destroyed at
        // the same real index.
        position = position % getRealCount();
        return delegate.instantiateItem(container, position);
    }
}
