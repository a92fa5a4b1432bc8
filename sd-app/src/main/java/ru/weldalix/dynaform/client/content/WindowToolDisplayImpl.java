/*
 * Builds the window toolbar view from its UiBinder template, which supplies a container panel and
 * an attention widget for error messages. The presenter writes and clears that widget through
 * getErrorMessage. Starting and stopping processing have no visual effect.
 */
package ru.weldalix.dynaform.client.content;

import com.google.gwt.core.client.GWT;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.Panel;
import com.google.gwt.user.client.ui.Widget;

import ru.weldalix.core.client.widgets.AbstractAttentionWidget;
import ru.weldalix.core.client.widgets.Attention;

/**
 * Реализация представления тулбара окна.
 */
public class WindowToolDisplayImpl extends Composite implements WindowToolDisplay
{
    /**
     * UI binder.
     */
    interface WindowToolDisplayImplUiBinder
            extends
                UiBinder<Widget, WindowToolDisplayImpl>
    {
    }

    /**
     * Created once through GWT deferred binding and shared by every instance.
     */
    private static WindowToolDisplayImplUiBinder uiBinder = GWT
        .create(WindowToolDisplayImplUiBinder.class);

    /**
     * Контейнер для размещения разных тулбаров.
     */
    @UiField
    Panel container;

    /**
     * Контейнер для размещения ошибки выполнения.
     */
    @UiField
    AbstractAttentionWidget errorMessage;

    /**
     * Конструктор.
     */
    public WindowToolDisplayImpl()
    {
        initWidget(uiBinder.createAndBindUi(this));
    }

    @Override
    public void destroy()
    {
        // Destroying the view only detaches it from its parent widget.
        removeFromParent();
    }

    @Override
    public Attention getErrorMessage()
    {
        return errorMessage;
    }

    @Override
    public void startProcessing()
    {
    }

    @Override
    public void stopProcessing()
    {
    }
}
