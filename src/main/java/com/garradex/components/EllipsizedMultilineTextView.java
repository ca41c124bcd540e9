package com.garradex.components;

import android.content.Context;
import android.text.Layout;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Multi-line text cut with "…" at the end of its last allowed line (maxLines from the layout).
 */
public class EllipsizedMultilineTextView extends TextView {

	private static final String ELLIPSIS = "\u2026";

	public EllipsizedMultilineTextView(Context context) {
		super(context);
	}

	public EllipsizedMultilineTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Setting the cut text lays the view out again, and then it fits.
	 */
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		Layout layout = getLayout();
		int maxLines = getMaxLines();
		if (layout == null || maxLines <= 0 || layout.getLineCount() <= maxLines) {
			return;
		}
		CharSequence text = getText();
		int start = layout.getLineStart(maxLines - 1);
		String line = text.subSequence(start, layout.getLineEnd(maxLines - 1)).toString().trim();
		while (line.length() > 0 && getPaint().measureText(line + ELLIPSIS) > layout.getWidth()) {
			line = line.substring(0, line.length() - 1);
		}
		setText(text.subSequence(0, start) + line + ELLIPSIS);
	}
}
