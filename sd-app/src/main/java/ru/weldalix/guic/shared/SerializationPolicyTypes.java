package ru.weldalix.guic.shared;

import net.customware.gwt.dispatch.shared.Action;
import net.customware.gwt.dispatch.shared.Result;

import ru.weldalix.guic.shared.components.ComponentBase;
import ru.weldalix.guic.shared.components.tablelist.TableListState;
import ru.weldalix.guic.shared.dispatch.ComponentDto;
import ru.weldalix.guic.shared.environment.IUIEnvironment;

/**
 *  В этом классе перечисляются все те классы, которые должны быть обязательно включены в файл политики сериализации.
 */
interface SerializationPolicyTypes
{
    /**
     * Referencing these types as fields forces GWT to include them in the serialization policy,
     * even when no RPC signature names them directly.
     */
    class Types implements Action<Result>, Result
    {
        ComponentBase     component;
        IUIEnvironment    environment;
        ComponentDto      componentResponse;
        TableListState tableListSettings;
    }
}
