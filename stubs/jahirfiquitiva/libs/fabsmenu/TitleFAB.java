// Stand-in for jahirfiquitiva.libs.fabsmenu.TitleFAB (me.jahirfiquitiva:FABsMenu, not served here): one item of a
// FABsMenu, a FloatingActionButton (click listener, hide() and the rest come from material's class). The library's
// title label beside the button is not drawn: the app never sets a title from code.
package jahirfiquitiva.libs.fabsmenu;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class TitleFAB extends FloatingActionButton {

    public TitleFAB(Context context) {
        super(context);
    }

    public TitleFAB(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
