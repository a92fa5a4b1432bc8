/*
 * Helpers shared by metainfo action handlers. They create a declared attribute from an add action
 * and fill in its flags, type, presentations, scripts, default value and permitted links. They
 * reset attribute overrides, attribute group overrides and stored forms by dropping cache nodes,
 * turn default values given as DTOs or live objects into stored references, and search for back
 * links. Most methods take a MetaClassImpl and AttributeImpl from metainfoService, recalc the
 * attribute in each class reached by travels after a change, and save through persister. The
 * aggregate methods send one derived action per part through dispatch, so the normal handlers do
 * the per-part work.
 */
package ru.weldalix.metainfo.server.spi.dispatch;

import com.google.common.base.Function;
import com.google.common.base.Predicate;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.googlecode.functionalcollections.Block;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.inject.Inject;
import javax.inject.Named;

import net.customware.gwt.dispatch.server.Dispatch;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationEventPublisher;
import org.springframework.stereotype.Component;

import ru.weldalix.bcp.server.operations.OperationException;
import ru.weldalix.bcp.server.operations.OperationHelper;
import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.commons.shared.utils.CollectionUtils;
import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.server.attrdescription.resolvers.ResolverContext;
import ru.weldalix.core.server.attrdescription.resolvers.ResolverUtils;
import ru.weldalix.core.server.bo.permittedtyperelation.PermittedTypeRelationUtils;
import ru.weldalix.core.server.cache.CacheAdapter;
import ru.weldalix.core.server.cache.CacheNodeAdapter;
import ru.weldalix.core.server.catalog.ICatalogItem;
import ru.weldalix.core.server.componform.ComputableOnFormHelper;
import ru.weldalix.core.server.flex.FlexHelper;
import ru.weldalix.core.server.flex.attr.AttrStrategyFactory;
import ru.weldalix.core.server.flex.hbmbuilder.AttributeHbmBuilder;
import ru.weldalix.core.server.flex.spi.ReloadableSessionFactoryBean;
import ru.weldalix.core.server.metastorage.impl.metainfo.MetaStorageService;
import ru.weldalix.core.server.naming.INamingService;
import ru.weldalix.core.server.objectloader.IPrefixObjectLoaderService;
import ru.weldalix.core.server.script.ScriptInfoCacheService;
import ru.weldalix.core.server.script.ScriptService;
import ru.weldalix.core.server.templates.CompositeAttrHelper;
import ru.weldalix.core.server.util.MessageFacade;
import ru.weldalix.core.shared.AggregateContainer;
import ru.weldalix.core.shared.CatalogItemReference;
import ru.weldalix.core.shared.EntityReference;
import ru.weldalix.core.shared.IHasMetaInfo;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.core.shared.Script;
import ru.weldalix.core.shared.ScriptInfo;
import ru.weldalix.core.shared.TreeEntityReference;
import ru.weldalix.core.shared.dispatch.FastSelectionDtObjectTreeSelectionChange;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.dto.SimpleTreeDtObject;
import ru.weldalix.core.shared.settings.Settings;
import ru.weldalix.core.shared.utils.ObjectUtils;
import ru.weldalix.core.shared.utils.PermittedTypeUtils;
import ru.weldalix.metainfo.server.AbstractCancelMessage;
import ru.weldalix.metainfo.server.AfterAttributeAddEvent;
import ru.weldalix.metainfo.server.ClassMetainfoServiceException;
import ru.weldalix.metainfo.server.spi.MetaInfoHelper;
import ru.weldalix.metainfo.server.spi.MetainfoFormatters;
import ru.weldalix.metainfo.server.spi.MetainfoModification;
import ru.weldalix.metainfo.server.spi.MetainfoServiceBean;
import ru.weldalix.metainfo.server.spi.MetainfoServicePersister;
import ru.weldalix.metainfo.server.spi.RelationsInitializer;
import ru.weldalix.metainfo.server.spi.elements.AbstractAttributeInfo;
import ru.weldalix.metainfo.server.spi.elements.AttributeGroupDeclarationImpl;
import ru.weldalix.metainfo.server.spi.elements.AttributeImpl;
import ru.weldalix.metainfo.server.spi.elements.AttributeOverrideImpl;
import ru.weldalix.metainfo.server.spi.elements.AttributeTypeImpl;
import ru.weldalix.metainfo.server.spi.elements.DeclaredAttributeImpl;
import ru.weldalix.metainfo.server.spi.elements.ElementHelper;
import ru.weldalix.metainfo.server.spi.elements.MetaClassImpl;
import ru.weldalix.metainfo.server.spi.elements.PresentationImpl;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.Constants;
import ru.weldalix.metainfo.shared.MetainfoUtils;
import ru.weldalix.metainfo.shared.dispatch2.AddAttributeAction;
import ru.weldalix.metainfo.shared.dispatch2.EditAttributeAction;
import ru.weldalix.metainfo.shared.dispatch2.ResetAttributeAction;
import ru.weldalix.metainfo.shared.elements.AggregateAttributeType;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.AttributeDescription;
import ru.weldalix.metainfo.shared.elements.AttributeType;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfo.shared.elements.ObjectAttributeType;
import ru.weldalix.metainfo.shared.elements.TimerAttributeType;

/**
 * Для переиспользования в хендлерах экшенов
 *
 */
@Component
public class HandlerUtils
{

    /**
     * Turns a value into its case title: for an IHasMetaInfo item, the title of the metaclass
     * found by the item's own FQN; for anything else, its string form. It is an inner, non-static
     * class because it reads the enclosing metainfoService.
     */
    private class CaseTitleExtractor implements Function<Object, String>
    {
        @Override
        public String apply(Object item)
        {
            if (item instanceof IHasMetaInfo)
            {
                ClassFqn fqn = ((IHasMetaInfo)item).getMetaClass();
                // The title depends only on the item's metaclass, so items of one case give equal
                // strings, which validatePermittedTypes then merges in a set.
                return metainfoService.getMetaClass(fqn).getTitle();
            }
            return StringUtilities.toString(item);
        }
    }

