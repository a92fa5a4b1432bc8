/*
 * Applies an edit-attribute request to a metaclass attribute and returns a fresh snapshot of the
 * metaclass. It validates any generation rule and composite template first, then derives flags in
 * which a generation rule and "determinable" override editability and uniqueness. A declared,
 * non-hardcoded attribute is changed directly; otherwise an attribute override is changed, and it
 * is created if needed. Afterwards it fixes back links, permitted types and the timer definition,
 * recalculates and persists the attribute in each metaclass visited by travels, registers a schema
 * update, and logs the change against properties captured before any edit.
 */
package ru.weldalix.metainfo.server.spi.dispatch;

import com.google.common.collect.Sets;
import com.googlecode.functionalcollections.Block;

import java.util.Collection;

import javax.annotation.Nonnull;
import javax.inject.Inject;

import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.server.TransactionalActionHandler;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.springframework.stereotype.Component;

import ru.weldalix.admin.server.log.MetaClassLogService;
import ru.weldalix.common.server.snapshot.SnapshotService;
import ru.weldalix.common.shared.utils.MapProperties;
import ru.weldalix.core.server.autorize.AdminChecker;
import ru.weldalix.core.server.flex.spi.ReloadableSessionFactoryBean;
import ru.weldalix.core.server.naming.INamingService;
import ru.weldalix.core.server.script.ScriptInfoCacheService;
import ru.weldalix.core.server.templates.CompositeAttrHelper;
import ru.weldalix.core.server.util.MessageFacade;
import ru.weldalix.metainfo.server.ClassMetainfoServiceException;
import ru.weldalix.metainfo.server.spi.MetainfoModification;
import ru.weldalix.metainfo.server.spi.MetainfoServiceBean;
import ru.weldalix.metainfo.server.spi.MetainfoServicePersister;
import ru.weldalix.metainfo.server.spi.elements.AttributeImpl;
import ru.weldalix.metainfo.server.spi.elements.AttributeOverrideImpl;
import ru.weldalix.metainfo.server.spi.elements.DeclaredAttributeImpl;
import ru.weldalix.metainfo.server.spi.elements.MetaClassImpl;
import ru.weldalix.metainfo.shared.AttributeFqn;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.Constants;
import ru.weldalix.metainfo.shared.dispatch2.EditAttributeAction;
import ru.weldalix.metainfo.shared.dispatch2.GetMetaClassResponse;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.AttributeType;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfo.shared.elements.ObjectAttributeType;

@Component
public class EditAttributeActionHandler extends TransactionalActionHandler<EditAttributeAction, GetMetaClassResponse>
{
    @Inject
    private MessageFacade messages;
    @Inject
    private INamingService namingService;
    @Inject
    private MetainfoServiceBean metainfoService;
    @Inject
    private MetainfoServicePersister persister;
    @Inject
    private ReloadableSessionFactoryBean sessionFactory;
    @Inject
    private HandlerUtils handlerUtils;
    @Inject
    private SnapshotService snapshotService;    
    @Inject
    private MetainfoModification metainfoModification;
    @Inject
    private CompositeAttrHelper compositeAttrHelper;
    @Inject
    private MetaClassLogService log;
    @Inject
    private ScriptInfoCacheService cacheService;
    
    /**
     * Конструктор
     */
    public EditAttributeActionHandler()
    {
        // The action class is passed to the dispatch base class, which uses it to route
        // EditAttributeAction requests here.
        super(EditAttributeAction.class);
    }

