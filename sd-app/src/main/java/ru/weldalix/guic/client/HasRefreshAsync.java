package ru.weldalix.guic.client;

import com.google.gwt.user.client.rpc.AsyncCallback;

public interface HasRefreshAsync
{
	
	/**
	 * Обновить компонент. Процесс может идти в несколько заходов и
	 * по завершению процесса должно быть вызвано {@link AsyncCallback#onSuccess}
	 * @param callback callback
	 */
	void refreshAsync(AsyncCallback<Void> callback);

}
