/*
 * Replacement for the com.scglab.common.listadapter library, which no registry here serves:
 * makes the renderer of one view type.
 */
package com.scglab.common.listadapter;

import android.view.ViewGroup;

public interface RendererFactory {
    ItemRenderer createItemRenderer(ViewGroup parent, int viewType);
}
