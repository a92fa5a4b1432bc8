/*
 * Creates the ActionToolContext used for handler lookup. AbstractActionToolPresenter calls it in
 * onBind with its content, its context, itself and the action code.
 */
package ru.weldalix.core.client.content.toolbar;

import ru.weldalix.core.client.content.Context;
import ru.weldalix.core.client.mvp.Presenter;
import ru.weldalix.metainfo.shared.ui.Content;

/**
 * Фабрика для {@link ActionToolContext}.
 */
public interface ActionToolContextFactory
{
    ActionToolContext create(Content parentContent, Context parentContext, Presenter actionToolPresenter, String action);
}
