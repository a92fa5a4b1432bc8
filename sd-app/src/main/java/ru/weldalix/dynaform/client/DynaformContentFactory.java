/*
 * A content factory for form contexts that can also hand out a GIN AsyncProvider for the presenter
 * of a given content and context, so that the presenter is obtained asynchronously.
 */
package ru.weldalix.dynaform.client;

import com.google.gwt.inject.client.AsyncProvider;

import ru.weldalix.core.client.content.ContentPresenter;
import ru.weldalix.core.client.content.factory.ContentFactory;
import ru.weldalix.metainfo.shared.ui.Content;

public interface DynaformContentFactory extends ContentFactory<DynaContext>
{
	<T extends ContentPresenter<? extends Content, DynaContext>> AsyncProvider<T> buildAsyncProvider(
			Content content, DynaContext context);
}
