/*
 * Supplies an async provider for the content factory of one content/context pair, letting
 * ContentFactoryImpl fetch factories by content class without knowing their generic types.
 */
package ru.weldalix.dynaform.client.content.factory;

import com.google.gwt.inject.client.AsyncProvider;

import ru.weldalix.core.client.content.Context;
import ru.weldalix.core.client.content.factory.ContentFactoryInner;
import ru.weldalix.metainfo.shared.ui.Content;

public interface IContentPresenterProvider<C extends Content, R extends Context>
{
    AsyncProvider<? extends ContentFactoryInner<C, R>> get();
}
