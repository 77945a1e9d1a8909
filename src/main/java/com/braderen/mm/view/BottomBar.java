/*
 * Bottom navigation bar whose tabs switch fragments in one container. Callers chain setContainer,
 * the colours and addItem, then call build once, which turns each item into a tab child in order
 * and selects the first. select restyles all tabs and, in one transaction, hides the other
 * fragments and shows the chosen one, creating it on first use. classes, titles and icons are
 * parallel lists sharing the tab index.
 */
package com.braderen.mm.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部导航栏：每个addItem一个标签（图标在上，标题在下），点击在容器中切换对应Fragment
 */
public class BottomBar extends LinearLayout {
    private int containerId;
    private int titleColor, selectedTitleColor;
    private final List<Class<?>> classes = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();
    /**
     * Each entry is {normal icon, selected icon}, picked by index 0 or 1 in select.
     */
    private final List<int[]> icons = new ArrayList<>();
    /**
     * Same length as classes after build; a slot stays null until its tab is first selected.
     */
    private Fragment[] fragments;

    public BottomBar(Context context) {
        super(context);
    }

    public BottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BottomBar setContainer(int containerId) {
        this.containerId = containerId;
        return this;
    }

    /**
     * Takes strings Color.parseColor accepts, e.g. "#999999"; any other string throws
     * IllegalArgumentException.
     */
    public BottomBar setTitleBeforeAndAfterColor(String before, String after) {
        titleColor = Color.parseColor(before);
        selectedTitleColor = Color.parseColor(after);
        return this;
    }

    public BottomBar addItem(Class<?> fragmentClass, String title, int icon, int selectedIcon) {
        classes.add(fragmentClass);
        titles.add(title);
        icons.add(new int[]{icon, selectedIcon});
        return this;
    }

    /**
     * 按addItem顺序生成标签，默认选中第一个
     */
    public void build() {
        // Needs at least one item, since it ends by selecting index 0.
        fragments = new Fragment[classes.size()];
        for (int i = 0; i < classes.size(); i++) {
            LinearLayout tab = new LinearLayout(getContext());
            tab.setOrientation(VERTICAL);
            tab.setGravity(Gravity.CENTER);
            tab.addView(new ImageView(getContext()));
            TextView tv = new TextView(getContext());
            tv.setText(titles.get(i));
            tab.addView(tv);
            final int index = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(index);
                }
            });
            // Zero width with weight 1 splits the bar evenly between tabs.
            addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        select(0);
    }

    private void select(int index) {
        // The bar's context must be a FragmentActivity.
        FragmentTransaction ft = ((FragmentActivity) getContext()).getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            // Child i is taken as tab i, so the bar must hold only the children build added.
            LinearLayout tab = (LinearLayout) getChildAt(i);
            ((ImageView) tab.getChildAt(0)).setImageResource(icons.get(i)[i == index ? 1 : 0]);
            ((TextView) tab.getChildAt(1)).setTextColor(i == index ? selectedTitleColor : titleColor);
            if (i != index && fragments[i] != null) {
                ft.hide(fragments[i]);
            }
        }
        // Fragment只创建一次，之后显示/隐藏
        if (fragments[index] == null) {
            try {
                // Uses the class's public no-arg constructor; any failure becomes a
                // RuntimeException.
                fragments[index] = (Fragment) classes.get(index).newInstance();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            ft.add(containerId, fragments[index]);
        } else {
            ft.show(fragments[index]);
        }
        // Commits even after state is saved, where a plain commit would throw
        // IllegalStateException.
        ft.commitAllowingStateLoss();
    }
}
