package cn.zaldarix.app.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

/**
 * A one-line search box: the keyboard's search key (or enter) hands the typed query to the
 * OnQueryTextListener.
 */
public class SearchView extends EditText {

    private OnQueryTextListener listener;

    public interface OnQueryTextListener {
        boolean onQueryTextSubmit(String query);
    }

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Single line, so enter inserts no newline and the keyboard offers its search action.
        setSingleLine(true);
        setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        setOnEditorActionListener(new OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Some keyboards send enter instead of the search action; only ACTION_DOWN counts,
                // so one key press submits once, not on both down and up.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                        && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    submit();
                    // true consumes the action, so the default handling does not follow.
                    return true;
                }
                return false;
            }
        });
    }

    public void setOnQueryTextListener(OnQueryTextListener listener) {
        this.listener = listener;
    }

    /**
     * Puts the focus in the box: with a query typed it is submitted, as by the search key;
     * otherwise the keyboard is shown to type one.
     */
    public void focus() {
        requestFocus();
        // A query of spaces only counts as empty.
        if (getText().toString().trim().length() > 0) {
            submit();
        } else {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT);
            }
        }
    }

    private void submit() {
        if (listener != null) {
            // The listener gets the query trimmed, and its return value is ignored; the search key
            // can still submit an empty query.
            listener.onQueryTextSubmit(getText().toString().trim());
        }
    }
}
