/*
 * Holds the two image views and the text view of one row.
 */
package com.weldeza;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * DalleRioGaeaOptionsAdapter 每一行的控件
 */
class ViewHolder {
	ImageView imageType;
	TextView textView;
	ImageView imageView;
}
