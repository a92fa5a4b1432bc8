package ru.weldalix.reports.shared.comet;

import java.util.Date;

import ru.weldalix.core.shared.comet.CometResponse;
import ru.weldalix.core.shared.comet.WaitCometEventsAction;
import ru.weldalix.reports.shared.comet.events.ReportReadyEvent;

/**
 * Holder types that list event classes for the comet protocol; nothing here is instantiated.
 */
public interface SerializationPolicyTypes
{
    /**
     * Класс для указания используемых в протоколе классов при десериализации.
     * <p>Экземпляр класса не создается.
     * 
     */
    class DeserializationTypes extends CometResponse
    {
        /**
         * Fields exist only so the GWT RPC serialization policy includes these types for the comet
         * response.
         */
        ReportReadyEvent reportReadyEvent;
        Date date;
    }

    /**
     * Класс для указания используемых в протоколе классов при сериализации.
     * <p>Экземпляр класса не создается.
     * 
     */
    class SerializationTypes extends WaitCometEventsAction
    {
        /**
         * Same purpose for the request side, so the wait action can carry these types.
         */
        ReportReadyEvent reportReadyEvent;
        Date date;
    }
}