    /**
     * Выполнение действия
     */
    @Override
    public GetMetaClassResponse executeInTransaction(EditAttributeAction action, ExecutionContext context)
            throws DispatchException
    {
        AdminChecker.check();
        metainfoModification.modify();


        MetaClassImpl metaClass = metainfoService.getMetaClass(action.getFqn());
        AttributeImpl attribute = metaClass.getAttribute(action.getCode());
        
        // Captured before any change so the final log entry can compare the old properties with
        // the edited attribute.
        MapProperties oldProperties = log.getAttributeInfo(attribute); 
        
        // Null when the attribute is not declared in this metaclass. Together with isHardcoded,
        // this decides below between a direct edit and an override.
        DeclaredAttributeImpl declaredAttribute = metaClass.getDeclaredAttribute(action.getCode());
        
        String generationRule = action.getGenerationRule();
        // A null isUseGenerationRule counts as false, so validation and the forced-false flags
        // apply only when it is explicitly TRUE.
        boolean useGRule4DependentFileds = Boolean.TRUE.equals(action.isUseGenerationRule());
        if(useGRule4DependentFileds)
        {
            validateGenerationRule(attribute, generationRule);
        }

        boolean isComposite = Boolean.TRUE.equals(action.isComposite());
        // Composite template checks run before any field is changed, so a failing template leaves
        // the attribute as it was.
        if(isComposite)
        {
            validateTemplate(action);
        }

        // With a generation rule, unique, editable, editable-in-lists and determinable are all
        // forced to false, whatever the request says.
        boolean isUnique = useGRule4DependentFileds ? false : action.isUnique();
        boolean isEditable = useGRule4DependentFileds ? false : action.isEditable();
        boolean isEditableInLists = useGRule4DependentFileds ? false : Boolean.TRUE.equals(action.isEditableInLists());
        boolean isDeterminable = useGRule4DependentFileds ? false : Boolean.TRUE.equals(action.isDeterminable());
        // Required is kept only for "parent" or for non-computable attributes. Example: a
        // computable "title" with required=true ends up not required.
        boolean isRequred = ("parent".equals(action.getCode()) || !action.isComputable()) && action.isRequired();
        
        String metaClassFqnString = metaClass.getFqn().asString();
        // A hardcoded attribute, or one inherited rather than declared here, is never changed
        // directly. Its edits go into an override on this metaclass instead.
        if (!attribute.isHardcoded() && null != declaredAttribute)
        {
            declaredAttribute.addTitle(metainfoService.getCurrentLang(), action.getTitle());
            declaredAttribute.addDescription(metainfoService.getCurrentLang(), action.getDescription());
            declaredAttribute.setRequired(isRequred);
            declaredAttribute.setComputable(action.isComputable());
            declaredAttribute.setDeterminable(isDeterminable);
            // Editable needs the requested flag and neither determinable nor composite.
            // Editable-in-lists and unique both also need editable and not determinable.
            declaredAttribute.setEditable(isEditable && !isDeterminable && !isComposite);
            declaredAttribute.setEditableInLists(isEditableInLists && isEditable && !isDeterminable);
            declaredAttribute.setUnique(isEditable && !isDeterminable && isUnique);
            declaredAttribute.setScript(action.getScript());
            // The determiner is stored only for determinable attributes and cleared otherwise.
            declaredAttribute.setDeterminer(isDeterminable ? action.getDeterminer() : null);
            declaredAttribute.setUseGenerationRule(action.isUseGenerationRule());
            declaredAttribute.setGenerationRule(generationRule);
            // The template is kept only for composite attributes, so switching composite off
            // clears it.
            declaredAttribute.setTemplate(isComposite ? action.getTemplate() : null);
            declaredAttribute.setHasComputableEditValue(Boolean.TRUE.equals(action.isComputableOnForm()));
            declaredAttribute.setScriptForEditValue(action.getComputableOnFormScript());
            if(Boolean.TRUE.equals(action.isComputableOnForm()))
            {
                handlerUtils.setAttrComputedOnForm(true, action.getComputableOnFormScript(), declaredAttribute, metaClass, attribute);
            }
            else
            {
                handlerUtils.setAttrComputedOnForm(false, null, declaredAttribute, metaClass, attribute);
            }
            // Script filtration is allowed only when the attribute is neither computable nor
            // determinable; otherwise it is switched off with no script.
            if (!action.isComputable() && !isDeterminable)
            {
                handlerUtils.setAttrFiltrationByScript(action.isFilteredByScript(), action.getScriptForFiltration(),
                        declaredAttribute, metaClassFqnString, attribute);
            }
            else
            {
                handlerUtils.setAttrFiltrationByScript(false, null, declaredAttribute, metaClassFqnString, attribute);
            }

            // The final flag marks the view presentation (true) versus the edit presentation
            // (false). Here the declared attribute's existing presentation objects are updated.
            handlerUtils.setPresentation(attribute.getType().getCode(), declaredAttribute.getViewPresentation(), action.getViewPresentation(), true);
            handlerUtils.setPresentation(attribute.getType().getCode(), declaredAttribute.getEditPresentation(), action.getEditPresentation(), false);
            // Composite attributes get their default value cleared; the others take the requested
            // default value or default script.
            if (!isComposite)
            {
                handlerUtils.setAttrDefaultValue(attribute, declaredAttribute, action.isDefaultByScript(), 
                        action.hasDefaultValue(), action.getDefaultValue(), action.getScriptForDefault(), metaClassFqnString);
            }
            else
            {
                handlerUtils.setAttrDefaultValue(attribute, declaredAttribute, false,
                        false, null, null, metaClassFqnString);
            }
            
            // Validation runs only in the declared-attribute branch, after all fields are set, so
            // it sees the edited state.
            handlerUtils.validateAttribute(attribute, false);
            cacheService.editAttributeInfo(declaredAttribute, metaClass, attribute);
        }
        else
        {
            AttributeOverrideImpl override = metaClass.getAttributeOverride(action.getCode());
            // Reuses the existing override or adds one, so repeated edits never create a second
            // override for the same code.
            override = override == null ? metaClass.addAttributeOverride(action.getCode()) : override;
            override.addTitle(metainfoService.getCurrentLang(), action.getTitle());
            override.addDescription(metainfoService.getCurrentLang(), action.getDescription());
            override.setComputable(action.isComputable());
            override.setDeterminable(isDeterminable);
            override.setRequired(isRequred);
            override.setEditable(isEditable && !isDeterminable && !isComposite);
            override.setEditableInLists(isEditableInLists && isEditable && !isDeterminable);
            override.setUnique(isEditable && !isDeterminable && isUnique);
            override.setScript(action.getScript());
            // For determinable attributes a missing determiner becomes an empty string rather than
            // null here, unlike the declared branch.
            override.setDeterminer(isDeterminable ? (action.getDeterminer() != null ? action.getDeterminer() : "") : null);
            override.setUseGenerationRule(action.isUseGenerationRule());
            override.setGenerationRule(generationRule);
            // Copies the attribute's current search setting into the override.
            override.setSearchSetting(attribute.getSearchSetting());
            override.setTemplate(isComposite ? action.getTemplate() : null);
            if(Boolean.TRUE.equals(action.isComputableOnForm()))
            {
                handlerUtils.setAttrComputedOnForm(true, action.getComputableOnFormScript(), override, metaClass, attribute);
            }
            else
            {
                handlerUtils.setAttrComputedOnForm(false, null, override, metaClass, attribute);
            }
            if (!action.isComputable() && !isDeterminable)
            {
                handlerUtils.setAttrFiltrationByScript(action.isFilteredByScript(), action.getScriptForFiltration(), override,
                                metaClassFqnString, attribute);
            }
            else
            {
                handlerUtils.setAttrFiltrationByScript(false, null, override, metaClassFqnString, attribute);
            }

            // The override branch uses addViewPresentation and addEditPresentation to get the
            // presentation objects it fills.
            handlerUtils.setPresentation(attribute.getType().getCode(), override.addViewPresentation(), action.getViewPresentation(), true);
            handlerUtils.setPresentation(attribute.getType().getCode(), override.addEditPresentation(), action.getEditPresentation(), false);
            if (!isComposite)
            {
                handlerUtils.setAttrDefaultValue(attribute, override, action.isDefaultByScript(), action.hasDefaultValue(), 
                        action.getDefaultValue(), action.getScriptForDefault(), metaClassFqnString);
            }
            else
            {
                handlerUtils.setAttrDefaultValue(attribute, override, false, false, null, null, metaClassFqnString);
            }
            
            cacheService.editAttributeInfo(override, metaClass, attribute);
        }

        // A determinable attribute makes every back link found for it non-editable, through a
        // direct edit or an override chosen by the same rule as above, and each affected metaclass
        // is persisted.
        if (isDeterminable)
        {
            for (Attribute attr : handlerUtils.findBackBOLinks(attribute))
            {
                MetaClassImpl mc = (MetaClassImpl) attr.getMetaClass();
                DeclaredAttributeImpl declAttr = mc.getDeclaredAttribute(attr.getCode());
                if (!attr.isHardcoded() && null != declAttr)
                {
                    declAttr.setEditable(false);
                }
                else
                {
                    AttributeOverrideImpl override = mc.getAttributeOverride(attr.getCode());
                    override = override == null ? mc.addAttributeOverride(attr.getCode()) : override;
                    override.setEditable(false);
                }
                persister.persist(mc);
            }
        }
    
        // Runs after both branches and uses the same isDeterminable value as the flags.
        updatePermittedTypes(attribute, action, isDeterminable);

        updateAttributeType(attribute, action);

        //Значение isUnique, isEditable, isComputable для переопределенных родительских
        //аттрибутов, не валидируется, пересчитываем здесь.
        final String code = action.getCode();
        // Each metaclass visited by travels recalculates its attribute with this code and is
        // persisted. The code is copied into a final local so the anonymous block can use it.
        metaClass.travels(new Block<MetaClassImpl>()
        {
            @Override
            public void apply(@Nonnull MetaClassImpl input)
            {
                input.getAttribute(code).recalc();

                persister.persist(input);
            }
        });
        // Registers the edited attribute with the session factory's schema-update synchronization.
        sessionFactory.registerSchemaUpdateSyncronization(attribute);

        log.attributeEdit(metaClass, attribute, oldProperties);
        
        // Linked aggregate attributes are edited only when the attribute's type code is one of the
        // aggregate type codes.
        if(Constants.AggregateAttributeType.CODES.contains(attribute.getType().getCode()))
        {
            handlerUtils.editAggregateAttributes(action, metaClass);
        }

        // The response carries a snapshot of the edited metaclass, prepared as MetaClass.
        return new GetMetaClassResponse(snapshotService.prepare(metaClass, MetaClass.class));
    }