    private static final Logger LOG = LoggerFactory.getLogger(HandlerUtils.class);

    @Inject
    private MetainfoServiceBean metainfoService;
    @Inject
    private MetainfoServicePersister persister;
    @Inject
    private ApplicationEventPublisher eventPublisher;
    @Inject
    private MessageFacade messages;
    /**
     * The cache whose nodes clearCacheRecursive removes; resets of attributes, groups and forms
     * all end up here.
     */
    @Inject
    @Named("jbCache")
    private CacheAdapter cache;
    @Inject
    private AttrStrategyFactory attrStrategyFactory;
    @Inject
    private RelationsInitializer relationsInitializer;
    @Inject
    private FlexHelper flexHelper;
    @Inject
    private MetainfoFormatters metainfoFormatters;
    @Inject
    private MetainfoUtils metainfoUtils;
    /**
     * Used by editAggregateAttributes and resetAggregateAttribute to run one derived action per
     * part through the regular handlers.
     */
    @Inject
    private Dispatch dispatch;
    @Inject
    private MetaInfoHelper metainfoHelper;
    @Inject
    private ScriptService scriptService;
    @Inject
    private OperationHelper operationHelper;
    @Inject
    private ReloadableSessionFactoryBean sessionFactory;
    @Inject
    private PermittedTypeRelationUtils permittedTypeRelationUtils;

    @Inject
    private MetaStorageService metaStorageService;

    /**
     * modify() is called before changes by setDefaultValue and the deprecated editPermittedLinks;
     * the non-deprecated editPermittedLinks expects it to be called already.
     */
    @Inject
    private MetainfoModification metainfoModification;

    @Inject
    private ResolverUtils resolverUtils;
	@Inject
	private CompositeAttrHelper compositeAttrHelper;
	@Inject
	private INamingService namingService;

    @Inject
    private ComputableOnFormHelper computableOnFormHelper;

    @Inject
    private IPrefixObjectLoaderService objectLoader;

    /**
     * Holds script info per attribute: addAttribute adds an entry and resetAttributes removes it
     * before dropping the override.
     */
    @Inject
    private ScriptInfoCacheService cacheService;

    /**
     * Тоже что и {@link #addAttribute(AddAttributeAction, MetaClassImpl, boolean, boolean)}, только автоматически выставляет необходимость
     * системного редактирования атрибута, основываясь на типе атрибута изAddAttributeAction.
     *
     * @return Добавленный атрибут
     */
    public DeclaredAttributeImpl addAttribute(AddAttributeAction action, MetaClassImpl metaClass)
    {
    	// Passing true does not force the flag on, because the called method can only lower it,
    	// for example for a type in NOT_EDITABLE_ATTRIBUTE_TYPES or a computable attribute; no
    	// null-parent relation is created.
    	return addAttribute(action, metaClass, true, false);
    }

