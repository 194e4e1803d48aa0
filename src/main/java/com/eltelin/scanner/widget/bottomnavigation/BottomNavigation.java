/*
 * A horizontal tab bar whose children are only BottomNavigationItem views, with one selected
 * index. A click on an item goes through onClick to onSelectionChanged. That method swaps the
 * fragment in the host FragmentActivity, slides the bar back into view and reports to the
 * ChangeListener. Fragments are created once per tab through the FragmentAdapter and then hidden
 * and shown, not replaced, so they keep their state. setFragmentAdapter and setContainerViewId
 * must be called before the first item is added. Adding the selected item switches fragments at
 * once, and without an adapter that first switch is silently skipped.
 */
package com.eltelin.scanner.widget.bottomnavigation;

import android.content.Context;
import android.graphics.Color;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class BottomNavigation extends LinearLayout implements View.OnClickListener {
    private BottomNavigationBehavior behavior;

    /**
     * Starts at 0, so the first item added is the one selected.
     */
    private int selectedIndex = 0;
    private ChangeListener changeListener;
    private FragmentAdapter fragmentAdapter;
    private Fragment[] fragments;

    /**
     * -1 means unset: no custom animations and no container.
     */
    private int enterAnimation = -1, exitAnimation = -1;
    private int containerViewId = -1;
    private Fragment currentFragment, previousFragment;

    public BottomNavigation(Context context) {
        super(context);
        setup();
    }

    public BottomNavigation(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup();
    }

    public BottomNavigation(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setup();
    }

    public BottomNavigation(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setup();
    }

    private void setup() {
        setOrientation(HORIZONTAL);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The behavior is kept across detach and reattach, so its recorded bar positions survive.
        if (behavior == null) {
            behavior = new BottomNavigationBehavior();
        }
        ViewGroup.LayoutParams params = getLayoutParams();
        // The behavior is installed only under a CoordinatorLayout. In any other parent, showBar
        // schedules an animation that does nothing, because the behavior never gets an anchor
        // view.
        if (params instanceof CoordinatorLayout.LayoutParams) {
            ((CoordinatorLayout.LayoutParams) params).setBehavior(behavior);
        }
        // Reattaching restores the click listeners that onDetachedFromWindow cleared.
        setClickEvent(true);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        setClickEvent(false);
    }

    public void addItem(BottomNavigationItem.ItemBuilder builder) {
        BottomNavigationItem item = builder.build(getContext());
        // These values override whatever the builder set: text is 12 dp and icon spacing is 5 dp,
        // for example 36 px and 15 px at density 3.
        item.getParam().setTextSizeDp(getResources(), 12);
        item.getParam().setIconSpacing(getResources().getDisplayMetrics().density * 5);
        // -1 is the builder's "no color given" value; black is used instead.
        if (item.getParam().getNormalColor() == -1) {
            item.getParam().setNormalColor(Color.BLACK);
        }
        if (item.getParam().getSelectedColor() == -1) {
            item.getParam().setSelectedColor(Color.BLACK);
        }
        // The child count before adding is the new item's index, so the item is selected only when
        // it lands on selectedIndex.
        item.setSelected(getChildCount() == selectedIndex);
        item.setOnClickListener(this);
        addView(item);
        // Runs after addView because showFragment sizes its fragment array from the child count,
        // which must already include this item.
        if (item.isSelected())
            onSelectionChanged();
    }

    @Override
    public void addView(View child) {
        // Each addView overload silently drops any view that is not a BottomNavigationItem,
        // including views inflated from XML.
        if (!(child instanceof BottomNavigationItem))
            return;
        super.addView(child);
    }

    @Override
    public void addView(View child, int index) {
        if (!(child instanceof BottomNavigationItem))
            return;
        super.addView(child, index);
    }

    @Override
    public void addView(View child, int width, int height) {
        if (!(child instanceof BottomNavigationItem))
            return;
        super.addView(child, width, height);
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        if (!(child instanceof BottomNavigationItem))
            return;
        super.addView(child, params);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (!(child instanceof BottomNavigationItem))
            return;
        super.addView(child, index, params);
    }

    @Override
    public void onClick(View view) {
        // Clicking the tab that is already selected is ignored, so no reselect callback is sent.
        int index = indexOfChild(view);
        if (index == selectedIndex)
            return;
        BottomNavigationItem item = (BottomNavigationItem) getChildAt(selectedIndex);
        if (item != null)
            item.setSelected(false);
        ((BottomNavigationItem) view).setSelected(true);
        selectedIndex = index;
        onSelectionChanged();
    }

    private void setClickEvent(boolean enable) {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            getChildAt(i).setOnClickListener(enable ? this : null);
        }
    }

    private void onSelectionChanged() {
        showFragment(selectedIndex);
        showBar();
        if (changeListener != null) {
            changeListener.onChanged(selectedIndex, previousFragment, currentFragment);
        }
    }

    public void showBar() {
        if (behavior != null) {
            behavior.show(0);
        }
    }

    public void setTransitionAnimations(int enter, int exit) {
        this.enterAnimation = enter;
        this.exitAnimation = exit;
    }

    public void setContainerViewId(int id) {
        this.containerViewId = id;
    }

    private void showFragment(int index) {
        if (fragmentAdapter == null)
            return;
        if (!(getContext() instanceof FragmentActivity))
            return;
        // Reported as a NullPointerException with a hint, even though the value is an int sentinel
        // and not null.
        if (containerViewId == -1)
            throw new NullPointerException("containerViewId must not be null. setContainerViewId(int resId)");
        FragmentTransaction trans = ((FragmentActivity) getContext()).getSupportFragmentManager().beginTransaction();
        if (enterAnimation != -1 && exitAnimation != -1) {
            trans.setCustomAnimations(enterAnimation, exitAnimation);
        }
        // The cache grows to the current item count while keeping the fragments already created.
        // For example, with 3 cached tabs and a 4th item added, the array is copied into a new
        // array of length 4.
        if (fragments == null) {
            fragments = new Fragment[getChildCount()];
        } else if (fragments.length < getChildCount()) {
            Fragment[] tempArray = new Fragment[getChildCount()];
            System.arraycopy(fragments, 0, tempArray, 0, fragments.length);
            fragments = tempArray;
        }
        // The outgoing fragment is hidden, not removed, so its views and state stay alive.
        if (currentFragment != null) {
            trans.hide(currentFragment);
        }
        previousFragment = currentFragment;
        // The first visit to a tab creates its fragment and adds it to the container; later visits
        // only show it.
        if (fragments[index] == null) {
            fragments[index] = fragmentAdapter.getItem(index);
            currentFragment = fragments[index];
            trans.add(containerViewId, currentFragment);
        } else {
            currentFragment = fragments[index];
            trans.show(currentFragment);
        }
        // commit schedules the transaction, so currentFragment and the listener's arguments are
        // updated before the fragment change is actually carried out.
        trans.commit();
    }

    public Fragment getCurrentFragment() {
        return currentFragment;
    }

    public void setChangeListener(ChangeListener listener) {
        this.changeListener = listener;
    }

    public void setFragmentAdapter(FragmentAdapter fragmentAdapter) {
        this.fragmentAdapter = fragmentAdapter;
    }

    public interface FragmentAdapter {
        Fragment getItem(int position);
    }

    public interface ChangeListener {
        void onChanged(int position, Fragment prev, Fragment current);
    }
}
