/*
 * GWT event reporting a script edited for one matrix cell. It carries the new Script, the cell key
 * and the presenter that opened the editor, and dispatch calls ScriptEditedHandler.onScriptEdited.
 * ScriptFormPresenter.onApply fires it on the shared event bus, so listeners can use
 * getParentPresenter to tell which presenter the edit belongs to.
 */
package ru.weldalix.metainfoadmin.client.sec.matrix;

import com.google.gwt.event.shared.GwtEvent;

import ru.weldalix.core.client.mvp.Presenter;
import ru.weldalix.core.shared.Script;
import ru.weldalix.metainfo.shared.elements.sec.AccessMatrix;

public class ScriptEditedEvent extends GwtEvent<ScriptEditedHandler>
{
	public static Type<ScriptEditedHandler> getType()
	{
		return TYPE;
	}

	private static Type<ScriptEditedHandler> TYPE = new GwtEvent.Type<ScriptEditedHandler>();

	private final Script script;
	private final AccessMatrix.Key key;
	private final Presenter parentPresenter;

	public ScriptEditedEvent(Script script, AccessMatrix.Key key, Presenter parentPresenter)
	{
		this.script = script;
		this.key = key;
		this.parentPresenter = parentPresenter;
	}

	@Override
	public Type<ScriptEditedHandler> getAssociatedType()
	{
		return TYPE;
	}

	/**
	 * @return the key
	 */
	public AccessMatrix.Key getKey()
	{
		return key;
	}

	/**
	 * @return the parentPresenter
	 */
	public Presenter getParentPresenter()
	{
		return parentPresenter;
	}

	/**
	 * @return the script
	 */
	public Script getScript()
	{
		return script;
	}

	@Override
	protected void dispatch(ScriptEditedHandler handler)
	{
		handler.onScriptEdited(this);
	}
}