    /**
     * Добавление атрибута Action. Записывает необходимые данные о нем
     * в соответствующие элементы метаинформационной модели.
     *
     * @param isSystemEditable - true, если атрибут можно редактировать. Предпочтительнее пердавать значение false
     */
    public DeclaredAttributeImpl addAttribute(AddAttributeAction action, MetaClassImpl metaClass, boolean isSystemEditable, boolean createNullParentRelation)
	{
		final String typeCode = action.getTypeCode();

		// The caller's flag survives only if the type is editable and the action is not
		// computable; a caller's false always stays false.
		isSystemEditable &= !Constants.NOT_EDITABLE_ATTRIBUTE_TYPES.contains(typeCode) && !action.isComputable();
		IProperties typeProperties = action.getTypeProperties();

		// Read before removal so the permitted classes are not stored by setType as a type
		// property; they are applied later through editPermittedLinks.
		@SuppressWarnings("unchecked")
		Set<ClassFqn> permittedTypes = (Set<ClassFqn>)typeProperties.getProperty("permittedTypes");
		// удаляем свойство с информацией о разрешенных классах для типов с разрешенными классами
		typeProperties.removeProperty("permittedTypes");

		// добавляем новый атрибут в указанный класс и заполняем его свойства
		DeclaredAttributeImpl attr = metaClass.addDeclaredAttribute(action.getCode());
		// A user-added attribute is not hardcoded, so setDefaultValue later writes its default on
		// this declaration rather than on an override.
		attr.setHardcoded(false);
		// устанавливаем признак редактируемости атрибута
		boolean isComputable = Boolean.TRUE.equals(action.isComputable());
		boolean isDeterminable = Boolean.TRUE.equals(action.isDeterminable());
		boolean isComposite = Boolean.TRUE.equals(action.isComposite()); //составной атрибут
		boolean hasGenerationRule = Boolean.TRUE.equals(action.isUseGenerationRule()); //используется правило генерации
		// проверяем атрибут на редактируемость/не редактируемость: атрибут будет редактируем, если
		// о нем не будет информации о вычисляемости, определяемости и
		// если пользователем помечен как редактируемый
		boolean editable = !(isComputable || isDeterminable || isComposite) && action.isEditable();
		boolean editableInLists =  editable && Boolean.TRUE.equals(action.isEditableInLists());
		boolean computableOnForm = Boolean.TRUE.equals(action.isComputableOnForm());
		attr.setEditable(editable);
		attr.setEditableInLists(editableInLists);
		attr.setSystemRequired(false);
		attr.setSystemEditable(isSystemEditable);
		attr.setSystemUnique(false);
		attr.setComputable(isComputable);
		attr.setDeterminable(isDeterminable);
		// The same three kinds exclude script filtering; for them the filtration script is
		// replaced by an empty string below.
		boolean filteredByScript = !(isComputable || isDeterminable || isComposite) && action.isFilteredByScript();
		attr.setUnique(editable && action.isUnique());
        // The combined attribute view is fetched and recalculated so that the script setup below
        // works on the state that includes the new declaration.
        AttributeImpl attribute = metaClass.getAttribute(action.getCode());
        attribute.recalc();

        setAttrFiltrationByScript(filteredByScript, filteredByScript ? action.getScriptForFiltration() : "", attr, metaClass.getFqn().asString(), attribute);


		// A computable attribute is required only when its code is "parent". Example: computable
		// "parent" marked required gives true; computable "total" marked required gives false.
		attr.setRequired(
				("parent".equals(action.getCode()) ||
				!isComputable) && action.isRequired());

		// Title and description are stored under the current language only.
		attr.addTitle(metainfoService.getCurrentLang(), action.getTitle());
		attr.addDescription(metainfoService.getCurrentLang(), action.getDescription());
        setAttrComputedOnForm(computableOnForm, action.getComputableOnFormScript(), attr, metaClass, attribute);

        // The type is set before getStrategy below, since the accessor strategy is chosen from the
        // attribute's type.
        setType(typeCode, attribute.getType(), typeProperties);
        // The view presentation is processed first with true, then the edit presentation with
        // false.
        setPresentation(typeCode, attr.getViewPresentation(), action.getViewPresentation(), true);
        setPresentation(typeCode, attr.getEditPresentation(), action.getEditPresentation(), false);
        // Computable attributes get their script and the fixed "computableAccessor"; all others
        // get the accessor of the storage strategy for their type.
        if (isComputable)
        {
            attr.setScript(action.getScript());
            attr.setAccessor("computableAccessor");
        }
        else
        {
            attr.setAccessor(getStrategy(attribute).getAccessor());
        }
        if (isComposite)
        {
            attr.setTemplate(action.getTemplate());
        }

        // The determiner and generation rule are cleared when their flags are off, so values sent
        // with the action are dropped in that case.
        attr.setDeterminer(isDeterminable ? action.getDeterminer() : null);
        attr.setUseGenerationRule(hasGenerationRule);
        attr.setGenerationRule(hasGenerationRule ? action.getGenerationRule() : null);
        // The default is stored only when the action has one and it is not script-based; see
        // setAttrDefaultValue.
        setAttrDefaultValue(attribute, attr, action.isDefaultByScript(),
                action.hasDefaultValue(), action.getDefaultValue(), action.getScriptForDefault(), metaClass.getFqn().asString());

        AttributeType type = attribute.getType().cast();
        // For a determinable object attribute, the permitted types become just the class of its
        // related metaclass, and the set sent with the action is ignored.
        permittedTypes = isDeterminable && type instanceof ObjectAttributeType
                ? Sets.newHashSet(((ObjectAttributeType)type).getRelatedMetaClass().fqnOfClass())
                : permittedTypes;

        cacheService.addAttributeInfo(attr, metaClass, attribute);

        // A second recalc picks up type, accessor and default, which editPermittedLinks reads
        // next.
        attribute.recalc();
        editPermittedLinks(attribute, permittedTypes);
        metaClass.travels(new Block<MetaClassImpl>()
        {
            @Override
            public void apply(@Nonnull MetaClassImpl input)
            {

                // Each class reached by travels refreshes its own view of the new attribute, so
                // subclasses see it too.
                input.getAttribute(action.getCode()).recalc();
            }
        });

        // The relation is created with the flex dependencies of the new code;
        // createNullParentRelation is passed through unchanged.
        relationsInitializer.createRelation(metaClass, attr.getCode(),
                ElementHelper.initFlexDepends(attr.getCode()), createNullParentRelation);

		// The naming and template checks run only after the attribute is already in the class; a
		// failure throws ClassMetainfoServiceException from here.
		if (hasGenerationRule)
		{
			validateGenerationRule(action);
		}

		if (isComposite)
		{
			validateTemplate(action);
		}

		// isNew=true adds the code length and many-to-many table checks to the uniqueness and
		// default checks.
		validateAttribute(attribute, true);
		// The event is published only after all validation has passed.
		eventPublisher.publishEvent(new AfterAttributeAddEvent(attribute));

		return attr;
	}

    /**
     * Проверка, используется ли таймер с кодом <code>timerDefinitionCode</code> в атрибуте
     *
     * @param timerDefinitionCode код таймера, использование которого проверяется
     * @param errorMessageCode код сообщения об ошибке, если таймер используется в атрибуте
     */
    public void checkTimerUsageInAttr(String timerDefinitionCode, String errorMessageCode)
    {
        // Collects the full titles of every timer attribute that uses the code.
        List<String> attrs = Lists.newArrayList();
        for (MetaClass clz : metainfoService.getMetaClasses())
        {
            for (Attribute attr : clz.getAttributes())
            {
                // Skips attributes that are not "timer" or "backTimer". It also skips attributes
                // inherited unchanged, that is, neither overridden nor declared in this class. An
                // attribute is therefore counted in its declaring class and in each class that
                // overrides it.
                if (!("timer".equals(attr.getType().getCode()) || "backTimer".equals(attr.getType().getCode())) ||
                        !attr.isOverrided() && !attr.getDeclaredMetaClass().equals(clz.getFqn()))
                {
                    continue;
                }
                TimerAttributeType attrType = (TimerAttributeType)attr.getType().cast();
                if (timerDefinitionCode.equals(attrType.getTimerDefinitionCode()))
                {
                    attrs.add(metainfoFormatters.getFullAttrTitle(clz, attr));
                }
            }
        }
        // An empty list returns normally; otherwise the message gets the localized timer title and
        // the joined attribute titles.
        if (!attrs.isEmpty())
        {
            throw new ClassMetainfoServiceException(messages.getMessage(errorMessageCode,
                    metainfoUtils.getLocalizedValue(
                            metainfoService.getTimerDefinition(timerDefinitionCode)
                            .getTitle()),
                    StringUtilities.join(attrs)));
        }
    }

