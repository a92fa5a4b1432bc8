package ru.weldalix.metainfoadmin.client.wf.profile.parts;

import com.google.gwt.user.client.ui.IsWidget;

import ru.weldalix.core.client.mvp.Display;
import ru.weldalix.core.client.widgets.BlockTitle;

/**
 * View for one part of the profile tab: a titled block into which child widgets are added.
 */
public interface WfProfilePartDisplay extends Display
{
    /**
     * Добавить виджет в указанную часть формы
     * 
     * @param widget Виджет для добавления  
     */
    void add(IsWidget widget);
    
    /**
     * Получить заголовок панели
     * 
     * @return заголовок панели
     */
    BlockTitle getBlockTitle();
}
