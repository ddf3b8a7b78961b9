/*
 * PagerAdapter base that keeps pages as fragments of the given FragmentManager, tagged by
 * container id and item id. The pager calls instantiateItem and destroyItem during an update; each
 * starts a shared transaction if none is open, and finishUpdate commits it synchronously and
 * clears it. setPrimaryItem moves menu visibility and the user-visible hint to the page the pager
 * treats as current. Subclasses provide getItem and, through getCount, the number of pages.
 */
package mobi.alriro.newsticker.layout.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.PagerAdapter;

/**
 * Creates a fresh fragment through getItem on every instantiateItem and removes it in
 * destroyItem. All changes are batched in one transaction per update.
 */
public abstract class MyFragmentPagerAdapter extends PagerAdapter {
    private final FragmentManager fragmentManager;
    /**
     * Opened lazily by the first add or remove of an update and null between updates.
     */
    private FragmentTransaction currentTransaction = null;
    private Fragment currentPrimary = null;

    protected MyFragmentPagerAdapter(FragmentManager fm) {
        this.fragmentManager = fm;
    }

    public abstract Fragment getItem(int index);

    public long getItemId(int i) {
        // The position doubles as the id in fragment tags. Items keep their ids only while pages
        // do not move.
        return (long) i;
    }

    public void destroyItem(ViewGroup container, int position, Object object) {
        if (this.currentTransaction == null) {
            this.currentTransaction = this.fragmentManager.beginTransaction();
        }

        // Remove destroys the fragment's view and drops the fragment from the manager.
        this.currentTransaction.remove((Fragment) object);
    }

    public void finishUpdate(ViewGroup container) {
        if (this.currentTransaction != null) {
            // Commits immediately, so the added fragments have their views when the pager next
            // calls isViewFromObject. It also does not throw if the activity state was already
            // saved.
            this.currentTransaction.commitNowAllowingStateLoss();
            this.currentTransaction = null;
        }

    }

    public Object instantiateItem(ViewGroup container, int position) {
        if (this.currentTransaction == null) {
            this.currentTransaction = this.fragmentManager.beginTransaction();
        }

        long itemId = this.getItemId(position);
        String name = makeFragmentName(container.getId(), itemId);
        Fragment fragment = this.getItem(position);
        // The tag combines the container id and item id. For example, container 7 and position 2
        // give "android:switcher:7:2".
        currentTransaction.add(container.getId(), fragment, makeFragmentName(container.getId(), itemId));
        // A new page starts hidden from the options menu and not user-visible, unless it is
        // already the primary page.
        if (fragment != this.currentPrimary) {
            fragment.setMenuVisibility(false);
            fragment.setUserVisibleHint(false);
        }

        return fragment;
    }

    public boolean isViewFromObject(View view, Object object) {
        // Works only after the transaction has created the fragment's view; before that, getView
        // returns null and matches no child.
        return ((Fragment) object).getView() == view;
    }

    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        // Acts only when the primary page changes: the old page loses its menu and visible hint,
        // the new one gains them.
        if (fragment != this.currentPrimary) {
            if (this.currentPrimary != null) {
                this.currentPrimary.setMenuVisibility(false);
                this.currentPrimary.setUserVisibleHint(false);
            }

            if (fragment != null) {
                fragment.setMenuVisibility(true);
                fragment.setUserVisibleHint(true);
            }

            this.currentPrimary = fragment;
        }

    }

    private static String makeFragmentName(int viewId, long id) {
        return "android:switcher:" + viewId + ":" + id;
    }

    /**
     * Returns no pages unless a subclass overrides the count.
     */
    public int getCount() {
        return 0;
    }
}
