/*
 * One click callback carrying analysis data and an area code.
 */
package com.vivo.mobilead.unified.base.callback;

import com.vivo.mobilead.model.Analysis;

public interface InteractiveRetainClickListener {
    void onClick(Analysis analysis, int area);
}