    /**
     * Если это атрибут типа "счетчик времени", то обновляем его определение
     * на основе действий пользователя
     */
    private void updateAttributeType(AttributeImpl attribute, EditAttributeAction action)
    {
        // Only timer attribute types whose request carries a "definition" property change here;
        // any other type, or a request without that property, leaves the type untouched.
        AttributeType type = attribute.getType().cast();
        if(Constants.TIMER_ATTRIBUTE_TYPES.contains(type.getCode())
                && action.getTypeProperties().hasProperty("definition"))
        {
            type.setProperty("definition",
                    action.getTypeProperties().getProperty("definition"));
        }

    }

    /**
     * Если это определяемый BO атрибут, то он может иметь только один тип
     * связи, поэтому учитываем только его в списке связываемых классов
     */
    private void updatePermittedTypes(AttributeImpl attribute, EditAttributeAction action, boolean isDeterminable)
    {
        AttributeType type = attribute.getType().cast();
        // A determinable object attribute gets exactly one permitted type, the class fqn of its
        // related metaclass, so any types in the request are ignored. All other attributes take
        // the request's permitted types.
        Collection<ClassFqn> permittedTypes = isDeterminable && type instanceof ObjectAttributeType ?
            Sets.newHashSet(((ObjectAttributeType)type).getRelatedMetaClass().fqnOfClass()) :
            action.getPermittedTypes();

        handlerUtils.editPermittedLinks(attribute, permittedTypes);
    }

