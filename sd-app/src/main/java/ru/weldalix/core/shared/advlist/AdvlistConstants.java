package ru.weldalix.core.shared.advlist;

import com.google.common.collect.ImmutableSet;

public interface AdvlistConstants
{
	/**
	 * Коды свойств
	 */
	interface Props
	{
		/**
		 * These codes are the only values validate accepts for shareView.
		 */
		String SHARE_ANY = "any";//$NON-NLS-1$
		String SHARE_SUPERUSERS = "superusers";//$NON-NLS-1$
	}

	String UUID = "uuid";

	/**
	 * вспомогательная константа для ограничения количества строк для экспорта в файл
	 */
	public static final int MAX_EXPORT_SIZE = 1000;
	/**
	 * имя файла для экспорта
	 */
	public static final String FILE_NAME = "exportSD";
	/**
	 * размер страницы по умолчанию
	 */
	public static final int DEFAULT_PAGE_SIZE = 20;

	/**
	* типы критериев сортировки, которые маркируются как "градация убывания"
	*/
	ImmutableSet<String> TYPES_FOR_DESCENDING_SORT = ImmutableSet.of("integer", "date", "dateTime");

	public static final String SEARCH_RESULT_LIST_UUID = "searchResultListUuid";
}