    /**
     * Помещает в строку сообщение о запрете удаления <code>deletedTypeCode</code> и перечисление ошибок, возвращенных <code>event</code>.
     */
    public StringBuilder getAfterDeleteErrorMessage(AbstractCancelMessage event, String deletedTypeCode)
    {
        // Each event message is prefixed with the localized type name and ended with ". ".
        // Example: type "Class" and messages "a","b" give "Class a. Class b. ". No messages give
        // an empty builder.
        StringBuilder error = new StringBuilder();
        String deletedObjType = messages.getMessage(deletedTypeCode);
        for (String msg : event.getMessages())
        {
            error.append(deletedObjType).append(' ').append(msg).append(". ");
        }
        return error;
    }

    /** Удаление ноды кеша со всеми детьми */
	public void clearCacheRecursive(CacheNodeAdapter node)
	{
		// A null node is ignored, so callers can pass a getCacheNode() result without checking it.
		if (null == node) return;
		cache.removeNode(node);
	}

    /**
     * Редактирование выбранных полей атрибута "Агрегация данных"
     *
     * @param action событие смены атрибута, содержащее сведения об обновлении данных в соотв. атрибуте
     */
    public void editAggregateAttributes(EditAttributeAction action, MetaClassImpl metaClass)
            throws DispatchException
    {
        // The attribute's type must be an aggregate; the cast fails otherwise.
        final AttributeImpl attribute = metaClass.getAttribute(action.getCode());
        final AggregateAttributeType type = (AggregateAttributeType)attribute.getType().cast();

        for (AttributeDescription desc : type.getAttributes())
        {
            // Each part names a reference metaclass and the code of a part attribute in the same
            // class.
            final String fqn = desc.getReferenceMetaClass().getId();
            final ClassFqn classFqn = ClassFqn.parse(fqn);
            final String aggrAttrCode = desc.getAttribute();
            final AttributeImpl aggrAttr = metaClass.getAttribute(aggrAttrCode);
            // The part keeps its current permitted types in the edit it receives.
            ArrayList<ClassFqn> permittedTypes = Lists.newArrayList(aggrAttr.getType().getPermittedTypes());
            Object defaultValue = null;

            // Only the part whose class matches gets a non-null default, taken from the aggregate
            // default's parent chain.
            defaultValue = getAggregateAttrDefaultValue(action.getDefaultValue(), classFqn);

            // The part's own title is kept, while the description and fixed aggregate view and
            // edit properties come from the aggregate.
            final EditAttributeAction aggregatedAttrsAction = new EditAttributeAction(action.getFqn(), aggrAttrCode,
                    aggrAttr.getTitle(), action.getDescription(), false, false, false, permittedTypes,
                    Constants.AggregateAttributeType.VIEW_PROPS, Constants.AggregateAttributeType.EDIT_PROPS, defaultValue);

            // The regular handler for EditAttributeAction does the per-part work; its
            // DispatchException propagates, and parts after a failing one are not edited.
            dispatch.execute(aggregatedAttrsAction);
        }
    }

    /**
     * Always returns true, even for a null group, in which case nothing is cleared.
     */
    public boolean resetAttributeGroup(MetaClassImpl metaClass, AttributeGroupDeclarationImpl group)
    {
        if (null == group) return true;
        LOG.debug("Reset attribute group '" + group.getCode() + "' for " + metaClass.getFqn());
        clearCacheRecursive(group.getCacheNode());
        return true;
    }

    /**
     * Returns true when the class has at least one group override, each of which has had its cache
     * node cleared.
     */
    public boolean resetAttributeGroups(MetaClassImpl metaClass)
    {
        boolean changed = false;
        for (AttributeGroupDeclarationImpl grp : metaClass.getAttributeGroupsOverride())
        {
            resetAttributeGroup(metaClass, grp);
            changed = true;
        }
        return changed;
    }

    /**
     * Сбрасывает переопределения атрибутов метакласса, удовлетворяющих фильтру
     * @param filter предикат для отбора сбрасываемых атрибутов
     */
    public boolean resetAttributes(MetaClassImpl metaClass, Predicate<Attribute> filter)
    {
        // The debug check is read once, before the loop.
        boolean debugEnabled = LOG.isDebugEnabled();
        boolean needSave = false;
        for (AttributeOverrideImpl attr : metaClass.getAttributeOverrides())
        {
            final String attrCode = attr.getCode();
            final AttributeImpl attribute = metaClass.getAttribute(attrCode);
            // The filter sees the combined attribute, not the override itself.
            if (filter.apply(attribute))
            {
                // The script info is removed while the attribute still reflects the override, then
                // the override's cache node is dropped.
                cacheService.removeAttributeScriptsInfoFromCache(attribute);
                if (debugEnabled) LOG.debug("Reset attribute '{}' for {}", attrCode, metaClass.getFqn());
                clearCacheRecursive(attr.getCacheNode());
                needSave = true;
                // Every class reached by travels recalculates the attribute so the removed
                // override stops showing.
                metaClass.travels(new Block<MetaClassImpl>()
                {
                    @Override
                    public void apply(@Nonnull MetaClassImpl input)
                    {

                        input.getAttribute(attrCode).recalc();
                    }
                });
            }
        }
        // Nothing is saved here; true tells the caller that at least one override was reset.
        return needSave;
    }

    public void resetUI(ClassFqn fqn)
    {
        final MetaClassImpl metaclass = metainfoService.getMetaClass(fqn);
        // The stored forms of the class are the keys of its "uiuser" multi-property.
        Set<String> keys = metaclass.getCacheNode().getMultiPropertyKeys("uiuser");
        for (String formId : keys)
        {
            // Each form is removed from the cache node and deleted through persister.
            resetUI(metaclass, fqn, formId);
        }
    }

