package ru.weldalix.core.client.widgets.select;

import com.google.gwt.event.dom.client.FocusEvent;
import com.google.gwt.event.dom.client.FocusHandler;
import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.Image;
import com.google.gwt.user.client.ui.TextBox;

import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.widgets.WidgetResources;

/** Обработка получения фокуса списком выбора: управляет видимостью иконки удаления значения */
public class SelectListFocusFeature
{

    private FlowPanel innerPanel;

    private Image delImg;

    private TextBox selectedItem;

    private WidgetResources widgetResources;

    private CommonMessages messages;

    /** Обработчик onFocus события */
    private class SelectFocusHandler implements FocusHandler
    {
        /**
         * {@inheritDoc}
         */
        @Override
        public void onFocus(FocusEvent event)
        {
            SelectListFocusFeature.this.onFocus();
        }
    }

    public SelectListFocusFeature(Image delImg,
            TextBox selectedItem,
            FlowPanel innerPanel,
            WidgetResources widgetResources,
            CommonMessages messages)
    {
        this.delImg = delImg;
        this.selectedItem = selectedItem;
        this.widgetResources = widgetResources;
        this.innerPanel = innerPanel;
        this.messages = messages;
    }

    /**
     * Привязывает обработчикик события получения фокуса на виджет
     *
     * @param selectedItem
     *            виджет, на котором отлавливается событие
     * @return {@link HandlerRegistration} для обработчика
     */
    public HandlerRegistration addSelectFocusHandler(TextBox selectedItem)
    {
        return selectedItem.addFocusHandler(new SelectFocusHandler());
    }

    /**
     * Условие, при котором нужно устанавливать фон со второй иконкой
     *
     * @return true, если поле не пустое и не содержит текст "пусто" или "нет элементов"
     */
    public boolean searchCondition()
    {
        // The delete icon shows only when the field holds a real value, not the empty or
        // no-elements placeholder text.
        return !selectedItem.getValue().isEmpty()
                && !messages.brackets(messages.empty()).equals(selectedItem.getValue())
                && !messages.noElements().equals(selectedItem.getValue());
    }

    /**
     * Меняет фон и видимость картинки
     *
     * @param add
     *            признак того что картинка должна быть видна
     */
    public void setDelImg(boolean add)
    {
        setDelImgVisible(add);
        // The one-icon and two-icon background classes are mutually exclusive and follow the
        // icon's visibility.
        innerPanel.setStyleName(widgetResources.form().oneIconBackgroundWidth(), !add);
        innerPanel.setStyleName(widgetResources.form().twoIconsBackgroundWidth(), add);

    }

    /**
     * Установливает фокус на виджет
     *
     * @param focused
     *            признак того, что фокус нужно установить
     */
    public void setFocus(boolean focused)
    {
        // The icon state is refreshed directly rather than waiting for a focus event.
        selectedItem.setFocus(focused);
        onFocus();
    }

    private void onFocus()
    {
        setDelImg(searchCondition());
    }

    private void setDelImgVisible(boolean visible)
    {
        delImg.setVisible(visible);
    }
}
