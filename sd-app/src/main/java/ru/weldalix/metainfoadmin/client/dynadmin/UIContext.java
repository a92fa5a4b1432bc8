package ru.weldalix.metainfoadmin.client.dynadmin;

import ru.weldalix.core.client.content.Context;
import ru.weldalix.core.shared.HasReadyState;
import ru.weldalix.metainfo.shared.ContentInfo;
import ru.weldalix.metainfo.shared.ui.Content;

/**
 * Контекст для контента типа {@link Content} и его расширений.
 */
public interface UIContext extends Context, HasReadyState {	
	/**
	 * @return Код формы.
	 */
	String getCode();
	
	/**
	 * @return Родительский контекст.
	 */
	<T extends Context> T getParentContext();
	
	/**
	 * @return Метаинформация отображения.
	 */
	Content getRootContent();
	
	/**
	 * @return Метаинформация дисплейного слоя.
	 */
	ContentInfo getRootContentInfo();
	
	/**
	 * @return Признак редактируемости контекста.
	 */
	boolean isEditable();
	
}
