/*
 * setBean sets the text and parses the colour string; Color.parseColor throws
 * IllegalArgumentException for text it cannot read, such as an empty colour.
 */
package com.zaldetec.one.custom;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.TextView;

import com.zaldetec.one.bean.ImpressBean;

/** Shows a label's name in its colour. */
public class ImpressTextView extends TextView {

    public ImpressTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBean(ImpressBean bean) {
        setText(bean.getName());
        setTextColor(Color.parseColor(bean.getColour()));
    }
}
