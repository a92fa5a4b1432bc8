package ru.weldalix.core.client.widgets.select.search.nosearch;

import ru.weldalix.core.client.widgets.select.search.SearchFeatureControllerImpl;

/**
 * Реализация функционала для SelectList в случае когда нет никакого поиска.
 */
public class SearchFeatureControllerNoSearchImpl extends SearchFeatureControllerImpl<NoSearch>
{
    @Override
    public void bind()
    {
        // With no search there is nothing to clear, so the delete icon is detached from the widget
        // rather than only hidden.
        selectListWidget.getDeleteImage().removeFromParent();
        // The background icon panel stays attached but hidden.
        selectListWidget.getBackgroundIconPanel().setVisible(false);
    }
}
