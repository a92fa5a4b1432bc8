package ru.weldalix.metainfo.shared.dispatch2;

import com.google.common.base.Predicate;

import net.customware.gwt.dispatch.shared.Action;

import ru.weldalix.metainfo.shared.elements.MetaClassLite;

/** Получение всех метаклассов. */
public class GetMetaClassesAction implements Action<GetMetaClassesResponse>
{
	/**
	 * Конструктор. По умолчанию берет данные только для админки.
	 * 
	 * @param filter - фильтр метаклассов
	 */
	public GetMetaClassesAction(Predicate<MetaClassLite> filter)
	{
		// Defaults the profile to "admin" when the caller gives none.
		this("admin", filter);
	}

	/**
	 * Конструктор.
	 * 
	 * @param filter - фильтр метаклассов
	 * @param profile - профиль для которого берутся данные
	 */
	public GetMetaClassesAction(String profile, Predicate<MetaClassLite> filter)
	{
		// The predicate is sent with the action, so it must be serializable for GWT.
		this.filter = filter;
		this.profile = profile;
	}

	/** Конструктор для сериализации. */
	protected GetMetaClassesAction()
	{
	}

	private Predicate<MetaClassLite> filter;

	/**
	 * Профиль для которого берутся данные
	 * <p>
	 * Если не надо класть в хранилище и получение части данных (метаклассов если нет прав, стандартных, обязательных
	 * полей при создании, сортировки и сообщений без доставки не у всех)
	 */
	private String profile;

	/**
	 * Фильтр - набор полных кодов метаклассов, для которых надо вернуть информацию гарантированно. Для остальных
	 * метаклассов информация также может быть возвращена.
	 * 
	 * @return фильтр
	 */
	public Predicate<MetaClassLite> getFilter()
	{
		// Per the field doc, metaclasses outside the filter may still be returned, so callers must
		// not rely on the result being exactly filtered.
		return filter;
	}

	/** Возвращает профиль для которого берутся данные. */
	public String getProfile()
	{
		// Null only when the serialization constructor was used and nothing was set.
		return profile;
	}
}
