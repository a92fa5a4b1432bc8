package ru.weldalix.core.client.content.toolbar.display;

import com.google.gwt.user.client.ui.HasHorizontalAlignment;
import com.google.inject.ImplementedBy;

import ru.weldalix.core.client.mvp.Display;

/** Отображение ToolBar'а */
@ImplementedBy(ToolBarDisplayImpl.class)
public interface ToolBarDisplay extends AbstractContainerContentDisplay
{
    /** Добавить отображение */
    void add(Display display, String code);

    /** Добавить стиль всему тулбару */
    void addStyleName(String style);

    /** Применить стили */
    void applyStyles();

    /** Получить дисплей с определенным кодом */
    <T extends Display> T getDisplay(String code);

    /** Получить стиль первых элементов */
    String getFirstElementStyle(String style);

    /** Получить стиль последних элементов */
    String getLastElementStyle(String style);

    /** Удалить дисплей */
    boolean remove(String code);

    /** Установить видимость дисплея */
    void setDisplayVisible(String display, boolean visible);

    /** Установить стиль для первых в считанном порядке */
    void setFirstElementStyle(String style);

    /** Установить выравнивание панели */
    void setHorizontalAlignment(HasHorizontalAlignment.HorizontalAlignmentConstant align);

    /** Установить стиль для последних в считанном порядке */
    void setLastElementStyle(String style);
}
