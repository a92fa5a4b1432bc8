/*
 * Converts workflow state declarations between the store form (State) and the spi form
 * (StateDeclarationImpl) in both directions. Plain flags and the responsible value are copied as
 * they are, color and responsible type go between strings and typed values, and localized title
 * and description pass through SerializationUtils. Nested actions, conditions and state settings
 * are not kept on the state: deserialization registers each one in the target's workflow under the
 * state code, and serialization reads them back from the workflow by that code. Both mappers are
 * Spring components and hand nested items to the MappingService inherited from AbstractMapper.
 */
package ru.weldalix.metainfo.server.spi.serialization;

import javax.annotation.Nullable;

import org.springframework.stereotype.Component;

import ru.weldalix.common.shared.utils.Color;
import ru.weldalix.core.server.mapper.MappingService;
import ru.weldalix.core.server.mapper.impl.AbstractMapper;
import ru.weldalix.core.shared.criteria.DtoProperties;
import ru.weldalix.metainfo.server.spi.elements.wf.ActionImpl;
import ru.weldalix.metainfo.server.spi.elements.wf.ConditionImpl;
import ru.weldalix.metainfo.server.spi.elements.wf.StateDeclarationImpl;
import ru.weldalix.metainfo.server.spi.elements.wf.StateSettingImpl;
import ru.weldalix.metainfo.server.spi.store.State;
import ru.weldalix.metainfo.server.spi.store.WfAction;
import ru.weldalix.metainfo.server.spi.store.WfCondition;
import ru.weldalix.metainfo.shared.elements.wf.Action;
import ru.weldalix.metainfo.shared.elements.wf.Condition;
import ru.weldalix.metainfo.shared.elements.wf.StateSetting;

/**
 * Holds the two one-way mappers as static nested classes, so each direction can be declared as its
 * own component.
 */
public class StateDeclarationMappers
{
    /**
     * {@link State} (store) to {@link StateDeclarationImpl} (spi) mapper
     * 
     *
     */
    @Component
    public static class DeserializationMapper extends AbstractMapper<State, StateDeclarationImpl>
    {
        public DeserializationMapper()
        {
            // Gives AbstractMapper the source and target classes this mapper converts between.
            super(State.class, StateDeclarationImpl.class);
        }

        @Override
        public void transform(final State from, final StateDeclarationImpl to, @Nullable DtoProperties properties)
        {
            to.setEnabled(from.isEnabled());
            // A missing hardcoded flag (null) is treated as false.
            to.setHardcoded(Boolean.TRUE.equals(from.isHardcoded()));
            if (null != from.getColor())
            {
                // The stored color string must be accepted by Color.valueOf; a color that is
                // absent is left as the target's default.
                to.setColor(Color.valueOf(from.getColor()));
            }
            to.setResponsible(from.getResponsible());
            if (null != from.getResponsibleType())
            {
                // The stored name must match a ResponsibleType constant, otherwise valueOf throws
                // IllegalArgumentException.
                to.setResponsibleType(ru.weldalix.metainfo.shared.elements.wf.State.ResponsibleType
                        .valueOf(from.getResponsibleType()));
            }
            // The stored localized title and description are written into the target's property
            // holders rather than replacing them.
            SerializationUtils.deserializeLStr(from.getTitle(), to.getTitleAsProperties());
            SerializationUtils.deserializeLStr(from.getDescription(), to.getDescriptionAsProperties());
            
            // The MappingService calls this creator for each stored post action to get the target
            // ActionImpl, so to.getWorkflow() must be set whenever the state has any nested items,
            // or the call fails with a null dereference.
            getMappingService().transform(from.getPostAction(), new MappingService.ObjectCreator<WfAction, ActionImpl>()
            {
                @Override
                public ActionImpl create(WfAction wfAction)
                {
                    // Actions and conditions are registered in the owning workflow under this
                    // state's code, not on the state object itself. This is why serialization
                    // reads them back from the workflow.
                    return to.getWorkflow().addDeclaredPostAction(from.getCode(), wfAction.getCode());
                }
            });

            // Same pattern as post actions, but the item is registered in the workflow's
            // pre-action slot for this state.
            getMappingService().transform(from.getPreAction(), new MappingService.ObjectCreator<WfAction, ActionImpl>()
            {
                @Override
                public ActionImpl create(WfAction wfAction)
                {
                    return to.getWorkflow().addDeclaredPreAction(from.getCode(), wfAction.getCode());
                }
            });

            // Conditions follow the action pattern, using the workflow's post-condition registry.
            getMappingService().transform(from.getPostCondition(),
                new MappingService.ObjectCreator<WfCondition, ConditionImpl>()
                {
                    @Override
                    public ConditionImpl create(WfCondition wfCondition)
                    {
                        return to.getWorkflow().addDeclaredPostCondition(from.getCode(), wfCondition.getCode());
                    }
                });

            getMappingService().transform(from.getPreCondition(),
                new MappingService.ObjectCreator<WfCondition, ConditionImpl>()
                {
                    @Override
                    public ConditionImpl create(WfCondition wfCondition)
                    {
                        return to.getWorkflow().addDeclaredPreCondition(from.getCode(), wfCondition.getCode());
                    }
                });

            // State settings are registered by state code and setting code through addStateSetting
            // rather than a pre/post variant.
            getMappingService().transform(from.getStateSetting(),
                new MappingService.ObjectCreator<ru.weldalix.metainfo.server.spi.store.StateSetting, StateSettingImpl>()
                {
                    @Override
                    public StateSettingImpl create(ru.weldalix.metainfo.server.spi.store.StateSetting stateSetting)
                    {
                        return to.getWorkflow().addStateSetting(from.getCode(), stateSetting.getCode());
                    }
                });

            // The action order lists are copied after the actions themselves have been registered.
            to.setPreActionsOrder(from.getPreActionsOrder());
            to.setPostActionsOrder(from.getPostActionsOrder());
        }
    }

