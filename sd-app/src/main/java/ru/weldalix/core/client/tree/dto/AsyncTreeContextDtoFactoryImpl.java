/*
 * Builds the request DTO the server uses to return tree nodes, from a client-side tree-building
 * context. The one-argument create passes the injected hidden root as parent, so root and child
 * requests share one path. Presentation settings are copied only when a presentation context
 * exists. Role and event data are copied only for recipient contexts, and the original selection
 * only for fast-selection contexts. Each call returns a fresh DTO carrying the id from the
 * injected tab identifier.
 */
package ru.weldalix.core.client.tree.dto;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.util.Set;

import javax.inject.Inject;
import javax.inject.Named;
import javax.inject.Singleton;

import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.client.BrowserTabIdetifier;
import ru.weldalix.core.client.attr.presentation.PresentationContext;
import ru.weldalix.core.client.tree.dto.factory.DtoTreeFactoryContext;
import ru.weldalix.core.client.tree.dto.impl.fastselection.FastSelectionDtoTreeFactoryContext;
import ru.weldalix.core.client.tree.dto.impl.recipient.DtoTreeFactoryNotificationRecipientContext;
import ru.weldalix.core.shared.dispatch.tree.AsyncTreeContextDto;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.utils.CommonUtils;
import ru.weldalix.core.shared.utils.ObjectUtils;
import ru.weldalix.metainfo.shared.Constants;

/**
 * Имплементация фабрики AsyncTreeContextDto
 */
@Singleton
public class AsyncTreeContextDtoFactoryImpl implements AsyncTreeContextDtoFactory
{
    /**
     * Список преференсов, которые нужно передавать на сервер при построении контекста дерева.
     */
    private static final Set<String> TRANSFER_PROPERTIES = ImmutableSet.of("linkedAttrCode", "showLinkedObjects");
    @Inject
    private BrowserTabIdetifier tabIdetifier;
    /**
     * The injected named node that represents the invisible root. It is the parent for root-level
     * requests.
     */
    @Inject
    @Named("hiddenRoot")
    private DtObject HIDDEN_ROOT;

    @Override
    public AsyncTreeContextDto create(DtoTreeFactoryContext context)
    {
        return create(context, HIDDEN_ROOT);
    }

    @Override
    public AsyncTreeContextDto create(DtoTreeFactoryContext context, DtObject parent)
    {
        AsyncTreeContextDto contextDto = new AsyncTreeContextDto();
        contextDto.setParent(parent);
        if (context.getPrsContext() != null && context.getPrsContext().getObject() != null)
            contextDto.setProperties(context.getPrsContext().getObject());
        contextDto.setUniqueId(tabIdetifier.getTabId());
        contextDto.setAttributeFqn(context.getAttributeFqn());
        // The permitted types are copied into a new HashSet, so the DTO holds its own set rather
        // than the context's collection.
        if (context.getPermittedTypeFqns() != null)
            contextDto.setPermittedTypeFqns(Sets.newHashSet(context.getPermittedTypeFqns()));

        if (context.getPrsContext() != null)
        {
            PresentationContext prsContext = context.getPrsContext();
            // The attribute type is sent only as a fallback when the context gives no attribute
            // FQN.
            if (contextDto.getAttributeFqn() == null)
                contextDto.setAttributeType(prsContext.getAttributeType());

            String prsCode = prsContext.getEditPresentationCode();
            if (StringUtilities.isEmpty(prsCode))
            { // код представления для редактирования не задан - берём код представления
                prsCode = prsContext.getPresentationCode();
            }
            // Only codes in EDIT_PRS_CODES are forwarded. For example, if the edit code is empty
            // and the plain presentation code is not in that set, the edit presentation code stays
            // unset.
            if (Constants.Presentations.EDIT_PRS_CODES.contains(prsCode))
                contextDto.setEditPresentationCode(prsCode);

            // The sort attribute is taken from the presentation's selectSorting property only when
            // that property is present, and it is cast to String.
            if (prsContext.getPresentation() != null && prsContext.getPresentation().hasProperty("selectSorting"))
            {
                String sortAttrCode = (String)prsContext.getPresentation().getProperty("selectSorting");
                contextDto.setSortAttrCode(sortAttrCode);
            }
            // The flag is inverted here: a presentation with filtering enabled sends
            // filterDisabled as false.
            contextDto.setFilterDisabled(!prsContext.isFilterEnabled());
            contextDto.setAttributeValuesExcluded(prsContext.areAttributeValuesExcluded());
            // Передаём на сервер ряд преференсов.
            for (String name : TRANSFER_PROPERTIES)
            {
                // Both listed preferences are copied under their own names, with whatever value
                // the presentation context returns for them.
                contextDto.setPrsProperty(name, prsContext.get(name));
            }
            contextDto.setSelectAnyOption(prsContext.isSelectAnyOption());
        }
        contextDto.setTreeType(context.getTreeType());

        // Current objects are sent only as a set of their UUIDs, and only when the collection is
        // not empty.
        if (!ObjectUtils.isEmpty(context.getCurrentObjects()))
        {
            contextDto.setCurrentObjects(Sets.newHashSet(CommonUtils.extractUuids(context.getCurrentObjects())));
        }

        // Recipient contexts also send their role FQNs, copied into a new list, and their event
        // type.
        if (context instanceof DtoTreeFactoryNotificationRecipientContext)
        {
            DtoTreeFactoryNotificationRecipientContext recipientsContext = (DtoTreeFactoryNotificationRecipientContext)context;
            contextDto.setRoleFqns(Lists.newArrayList(recipientsContext.getRoleFqns()));
            contextDto.setEventType(recipientsContext.getEventType());
        }

        // For fast selection, the original fully selected nodes are sent as a presentation
        // property under the key "#selectedNodes".
        if (context instanceof FastSelectionDtoTreeFactoryContext)
        {
            // Изначальный набор
            contextDto.setPrsProperty("#selectedNodes", ((FastSelectionDtoTreeFactoryContext)context).getOriginalFullySelectedNodes());
        }
        return contextDto;
    }
}
