/*
 * A tab view that draws an optional icon, with a separate bitmap for the selected state, centered
 * horizontally and followed by a line of text. The icon and text are centered vertically as one
 * block. ItemParams holds the look and caches the TextPaint and text bounds. Each of its setters
 * notifies a listener, which the item sets to invalidate itself so any change is redrawn.
 * ItemBuilder gathers the values and builds an item with weight-1 layout params so that items
 * share the bar's width equally.
 */
package com.eltelin.scanner.widget.bottomnavigation;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.content.res.AppCompatResources;
import android.text.TextPaint;
import android.view.View;
import android.widget.LinearLayout;

public class BottomNavigationItem extends View {
    private ItemParams param;
    private boolean selected;

    public BottomNavigationItem(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (param == null) {
            return;
        }
        // The top comes from the taller of the two icons, so the block does not jump when the
        // selection changes.
        float top = param.calculateContentTop(canvas);
        if (param.hasIcon(selected)) {
            // Horizontal centering with int division; for example, a 200 px canvas and a 48 px
            // icon put the icon at x 76.
            canvas.drawBitmap(param.getIconFor(selected), (canvas.getWidth() - param.getIconFor(selected).getWidth()) / 2, top, iconPaint);
        }
        if (param.hasText()) {
            // The text is drawn on its baseline, placed below the current icon, the spacing and
            // the text's own bound height.
            float y = top + param.getContentHeight(selected);
            canvas.drawText(param.getText(), canvas.getWidth() / 2, y, param.getTextPaint(selected));
        }
    }

    @Override
    public boolean isSelected() {
        return selected;
    }

    @Override
    public void setSelected(boolean selected) {
        // Ignores repeated calls with the same state, so no extra redraw is made.
        if (this.selected == selected)
            return;
        this.selected = selected;
        invalidate();
    }

    public ItemParams getParam() {
        return param;
    }

    /**
     * The old params stop invalidating this view. The new params must not be null, because the
     * listener is set on them directly.
     */
    public void setParam(ItemParams param) {
        if (this.param != null) {
            this.param.setListener(null);
        }
        this.param = param;
        this.param.setListener(invalidateCallback);
    }

    private final ItemParams.ParamsListener invalidateCallback = () -> invalidate();

    /**
     * Static, so one anti-aliased paint is shared by every item's icon drawing.
     */
    private static final Paint iconPaint = new Paint(Paint.ANTI_ALIAS_FLAG);


    public static class ItemParams {
        private int normalColor, selectedColor;
        private float textSize = 12;
        private String text;
        private TextPaint textPaint;
        private Rect textBounds;
        private Bitmap icon, selectedIcon;
        private float iconSpacing = 0;
        private ParamsListener listener;

        /**
         * For example, on a 168 px tall canvas with a 72 px icon, 15 px spacing and 30 px of text,
         * the content is 117 px and the top is 25.5.
         */
        private float calculateContentTop(Canvas canvas) {
            float contentHeight = 0;
            float iconHeight = 0;
            if (icon != null)
                iconHeight = icon.getHeight();
            if (selectedIcon != null)
                iconHeight = Math.max(selectedIcon.getHeight(), iconHeight);
            contentHeight += iconHeight + iconSpacing;
            if (textBounds != null) {
                contentHeight += textBounds.height();
            }
            return (canvas.getHeight() - contentHeight) / 2;
        }

        /**
         * Without text (an icon-only tab) the bounds stay empty, so the text adds no height.
         */
        private void updateTextPaint() {
            // The paint is created lazily and center-aligned, which is why onDraw passes the
            // canvas mid-point as the text's x.
            if (textPaint == null) {
                textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
                textPaint.setTextAlign(Paint.Align.CENTER);
            }
            if (textBounds == null) {
                textBounds = new Rect();
            }
            textPaint.setTextSize(textSize);
            if (hasText()) {
                textPaint.getTextBounds(text, 0, text.length(), textBounds);
            }
            notifyListener();
        }

        private void notifyListener() {
            if (listener != null)
                listener.onParamsChanged();
        }

        /**
         * Creates the bounds on demand for callers that run before any text has been set.
         */
        private Rect getTextBounds() {
            if (textBounds == null) {
                updateTextPaint();
            }
            return textBounds;
        }

