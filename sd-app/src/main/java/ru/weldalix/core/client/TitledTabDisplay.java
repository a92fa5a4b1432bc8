package ru.weldalix.core.client;

/**
 * Main content display intended for using tabs.
  */
public interface TitledTabDisplay extends TabDisplay, MainContentDisplay
{
	/**
	 * устанавливает режим отображения табов при наличии одного, пустого таба
	 *
	 * @param b Если передан true - таб будет присутствовать при отсутствии других табов
	 *  		  по умолчанию выставлен false и в данном случае при одном, пустом
	 *  		  табе функционал скрыт - показан как будто пустая страница.
	 */
	void setOneTabShowed(boolean b);

	/**
	 * установить видимость вкладок
	 *
	 * @param visible
	 */
	void setTabsVisible(boolean visible);
}
