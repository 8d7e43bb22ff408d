// Stand-in for org.angmarch.views.NiceSpinner (com.github.arcadefire:nice-spinner, not served here): a text view that
// shows the selected entry of a list; a click drops the list down, and choosing an entry selects it, shows it and
// reports it to the AdapterView.OnItemSelectedListener (position = index in the attached list). As in the library,
// attaching data shows the first entry without reporting it. Only the members the app calls (setBackground is View's).
package org.angmarch.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListPopupWindow;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.ArrayList;
import java.util.List;

public class NiceSpinner extends AppCompatTextView {

    private final List<Object> items = new ArrayList<>();
    private AdapterView.OnItemSelectedListener onItemSelectedListener;

    public NiceSpinner(Context context) {
        this(context, null);
    }

    public NiceSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(v -> showDropDown());
    }

    public <T> void attachDataSource(List<T> dataset) {
        items.clear();
        items.addAll(dataset);
        setText(items.isEmpty() ? "" : String.valueOf(items.get(0)));
    }

    public void setOnItemSelectedListener(AdapterView.OnItemSelectedListener listener) {
        onItemSelectedListener = listener;
    }

    private void showDropDown() {
        if (items.isEmpty()) {
            return;
        }
        ListPopupWindow dropDown = new ListPopupWindow(getContext());
        dropDown.setAnchorView(this);
        dropDown.setModal(true);
        dropDown.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, items));
        dropDown.setOnItemClickListener((parent, view, position, id) -> {
            dropDown.dismiss();
            select(parent, view, position);
        });
        dropDown.show();
    }

    private void select(AdapterView<?> parent, View view, int position) {
        setText(String.valueOf(items.get(position)));
        if (onItemSelectedListener != null) {
            onItemSelectedListener.onItemSelected(parent, view, position, position);
        }
    }
}
