/*
 * A CustomButton with primary-color text and a faded background. customInit runs after the
 * parent's setup, so these values replace the white text and the default background.
 */
package miridex.rabloromi.custom_views;

import android.content.Context;
import android.util.AttributeSet;

import miridex.rabloromi.R;

public class CustomWhiteButton extends CustomButton {
	
	public CustomWhiteButton(Context context) {
		super(context);
		
		customInit();
	}
	
	public CustomWhiteButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		customInit();
	}
	
	public CustomWhiteButton(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		
		customInit();
	}
	
	
	private void customInit() {
		setTextColor(getResources().getColor(R.color.colorPrimary));
		
		setBackgroundDrawable(getResources().getDrawable(R.drawable.online_button_bg_fade));
	}
}
