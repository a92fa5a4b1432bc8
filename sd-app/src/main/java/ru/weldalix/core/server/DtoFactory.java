/*
 * Turns objects that carry both a code and a title code into SimpleDtObject pairs of that code and
 * the title text resolved through MessageFacade. The collection and array overloads hand each
 * element to the single-object create.
 */
package ru.weldalix.core.server;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Collection;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.util.MessageFacade;
import ru.weldalix.core.shared.HasCode;
import ru.weldalix.core.shared.HasTitleCode;
import ru.weldalix.core.shared.dto.SimpleDtObject;

/**
 * Фабрика для создания DTO
 */
@Component
public class DtoFactory
{
	@Inject
	private MessageFacade messages;

	public <T extends HasCode & HasTitleCode> ArrayList<SimpleDtObject> create(Collection<T> objs)
	{
		// Sized to the input, so an empty collection yields an empty list and a null collection
		// throws NullPointerException.
		ArrayList<SimpleDtObject> dtos = new ArrayList<>(objs.size());
		for (T obj : objs)
			dtos.add(create(obj));
		return dtos;
	}

	public <T extends HasCode & HasTitleCode> SimpleDtObject create(T obj)
	{
		return new SimpleDtObject(obj.getCode(), messages
				.getMessage(obj.getTitleCode()));
	}

	public <T extends HasCode & HasTitleCode> ArrayList<SimpleDtObject> create(T[] objs)
	{
		return create(Lists.newArrayList(objs));
	}

}
