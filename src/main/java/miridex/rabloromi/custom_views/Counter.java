/*
 * A black text view in a counter font with white text that shows a whole number, optionally
 * zero-padded. The text itself holds the current value, so increment and setPadding parse it back.
 */
package miridex.rabloromi.custom_views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import java.util.Locale;

public class Counter extends AppCompatTextView {
	/**
	 * Minimum digit count, where 0 means no padding. This is an overload and not View's
	 * four-argument padding.
	 */
	private int padding = 0;
	
	public Counter(Context context) {
		super(context);
		
		initCustomView();
	}
	
	public Counter(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		
		initCustomView();
	}
	
	public Counter(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		
		initCustomView();
	}
	
	private void initCustomView() {
		Typeface tf = Typeface.createFromAsset(getContext().getAssets(), "counter.ttf");
		setTypeface(tf);
		
		// Set colors
		setBackgroundColor(Color.BLACK);
		setTextColor(Color.WHITE);
	}
	
	public void setPadding(int padding) {
		if (this.padding != padding) {
			this.padding = padding;
			// Re-renders the current value, so the text must already hold an integer. Empty text
			// throws NumberFormatException.
			setPoints(Integer.parseInt(getText().toString()));
		}
	}
	
	public void increment() {
		int points = Integer.parseInt(getText().toString());
		setPoints(points + 1);
	}
	
	public void setPoints(int points) {
		// With padding 3 and points 7, the format is "%03d", giving "007". With padding 0, the
		// format is "%d", giving "7".
		String string = "%" + (padding == 0 ? "" : "0" + padding) + "d";
		
		setText(String.format(Locale.getDefault(), string, points));
	}
}
