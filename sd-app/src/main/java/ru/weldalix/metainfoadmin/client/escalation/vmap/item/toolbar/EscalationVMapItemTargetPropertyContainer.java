/*
 * Builds the multi-select field for choosing escalation schemes in a value-map rule row. bind sets
 * the caption and a non-empty validator, then asynchronously fetches the schemes for the item's
 * linked classes. When they arrive it lists them by localized title with their code as the option
 * value, preselects the codes of the schemes already stored under "escalationTargetData", and
 * fires PropertiesReadyEvent. getValues maps the selected codes back to scheme objects through the
 * lookup built in that callback, so it is only meaningful after the callback has run.
 */
package ru.weldalix.metainfoadmin.client.escalation.vmap.item.toolbar;

import com.google.common.base.Function;
import com.google.common.base.Functions;
import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.google.inject.Inject;
import com.google.inject.assistedinject.Assisted;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.customware.gwt.dispatch.client.DispatchAsync;

import ru.weldalix.commons.shared.utils.CollectionUtils;
import ru.weldalix.core.client.content.property.PropertiesReadyEvent;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.client.validation.NotEmptyCollectionValidator;
import ru.weldalix.core.client.validation.Processor;
import ru.weldalix.core.client.widgets.HasProperties;
import ru.weldalix.core.client.widgets.properties.MultiSelectBoxProperty;
import ru.weldalix.core.shared.HasCode;
import ru.weldalix.core.shared.common.I18nUtil;
import ru.weldalix.core.shared.dispatch.SimpleResult;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.escalation.EscalationScheme;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.dispatch2.GetEscalationSchemesAction;
import ru.weldalix.metainfoadmin.client.catalog.item.impl.valuemap.rows.props.VMapItemRowPropertyContainer;
import ru.weldalix.metainfoadmin.client.catalog.item.impl.valuemap.rows.props.target.VMapItemRowTargetPropertyContext;
import ru.weldalix.metainfoadmin.client.escalation.EscalationMessages;

/**
 * Контейнер для выбора схем эскалации в правиле
 *
 */
public class EscalationVMapItemTargetPropertyContainer implements VMapItemRowPropertyContainer
{
    /**
     * Name reported by getProperties; values themselves are stored in the context under
     * "escalationTargetData", not under this name.
     */
    private static final List<String> PROPERTIES = Arrays.asList("escalationTargetData1");

    @Inject
    MultiSelectBoxProperty property;

    @Inject
    DispatchAsync dispatch;

    @Inject
    I18nUtil i18nUtil;

    @Inject
    NotEmptyCollectionValidator<Collection<String>> validator;

    @Inject
    EscalationMessages messages;

    /**
     * Row context that holds the shared values map, the edited catalog item and the local event
     * bus.
     */
    private final VMapItemRowTargetPropertyContext context;

    /**
     * Validation processor on which bind registers the non-empty check for this property.
     */
    private final Processor validationProcessor;

    /**
     * Turns a scheme code into its EscalationScheme; it stays null until the schemes response
     * arrives and returns null for codes absent from that response.
     */
    private Function<String, EscalationScheme> valueFilter;

    /**
     * Context and processor are per-row arguments from an assisted-inject factory; the remaining
     * dependencies are field-injected.
     */
    @Inject
    public EscalationVMapItemTargetPropertyContainer(@Assisted VMapItemRowTargetPropertyContext context,
            @Assisted Processor validationProcessor)
    {
        this.context = context;
        this.validationProcessor = validationProcessor;
    }

    @Override
    public void bind()
    {
        property.setCaption(messages.escalationSchemes());
        // Shows the required marker, which matches the non-empty validator registered next.
        property.setValidationMarker(true);
        // With this validator an empty selection fails validation.
        validationProcessor.validate(property, validator);
        // The options come from the server, so until the callback runs the widget is empty and
        // valueFilter is unset; getTargetTypes passes null when the row has no catalog item.
        dispatch.execute(new GetEscalationSchemesAction(getTargetTypes()),
            new BasicCallback<SimpleResult<ArrayList<EscalationScheme>>>()
            {
                @Override
                protected void handleSuccess(SimpleResult<ArrayList<EscalationScheme>> response)
                {
                    // Indexes the returned schemes by code so that getValues can turn selected
                    // codes back into scheme objects.
                    Map<String, EscalationScheme> schemes = CollectionUtils.convertToMap(response.get(),
                        HasCode.CODE_EXTRACTOR, Functions.<EscalationScheme>identity());
                    // A null default makes unknown codes map to null instead of throwing.
                    valueFilter = Functions.forMap(schemes, null);
                    // Each option shows the localized title and carries the code as its value, so
                    // the widget's selection is a collection of codes.
                    for (EscalationScheme scheme : response.get())
                    {
                        property.getValueWidget()
                            .addItem(i18nUtil.getLocalizedTitle(scheme), scheme.getCode());
                    }
                    // Reads the row's current schemes from the shared values map; the cast expects
                    // a collection of EscalationScheme under this key.
                    Collection<EscalationScheme> schemeValue = (Collection<EscalationScheme>)context.getValues()
                        .get("escalationTargetData");
                    // A new row has no stored schemes, so nothing is preselected.
                    if (schemeValue != null)
                    {
                        // Selects by code to match the option values added above, and runs after
                        // those options exist.
                        property.setValue(Collections2.transform(schemeValue, HasCode.CODE_EXTRACTOR));
                    }
                    // Fired only after the options and the initial selection are in place, so
                    // listeners see a filled field.
                    context.getLocalEventBus()
                        .fireEvent(new PropertiesReadyEvent(Lists.<HasProperties.Property<?>>newArrayList(property)));
                }
            });
    }

    @Override
    public List<String> getProperties()
    {
        return PROPERTIES;
    }

    /**
     * Returns nothing despite its name: it writes the current selection back into the row's values
     * map.
     */
    @Override
    public void getValues()
    {
        // Each selected code goes through valueFilter, which requires the bind callback to have
        // run; a code missing from the loaded schemes becomes a null element, and repeated schemes
        // collapse in the set.
        Set<EscalationScheme> schemes = Sets.newHashSet(Collections2.transform(property.getValue(), valueFilter));
        // Written under the same key bind reads from, so binding the row again preselects this
        // selection.
        context.getValues().put("escalationTargetData", schemes);
    }

    /**
     * Collects the class identifiers of the catalog item's linked classes for the schemes request.
     */
    private HashSet<ClassFqn> getTargetTypes()
    {
        if (context.getCatalogItem() == null)
        {
            // Without a catalog item the request gets null rather than an empty set.
            return null;
        }

        // Expects any existing item to carry a "linkedClasses" collection of DtObject.
        Collection<DtObject> linkedClasses = context.getCatalogItem().getProperty("linkedClasses");
        return Sets.newHashSet(Collections2.transform(linkedClasses, DtObject.FQN_EXTRACTOR));
    }

}
