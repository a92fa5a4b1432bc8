package ru.weldalix.core.client.widgets;

import com.google.gwt.user.client.ui.HasHTML;

/**
 * Контрол, представляющий собой сообщение, появляющеейся на интерфейсе.
 */
public interface Attention extends HasHTML
{
    /**
     * Очищает сообщение
     */
    void clear();
	
	/**
	 * Возвращает заголовок сообщения.
	 */
	String getTitle();

	/**
	 * Устанавливает для сообщения заголовок представленный указанным {@code title}.
	 */
	void setTitle(String title);
}
