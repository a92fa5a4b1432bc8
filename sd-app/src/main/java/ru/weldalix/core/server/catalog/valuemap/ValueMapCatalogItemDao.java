package ru.weldalix.core.server.catalog.valuemap;

import java.util.List;

import javax.annotation.Nullable;

import ru.weldalix.core.server.catalog.CatalogItemDao;
import ru.weldalix.metainfo.shared.ClassFqn;

public interface ValueMapCatalogItemDao<T extends ValueMapCatalogItem<T>> extends CatalogItemDao<T>
{
	/**
	 * Catalogs linked to the given class.
	 */
	List<T> getByLinkedClass(ClassFqn linkedClass);
	List<T> getByLinkedClassTypeRemoved(ClassFqn linkedClass, String type, @Nullable Boolean removed);
	/** Получение списка справочников, в которых присутствует заданный тип в таблице решений. */
	List<T> getByTargetTypes(ClassFqn targetClass);
	/**
	 * Возвращает справочник значений по заданному типу справочника
	 * 
	 */
	List<T> listByType(String type);
	/**
	 * Поиск по заданному значению в строке сет, вне зависимости от атрибута.
	 * Выборка осуществляется по частичному вхождению {lower(value)*}
	 * 
	 * @param escalationSchemeUUID - uuid схемы эскалации для выборки
	 * @param includeRemoved - учитывать удаленные?
	 * @return справочники, отсортированные по идентификатору
	 */
	List<T> searchByRowValue(String escalationSchemeUUID, @Nullable Boolean includeRemoved);
	/**
	 * Поиск справочника значений по указанным метаклассам и атрибуту, возвращает значения, отсортированные по
	 * идентификатору
	 */
	List<T> searchByAttrCodeAndMetaClasses(List<ClassFqn> metaClasses, String attrCode);
}
