/*
 * Turns a TextWatcher into a single hook: after each edit, the watched view's whole current text
 * is passed to the subclass's validate.
 */
package isdigital.firmalo.pe.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

public abstract class TextValidator implements TextWatcher {
    private final TextView textView;

    public TextValidator(TextView textView) {
        this.textView = textView;
    }

    public abstract void validate(TextView textView, String text);

    @Override
    final public void afterTextChanged(Editable s) {
        // Reads from the stored view rather than the Editable argument, so validate gets the view
        // itself and its full text.
        String text = textView.getText().toString();
        validate(textView, text);
    }

    @Override
    final public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    final public void onTextChanged(CharSequence s, int start, int before, int count) {

    }
}
