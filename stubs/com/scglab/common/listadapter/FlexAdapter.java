/*
 * Replacement for the com.scglab.common.listadapter library, which no registry here serves:
 * a RecyclerView adapter that binds each model with the renderer and layout registered for its
 * class. It keeps its own copy of the models.
 */
package com.scglab.common.listadapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FlexAdapter extends RecyclerView.Adapter<ItemRenderer> implements RendererFactory {
    private final Map<Class<?>, ItemInfo> items;
    private final List<Object> models = new ArrayList<>();
    private OnItemClickEventHandler clickHandler;

    public FlexAdapter(Map<Class<?>, ItemInfo> items) {
        this.items = items;
    }

    public void setOnItemClickEventHandler(OnItemClickEventHandler clickHandler) {
        this.clickHandler = clickHandler;
    }

    public void setModels(List<?> models) {
        this.models.clear();
        this.models.addAll(models);
        notifyDataSetChanged();
    }

    public void removeItem(Object model) {
        int position = models.indexOf(model);
        if (position >= 0) {
            models.remove(position);
            notifyItemRemoved(position);
        }
    }

    public void notifyItemChanged(Object model) {
        int position = models.indexOf(model);
        if (position >= 0) {
            notifyItemChanged(position);
        }
    }

    @Override
    public ItemRenderer createItemRenderer(ViewGroup parent, int viewType) {
        for (Map.Entry<Class<?>, ItemInfo> entry : items.entrySet()) {
            if (TypeStore.getInstance().getType(entry.getKey()) == viewType) {
                View view = LayoutInflater.from(parent.getContext()).inflate(entry.getValue().layoutRes, parent, false);
                try {
                    return entry.getValue().renderer.getConstructor(View.class).newInstance(view);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        throw new IllegalArgumentException("No renderer for view type " + viewType);
    }

    @Override
    public ItemRenderer onCreateViewHolder(ViewGroup parent, int viewType) {
        ItemRenderer renderer = createItemRenderer(parent, viewType);
        renderer.onClickListener = view -> {
            int position = renderer.getAdapterPosition();
            if (clickHandler != null && position != RecyclerView.NO_POSITION) {
                clickHandler.onItemClick(view, models.get(position));
            }
        };
        renderer.itemView.setOnClickListener(renderer.onClickListener);
        return renderer;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(ItemRenderer renderer, int position) {
        renderer.onBind(models.get(position));
    }

    @Override
    public void onViewAttachedToWindow(ItemRenderer renderer) {
        renderer.onAttachedRenderer();
    }

    @Override
    public void onViewDetachedFromWindow(ItemRenderer renderer) {
        renderer.onDetachedRenderer();
    }

    @Override
    public int getItemViewType(int position) {
        return TypeStore.getInstance().getType(models.get(position).getClass());
    }

    @Override
    public int getItemCount() {
        return models.size();
    }

    /**
     * Marks a model class that a FlexAdapter shows.
     */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.TYPE)
    public @interface Item {
    }

    /**
     * The renderer and the layout registered for one model class.
     */
    public static class ItemInfo {
        final Class<? extends ItemRenderer> renderer;
        final int layoutRes;

        public ItemInfo(Class<? extends ItemRenderer> renderer, int layoutRes) {
            this.renderer = renderer;
            this.layoutRes = layoutRes;
        }
    }

    public interface OnItemClickEventHandler {
        void onItemClick(View view, Object model);
    }
}