    public void resetUI(ClassFqn fqn, String formId)
    {
        LOG.debug("Reset form '{}' for {}", formId, fqn);
        final MetaClassImpl metaclass = metainfoService.getMetaClass(fqn);
        resetUI(metaclass, fqn, formId);
    }

    public void setAttrComputedOnForm(boolean computableOnForm, @Nullable String computableOnFormScript,
                                      AbstractAttributeInfo attr, MetaClass metaClass, AttributeImpl attribute)
    {
        // The flag and script are set first; isComputableOnForm is then read back from the
        // attribute.
        attr.setHasComputableEditValue(computableOnForm);
        attr.setScriptForEditValue(computableOnFormScript);
        if (attr.isComputableOnForm())
        {
            // The script is run at configuration time with null subject and form; its result is
            // taken as the list of attribute codes it depends on.
            Map<String, Object> bindings = Maps.newHashMap();
            bindings.put("subject", null);
            bindings.put("form", null);

            ScriptInfo scriptInfo = attr.getComputableOnFormScriptInfo();
            List<String> scriptResult = (List<String>)scriptService.execute(new Script(attr.getComputableOnFormScript(), scriptInfo), bindings);

            // A null result counts as no dependencies, so the loop check below still runs on an
            // empty list.
            if (null == scriptResult)
            {
                scriptResult = Collections.emptyList();
            }

            attr.setAttrsUsedInEditValueScript(scriptResult);
            // Throws if the collected dependencies form a loop through other computed-on-form
            // attributes.
            computableOnFormHelper.assertNoLoopDependency(attr);
        }
        else
        {
            // When the flag is off, the script and its dependency list are cleared even if a
            // script was passed.
            attr.setScriptForEditValue(null);
            attr.setAttrsUsedInEditValueScript(null);
        }
    }

    public void setAttrDefaultValue(AttributeImpl attribute,
                                    AbstractAttributeInfo attr, Boolean defaultByScript,
                                    boolean hasDefaultValue, @Nullable Object defaultValue, @Nullable String scriptForDefault, String metaclassFqn)
    {
        // A null defaultByScript counts as false.
        attr.setDefaultByScript(Boolean.TRUE.equals(defaultByScript));
        attr.setScriptForDefault(scriptForDefault);

        // The default is resolved for this attribute, then turned into stored references. With no
        // default or a script default, null is stored whatever value was passed, while
        // scriptForDefault is stored either way.
        if (hasDefaultValue && !Boolean.TRUE.equals(defaultByScript))
        {
            defaultValue = transferDefaultValue(
                    resolverUtils.resolv(new ResolverContext(attribute, defaultValue)));
        }
        else
        {
            defaultValue = null;
        }
        attr.setDefaultValue(defaultValue);
    }

    public void setAttrFiltrationByScript(boolean filteredByScript,
                                          @Nullable String scriptForFiltration, AbstractAttributeInfo attr, String metaClassFqn, AttributeImpl attribute)
    {
        // Same pattern as setAttrComputedOnForm, but only "subject" is bound and nothing is
        // cleared when the flag is off.
        attr.setFilteredByScript(filteredByScript);
        attr.setScriptForFiltration(scriptForFiltration);
        if (attr.isFilteredByScript())
        {
            Map<String, Object> bindings = Maps.newHashMap();
            bindings.put("subject", null);

            ScriptInfo scriptInfo = attr.getScriptForFiltrationInfo();
            List<String> scriptResult = (List<String>)scriptService.execute(new Script(attr.getScriptForFiltration(), scriptInfo), bindings);

            // A null script result is stored as an empty dependency list.
            if (null == scriptResult)
            {
                scriptResult = Collections.emptyList();
            }

            List<String> attrsUsedInScript = scriptResult;
            attr.setAttrsUsedInScript(attrsUsedInScript);
        }
    }

    public void setDefaultValue(String fqn, String code, Object defaultValue)
    {
        // Opens the modification before any change, as the other edits in this call need it.
        metainfoModification.modify();
        MetaClassImpl metaClass = metainfoService.getMetaClass(ClassFqn.parse(fqn));
        final AttributeImpl attribute = metaClass.getAttribute(code);
        // The raw value is resolved against the attribute before it is stored.
        defaultValue = resolverUtils.resolv(new ResolverContext(attribute, defaultValue));
        DeclaredAttributeImpl declaredAttribute = metaClass.getDeclaredAttribute(code);
        // A non-hardcoded attribute declared in this class takes the default on its declaration.
        // Otherwise an override is used, and one is created if the class has none.
        if (!attribute.isHardcoded() && null != declaredAttribute)
        {
            declaredAttribute.setDefaultValue(transferDefaultValue(defaultValue));
        }
        else
        {
            AttributeOverrideImpl override = metaClass.getAttributeOverride(code);
            override = override == null ? metaClass.addAttributeOverride(code) : override;
            override.setDefaultValue(transferDefaultValue(defaultValue));
        }
        // The class is saved first, then a schema update is registered for the attribute, then it
        // is recalculated.
        persister.persist(metaClass);
        sessionFactory.registerSchemaUpdateSyncronization(attribute);
        attribute.recalc();
        // For an aggregate attribute, a DtObject default is copied to each part whose reference
        // class the DTO's class is a case of. Example: parts for A and B with a DTO of a case of B
        // set only B's part. Each copy repeats this whole method, including its save.
        if (Constants.AggregateAttributeType.CODES.contains(attribute.getType().getCode()))
        {
            AggregateAttributeType type = (AggregateAttributeType)attribute.getType().cast();

            if (defaultValue instanceof DtObject)
            {
                DtObject dto = (DtObject)defaultValue;
                ClassFqn defaultValueFqn = dto.getMetainfo();
                for (AttributeDescription description : type.getAttributes())
                {
                    ClassFqn descriptionFqn = ClassFqn
                            .parse(description.getReferenceMetaClass().getId());
                    if (defaultValueFqn.isCaseOf(descriptionFqn))
                    {
                        setDefaultValue(fqn, description.getAttribute(), defaultValue);
                    }
                }
            }
        }
    }

