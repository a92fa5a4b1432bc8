/*
 * Nests a WaitCometEventsAction subclass carrying an OpenUrlEvent field, tying both types together
 * for GWT serialization.
 */
package ru.weldalix.core.shared.comet;

import ru.weldalix.core.shared.comet.events.OpenUrlEvent;

public interface SerializationPolicyTypes
{
	public static class SerializationTypes extends WaitCometEventsAction 
	{
		OpenUrlEvent openUrlEvent;
	}
}
