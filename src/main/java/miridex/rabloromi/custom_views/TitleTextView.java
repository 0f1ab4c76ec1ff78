package miridex.rabloromi.custom_views;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * Text view in the title font, tv_title.ttf from assets. MessageView is built on it.
 */
public class TitleTextView extends AppCompatTextView {

    public TitleTextView(Context context) {
        super(context);
        initCustomView();
    }

    public TitleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initCustomView();
    }

    public TitleTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initCustomView();
    }

    /**
     * Loads tv_title.ttf from assets for every instance. createFromAsset throws if the file is
     * missing.
     */
    private void initCustomView() {
        Typeface tf = Typeface.createFromAsset(getContext().getAssets(),
                "tv_title.ttf");
        setTypeface(tf);
    }
}
