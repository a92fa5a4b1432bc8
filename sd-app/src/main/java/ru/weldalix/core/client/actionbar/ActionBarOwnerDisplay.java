package ru.weldalix.core.client.actionbar;

import ru.weldalix.core.client.mvp.Display;

/**
 * Представитель, вызывающий {@link ActionBarPresenter} должен имплементировать данный интерфейс.
 */
public interface ActionBarOwnerDisplay extends Display
{
    /**
     * Метод, вызываемый presenter'ом для привязки к нему {@link com.google.gwt.user.client.ui.Widget Widget'а},
     * дающего возможность отображать и выполнять действия с элементами метаинформации.
     * Как правило, такой {@link com.google.gwt.user.client.ui.Widget Widget} и является {@link ActionBarDisplay}.
     */
    void bindActionBar(Display listener);
}
