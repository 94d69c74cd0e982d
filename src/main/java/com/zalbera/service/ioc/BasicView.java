/*
 * A RelativeLayout whose constructors each run annotation injection on the view itself right after
 * the superclass constructor returns.
 */
package com.zalbera.service.ioc;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * @ClassName: BasicView
 * 
 * @Description: 注射器Ioc注射view的基类
 * 
 */
public class BasicView extends RelativeLayout {

	public BasicView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		injectSelf(context);
	}

	public BasicView(Context context, AttributeSet attrs) {
		super(context, attrs);
		injectSelf(context);
	}

	public BasicView(Context context) {
		super(context);
		injectSelf(context);
	}

	private void injectSelf(Context context) {
		// This runs before any subclass field initializer, so a subclass field with an explicit
		// initializer would overwrite its injected value.
		ViewInjectUtil.inject(this);
	}
}