        /**
         * Assumes the paint exists, which holds for built items because build always calls
         * setText. The color is written into the single shared paint on every draw.
         */
        private TextPaint getTextPaint(boolean selected) {
            if (selected) {
                textPaint.setColor(selectedColor);
            } else {
                textPaint.setColor(normalColor);
            }
            return textPaint;
        }

        private String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
            updateTextPaint();
        }

        private boolean hasText() {
            return text != null;
        }

        /**
         * Unlike calculateContentTop, this uses only the icon for the given state.
         */
        private float getContentHeight(boolean selected) {
            float contentHeight = 0;
            if (getIconFor(selected) != null)
                contentHeight += getIconFor(selected).getHeight();
            contentHeight += getIconSpacing();
            contentHeight += getTextBounds().height();
            return contentHeight;
        }

        int getNormalColor() {
            return normalColor;
        }

        public void setNormalColor(int normalColor) {
            this.normalColor = normalColor;
            notifyListener();
        }

        int getSelectedColor() {
            return selectedColor;
        }

        public void setSelectedColor(int selectedColor) {
            this.selectedColor = selectedColor;
            notifyListener();
        }

        public void setTextSizeDp(Resources resources, float textSize) {
            // Converts dp to pixels; for example, 12 dp at density 2.75 is 33 px.
            this.textSize = textSize * resources.getDisplayMetrics().density;
            updateTextPaint();
        }

        private float getIconSpacing() {
            return iconSpacing;
        }

        public void setIconSpacing(float iconSpacing) {
            this.iconSpacing = iconSpacing;
            notifyListener();
        }

        public void setIcon(Bitmap icon) {
            this.icon = icon;
            notifyListener();
        }

        public Bitmap getIconFor(boolean selected) {
            return selected ? selectedIcon : icon;
        }

        public boolean hasIcon(boolean selected) {
            return selected ? selectedIcon != null : icon != null;
        }

        public void setSelectedIcon(Bitmap selectedIcon) {
            this.selectedIcon = selectedIcon;
            notifyListener();
        }

        private void setListener(ParamsListener listener) {
            this.listener = listener;
        }

        private interface ParamsListener {
            void onParamsChanged();
        }
    }

    public static class ItemBuilder {
        /**
         * One static LayoutParams instance, 0 wide with weight 1, is shared by every item built.
         */
        private static final LinearLayout.LayoutParams DEFAULT_LAYOUT_PARAMS = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);

        static {
            DEFAULT_LAYOUT_PARAMS.weight = 1;
        }

        /**
         * -1 means not set: no background is applied, and BottomNavigation fills in missing
         * colors.
         */
        private int backgroundRes = -1;
        private int normalColor = -1, selectedColor = -1;
        private String title;
        private Bitmap icon, selectedIcon;

        BottomNavigationItem build(Context context) {
            ItemParams param = new ItemParams();
            // setText runs even for a null title, so every built item gets a TextPaint and empty
            // bounds.
            param.setText(title);
            param.setIcon(icon);
            param.setSelectedIcon(selectedIcon);
            param.setNormalColor(normalColor);
            param.setSelectedColor(selectedColor);
            BottomNavigationItem view = new BottomNavigationItem(context);
            view.setLayoutParams(DEFAULT_LAYOUT_PARAMS);
            view.setParam(param);
            if (backgroundRes != -1) {
                view.setBackgroundResource(backgroundRes);
            }
            return view;
        }

        public ItemBuilder setBackgroundRes(int res) {
            this.backgroundRes = res;
            return this;
        }

        public ItemBuilder setIcon(Bitmap bitmap) {
            this.icon = bitmap;
            return this;
        }

        public ItemBuilder setIconRes(Context context, int resId) {
            // Works only for resources that load as a BitmapDrawable; any other drawable type
            // fails this cast.
            BitmapDrawable drawable = (BitmapDrawable) AppCompatResources.getDrawable(context, resId);
            return setIcon(drawable.getBitmap());
        }

        public ItemBuilder setSelectedIcon(Bitmap bitmap) {
            this.selectedIcon = bitmap;
            return this;
        }

        public ItemBuilder setSelectedIconRes(Context context, int resId) {
            BitmapDrawable drawable = (BitmapDrawable) AppCompatResources.getDrawable(context, resId);
            return setSelectedIcon(drawable.getBitmap());
        }

        public ItemBuilder setTitle(String title) {
            this.title = title;
            return this;
        }
    }
}