    /**
     * {@link StateDeclarationImpl} (spi) to {@link State} (store) mapper
     * 
     *
     */
    @Component
    public static class SerializationMapper extends AbstractMapper<StateDeclarationImpl, State>
    {
        /**
         * Ignores its argument and returns a new empty WfCondition; because it holds no state, one
         * static instance serves every call.
         */
        private static final MappingService.ObjectCreator<Condition, WfCondition> CONDITION_CREATOR = new MappingService.ObjectCreator<Condition, WfCondition>()
        {
            @Override
            public WfCondition create(Condition from)
            {
                return new WfCondition();
            }
        };

        /**
         * Same as CONDITION_CREATOR, producing an empty WfAction for each action.
         */
        private static final MappingService.ObjectCreator<Action, WfAction> ACTION_CREATOR = new MappingService.ObjectCreator<Action, WfAction>()
        {
            @Override
            public WfAction create(Action from)
            {
                return new WfAction();
            }
        };

        /**
         * Same as CONDITION_CREATOR, producing an empty store StateSetting for each spi setting.
         */
        private static final MappingService.ObjectCreator<StateSetting, ru.weldalix.metainfo.server.spi.store.StateSetting> STATE_SETTING_CREATOR = new MappingService.ObjectCreator<StateSetting, ru.weldalix.metainfo.server.spi.store.StateSetting>()
        {
            @Override
            public ru.weldalix.metainfo.server.spi.store.StateSetting create(StateSetting from)
            {
                return new ru.weldalix.metainfo.server.spi.store.StateSetting();
            }
        };

        public SerializationMapper()
        {
            super(StateDeclarationImpl.class, State.class);
        }

        @Override
        public void transform(final StateDeclarationImpl from, final State to, @Nullable DtoProperties properties)
        {
            // The code is written into the store object here, whereas deserialization only reads
            // it to key workflow registrations.
            to.setCode(from.getCode());
            to.setEnabled(from.isEnabled());
            if (null != from.getColor())
            {
                // getString yields the text that deserialization later passes to Color.valueOf, so
                // both directions depend on the two staying compatible.
                to.setColor(from.getColor().getString());
            }
            to.setHardcoded(from.isHardcoded());
            to.setResponsible(from.getResponsible());
            if (null != from.getResponsibleType())
            {
                // name() produces the constant name that ResponsibleType.valueOf reads back during
                // deserialization.
                to.setResponsibleType(from.getResponsibleType().name());
            }

            // The argument order is the reverse of deserializeLStr: the store target comes first,
            // then the spi properties.
            SerializationUtils.serializeLStr(to.getTitle(), from.getTitleAsProperties());
            SerializationUtils.serializeLStr(to.getDescription(), from.getDescriptionAsProperties());

            // The false and true arguments select post and pre items, matching the pre/post lists
            // that deserialization reads from.
            to.getPostAction().addAll(getMappingService()
                    .transform(from.getWorkflow().getDeclaredActions(from.getCode(), false), ACTION_CREATOR));
            // from.getWorkflow() is dereferenced without a check, so a state declaration must be
            // attached to a workflow before it is serialized.
            to.getPreAction().addAll(getMappingService()
                    .transform(from.getWorkflow().getDeclaredActions(from.getCode(), true), ACTION_CREATOR));
            to.getPostCondition()
                    .addAll(getMappingService().transform(from.getWorkflow().getDeclaredConditions(from.getCode(), false),
                            CONDITION_CREATOR));
            to.getPreCondition()
                    .addAll(getMappingService().transform(from.getWorkflow().getDeclaredConditions(from.getCode(), true),
                            CONDITION_CREATOR));
            // Settings are looked up only by state code, with no pre/post flag.
            to.getStateSetting()
                    .addAll(getMappingService().transform(from.getWorkflow().getStateSettings(from.getCode()),
                            STATE_SETTING_CREATOR));

            // addAll appends, so entries already present in the store State's lists are kept ahead
            // of the copied order.
            to.getPostActionsOrder().addAll(from.getPostActionsOrder());
            to.getPreActionsOrder().addAll(from.getPreActionsOrder());
        }
    }
}
