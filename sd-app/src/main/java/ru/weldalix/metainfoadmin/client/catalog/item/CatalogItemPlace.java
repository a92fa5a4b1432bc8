/*
 * Navigation target for a single catalog item. Only the uuid goes into the history token, and
 * equals and hashCode compare only the uuid. The catalog and item objects are transient extras,
 * filled either by the two-argument constructor or later through the setters after loading, so a
 * place rebuilt from a token starts with both null.
 */
package ru.weldalix.metainfoadmin.client.catalog.item;

import com.google.gwt.place.shared.Place;
import com.google.gwt.place.shared.PlaceTokenizer;
import com.google.gwt.place.shared.Prefix;

import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.utils.ObjectUtils;
import ru.weldalix.metainfo.shared.elements.Catalog;

/**
 * Place для компонента {@link CatalogItemPresenter} представления объекта справочника.
 * 
 */
public class CatalogItemPlace extends Place
{
	public static final String PLACE_PREFIX = "ci";
	private transient DtObject catalogItem = null;
	//не хранится в place, но доступен после установки для использования компонентом представления содержимого.
	private transient Catalog catalog = null;
	private String uuid = null;

	@Prefix(PLACE_PREFIX)
	public static class Tokenizer implements PlaceTokenizer<CatalogItemPlace>
	{
		@Override
		public CatalogItemPlace getPlace(String token)
		{
			return new CatalogItemPlace(token);
		}

		@Override
		public String getToken(CatalogItemPlace place)
		{
			// A null place yields an empty token; otherwise the token is the raw uuid, which
			// getPlace feeds straight back into the uuid constructor.
			return (null == place) ? "" : place.getUUID();
		}
	}

	/**
	 * Конструктор.
	 */
	public CatalogItemPlace()
	{
	}

	/**
	 * Конструктор
	 * 
	 * @param catalog - справочник элемента
	 * @param catalogItem - элемент справочника
	 */
	public CatalogItemPlace(Catalog catalog, DtObject catalogItem)
	{
		// The uuid is read from the item itself, so catalogItem must be non-null here.
		this.uuid = catalogItem.getUUID();
		this.catalogItem = catalogItem;
		this.catalog = catalog;
	}

	/**
	 * Конструктор
	 * 
	 * @param uuid - uuid элемента справочника
	 */
	public CatalogItemPlace(String uuid)
	{
		this.uuid = uuid;
	}

	@SuppressWarnings("boxing")
	@Override
	public boolean equals(Object obj)
	{
		if (this == obj) return true;
		if (obj == null || getClass() != obj.getClass()) return false;
		CatalogItemPlace other = (CatalogItemPlace)obj;
		// Two places for the same uuid are equal regardless of whether their transient catalog and
		// item are set.
		return ObjectUtils.equals(uuid, other.uuid);
	}

	public Catalog getCatalog()
	{
		return catalog;
	}

	public DtObject getCatalogItem()
	{
		return catalogItem;
	}

	public String getUUID()
	{
		return uuid;
	}

	@Override
	public int hashCode()
	{
		return uuid == null ? 0 : uuid.hashCode();
	}

	public void setCatalog(Catalog catalog)
	{
		this.catalog = catalog;
	}

	public void setCatalogItem(DtObject catalogItem)
	{
		this.catalogItem = catalogItem;

	}

	@Override
	public String toString()
	{
		return "CatalogItemPlace [" + uuid + "]";
	}
}
