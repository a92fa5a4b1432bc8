package ru.weldalix.metainfoadmin.client.common.content.tabbar;

import ru.weldalix.core.client.listeditor.ListEditorWidgetDisplay;
import ru.weldalix.metainfo.shared.ui.Tab;

/**
 * Отображение редактора списка вкладок
 */
public interface EditTabListWidgetDisplay extends ListEditorWidgetDisplay<Tab>
{
}
