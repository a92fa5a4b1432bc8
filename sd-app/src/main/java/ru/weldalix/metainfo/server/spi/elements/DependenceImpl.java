/*
 * Holds a dependence of an operation, given by its id, on a condition class and an action class.
 * The constructor accepts raw Class objects and casts them to the generic interface types. clone
 * builds a new instance that shares the same id and Class references. toString prints the simple
 * class names.
 */
package ru.weldalix.metainfo.server.spi.elements;

import java.io.Serializable;

import ru.weldalix.core.server.dependencies.IAction;
import ru.weldalix.core.server.dependencies.ICondition;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.metainfo.shared.elements.Dependence;

/**
 * Реализация зависимости операций
 * 
 */
public class DependenceImpl
        implements Dependence, Cloneable, Serializable {

    private static final long serialVersionUID = 1L;
	
	public DependenceImpl(String opertaionId, Class<?> condition,
			Class<?> action) {
		super();
		this.opertaionId = opertaionId;
		// Generic casts are erased at runtime, so any Class is accepted here without a check
		// against ICondition or IAction.
		this.condition = (Class<ICondition<IUUIDIdentifiable>>) condition;
		this.action = (Class<IAction<IUUIDIdentifiable>>) action;
	}

	@Override
	public Class<IAction<IUUIDIdentifiable>> getAction() {
		return action;
	}

	@Override
	public Class<ICondition<IUUIDIdentifiable>> getCondition() {
		return condition;
	}

	@Override
	public String getOpertaionId() {
		return opertaionId;
	}

	@Override
	public String toString()
	{
		// Calls getSimpleName on both classes, so condition and action must be non-null.
		return "Dependence [operation=" + getOpertaionId() + ", condition=" + getCondition().getSimpleName()
				+ ", action=" + getAction().getSimpleName() + "]";
	}
	
	@Override
	protected Object clone() {
		// Builds the copy through the constructor instead of super.clone; the id string and Class
		// objects are shared, not copied.
		return new DependenceImpl(getOpertaionId(), getCondition(), getAction());
	}

	String opertaionId;
	Class<ICondition<IUUIDIdentifiable>> condition;
	Class<IAction<IUUIDIdentifiable>> action;

}
