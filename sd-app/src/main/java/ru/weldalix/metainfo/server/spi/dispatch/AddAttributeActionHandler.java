/*
 * Adds one attribute to an existing metaclass inside a transaction and returns an "admin" snapshot
 * of that metaclass. The code first runs the admin check and marks metainfo modified, then
 * validates the title and code. An ordinary attribute goes straight to handlerUtils, with its
 * system-editable flag worked out from any back link. An "aggregate" attribute becomes one hidden
 * object-reference part attribute per aggregated class, plus the aggregate attribute that lists
 * those parts. The aggregate code is cut to 12 characters both in addAggregateAttribute and again
 * before the log lookup, so the two cuts must stay in step.
 */
package ru.weldalix.metainfo.server.spi.dispatch;

import com.google.common.base.Function;
import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.annotation.Nullable;
import javax.inject.Inject;
import javax.validation.constraints.NotNull;

import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.server.TransactionalActionHandler;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.springframework.stereotype.Component;

import ru.weldalix.admin.server.log.MetaClassLogService;
import ru.weldalix.common.server.snapshot.SnapshotContext;
import ru.weldalix.common.server.snapshot.SnapshotService;
import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.common.shared.utils.MapProperties;
import ru.weldalix.commons.shared.FxException;
import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.server.autorize.AdminChecker;
import ru.weldalix.core.server.util.MessageFacade;
import ru.weldalix.core.shared.Constants;
import ru.weldalix.core.shared.attr.AggregateAttributeUtils;
import ru.weldalix.metainfo.server.ClassMetainfoServiceException;
import ru.weldalix.metainfo.server.spi.MetaInfoHelper;
import ru.weldalix.metainfo.server.spi.MetainfoModification;
import ru.weldalix.metainfo.server.spi.MetainfoServiceBean;
import ru.weldalix.metainfo.server.spi.MetainfoServicePersister;
import ru.weldalix.metainfo.server.spi.elements.MetaClassImpl;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.dispatch2.AddAttributeAction;
import ru.weldalix.metainfo.shared.dispatch2.GetMetaClassResponse;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.AttributeDescription;
import ru.weldalix.metainfo.shared.elements.MetaClass;

/**
 * Добавляет атрибут.
 */
