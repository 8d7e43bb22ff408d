// Stand-in for jahirfiquitiva.libs.fabsmenu.FABsMenuLayout (me.jahirfiquitiva:FABsMenu, not served here): the frame that
// holds a FABsMenu above the screen's content. The app only shows or hides it (setVisibility), which FrameLayout does.
package jahirfiquitiva.libs.fabsmenu;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class FABsMenuLayout extends FrameLayout {

    public FABsMenuLayout(Context context) {
        super(context);
    }

    public FABsMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
