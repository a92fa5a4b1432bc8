/*
 * Notifies handlers registered under TYPE that a form save was attempted while required fields
 * were absent. The event is sent either as the shared INSTANCE, which has no field list, or as a
 * new instance carrying the missing field names; dispatch hands it to onNecessaryFieldNotPresent.
 */
package ru.weldalix.dynaform.client.events;

import com.google.gwt.event.shared.GwtEvent;

import java.util.ArrayList;

/**
 * Возникает при попытке сохранения формы, у которой отсутствуют обязательные поля.
 */
public class NecessaryFieldNotPresentEvent extends GwtEvent<NecessaryFieldNotPresentHandler>
{
	/**
	 * Built with the no-argument constructor, so getNotPresentFields on it returns null.
	 */
	private static final NecessaryFieldNotPresentEvent INSTANCE = new NecessaryFieldNotPresentEvent();

	/** Тип события */
	private static final Type<NecessaryFieldNotPresentHandler> TYPE = new Type<NecessaryFieldNotPresentHandler>();

	/**
	 * Null unless the list constructor was used; that list is kept as given.
	 */
	private ArrayList<String> notPresentFields;

	public static NecessaryFieldNotPresentEvent getInstance()
	{
		return INSTANCE;
	}

	/**
	 * @return тип события
	 */
	public static Type<NecessaryFieldNotPresentHandler> getType()
	{
		return TYPE;
	}

	/**
	 * Конструктор. Используется по умолчанию
	 */
	public NecessaryFieldNotPresentEvent()
	{
	}

	public NecessaryFieldNotPresentEvent(ArrayList<String> notPresentFields)
	{
		this.notPresentFields = notPresentFields;
	}

	@Override
	public Type<NecessaryFieldNotPresentHandler> getAssociatedType()
	{
		return TYPE;
	}

	/**
	 * Returns null for events made with the default constructor, including INSTANCE.
	 */
	public ArrayList<String> getNotPresentFields()
	{
		return notPresentFields;
	}

	@Override
	protected void dispatch(NecessaryFieldNotPresentHandler handler)
	{
		handler.onNecessaryFieldNotPresent(this);
	}
}
