/*
 * Supplies a default GWT selection event manager each time a CellPreviewEvent.Handler for
 * MoveTabSelectItem is requested, so a click on a row in the move list selects that row.
 */
package ru.weldalix.metainfoadmin.client.common.content;

import com.google.gwt.view.client.CellPreviewEvent;
import com.google.gwt.view.client.DefaultSelectionEventManager;
import com.google.inject.Provider;

/**
 * Класс-провайдер для CellPreviewEvent.Handler<MoveTabSelectItem>, возвращает стандартный обработчик выбора
 */
public class MoveTabPopupListSelectionEventHandlerProvider implements Provider<CellPreviewEvent.Handler<MoveTabSelectItem>>
{
    /**
     * {@inheritDoc}
     */
    @Override
    public CellPreviewEvent.Handler<MoveTabSelectItem> get()
    {
        return DefaultSelectionEventManager.createDefaultManager();
    }
}
