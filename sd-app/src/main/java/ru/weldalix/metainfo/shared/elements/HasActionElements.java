package ru.weldalix.metainfo.shared.elements;

import com.google.gwt.user.client.Command;

import ru.weldalix.core.client.content.Context;
import ru.weldalix.metainfo.shared.ui.ActionBarElement;

/**
 * Интерфейс для добавления действий / разделителей в ActionBar
 */
public interface HasActionElements<C extends Context>
{
    /**
     * Добавление действия в ActionBar
     */
    public void addElement(String actionUuid, ActionBarElement.ViewType viewType, Command command);

    /**
     * Удаление элемента с командой из Action Bar
     */
    public void removeElement(Command command);
}
