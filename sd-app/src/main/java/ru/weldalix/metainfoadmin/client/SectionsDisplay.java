/*
 * Display contract for a titled page of sections with a tab icons panel, where addSection creates,
 * adds and returns each new section.
 */
package ru.weldalix.metainfoadmin.client;

import ru.weldalix.core.client.mvp.Display;
import ru.weldalix.core.client.widgets.gui.TabIconsPanel;
import ru.weldalix.core.shared.IHasTitle;

public interface SectionsDisplay extends Display, IHasTitle
{
    Section addSection(String text);

    TabIconsPanel getTabIconsPanel();

    void refresh();

    @Override
    void setTitle(String title);
}