    /**
     * Выполняет валидацию правила генерации.
     * @param attribute - атрибут, для которого добавляется правило генерации
     * @param generationRule - правило генерации
     */
    private void validateGenerationRule(AttributeImpl attribute, String generationRule)
    {
        // The naming service checks the rule against this attribute. If the check fails, the
        // invalid rule text is put into the exception message.
        if(!namingService.checkRule(attribute, generationRule))
        {
            throw new ClassMetainfoServiceException(messages.getMessage("naming.ruleNotValid", generationRule));
        }
    }
    
    /**
     * Проверяет правильность шаблона составного атрибута
     * @param action - Действие для нового значения редактируемого атрибута
     */
    private void validateTemplate(EditAttributeAction action)
    {        
        // The template is validated first against the metaclass and code from the request, then
        // the current attribute is loaded to check it against other composite attributes.
        compositeAttrHelper.validateTemplate(action.getFqn(), action.getCode(), action.getTemplate());
        
        Attribute attribute = metainfoService.getAttribute(new AttributeFqn(action.getFqn(), action.getCode()));
        compositeAttrHelper.checkIfAttrIsUsedByAnotherCompositeAttr(attribute);
        // The check of title usage in other composite attributes applies only when the edited
        // attribute is "title".
        if(!"title".equals(action.getCode()))
        {
            return;
        }
        compositeAttrHelper.checkIfTitleIsUsedInAnotherCompositeAttrs(action.getFqn());
    }

}
