package ru.weldalix.core.server.catalog;

import java.util.Collection;
import java.util.List;

import org.hibernate.NonUniqueResultException;

import ru.weldalix.core.server.bo.IChildDao;

/**
 * Базовый дао для элементов справочников
 * 
 */
public interface CatalogItemDao<T extends ICatalogItem<T>> extends IChildDao<T>
{
	/**
	 * Возвращает существует ли уже такой код
	 */
	public boolean existItem(String code);

	/**
	 * Возвращает элемент справочника по коду. 
	 * Вылетает с NonUniqueResultException если найдено более одного.
	 */
	public T getItem(String code) throws NonUniqueResultException;

	/**
	 * Возвращает список элементов по списку кодов
	 */
	public List<T> listByCodes(Collection<String> codes);

	/**
	 * Возвращает список кодов элементов
	 */
	public List<String> listCodes();

	/**
	 * Возвращает список наименований
	 */
	public List<String> listTitles();
}
