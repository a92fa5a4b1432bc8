/*
 * Round-trips a state declaration through the serialization and deserialization mappers and checks
 * that the hardcoded flag survives. Each declaration keeps its properties in an in-memory map
 * behind a cache-node proxy. The shared workflow returns no actions, conditions or settings, so
 * only the declaration's own properties take part. Both mappers are initialised with one
 * mapping-service proxy. Then transform runs twice: first from the declaration to a stored State,
 * then from that State into a new declaration.
 */
package ru.weldalix.metainfo.server.spi.serialization;

import static org.junit.Assert.assertTrue;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

import ru.weldalix.core.server.cache.CacheNodeAdapter;
import ru.weldalix.core.server.mapper.MappingService;
import ru.weldalix.core.shared.criteria.DtoProperties;
import ru.weldalix.metainfo.server.spi.elements.wf.StateDeclarationImpl;
import ru.weldalix.metainfo.server.spi.elements.wf.StateSettingImpl;
import ru.weldalix.metainfo.server.spi.elements.wf.WorkflowImpl;
import ru.weldalix.metainfo.server.spi.store.State;
import ru.weldalix.metainfo.shared.elements.wf.Action;
import ru.weldalix.metainfo.shared.elements.wf.Condition;

/**
 * Сохранение объявления состояния в хранимый вид и чтение обратно
 */
public class StateDeclarationMappersTest
{
    /**
     * Shared by every declaration built here. Declared actions, declared conditions and state
     * settings are all returned as empty collections.
     */
    private static final WorkflowImpl WORKFLOW = new WorkflowImpl(null)
    {
        @Override
        public Collection<Action> getDeclaredActions(String state, boolean isPreActions)
        {
            return Collections.emptyList();
        }

        @Override
        public Collection<Condition> getDeclaredConditions(String state, boolean isPreConditions)
        {
            return Collections.emptyList();
        }

        @Override
        public Collection<StateSettingImpl> getStateSettings(String stateCode)
        {
            return Collections.emptyList();
        }
    };

    /**
     * Признак системного состояния сохраняется и читается обратно
     */
    @Test
    public void hardcodedFlagRoundTrip()
    {
        // Methods declared to return ArrayList get a new empty list on each call; all other
        // methods return null.
        MappingService mappingService = (MappingService)Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] { MappingService.class },
                (proxy, method, args) -> ArrayList.class.equals(method.getReturnType()) ? new ArrayList<>() : null);
        StateDeclarationMappers.SerializationMapper serializer = new StateDeclarationMappers.SerializationMapper();
        // Each mapper is initialised with the mapping service before any transform call.
        serializer.init(mappingService);
        StateDeclarationMappers.DeserializationMapper deserializer = new StateDeclarationMappers.DeserializationMapper();
        deserializer.init(mappingService);

        StateDeclarationImpl declaration = declaration();
        declaration.setCode("registered");
        declaration.setHardcoded(true);
        State state = new State();
        // Casting null to DtoProperties picks that transform overload.
        serializer.transform(declaration, state, (DtoProperties)null);
        // A new declaration with its own empty property map, so the flag can only come from the
        // stored State.
        StateDeclarationImpl restored = declaration();
        deserializer.transform(state, restored, (DtoProperties)null);
        assertTrue(restored.isHardcoded());
    }

    private static StateDeclarationImpl declaration()
    {
        // Holds this declaration's properties. Each declaration() call gets its own map, so the
        // original and the restored declaration share no values.
        final Map<String, Object> properties = new HashMap<>();
        CacheNodeAdapter node = (CacheNodeAdapter)Proxy.newProxyInstance(StateDeclarationMappersTest.class
                .getClassLoader(), new Class<?>[] { CacheNodeAdapter.class }, (proxy, method, args) ->
                {
                    // Dispatches on method name. getProperty and putProperty read and write the
                    // map, and getMultiPropertyKeys reports no keys. Other methods return false
                    // when they return primitive boolean and null otherwise, since a null for a
                    // primitive return would throw NullPointerException.
                    switch (method.getName())
                    {
                    case "getProperty":
                        return properties.get(args[0]);
                    case "putProperty":
                        // Returns the previous value, as Map.put does.
                        return properties.put((String)args[0], args[1]);
                    case "getMultiPropertyKeys":
                        return Collections.emptySet();
                    default:
                        return Boolean.TYPE.equals(method.getReturnType()) ? false : null;
                    }
                });
        return new StateDeclarationImpl(WORKFLOW, node)
        {
        };
    }
}
