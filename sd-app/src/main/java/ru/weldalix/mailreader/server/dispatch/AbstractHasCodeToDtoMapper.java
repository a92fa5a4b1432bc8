/*
 * Base for mappers that turn a HasCode object into an AbstractDtObject: transform puts the code
 * into the UUID, a resolved title into the title and the subclass's class FQN into the metainfo.
 * Subclasses pass their source class to the constructor and supply getFqn; getTitle chooses how
 * the title is read.
 */
package ru.weldalix.mailreader.server.dispatch;

import javax.inject.Inject;

import ru.weldalix.core.server.mapper.impl.AbstractMapper;
import ru.weldalix.core.shared.HasCode;
import ru.weldalix.core.shared.IHasI18nTitle;
import ru.weldalix.core.shared.ITitled;
import ru.weldalix.core.shared.criteria.DtoProperties;
import ru.weldalix.core.shared.dto.AbstractDtObject;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.MetainfoUtils;

/**
 * Маппер для HasCode в AbstractDtObject
 */
public abstract class AbstractHasCodeToDtoMapper<T extends HasCode>
		extends AbstractMapper<T, AbstractDtObject>
{
	@Inject
	private MetainfoUtils metainfoUtils;

	public AbstractHasCodeToDtoMapper(Class<T> from)
	{
		super(from, AbstractDtObject.class);
	}

	@Override
	public void transform(T from, AbstractDtObject to, DtoProperties properties)
	{
		to.setUUID(from.getCode());
		to.setTitle(getTitle(from));
		to.setMetainfo(getFqn());
	}

	protected abstract ClassFqn getFqn();

	/**
	 * IHasI18nTitle is checked before ITitled, so an object implementing both gets the localized
	 * title; an object implementing neither falls back to toString().
	 */
	protected String getTitle(T from)
	{
		if (from instanceof IHasI18nTitle)
			return metainfoUtils.getLocalizedValue(((IHasI18nTitle)from).getTitle());
		if (from instanceof ITitled)
			return ((ITitled)from).getTitle();
		return from.toString();
	}
}
