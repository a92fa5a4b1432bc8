package ru.weldalix.metainfoadmin.client.wf.statesetting;

import com.google.gwt.user.client.ui.Widget;

/**
 * Элемент списка выбора значения настройки состояния: изображение варианта, код изображения и код
 * настройки
 */
public class StateSettingSelectItem
{
    /**
     * Изображение варианта
     */
    private final Widget widget;

    /**
     * Код мульти-изображения (варианта заполнения)
     */
    private final String multiImageCode;

    /**
     * Код настройки состояния
     */
    private final String stateSettingCode;

    /**
     * Values are stored as given, with no null checks.
     */
    public StateSettingSelectItem(Widget widget, String multiImageCode, String stateSettingCode)
    {
        this.widget = widget;
        this.multiImageCode = multiImageCode;
        this.stateSettingCode = stateSettingCode;
    }

    public String getMultiImageCode()
    {
        return multiImageCode;
    }

    public String getStateSettingCode()
    {
        return stateSettingCode;
    }

    public Widget getWidget()
    {
        // StateSettingSelectListCell renders this widget's element markup as the list entry.
        return widget;
    }
}
