/*
 * Replacement for the com.scglab.common.listadapter library, which no registry here serves:
 * the view holder of one row. Each View field of a renderer is filled from the view whose id
 * has the field's name.
 */
package com.scglab.common.listadapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.lang.reflect.Field;

public abstract class ItemRenderer<T> extends RecyclerView.ViewHolder {
    View.OnClickListener onClickListener;

    public ItemRenderer(View itemView) {
        super(itemView);
        Context context = itemView.getContext();
        for (Field field : getClass().getDeclaredFields()) {
            if (!View.class.isAssignableFrom(field.getType())) {
                continue;
            }
            int id = context.getResources().getIdentifier(field.getName(), "id", context.getPackageName());
            if (id != 0) {
                field.setAccessible(true);
                try {
                    field.set(this, itemView.findViewById(id));
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    protected void onAttachedRenderer() {
    }

    protected void onDetachedRenderer() {
    }

    protected void addChildViewClickListener(View view) {
        view.setOnClickListener(onClickListener);
    }

    protected void removeChildViewClickListener(View view) {
        view.setOnClickListener(null);
    }

    protected Context getContext() {
        return itemView.getContext();
    }

    public abstract void onBind(T item);
}
