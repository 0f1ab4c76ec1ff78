/*
 * Text view that sets its typeface to the tv_simple.ttf font from the app's assets, loading it in
 * each constructor so the font applies whether the view is built in code or inflated from a
 * layout.
 */
package miridex.rabloromi.custom_views;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class SimpleTextView extends AppCompatTextView {

    public SimpleTextView(Context context) {
        super(context);
        initCustomView();
    }

    public SimpleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initCustomView();
    }

    public SimpleTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initCustomView();
    }

    private void initCustomView() {
        Typeface tf = Typeface.createFromAsset(getContext().getAssets(),
                "tv_simple.ttf");
        setTypeface(tf);
    }
}
