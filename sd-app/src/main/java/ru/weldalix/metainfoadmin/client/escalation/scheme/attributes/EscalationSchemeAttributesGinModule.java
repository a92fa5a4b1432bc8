/*
 * Wires up the escalation-scheme properties tab. It defines the named list of property rows, each
 * pairing a label, a display widget, a debug id and a function that reads one value from an
 * EscalationScheme. It also defines a named map from scheme state to switch-button caption.
 * configure binds both under the name constants, so the presenter can inject them by name. It also
 * makes this tab's injector the one handed out for the commands injector.
 */
package ru.weldalix.metainfoadmin.client.escalation.scheme.attributes;

import com.google.common.base.Function;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.gwt.inject.client.AbstractGinModule;
import com.google.inject.Provider;
import com.google.inject.Singleton;
import com.google.inject.TypeLiteral;
import com.google.inject.name.Named;
import com.google.inject.name.Names;

import java.util.ArrayList;
import java.util.HashMap;

import javax.inject.Inject;

import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.widgets.HasProperties;
import ru.weldalix.core.client.widgets.properties.container.AttributePropertyDescription;
import ru.weldalix.core.shared.common.Formatters;
import ru.weldalix.core.shared.common.I18nUtil;
import ru.weldalix.core.shared.escalation.EscalationScheme;
import ru.weldalix.metainfo.client.eventaction.EventActionMessages;
import ru.weldalix.metainfo.shared.MetainfoUtils;
import ru.weldalix.metainfoadmin.client.attributes.AttributesMessages;
import ru.weldalix.metainfoadmin.client.escalation.scheme.attributes.commands.EscalationSchemeAttributesCommandsGinjector;

public class EscalationSchemeAttributesGinModule extends AbstractGinModule
{
    public static final String ESCALATION_SCHEME_ATTRIBUTES = "escalationSchemeAttributes";
    public static final String ESCALATION_SCHEME_STATE_CAPTION = "escalationSchemeStateCaption";

    /**
     * Builds a fresh list of property rows each time it is called. The row order here is the order
     * the rows are added to the display in onBind.
     */
    public static class EscalationSchemeAttributesPropertyProvider
            implements Provider<ArrayList<AttributePropertyDescription<?, EscalationScheme>>>
    {
        @Inject
        EscalationSchemeAttributesMessages messages;
        @Inject
        CommonMessages commonMessages;
        @Inject
        AttributesMessages attributesMessages;
        @Inject
        EventActionMessages eventActionMessages;
        @Inject
        MetainfoUtils metainfoUtils;
        @Inject
        Formatters formatters;
        @Inject
        I18nUtil i18nUtil;

        /**
         * Every text row injects the property bound under the name "text", one field per row. The
         * enabled row uses "booleanImage", so it shows an image instead of text.
         */
        @Inject
        @Named("text")
        HasProperties.Property<String> title;

        @Inject
        @Named("text")
        HasProperties.Property<String> description;

        @Inject
        @Named("text")
        HasProperties.Property<String> objects;

        @Inject
        @Named("text")
        HasProperties.Property<String> timer;

        @Inject
        @Named("booleanImage")
        HasProperties.Property<Boolean> enabled;

        /**
         * Each row keeps its getter function. When the presenter later calls setValue with a
         * scheme, the row applies the function to that scheme to get the value it shows.
         */
        @Override
        public ArrayList<AttributePropertyDescription<?, EscalationScheme>> get()
        {
            ArrayList<AttributePropertyDescription<?, EscalationScheme>> result = Lists.newArrayList();

            result.add(new AttributePropertyDescription<String, EscalationScheme>(commonMessages.title(), title,
                    "title", new Function<EscalationScheme, String>()
                    {
                        @Override
                        public String apply(EscalationScheme input)
                        {
                            return i18nUtil.getLocalizedTitle(input);
                        }
                    }));
            result.add(new AttributePropertyDescription<String, EscalationScheme>(commonMessages.description(),
                    description, "description", new Function<EscalationScheme, String>()
                    {
                        @Override
                        public String apply(EscalationScheme input)
                        {
                            return input.getDescription();
                        }
                    }));
            result.add(new AttributePropertyDescription<String, EscalationScheme>(commonMessages.objects(), objects,
                    "objects", new Function<EscalationScheme, String>()
                    {
                        @Override
                        public String apply(EscalationScheme input)
                        {
                            return formatters.escalationObjects(input);
                        }
                    }));
            result.add(new AttributePropertyDescription<String, EscalationScheme>(attributesMessages.timerDefinition(),
                    timer, "timer", new Function<EscalationScheme, String>()
                    {
                        @Override
                        public String apply(EscalationScheme input)
                        {
                            // The timer row shows the localized title of the timer object, not the
                            // timer's own value.
                            return i18nUtil.getLocalizedTitle(input.getTimer());
                        }
                    }));
            result.add(new AttributePropertyDescription<Boolean, EscalationScheme>(commonMessages.on(), enabled,
                    "enabled", new Function<EscalationScheme, Boolean>()
                    {
                        @Override
                        public Boolean apply(EscalationScheme input)
                        {
                            // True only when the state is exactly "on". Any other state, including
                            // null, gives false, because the literal is the receiver of equals.
                            return "on".equals(input.getState());
                        }
                    }));
            return result;
        }
    }

    /**
     * Supplies the map that chooses the switch button's caption from the scheme's current state.
     */
    public static class EscalationSchemeStateCaptionProvider implements Provider<HashMap<String, String>>
    {
        @Inject
        CommonMessages messages;

        @SuppressWarnings("nls")
        @Override
        public HashMap<String, String> get()
        {
            HashMap<String, String> result = Maps.newHashMap();

            // The caption names the action the button will take, not the current state. A scheme
            // in state "on" gets the switch-off caption, and one in "off" gets the switch-on
            // caption. Any other state has no entry, so get returns null.
            result.put("on", messages.switchOff());
            result.put("off", messages.switchOn());
            return result;
        }
    }

    @SuppressWarnings("nls")
    @Override
    protected void configure()
    {
        // Anyone asking for the commands injector gets this tab's injector as a singleton. This
        // works because EscalationSchemeAttributesGinjector extends that interface.
        bind(EscalationSchemeAttributesCommandsGinjector.class).to(EscalationSchemeAttributesGinjector.class).in(
                Singleton.class);
        bind(EscalationSchemeAttributesMessages.class).in(Singleton.class);

        // The property list provider has no scope, so every injection point gets its own new list
        // of rows.
        bind(new TypeLiteral<ArrayList<AttributePropertyDescription<?, EscalationScheme>>>()
        {
        }).annotatedWith(Names.named(ESCALATION_SCHEME_ATTRIBUTES)).toProvider(
                EscalationSchemeAttributesPropertyProvider.class);
        // The caption map is a singleton, so every presenter shares one instance and none of them
        // should change it.
        bind(new TypeLiteral<HashMap<String, String>>()
        {
        }).annotatedWith(Names.named(ESCALATION_SCHEME_STATE_CAPTION)).toProvider(
                EscalationSchemeStateCaptionProvider.class).in(Singleton.class);
    }

}
