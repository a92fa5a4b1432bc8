package ru.weldalix.metainfoadmin.client.group;

import com.google.common.collect.Lists;
import com.google.gwt.event.shared.GwtEvent;

import java.util.ArrayList;

import ru.weldalix.metainfo.shared.elements.AttributeGroup;

/**
 * Событие удаления группы атрибутов
 * 
 */
public class BeforeDeleteGroupEvent extends GwtEvent<BeforeDeleteGroupHandler>
{
	/** Тип события */
	private static final Type<BeforeDeleteGroupHandler> TYPE = new Type<BeforeDeleteGroupHandler>();

	/** Возвращает тип события */
	public static Type<BeforeDeleteGroupHandler> getType()
	{
		return TYPE;
	}

	/** Отменена или нет */
	private boolean canceled;
	/** Группа атрибутов */
	private AttributeGroup group;

	/** Места отмены удаления */
	private ArrayList<String> places = Lists.newArrayListWithCapacity(2);

	/** Создает событие удаления группы атрибутов */
	public BeforeDeleteGroupEvent(AttributeGroup group)
	{
		this.group = group;
	}

	/** Отменяет удаление */
	public void cancel(String place)
	{
		//чтобы обработать отмену удаления в нескольких модулях
		canceled = true;
		// A place is stored once, even if several handlers cancel with the same place; the event
		// stays canceled either way.
		for (String s : places)
		{
			if (place.equals(s))
				return;
		}
		// The list keeps the order in which places first canceled the deletion.
		places.add(place);
	}

	/** @see GwtEvent#getAssociatedType() */
	@Override
	public Type<BeforeDeleteGroupHandler> getAssociatedType()
	{
		return TYPE;
	}

	public AttributeGroup getGroup()
	{
		return group;
	}

	/**
	 * The live list is returned, so callers see and may change the stored places.
	 */
	public ArrayList<String> getPlaces()
	{
		return places;
	}

	/** Отменено или нет */
	public boolean isCanceled()
	{
		return canceled;
	}

	/** @see GwtEvent#dispatch(Object handler) */
	@Override
	protected void dispatch(BeforeDeleteGroupHandler handler)
	{
		handler.onBeforeDeleteGroup(this);
	}
}
