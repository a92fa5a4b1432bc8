/*
 * Holds an attribute override backed by a cache node. Titles are written through the override
 * variant of ElementHelper. Presentations are returned by the getters only when the node already
 * has the matching multi-property, while the add methods always create a presentation view.
 */
package ru.weldalix.metainfo.server.spi.elements;

import ru.weldalix.core.server.cache.CacheNodeAdapter;

/**
 * Класс для переопределения цепочки атрибутов
 *
 */
public class AttributeOverrideImpl extends AbstractAttributeInfo
{

	/**
	 * Конструктор
	 * @param metaclass 
	 */
	public AttributeOverrideImpl(MetaClassImpl metaclass)
	{
		super(metaclass);
	}

	/**
	 * Конструктор
	 * @param metaclass
	 * @param cacheNode 
	 */
	public AttributeOverrideImpl(MetaClassImpl metaclass, CacheNodeAdapter cacheNode)
	{
		super(metaclass, cacheNode);
	}

	public PresentationImpl addEditPresentation()
	{
		// Creates the presentation view on the node unconditionally, unlike getEditPresentation,
		// which checks first.
		return new PresentationImpl(getCacheNode(), "editPresentation");
	}

	@Override
	public void addTitle(String lang, String value)
	{
		// Uses the override writer rather than the plain localized writer used by declarations.
		ElementHelper.addLocalizedValueOverride(getCacheNode(), "title", lang, value);
	}

	public PresentationImpl addViewPresentation()
	{
		return new PresentationImpl(getCacheNode(), "viewPresentation");
	}

	@Override
	public PresentationImpl getEditPresentation()
	{
		// Returns null when this override does not redefine the edit presentation.
		if(getCacheNode().hasMultiProperty("editPresentation"))
		{
			return new PresentationImpl(getCacheNode(), "editPresentation");
		}
		return null;
	}

	@Override
	public PresentationImpl getViewPresentation()
	{
		if(getCacheNode().hasMultiProperty("viewPresentation"))
		{
			return new PresentationImpl(getCacheNode(), "viewPresentation");
		}
		return null;
	}
}
