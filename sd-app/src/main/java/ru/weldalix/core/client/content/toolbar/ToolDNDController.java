package ru.weldalix.core.client.content.toolbar;

import ru.weldalix.core.client.content.ContentPresenter;
import ru.weldalix.core.client.content.Context;
import ru.weldalix.metainfo.shared.ui.Tool;

/**
 * Презентер для Dnd режима работы панели
 */
public interface ToolDNDController<R extends Context> extends ContentPresenter<Tool, R>
{

}
