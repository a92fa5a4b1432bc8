package ru.weldalix.core.shared.activity;

import net.customware.gwt.dispatch.shared.Action;
import net.customware.gwt.dispatch.shared.Result;

/**
 * Класс, в котором перечисляются типы, которые надо передавать через RPC
 */
public class SerializationPolicyTypes
{
	/**
	 * Never instantiated; its fields only list PlaceDto as a type that must be serializable over
	 * RPC.
	 */
	class Types implements Action<Result>, Result
	{
		PlaceDto place;
	}
}
