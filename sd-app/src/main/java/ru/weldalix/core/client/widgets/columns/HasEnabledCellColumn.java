/*
 * Extends the multi-image command column so that the clicked element is handed to an
 * ElementStyleCallback before the click is processed. This only happens when the column is built
 * with exactly one command whose parameter carries such a callback. init captures the callback
 * once, and onClick then sets the element on it before delegating to the parent's click handling.
 */
package ru.weldalix.core.client.widgets.columns;

import com.google.gwt.dom.client.Element;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.ui.HasHorizontalAlignment;
import com.google.gwt.user.client.ui.HasVerticalAlignment;

import java.util.Map;

import ru.weldalix.core.client.common.command.BaseCommand;
import ru.weldalix.core.client.common.command.ICommandParam;
import ru.weldalix.core.client.content.toolbar.display.MultiImageToolDisplay;
import ru.weldalix.core.client.mvp.ElementStyleCallback;

/**
 * Колонка, для ячейки которой задано свойство enabled
 */
public class HasEnabledCellColumn<T> extends CommandMultiImageColumn<T>
{
    /**
     * Колбэк, задающий состояние элемента после статуса команды
     */
    protected ElementStyleCallback callback;

    @Override
    public void init(Map<String, BaseCommand<T, ?>> commands, HasHorizontalAlignment.HorizontalAlignmentConstant align,
            HasVerticalAlignment.VerticalAlignmentConstant vAlign)
    {
        super.init(commands, align, vAlign);
        // With zero commands or several, nothing is captured and callback keeps its earlier value.
        if(1 == commands.size())
        {
            ICommandParam<T, ?> param = commands.values().iterator().next().getParam();
            if(null == param)
            {
                // A command without a parameter has no callback to capture.
                return;
            }
            AsyncCallback<?> c = param.getCallback();
            // This is false for a null callback or any other callback type, so callback is left
            // unchanged.
            if(c instanceof ElementStyleCallback)
            {
                callback = (ElementStyleCallback)c;
            }
        }
    }

    @Override
    protected void onClick(MultiImageToolDisplay<T> image, T object, Element elem)
    {
        if(null != callback)
        {
            // This must run before super.onClick, so the callback already holds the element when
            // the command's handling starts.
            callback.setElement(elem);
        }
        super.onClick(image, object, elem);
    }
}
