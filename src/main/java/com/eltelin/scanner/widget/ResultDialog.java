/*
 * Shows one scanned QRCode in a dialog by reusing the renderer that draws that code's row in a
 * list. showResult asks the registry's RendererFactory for a renderer and sets up its private
 * state through reflection: click listeners, the attach hook, hidden delete and visible close
 * buttons. It then binds the code and adds the renderer's view to layoutContents. That container
 * comes from the alert_result layout set in onCreate, so the dialog must be created before
 * showResult is called.
 */
package com.eltelin.scanner.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.eltelin.scanner.R;
import com.eltelin.scanner.action.ActionRegistry;
import com.eltelin.scanner.model.QRCode;
import com.scglab.common.listadapter.ItemRenderer;
import com.scglab.common.listadapter.RendererFactory;
import com.scglab.common.listadapter.TypeStore;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ResultDialog extends AlertDialog {

    public ResultDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_result);
    }

    public void showResult(QRCode code) {
        // The list item renderer is built and set up through reflection so it can be shown inside the dialog
        try {
            RendererFactory factory = ActionRegistry.getRendererFactory();
            ViewGroup viewGroup = findViewById(R.id.layoutContents);
            // The factory method is non-public, so it is looked up by signature (parent ViewGroup,
            // view type int), and the view type is the one TypeStore maps to the code's runtime
            // class.
            Method method = factory.getClass().getDeclaredMethod("createItemRenderer", ViewGroup.class, int.class);
            method.setAccessible(true);
            ItemRenderer renderer = (ItemRenderer) method.invoke(factory, viewGroup, TypeStore.getInstance().getType(code.getClass()));

            // The field depths follow the renderer's class hierarchy: onClickListener on its
            // direct superclass and itemView two levels up. If that hierarchy changes, the lookup
            // throws NoSuchFieldException and ends in the catch below.
            Field field = renderer.getClass().getSuperclass().getDeclaredField("onClickListener");
            field.setAccessible(true);
            field.set(renderer, ActionRegistry.createRendererClickListener(code, renderer));

            field = renderer.getClass().getSuperclass().getSuperclass().getDeclaredField("itemView");
            field.setAccessible(true);
            ((View) field.get(renderer)).setOnClickListener(ActionRegistry.createItemClickListener(code, renderer));

            // The renderer is never attached through an adapter here, so its attach hook is run by
            // hand.
            method = renderer.getClass().getDeclaredMethod("onAttachedRenderer");
            method.setAccessible(true);
            method.invoke(renderer);

            field = renderer.getClass().getDeclaredField("btnDelete");
            field.setAccessible(true);
            ((View) field.get(renderer)).setVisibility(View.GONE);

            field = renderer.getClass().getDeclaredField("btnClose");
            field.setAccessible(true);
            ((View) field.get(renderer)).setVisibility(View.VISIBLE);
            ((View) field.get(renderer)).setOnClickListener(view -> {
                dismiss();
            });

            // getDeclaredMethod needs an exact parameter match, so onBind must be declared on the
            // renderer's own class for the code's runtime class.
            method = renderer.getClass().getDeclaredMethod("onBind", code.getClass());
            method.setAccessible(true);
            method.invoke(renderer, code);
            viewGroup.addView(renderer.itemView);

        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException | NoSuchFieldException e) {
            // Only reflection failures are caught; they are logged as an "error_alert" analytics
            // event with the exception message, and the dialog stays empty. A ClassCastException
            // or NullPointerException is not caught and propagates.
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, e.getLocalizedMessage());
            FirebaseAnalytics.getInstance(getContext()).logEvent("error_alert", bundle);
        }
    }
}
