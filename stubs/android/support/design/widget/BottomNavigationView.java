/*
 * Shows the menu's items as a row of text-only tabs with fixed colors and a white background,
 * unlike the design library's view, which also shows each item's icon and takes its colors from
 * attributes.
 */
package android.support.design.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

/**
 * Stand-in for the design library's BottomNavigationView: a row of one tappable tab per item of
 * the menu that its app:menu attribute names. A tap hands the item to the listener, and the item
 * the listener accepts shows as the selected tab.
 */
public class BottomNavigationView extends LinearLayout {

    public interface OnNavigationItemSelectedListener {
        boolean onNavigationItemSelected(MenuItem item);
    }

    private OnNavigationItemSelectedListener listener;

    public BottomNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setBackgroundColor(0xFFFFFFFF);
        int menuAttr = context.getResources().getIdentifier("menu", "attr", context.getPackageName());
        TypedArray array = context.obtainStyledAttributes(attrs, new int[]{menuAttr});
        int menuRes = array.getResourceId(0, 0);
        array.recycle();
        if (menuRes == 0) {
            return;
        }
        Menu menu = new PopupMenu(context, this).getMenu();
        new MenuInflater(context).inflate(menuRes, menu);
        ColorStateList colors = new ColorStateList(
                new int[][]{{android.R.attr.state_selected}, {}},
                new int[]{0xFF3F51B5, 0xFF757575});
        for (int i = 0; i < menu.size(); i++) {
            final MenuItem item = menu.getItem(i);
            final TextView tab = new TextView(context);
            tab.setText(item.getTitle());
            tab.setTextColor(colors);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(0, 32, 0, 32);
            tab.setSelected(i == 0);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no listener set, a tap here changes no selection, whereas the library's
                    // view still selects the tapped item.
                    if (listener != null && listener.onNavigationItemSelected(item)) {
                        for (int j = 0; j < getChildCount(); j++) {
                            getChildAt(j).setSelected(getChildAt(j) == tab);
                        }
                    }
                }
            });
            addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }

    public void setOnNavigationItemSelectedListener(OnNavigationItemSelectedListener listener) {
        this.listener = listener;
    }
}
