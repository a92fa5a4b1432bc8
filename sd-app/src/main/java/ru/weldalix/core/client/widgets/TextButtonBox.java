/*
 * Composite that shows a NauTextBox next to a Button, both created from its UiBinder template
 * inside a FlowPanel. The constructor binds the template and then styles both parts. Callers reach
 * the parts through the getters to set text or attach handlers.
 */
package ru.weldalix.core.client.widgets;

import com.google.gwt.core.client.GWT;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.user.client.ui.Button;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.Widget;

import javax.inject.Inject;

/**
 * Виджет для отображения кнопки рядом с текстом
 */
public class TextButtonBox extends Composite
{
    /**
     * Класс для связи с ui-binder файлом
     */
    interface TextButtonBoxUiBinder extends UiBinder<FlowPanel, TextButtonBox>
    {
    }

    /**
     * Created once and shared by all instances.
     */
    private static TextButtonBoxUiBinder uiBinder = GWT.create(TextButtonBoxUiBinder.class);

    @UiField
    FlowPanel panel;

    @UiField
    NauTextBox text;

    @UiField
    Button button;

    /**
     * Конструктор класса
     */
    @Inject
    public TextButtonBox()
    {
        // Fields marked @UiField are filled by createAndBindUi, so fillWidgets must run after it.
        initWidget((Widget)uiBinder.createAndBindUi(this));
        fillWidgets();
    }

    /**
     * Получение кнопки.
     * @return button
     */
    public Button getButton()
    {
        return button;
    }

    /**
     * Получение текстового поля.
     * @return text
     */
    public NauTextBox getText()
    {
        return text;
    }

    /**
     * Стилизация виджета.
     */
    private void fillWidgets()
    {
        // Styles come from the shared WidgetResources instance, not from an injected bundle.
        text.addStyleName(WidgetResources.INSTANCE.all().textButtonBoxText());
        button.addStyleName(WidgetResources.INSTANCE.all().textButtonBoxButton());

    }
}
