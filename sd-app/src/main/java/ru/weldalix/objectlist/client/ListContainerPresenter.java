package ru.weldalix.objectlist.client;

import ru.weldalix.core.client.content.ContentPresenter;
import ru.weldalix.core.client.content.Context;
import ru.weldalix.metainfo.shared.ui.ObjectListBase;

/**
 * Общий интерфейс для списков, которые содержат в себе другие компоненты
 *
 */
public interface ListContainerPresenter<C extends ObjectListBase, R extends Context> extends ContentPresenter<C, R>
{
}
