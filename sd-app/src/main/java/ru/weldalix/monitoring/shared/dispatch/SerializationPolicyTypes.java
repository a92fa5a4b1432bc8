/*
 * Holds unused AlertProcessorRule fields inside one Action type and one Result type, so GWT RPC
 * sees the rule as a type sent in both directions.
 */
package ru.weldalix.monitoring.shared.dispatch;

import net.customware.gwt.dispatch.shared.Action;
import net.customware.gwt.dispatch.shared.Result;

import ru.weldalix.monitoring.shared.AlertProcessorRule;

public interface SerializationPolicyTypes {
    public static class DeserializeTypes implements Action<Result> {
        AlertProcessorRule dummyAlertProcessorRule;
    }

    public static class SerializeTypes implements Result {
        AlertProcessorRule dummyAlertProcessorRule;
    }
}