    public void setPresentation(String typeCode, PresentationImpl presentImpl, IProperties presentProps,
            boolean isViewPresentation)
    {
        // The presentation code and sort attribute come from the submitted properties.
        String code = (String)presentProps.getProperty("code");
        String attrCodeForSort = (String)presentProps.getProperty("selectSorting");
        metainfoHelper.processAttributePresentation(null, null, presentImpl, typeCode,
                isViewPresentation, code);

        // A blank selectSorting leaves any existing value on the presentation unchanged.
        if (!StringUtilities.isEmptyTrim(attrCodeForSort))
        {
            presentImpl.setProperty("selectSorting", attrCodeForSort);
        }
        // suggestionClassFqn is kept only for "stringEditWithCatalogSuggestion"; any other code
        // removes it, so switching presentations drops it.
        if ("stringEditWithCatalogSuggestion".equals(code))
        {
            presentImpl.setProperty("suggestionClassFqn",
                    presentProps.getProperty("suggestionClassFqn"));
        }
        else
        {
            presentImpl.removeProperty("suggestionClassFqn");
        }
    }

    /**
     * Установка типа атрибута
     */
    public void setType(final String typeCode, AttributeTypeImpl typeImpl, IProperties typeProperties)
    {
        typeImpl.setCode(typeCode);
        // The link and catalog types require a non-empty "metaClassFqn"; without one no property
        // is stored and the exception is thrown.
        if ("object".equals(typeCode)
                || "catalogItem".equals(typeCode)
                || "catalogItemSet".equals(typeCode)
                || ("boLinks".equals(typeCode))
                || "backBOLinks".equals(typeCode))
        {
            String targetMetaclassId = (String)typeProperties.getProperty("metaClassFqn");

            if (StringUtilities.isEmpty(targetMetaclassId))
                throw new ClassMetainfoServiceException(
                        "For object attribute type the target Metaclass is not specified");
        }
        // All remaining properties are stored as the type's additional properties.
        typeImpl.setAddProperties(typeProperties);
    }

    /**
     * Сброс настроек формы метакласса
     */
    private void resetUI(MetaClassImpl metaclass, ClassFqn fqn, String formId)
    {
        // The form is dropped from the cache node before its stored copy is deleted.
        metaclass.getCacheNode().removeFromMultiProperty("uiuser", formId);
        persister.deleteUI(fqn, formId);
    }

    private void validateGenerationRule(AddAttributeAction action)
	{
		// The rule is checked against the target class and the type code; the message shows the
		// rejected rule.
		if (!namingService.checkRule(action.getFqn(), action.getTypeCode(), action.getGenerationRule()))
			throw new ClassMetainfoServiceException(
					messages.getMessage("naming.ruleNotValid", action.getGenerationRule()));
	}

    private void validateTemplate(AddAttributeAction action)
    {
        compositeAttrHelper.validateTemplate(action.getFqn(), action.getCode(), action.getTemplate());
    }

    protected AttributeHbmBuilder getStrategy(Attribute attr)
	{
		return attrStrategyFactory.getStrategy(attr);
	}

    public void validateAttribute(AttributeImpl attribute, boolean isNew)
    {
        if (isNew)
        {
            metainfoService.validateIdLength(attribute.getCode());
            flexHelper.checkManyToManyTableUnique(attribute);
        }
        // A unique attribute needs a storage strategy that supports uniqueness, otherwise an
        // exception is thrown.
        if (attribute.isUnique() && !attrStrategyFactory.getStrategy(attribute).isSupportUnique())
            throw new ClassMetainfoServiceException(
                    messages.getMessage("MetaClassImpl.attribute.cantBeUnique"));

        // For a fastSelectionTree default, the stored value is cast to a list of selection changes
        // and each uuid is passed to objectLoader.getL10n; the returned titles are not kept.
        if ("fastSelectionTree".equals(attribute.getEditPresentation().getCode())
                && attribute.getDefaultValue() != null)
        {
            List<FastSelectionDtObjectTreeSelectionChange> defValue = (List<FastSelectionDtObjectTreeSelectionChange>) attribute
                    .getDefaultValue();
            for (FastSelectionDtObjectTreeSelectionChange selChange : defValue)
                objectLoader.getL10n(selChange.uuid);
        }
    }

