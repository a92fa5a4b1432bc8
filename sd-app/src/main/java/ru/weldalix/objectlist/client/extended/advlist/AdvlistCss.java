package ru.weldalix.objectlist.client.extended.advlist;

import com.google.gwt.resources.client.CssResource;

public interface AdvlistCss extends CssResource
{
    /**
     * стиль для контейнера полного списка
     */
    @ClassName("panel")
    String bSmartList();

    /**
     * Ссылка для расширения/сужения списка
     */
    @ClassName("link")
    String bSmartListLink();

    /**
     *	Ссылка для переключения настроек на изменённые
     */
    @ClassName("linkChange")
    String bSmartListLink2change();

    /**
     *	Ссылка для сброса настроек
     */
    @ClassName("linkReset")
    String bSmartListLink2reset();

    /**
     * Ссылка для вызова выбора колонок, сортировки и фильтрации
     */
    @ClassName("linkSettingsAdjust")
    String bSmartListSettingsAdjustLink();

    /**
     * стиль для блока свёрнутого списка
     */
    @ClassName("panelMinimized")
    String bSmartListSmall();

    /**
     * стиль для свойств, которые взяты по умолчанию
     */
    @ClassName("defaultInList")
    String defaultInList();

    /**
     * стиль обёртки для “linkSettingsAdjust”
     */
    @ClassName("linkSettingsAdjustOuter")
    String linkSettingsAdjustOuter();

    /**
     * Стиль для изменённых настроек
     */
    @ClassName("modified")
    String modified();

    @ClassName("modifiedStar")
    String modifiedStar();

    @ClassName("selectAdvlistPrsTool")
    String selectAdvlistPrsTool();
}
