/*
 * Empty default for the three search hooks, so a select without search support ignores clear,
 * firstItemAdded and selectClicked.
 */
package ru.weldalix.core.client.widgets.select.search;

import ru.weldalix.core.client.widgets.select.features.FeatureControllerImpl;

public class SearchFeatureControllerImpl<T extends SearchFeature> extends FeatureControllerImpl<T>
    implements SearchFeatureController<T>
{
    @Override
    public void clear()
    {
    }

    @Override
    public void firstItemAdded()
    {
    }

    @Override
    public void selectClicked()
    {
    }
}