@Component
public class AddAttributeActionHandler
        extends TransactionalActionHandler<AddAttributeAction, GetMetaClassResponse>
{
    @Inject
    private MetainfoServiceBean metainfoService;

    @Inject
    private MetainfoServicePersister persister;

    @Inject
    private HandlerUtils handlerUtils;

    @Inject
    private SnapshotService snapshotService;

    @Inject
    private MessageFacade messages;

    @Inject
    private MetaInfoHelper metainfoHelper;

    @Inject
    private MetainfoModification metainfoModification;

    @Inject
    private MetaClassLogService log;

    /**
     * Passes the handled action class to the dispatch base class, which routes AddAttributeAction
     * requests to this handler.
     */
    public AddAttributeActionHandler()
    {
        super(AddAttributeAction.class);
    }

    @Override
    public GetMetaClassResponse executeInTransaction(AddAttributeAction action, ExecutionContext context)
            throws DispatchException
    {
        // Done before metainfo is marked as being modified.
        AdminChecker.check();
        // Uses the variant that reloads the session factory, unlike the plain modify() used by the
        // attribute-group handler.
        metainfoModification.modifyWithSessionFactoryReload();
        // Проверка на пустой заголовок
        if (StringUtilities.isEmpty(action.getTitle()))
        {
            // An empty title stops the request before the code is validated or the metaclass is
            // touched.
            throw new FxException(messages.getMessage("metainfo.emptyTitle"));
        }
        // The same message key is passed for both message arguments.
        metainfoHelper.validateAttributeCode(action.getFqn(), action.getCode(),
                "MetaClassImpl.addDeclaredAttribute.notAllowedAttrCode",
                "MetaClassImpl.addDeclaredAttribute.notAllowedAttrCode");
        // The metaclass is changed in place by every branch below and persisted once afterwards.
        MetaClassImpl metaClass = metainfoService.getMetaClass(action.getFqn());
        if ("aggregate".equals(action.getTypeCode()))
        {
            addAggregateAttribute(action, metaClass);
        }
        else
        {
            // Only a back link to an attribute that is not system-editable yields false here;
            // every other type yields true.
            boolean isSystemEditable = !isBackLinkToNotSystemEditable(action);
            // The last flag is the one AddMetaClassActionHandler passes as
            // createNullParentRelation; here it is always false.
            handlerUtils.addAttribute(action, metaClass, isSystemEditable, false);
        }
        // Persisted after all part attributes and the aggregate itself have been added, so they
        // are saved together.
        persister.persist(metaClass);
        // Reads the attribute back by the requested code; for an aggregate whose code was cut to
        // 12 characters this lookup uses the cut code.
        String addedCode = action.getCode();
        // Example: an aggregate code "responsibleEx" (13 characters) becomes "responsibleE",
        // matching the code addAggregateAttribute stored.
        if ("aggregate".equals(action.getTypeCode()) && addedCode.length() > 12)
        {
            addedCode = addedCode.substring(0, 12);
        }
        log.attributeAdd(metaClass, metaClass.getAttribute(addedCode));
        // The snapshot is prepared with an "admin" context, while the other handlers call prepare
        // without one.
        SnapshotContext snapshotCtx = new SnapshotContext("admin");
        MetaClass snapshot = snapshotService.prepare(metaClass, MetaClass.class, snapshotCtx);
        return new GetMetaClassResponse(snapshot);
    }

    /**
     * Adds every part attribute first, then the aggregate attribute whose type properties name
     * those parts, all on the same metaclass.
     */
    private void addAggregateAttribute(AddAttributeAction action, MetaClassImpl metaClass)
    {
        String code = action.getCode();
        // Codes longer than 12 characters are cut to their first 12.
        if (action.getCode().length() > 12)
        {
            code = action.getCode().substring(0, 12);
        }

        // The property may hold ClassFqn objects or their string forms. If the property is
        // missing, Collections2.transform throws NullPointerException.
        @SuppressWarnings("unchecked")
        Collection<Object> rawFqns = (Collection<Object>) action.getTypeProperties().getProperty("aggregateClasses");
        // Collections2.transform returns a lazy view, so the function runs again on every
        // contains() call and every iteration below. Null entries map to null, and other objects
        // are parsed from toString().
        Collection<ClassFqn> fqns = Collections2.transform(rawFqns, new Function<Object, ClassFqn>()
        {
            @Override
            public @Nullable ClassFqn apply(@Nullable Object input)
            {
                if (null == input)
                {
                    return null;
                }
                else if (input instanceof ClassFqn)
                {
                    return (ClassFqn) input;
                }
                return ClassFqn.parse(input.toString());
            }
        });
        // At least one of Team or OU must be among the aggregated classes; Employee alone is
        // rejected.
        if (!fqns.contains(Constants.Team.FQN) && !fqns.contains(Constants.OU.FQN))
        {
            throw new ClassMetainfoServiceException(
                    messages.getMessage("metainfo.AddAttributeActionHandler.aggregateAttrError"));
        }
        // Each aggregated class gets a part attribute of type "object" that points to it and names
        // the aggregate code as its aggregator.
        for (ClassFqn classFqn : fqns)
        {
            IProperties typeEmul = new MapProperties();
            typeEmul.setProperty("metaClassFqn", classFqn.toString());
            typeEmul.setProperty("permittedTypes", Sets.newHashSet());
            typeEmul.setProperty("aggregator", code);
            // Example: title "Responsible" with a class titled "Team" gives "Responsible (Team)".
            String title = action.getTitle() + " (" + metainfoService.getMetaClass(classFqn).getTitle() + ")";
            String aggrAttrCode = code
                    + ru.weldalix.metainfo.shared.Constants.AggregateAttributeType.POSTFIXES.get(classFqn);
            Object defaultValue = null;
            // A default value is converted per class only when one is given and it is not defined
            // by a script.
            if (action.hasDefaultValue() && !Boolean.TRUE.equals(action.isDefaultByScript()))
            {
                defaultValue = handlerUtils.getAggregateAttrDefaultValue(action.getDefaultValue(), classFqn);
            }
            AddAttributeAction aggregatedAttrsAction = new AddAttributeAction(action.getFqn(), aggrAttrCode,
                    "object", title, action.getDescription(), false, false, false, typeEmul,
                    ru.weldalix.metainfo.shared.Constants.AggregateAttributeType.VIEW_PROPS,
                    ru.weldalix.metainfo.shared.Constants.AggregateAttributeType.EDIT_PROPS,
                    defaultValue);
            // Part attributes are added as not system-editable.
            handlerUtils.addAttribute(aggregatedAttrsAction, metaClass, false, false);
        }

        //Делаем атрибут
        IProperties typeProperties = action.getTypeProperties();
        typeProperties.setProperty("attributes", setAggregatedAttrs(code, fqns));
        typeProperties.setProperty("preparedAttributes", getPreparedAttributes(code, fqns));
        // Copies every setting of the request, but uses the possibly cut code.
        AddAttributeAction aggregateAttrAction = new AddAttributeAction(action.getFqn(), code, action.getTypeCode(),
                action.getTitle(), action.getDescription(), action.isComputable(), action.isEditable(),
                action.isRequired(), action.isUnique(), typeProperties, action.getScript(), action.isFilteredByScript(),
                action.getScriptForFiltration(), action.getViewPresentation(), action.getEditPresentation(),
                action.isComputableOnForm(), action.getComputableOnFormScript(), action.getDefaultValue());
        // Determinable and determiner are not constructor arguments, so they are copied
        // separately.
        aggregateAttrAction.setDeterminable(action.isDeterminable());
        aggregateAttrAction.setDeterminer(action.getDeterminer());
        handlerUtils.addAttribute(aggregateAttrAction, metaClass);
    }

    /**
     * Для настройки составного атрибута
     */
    private List<AttributeDescription> getPreparedAttributes(String code, Collection<ClassFqn> fqns)
    {
        // Builds the descriptions in the order employee, then OU, then team. Example for code
        // "resp" with both OU and Team: resp_em with parents [parent, teams], then resp_ou and
        // resp_te with no parents, each bound to its reference metaclass.
        List<String> emplParents = Lists.newArrayList();
        List<AttributeDescription> attributes = Lists.newArrayList();
        AttributeDescription ouAttr = fqns.contains(Constants.OU.FQN)
                ? new AttributeDescription(code + "_ou",
                        Collections.<String> emptyList())
                : null;
        if (null != ouAttr)
        {
            ouAttr.setReferenceMetaClass(Constants.OU.FQN);
            emplParents.add("parent");
            attributes.add(ouAttr);
        }

        AttributeDescription teamAttr = fqns.contains(Constants.Team.FQN)
                ? new AttributeDescription(code + "_te",
                        Collections.<String> emptyList())
                : null;
        if (null != teamAttr)
        {
            teamAttr.setReferenceMetaClass(Constants.Team.FQN);
            emplParents.add("teams");
            attributes.add(teamAttr);
        }
        AttributeDescription emplAttr = new AttributeDescription(
                code + "_em", emplParents);
        emplAttr.setReferenceMetaClass(Constants.Employee.FQN);
        // Inserted at index 0 only after its parents list is complete, so the employee entry
        // always comes first.
        attributes.add(0, emplAttr);
        return attributes;
    }

    /**
     * Проверяет, добавляется ли обратная ссылка на несистемноредактируемый атрибут
     */
    private boolean isBackLinkToNotSystemEditable(AddAttributeAction action)
    {
        // Only back-link attributes are checked; every other type returns false.
        if (!"backBOLinks".equals(action.getTypeCode()))
        {
            return false;
        }
        String metaClassFqn = (String) action.getTypeProperties().getProperty("metaClassFqn");
        String code = (String) action.getTypeProperties().getProperty("backLinkAttr");
        MetaClass directMetaClass = metainfoService.getMetaClass(ClassFqn.parse(metaClassFqn));
        // A missing metaclass or attribute counts as editable, so the back link stays
        // system-editable.
        Attribute directAttribute = (directMetaClass != null ? directMetaClass.getAttribute(code) : null);
        return directAttribute != null && !isSystemEditable(directAttribute, directMetaClass);
    }

    /**
     * Проверяет, можно ли добавляться обратную ссылку с заданным атрибутом
     */
    private boolean isSystemEditable(@NotNull Attribute attr, MetaClass metaClass)
    {
        // For a part of an aggregate whose aggregator is not the responsible attribute, the
        // aggregator's flag decides instead of the part's own flag.
        if (AggregateAttributeUtils.isAggregated(attr)
                && !AggregateAttributeUtils.isResponsibleAttr(AggregateAttributeUtils.getAggregator(attr, metaClass)))
        {
            return AggregateAttributeUtils.getAggregator(attr, metaClass).isSystemEditable();
        }
        return attr.isSystemEditable();
    }

    /**
     * Дает настройку для атрибута из составного
     * @param code - код для атрибута
     */
    private String setAggregatedAttrs(String code, Collection<ClassFqn> fqns)
    {
        // Builds a quoted list of {'attr','parents'} entries in the same order as
        // getPreparedAttributes. OU adds 'parent' and Team adds 'teams' to the employee entry's
        // parents, and both lists are joined with StringUtilities.join.
        String singleAttrtemplate = "{'attr':'%1$s','parents':[%2$s]}";
        String allAttrstemplate = "[%1$s]";
        List<String> attributes = Lists.newArrayListWithCapacity(3);
        List<String> emplParents = Lists.newArrayListWithCapacity(2);

        if (fqns.contains(Constants.OU.FQN))
        {
            attributes.add(
                    String.format(singleAttrtemplate, code + "_ou", ""));
            emplParents.add("'parent'");
        }
        if (fqns.contains(Constants.Team.FQN))
        {
            attributes.add(String.format(singleAttrtemplate, code + "_te",
                    ""));
            emplParents.add("'teams'");
        }
        // The employee entry is inserted first, after its parents are known.
        attributes.add(0, String.format(singleAttrtemplate, code + "_em",
                StringUtilities.join(emplParents)));
        return String.format(allAttrstemplate, StringUtilities.join(attributes));
    }
}