    public Object transferDefaultValue(@Nullable Object obj)
    {
        // The order of checks matters: the tree case is tested before the plain DtObject case, so
        // a tree DTO that is also a DtObject takes the tree branch. A null value matches no branch
        // and is returned as null.
        if (obj instanceof AggregateContainer)
        {
            AggregateContainer cnt = (AggregateContainer)obj;
            return AggregateContainer.AGGREGATE_VALUE_EXTRACTOR.apply(cnt);
        }
        else if (obj instanceof SimpleTreeDtObject)
        {
            SimpleTreeDtObject treeDto = (SimpleTreeDtObject)obj;
            // The adaptee is converted by the same method, and the result is expected to be an
            // EntityReference.
            EntityReference adaptee = (EntityReference)transferDefaultValue(treeDto.getAdaptee());
            // A dropped or absent parent makes the recursive call below return null, so the
            // reference has no parent.
            DtObject treeDtoParent = treeDto.getParent();

            // родитель, UUID которого совпадает с идентификатором его метакласса, не сохраняется
            if (null != treeDtoParent && treeDtoParent.getUUID().equals(treeDtoParent.getMetaClass().getId()))
            {
                treeDtoParent = null;
            }

            TreeEntityReference parent = (TreeEntityReference)transferDefaultValue(treeDtoParent);
            return new TreeEntityReference(adaptee, parent);
        }
        else if (obj instanceof DtObject)
        {
            DtObject dto = (DtObject)obj;
            ClassFqn fqn = dto.getMetainfo();
            // The Java class mapped to the DTO's FQN decides between a catalog item reference and
            // a plain entity reference.
            Class<?> clz = metainfoService.getJavaClass(fqn);
            if (ICatalogItem.class.isAssignableFrom(clz))
            {
                return new CatalogItemReference(fqn.toString(), dto);
            }
            else
            {
                return new EntityReference(dto);
            }
        }
        else if (obj instanceof IHasMetaInfo)
        {
            IHasMetaInfo v = (IHasMetaInfo)obj;
            ClassFqn fqn = v.getMetaClass();
            // For live objects, the instance type decides instead, and catalog items also carry
            // their code.
            if (ICatalogItem.class.isInstance(v))
            {
                return new CatalogItemReference(fqn.toString(), (IUUIDIdentifiable)v, ((ICatalogItem)v).getCode());
            }
            else
            {
                return new EntityReference((IUUIDIdentifiable)v);
            }
        }
        else if (obj instanceof Collection<?>)
        {
            // Any collection, sets included, becomes a new list of converted elements in iteration
            // order; other values such as strings are returned unchanged.
            List<Object> list = Lists.newArrayList();
            for (Object o : ((Collection<?>)obj))
            {
                list.add(transferDefaultValue(o));
            }
            return list;
        }
        return obj;
    }

	/**
	 * Редактирование разрешенных типов связи по атрибуту. Предполагается, что модификация уже открыта.
	 */
	public void editPermittedLinks(AttributeImpl attribute, Collection<ClassFqn> permittedTypes)
	{
		final ClassFqn fqn = attribute.getMetaClass().getFqn();
		final String attrCode = attribute.getCode();
		final String attrTypeCode = attribute.getType().getCode();

		// Returns without change for types outside WITH_PERMITTED_TYPES_ATTR_TYPES or when no
		// permitted types are given.
		if (!Constants.WITH_PERMITTED_TYPES_ATTR_TYPES.contains(attrTypeCode) ||
				ObjectUtils.isEmpty(permittedTypes))
		{
			return;
		}

		// Copied into a set so that duplicates are dropped before validation.
		Set<ClassFqn> fqns = Sets.newHashSet(permittedTypes);
		// May throw OperationException before any relation is changed.
		validatePermittedTypes(fqn, attrCode, attrTypeCode, fqns);

		// For direct links, the relation on this attribute is updated, then the attribute and its
		// back links are recalculated.
		if ("object".equals(attrTypeCode)
				|| "boLinks".equals(attrTypeCode))
		{
			permittedTypeRelationUtils.updateSlave(fqn, attrCode, fqns);
			permittedTypeRelationUtils.recalcAttribute(fqn, attrCode);
			permittedTypeRelationUtils.recalcBackLinksFor(attribute);
		}
		else
		{
			if ("backBOLinks".equals(attrTypeCode))
			{
				// A back link stores its restriction on the direct attribute named by
				// "backLinkAttr" in the class given by "metaClassFqn". That class is updated,
				// recalculated and saved here; the current class is left for the caller to save.
				ClassFqn slaveType = ClassFqn.parse((String)attribute.getType().getProperty("metaClassFqn"));
				String directAttrCode = (String)attribute.getType().getProperty("backLinkAttr");
				final MetaClassImpl directMetaClass = metainfoService.getMetaClass(slaveType);

				permittedTypeRelationUtils.updateMaster(fqn, directAttrCode, slaveType, fqns);
				permittedTypeRelationUtils.recalcAttribute(slaveType, directAttrCode);
				permittedTypeRelationUtils.recalcBackLinksFor(directMetaClass.getAttribute(directAttrCode));
				persister.persist(metainfoService.getMetaClass(slaveType));
			}
		}
	}

	/**
	 * @deprecated
	 * Редактирование разрешенных типов связи.
	 */
	@Deprecated
	public void editPermittedLinks(String attrTypeCode, String attrCode, ClassFqn fqn,
			Collection<ClassFqn> permittedTypes)
	{
		// Unlike the other overload, this one opens the modification itself and saves the class
		// afterwards.
		metainfoModification.modify();

		final MetaClassImpl metaClass = metainfoService.getMetaClass(fqn);
		final AttributeImpl attribute = metaClass.getAttribute(attrCode);

		editPermittedLinks(attribute, permittedTypes);
		persister.persist(metaClass);
	}

    private void validatePermittedTypes(ClassFqn fqn, String attrCode, String attrTypeCode, Set<ClassFqn> fqns)
    {
        // The check covers only link types, and it is skipped when this class has no attribute
        // info for the code.
        final AbstractAttributeInfo attribute = metainfoService.getMetaClass(fqn).getAttributeInfo(attrCode);

        // значение по умолчанию проверяется только для ссылочных атрибутов
        if (!Constants.LINK_ATTRIBUTE_TYPES.contains(attrTypeCode) || attribute == null)
        {
            return;
        }
        // The stored default is resolved into values before it is compared with the permitted
        // classes.
        Object defaultValue = operationHelper.resolveDefaultValue(attribute.getDefaultValue());

        final Collection<Object> notPermittedValues = PermittedTypeUtils
                .getNotPermittedValues(defaultValue, PermittedTypeUtils.getIsPermittedPredicate(fqns));
        if (!notPermittedValues.isEmpty())
        {
            final Collection<String> titles = CollectionUtils
                    .transform(notPermittedValues, PermittedTypeUtils.TITLE_EXTRACTOR);
            // Case titles go into a set, so two rejected values of one case name it once.
            final Collection<String> caseTitles = Sets
                    .newHashSet(CollectionUtils.transform(notPermittedValues, new CaseTitleExtractor()));

            final String message = messages.getMessage("HandlerUtils.validatePermittedTypes.error",
                    StringUtilities.join(titles), StringUtilities.join(caseTitles));

            // Both the value titles and their case titles are listed in the message.
            throw new OperationException(message, true);
        }
    }

