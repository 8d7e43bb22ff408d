// Stand-in for jahirfiquitiva.libs.fabsmenu.FABsMenu (me.jahirfiquitiva:FABsMenu, not served here): a floating menu.
// The items declared inside it in the layout (TitleFABs) stand in a column above a menu button of its own; a click on
// that button shows or hides the column (it starts hidden, as the library's menu starts collapsed). An item the app
// hides itself (hide()) stays hidden. The app only finds it by id, so it has no public members of its own.
package jahirfiquitiva.libs.fabsmenu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class FABsMenu extends LinearLayout {

    private final LinearLayout itemsColumn;
    private final FloatingActionButton menuButton;

    public FABsMenu(Context context) {
        this(context, null);
    }

    public FABsMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        itemsColumn = new LinearLayout(context);
        itemsColumn.setOrientation(VERTICAL);
        itemsColumn.setVisibility(GONE);
        menuButton = new FloatingActionButton(context);
        menuButton.setImageResource(android.R.drawable.ic_input_add);
        menuButton.setOnClickListener(v ->
                itemsColumn.setVisibility(itemsColumn.getVisibility() == VISIBLE ? GONE : VISIBLE));
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        while (getChildCount() > 0) {
            View item = getChildAt(0);
            removeViewAt(0);
            itemsColumn.addView(item);
        }
        addView(itemsColumn);
        addView(menuButton);
    }
}
