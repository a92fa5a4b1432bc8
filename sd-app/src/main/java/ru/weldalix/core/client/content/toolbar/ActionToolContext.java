package ru.weldalix.core.client.content.toolbar;

import ru.weldalix.core.client.content.Context;
import ru.weldalix.core.client.mvp.Presenter;
import ru.weldalix.metainfo.shared.ui.ActionTool;
import ru.weldalix.metainfo.shared.ui.Content;

/**
 * Контекст обработчика действий с элементом панели инструментов. Предоставляет данные, необходимые для обработки.
 */
public interface ActionToolContext
{
    /**
     * Action code the handler was looked up by.
     */
    String getAction();

    <T extends ActionTool> T getActionTool();

    Presenter getActionToolPresenter();

    <T extends Content> T getParentContent();

    <T extends Context> T getParentContext();

    /**
     * Checks the given permission code against this context.
     */
    boolean hasPermission(String permission);
}