	/**
	 * Находит бэклинки для поданного атрибута
	 *
	 * @param directAttr - атрибут, для которого будут найдены бэклинки.
	 * 						Напрямую связанный с другим атрибутом type должен быть либо "object" либо "boLinks"
	 * @return Коллекция бэкЛинков для поданного атрибута(напрямую связанные с ним атрибуты).
	 */
	public List<Attribute> findBackBOLinks(Attribute directAttr)
	{
		List<Attribute> result = Lists.newArrayList();

		final String typeCode = directAttr.getType().getCode();
		// Other type codes have no back links, and an empty list is returned for them.
		if (!"object".equals(typeCode) && !"boLinks".equals(typeCode))
		{
			return result;
		}

		// The host starts as the class-level FQN; when the declaring metaclass passes isSomeClass
		// against it, the declaring metaclass is used instead.
		ClassFqn hostClassFqn = directAttr.getMetaClass().getFqn().fqnOfClass();
		if (hostClassFqn.isSomeClass(directAttr.getDeclaredMetaClass()))
		{
			hostClassFqn = directAttr.getDeclaredMetaClass();
		}

		// The search starts at the class the direct attribute points to.
		ClassFqn targetFqn = ((ObjectAttributeType)directAttr.getType().cast()).getRelatedMetaClass();

		Queue<ClassFqn> queue = Lists.newLinkedList();
		queue.add(targetFqn);

		while (!queue.isEmpty())
		{
			MetaClass metaClass = metainfoService.getMetaClass(queue.poll());
			// Breadth-first: each visited metaclass queues its children, so every descendant of
			// the target is scanned.
			queue.addAll(metaClass.getChildren()); // все наследники metaClass
			for (Attribute attr : metaClass.getAttributes())
			{
				final AttributeType type = metaClass.getAttribute(attr.getCode()).getType();

				if ("backBOLinks".equals(type.getCode()))
				{
					// A back link matches on the direct attribute's code, and its own related
					// class must also be assignable to the host.
					String dAttrCode = (String)type.getProperty("backLinkAttr");
					if (dAttrCode.equals(directAttr.getCode()))
					{
						ClassFqn fqn = ((ObjectAttributeType)type.cast()).getRelatedMetaClass();
						if (metainfoService.getMetaClass(fqn).isAssignableTo(hostClassFqn))
						{
							result.add(attr);
						}
					}
				}
			}
		}

        return result;
    }

    /** Устанавливает свойства метакласса, преобразуя значения через transferDefaultValue */
    public void processMetaClassProperties(MetaClassImpl metaClass, IProperties properties)
    {
        // Each given property is converted and set; properties of the class not named in the input
        // are left as they are.
        for (String propName : properties.propertyNames())
        {
            Object value = properties.getProperty(propName);
            metaClass.getProperties().setProperty(propName, transferDefaultValue(value));
        }
    }

    public Settings getSettings()
    {
        // Settings are kept under type "settings" and key "single"; when none are stored, a new
        // unsaved instance is returned.
        Settings settings = metaStorageService.get("settings", "single", null);
        return settings != null ? settings : new Settings();
    }

    /**
     * Сброс составного атрибута "Агрегация данных"
     *
     * @param action событие смены атрибута
     */
    public void resetAggregateAttribute(ResetAttributeAction action, MetaClassImpl metaClass) throws DispatchException
    {
        final AttributeImpl attribute = metaClass.getAttribute(action.getAttribute());
        final AggregateAttributeType type = (AggregateAttributeType)attribute.getType().cast();

        for (AttributeDescription desc : type.getAttributes())
        {
            final String fqn = desc.getReferenceMetaClass().getId();
            final ClassFqn classFqn = ClassFqn.parse(fqn);
            final String aggrAttrCode = desc.getAttribute();
            // Each part is reset with only its own reference class as the permitted type.
            List<ClassFqn> permittedTypes = Collections.singletonList(classFqn);

            final ResetAttributeAction aggregatedAttrsAction = new ResetAttributeAction(action.getFqn(), aggrAttrCode,
                    permittedTypes);
            // The regular reset handler runs first, then every class reached by travels
            // recalculates that part's attribute.
            dispatch.execute(aggregatedAttrsAction);
            metaClass.travels(new Block<MetaClassImpl>()
            {
                @Override
                public void apply(@Nonnull MetaClassImpl input)
                {
                    input.getAttribute(aggrAttrCode).recalc();
                }
            });
        }
    }
    
    public DtObject getAggregateAttrDefaultValue(Object defaultValue, ClassFqn classFqn)
    {
        if (defaultValue instanceof SimpleTreeDtObject)
        {
            // ограничение глубины подъема по родителям
            int counter = 32; int cycleBreakPoint = 0;
            // Walks up the parent chain from the tree DTO and returns the adaptee of the first
            // node whose metainfo is a case of classFqn.
            SimpleTreeDtObject treeDtObj = (SimpleTreeDtObject)defaultValue;
            // The counter is decremented before each check, so at most 31 nodes are examined.
            // Example: the 32nd check brings it to 0 and stops. A parent that is not a
            // SimpleTreeDtObject also ends the walk.
            while (treeDtObj != null && cycleBreakPoint != --counter)
            {
                if (treeDtObj.getMetainfo().isCaseOf(classFqn))
                {
                    defaultValue = treeDtObj.getAdaptee();
                    return (DtObject)defaultValue;
                }
                treeDtObj = treeDtObj.getParent() instanceof SimpleTreeDtObject ?
                        (SimpleTreeDtObject)treeDtObj.getParent() : null;
            }
        }
        // Reached for non-tree values, for chains with no matching case, or when the limit is hit.
        return null;
    }
}
