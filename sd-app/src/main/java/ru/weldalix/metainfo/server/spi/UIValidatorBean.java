/*
 * Checks a tree of UI contents against a metaclass by sending each content node to the
 * ContentValidator registered for its exact runtime class. The constructor registers the built-in
 * inner validators, and init adds or replaces entries with validator beans from the Spring
 * context. doValidate walks the tree breadth-first with a deque, and the first check that fails
 * throws, which ends the walk. Most failures go through throwFail, which reads the per-thread mode
 * set by validate or validateOnLoad to pick a message key prefix and falls back to the
 * "metainfoValidation." prefix. The inner validators share the injected services and the helper
 * methods of this bean.
 */
package ru.weldalix.metainfo.server.spi;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Collection;
import java.util.Deque;
import java.util.List;
import java.util.Map;

import javax.annotation.PostConstruct;
import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.NoSuchMessageException;
import org.springframework.core.GenericTypeResolver;
import org.springframework.stereotype.Component;

import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.server.SpringContext;
import ru.weldalix.core.server.util.MessageFacade;
import ru.weldalix.core.shared.Constants;
import ru.weldalix.metainfo.server.CheckUsageException;
import ru.weldalix.metainfo.server.ClassMetainfoServiceException;
import ru.weldalix.metainfo.shared.AttrReference;
import ru.weldalix.metainfo.shared.AttributeFqn;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.MetainfoUtils;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfo.shared.elements.ObjectAttributeType;
import ru.weldalix.metainfo.shared.ui.ActionBar;
import ru.weldalix.metainfo.shared.ui.ActionBarElement;
import ru.weldalix.metainfo.shared.ui.ActionTool;
import ru.weldalix.metainfo.shared.ui.AdvlistPrsSelectTool;
import ru.weldalix.metainfo.shared.ui.ChangeStateTool;
import ru.weldalix.metainfo.shared.ui.ChildObjectList;
import ru.weldalix.metainfo.shared.ui.ClientInfo;
import ru.weldalix.metainfo.shared.ui.CommentList;
import ru.weldalix.metainfo.shared.ui.Content;
import ru.weldalix.metainfo.shared.ui.EditablePropertyList;
import ru.weldalix.metainfo.shared.ui.EventFilterTool;
import ru.weldalix.metainfo.shared.ui.EventList;
import ru.weldalix.metainfo.shared.ui.FileList;
import ru.weldalix.metainfo.shared.ui.Form;
import ru.weldalix.metainfo.shared.ui.Layout;
import ru.weldalix.metainfo.shared.ui.LocalizedString;
import ru.weldalix.metainfo.shared.ui.MassProblems;
import ru.weldalix.metainfo.shared.ui.NetworkScheme;
import ru.weldalix.metainfo.shared.ui.ObjectGraph;
import ru.weldalix.metainfo.shared.ui.ObjectList;
import ru.weldalix.metainfo.shared.ui.ObjectListBase;
import ru.weldalix.metainfo.shared.ui.PropertyList;
import ru.weldalix.metainfo.shared.ui.PropertyListBase;
import ru.weldalix.metainfo.shared.ui.RefreshObjectListTool;
import ru.weldalix.metainfo.shared.ui.RelObjPropertyList;
import ru.weldalix.metainfo.shared.ui.RelObjectList;
import ru.weldalix.metainfo.shared.ui.RelationScheme;
import ru.weldalix.metainfo.shared.ui.ScaleSelectTool;
import ru.weldalix.metainfo.shared.ui.SelectCase;
import ru.weldalix.metainfo.shared.ui.SelectClient;
import ru.weldalix.metainfo.shared.ui.SelectContacts;
import ru.weldalix.metainfo.shared.ui.SelectParent;
import ru.weldalix.metainfo.shared.ui.SelectScCase;
import ru.weldalix.metainfo.shared.ui.ShowRemovedTool;
import ru.weldalix.metainfo.shared.ui.StartDateSelectTool;
import ru.weldalix.metainfo.shared.ui.Tab;
import ru.weldalix.metainfo.shared.ui.TabBar;
import ru.weldalix.metainfo.shared.ui.ToolBar;
import ru.weldalix.metainfo.shared.ui.ToolPanel;
import ru.weldalix.metainfo.shared.ui.Window;
import ru.weldalix.metainfo.shared.ui.WorkflowContent;

/**
 * Default implementation of {@link UIValidator}.
 * NOTE: this class uses instance variables, please do not forget to make {@link #validate validate(metaclass, content)}
 * method reentrable!
 */
@Component
public class UIValidatorBean implements UIValidator
{
    /** Class logger. */
    private static final Logger LOG = LoggerFactory.getLogger(UIValidatorBean.class);
    
    /**
     * Loads metaclasses by fqn for checks that look outside the validated metaclass, such as list
     * classes, related classes and the OU, employee and team classes.
     */
    @Inject
    MetainfoServiceBean metainfoService;
    
    /**
     * Used only to localize the content caption in the message for a content class with no
     * validator.
     */
    @Inject
    MetainfoUtils metainfoUtils;
    
    /**
     * Source of every failure text, looked up by key with positional parameters.
     */
    @Inject
    MessageFacade messages;

    /**
     * Queried in init, after injection, for ContentValidator beans.
     */
    @Inject
    SpringContext springContext;

    /** Content validators */
    private final Map<Class<? extends Content>, ContentValidator<? extends Content>> validators;
    
    /**
     * Message prefix reflecting validation mode.
     */
    private final ThreadLocal<String> mode = new ThreadLocal<>();
    
    /**
     * Every class that can appear in a content tree needs an entry, even if it is ALWAYS_VALID,
     * because doValidate throws for any class missing from the map. Lookup uses the exact class,
     * so related classes such as ObjectList and ChildObjectList each need their own entry.
     */
    public UIValidatorBean()
    {
        // One instance serves both ActionTool and ShowRemovedTool.
        ActionToolValidator actionToolValidator = new ActionToolValidator();
        // Filled here and in init; after that, doValidate only reads it.
        validators = Maps.newHashMap();
        
        //FIXME: move ALWAYS_VALID validators to some abstract bean + util method and autosearch for specific validators
        validators.put(ActionBar.class, ALWAYS_VALID);
        validators.put(ActionBarElement.class, ALWAYS_VALID);
        validators.put(Tab.class, new TabValidator());
        validators.put(TabBar.class, new TabBarValidator());
        validators.put(Layout.class, ALWAYS_VALID);
        validators.put(Form.class, new FormValidator());
        validators.put(Window.class, new WindowValidator());

        // ObjectListBaseValidator is generic, so each list class gets its own instance with the
        // same checks.
        validators.put(ObjectList.class, new ObjectListBaseValidator<>());
        validators.put(ChildObjectList.class, new ObjectListBaseValidator<>());
        // Runs the common object list checks first, then the attribute chain and nested link
        // checks.
        validators.put(RelObjectList.class, new RelObjectListValidator());
        // Both property list classes look up their attribute group only in the validated
        // metaclass.
        validators.put(EditablePropertyList.class, new PropertyListBaseValidator());
        validators.put(PropertyList.class, new PropertyListBaseValidator());
        validators.put(RelObjPropertyList.class, new RelObjPropertyListValidator());
        
        validators.put(SelectScCase.class, ALWAYS_VALID);
        validators.put(SelectCase.class, ALWAYS_VALID);
        validators.put(MassProblems.class, ALWAYS_VALID);
        validators.put(SelectClient.class, ALWAYS_VALID);
        validators.put(SelectContacts.class, new SelectContactsValidator());
        validators.put(ClientInfo.class, new ClientInfoValidator());

        validators.put(CommentList.class, new ObjectListBaseValidator<>());
        validators.put(EventList.class, new ObjectListBaseValidator<>());
        validators.put(FileList.class, new ObjectListBaseValidator<>());
        
        validators.put(SelectParent.class, new SelectParentValidator());

        // tools and panels are not checked for content/ref attributes
        validators.put(ToolPanel.class, ALWAYS_VALID);
        validators.put(ToolBar.class, ALWAYS_VALID);
        validators.put(ChangeStateTool.class, ALWAYS_VALID);
        validators.put(ActionTool.class, actionToolValidator);
        validators.put(ShowRemovedTool.class, actionToolValidator);
        validators.put(RefreshObjectListTool.class, ALWAYS_VALID);
        validators.put(EventFilterTool.class, ALWAYS_VALID);
        validators.put(AdvlistPrsSelectTool.class, ALWAYS_VALID);
        // Both scheme contents are checked only for the existence of their display case classes.
        validators.put(NetworkScheme.class, new ObjectGraphContentValidator());
        validators.put(RelationScheme.class, new ObjectGraphContentValidator());
        validators.put(WorkflowContent.class, new WorkflowContentValidator());
        validators.put(ScaleSelectTool.class, ALWAYS_VALID);
        validators.put(StartDateSelectTool.class, ALWAYS_VALID);
     }
    
    /**
     * Инициализация бина.
     */
    @PostConstruct
    public void init()
    {
        // Runs after injection, so springContext is available here but not in the constructor. The
        // content class is the type argument the validator gives to ContentValidator, and a bean for
        // an already mapped class overwrites the built-in validator.
        for (ContentValidator<? extends Content> validator : springContext.getBeans(ContentValidator.class).values())
        {
            // resolveTypeArgument returns null when the type argument can't be resolved; that
            // entry is then stored under a null key, and getValidator never finds it because
            // content.getClass() is never null.
            @SuppressWarnings("unchecked")
            Class<? extends Content> contentClass = (Class<? extends Content>)GenericTypeResolver
                .resolveTypeArgument(validator.getClass(), ContentValidator.class);
            validators.put(contentClass, validator);
        }

    }

    @Override
    public void validate(MetaClass metaClass, Content content) throws CheckUsageException
    {
        // The prefix is stored per thread because the inner validators call throwFail without
        // knowing the mode. It is not cleared, so it keeps the last value set on this thread.
        mode.set("UIValidatorBean.");
        doValidate(metaClass, content);
    }
    
    @Override
    public void validateOnLoad(MetaClass metaClass, Content content) throws CheckUsageException
    {
        // This prefix is the same as the fallback in throwFail, so in load mode both lookups use
        // the same key.
        mode.set("metainfoValidation.");
        doValidate(metaClass, content);
    }

    /**
     * Perform actual validations (for either validate() method).
     * @param metaClass
     * @param content
     */
    protected void doValidate(MetaClass metaClass, Content content)
    {
        // Logs at debug level the fqn of the metaclass and the root content.
        LOG.debug("Process {} : {}", metaClass.getFqn(), content);

        // poll takes from the head and addAll appends to the tail, so the order is breadth-first.
        // For example, a Window with a TabBar that holds Tab1 and Tab2 is checked in the order
        // Window, TabBar, Tab1, Tab2.
        Deque<Content> contents = new ArrayDeque<>(); // deque is used instead of recursion
        contents.add(content);
        
        while (!contents.isEmpty())
        {
            Content current = contents.poll();
            
            // Children are queued before the current node is checked. A failure ends the loop
            // anyway, so nodes still in the queue are never checked.
            contents.addAll(current.getChilds());

            // The lookup matches the exact runtime class, so a subclass of a mapped class gets no
            // validator.
            ContentValidator<Content> validator = getValidator(current);
            
            if (null == validator)
            {
                // This message does not go through throwFail, so it ignores the mode prefix and
                // takes the localized caption and the metaclass title as its parameters.
                throw new CheckUsageException(messages.getMessage("UIValidatorBean.validatorIsNotSet",
                                                                  metainfoUtils.getLocalizedValue(current.getCaption()),
                                                                  metaClass.getTitle()));
            }
            
            // Any exception thrown here leaves doValidate, and the remaining queued contents are
            // not validated.
            validator.validate(metaClass, current);
        }
    }
    
    /**
     * Find and return content validator for given content.
     * @param content content.
     * @return content validator.
     */
    @SuppressWarnings("unchecked")
    protected ContentValidator<Content> getValidator(Content content)
    {
        // The key is content.getClass(), not any supertype, so only an exact registration matches.
        return (ContentValidator<Content>)validators.get(content.getClass());
    }
    
    /**
     * Throw fail exception.
     * 
     * @param msg message
     * @param metaClass metainfo class
     * @param params message parameters
     */
    void throwFail(String msg, MetaClass metaClass, Object... params)
    {
        // For example, throwFail("formLayoutError", mc) called after validate looks up
        // "UIValidatorBean.formLayoutError" first.
        String m = mode.get() + msg;
        List<Object> p = Lists.newArrayList();
        // Message parameters always start with the metaclass fqn as {0} and its title as {1}. The
        // caller's params follow from {2}, so throwFail("tabLayoutError", mc, uuid) yields [fqn,
        // title, uuid].
        p.add(metaClass.getFqn());
        p.add(metaClass.getTitle());
        p.addAll(Arrays.asList(params));
        
        String exceptionMessage = null;
        try // first, try getting message for exact mode
        {
            // A key missing for the current mode is expected to surface as Spring's
            // NoSuchMessageException.
            exceptionMessage = messages.getMessage(m, p.toArray());
        }
        catch (NoSuchMessageException e) // then try message for the default mode
        {
            // In load mode this retries the same key. If this key is also missing, the exception
            // propagates instead of CheckUsageException.
            exceptionMessage = messages.getMessage("metainfoValidation." + msg, p.toArray());
        }

        // throwFail never returns normally. The validators rely on this: code after a throwFail
        // call runs only when the check passed.
        throw new CheckUsageException(exceptionMessage);
    }
    
    /**
     * Validate caption length 
     * @param metaClass metainfo clas
     * @param content content with caption
     * @param msg message suffix
     */
    void validateCaption(MetaClass metaClass, Content content, String msg)
    {
        // Each localized variant is checked separately. A value that is empty by
        // StringUtilities.isEmpty, or that has more than 64 characters, fails with the uuid as {2}
        // and the bad value as {3}. A 64-character caption passes and a 65-character one fails. An
        // empty caption list passes.
        for (LocalizedString lstr : content.getCaption())
        {
            String value = lstr.getValue();
            if (StringUtilities.isEmpty(value) || value.length() > 64)
            {
                throwFail(msg, metaClass, content.getUuid(), value);
            }
        }
    }

    /**
     * Validate object card title
     * @param metaClass metainfo class
     * @param content content attribute 
     */
    void validateObjectCardCaption(MetaClass metaClass, Window content)
    {
        // A null code and the two special codes need no attribute. Any other code must be one of
        // the metaclass's attribute codes.
        String attrCode = content.getObjectCardCaptionAttributeCode();
        if (attrCode == null || "without_caption".equals(attrCode) || "type_name_and_title".equals(attrCode))
            return;
        if (!metaClass.getAttributeCodes().contains(attrCode))
        {
            // This throws ClassMetainfoServiceException directly instead of using throwFail, so
            // the mode prefix and the fqn and title parameters do not apply.
            throw new ClassMetainfoServiceException(messages.getMessage("UIValidatorBean.windowCaptionAttrNotExists",
                                                                        attrCode,
                                                                        metaClass.getTitle()));
        }
    }

    /**
     * Validates {@link ActionTool} content.
     */
    class ActionToolValidator implements ContentValidator<ActionTool>
    {
        /** possible types of tools */
        private final Collection<String> POSSIBLE_TYPES = Lists.newArrayList("default",
                                                                             "defaultTextOnly",
                                                                             "defaultIconOnly",
                                                                             "push",
                                                                             "pushTextOnly",
                                                                             "pushImageOnly",
                                                                             "link");
        
        @Override
        public void validate(MetaClass metaClass, ActionTool content)
        {
            // A null caption is reported here before validateCaption iterates over it.
            if (null == content.getCaption())
            {
                throwFail("actionToolCaptionEmptyError", metaClass, content.getUuid());
            }
            validateCaption(metaClass, content, "actionToolCaptionError");

            // NOTE: if presentation type missing assume "default"
            String type = content.getPresentationType();
            // A null presentation type is accepted. Any other value must match one of the seven
            // listed type names exactly, case included.
            if (null != type && !POSSIBLE_TYPES.contains(type))
            {
                throwFail("actionToolPresentationTypeError", metaClass, content.getUuid(), type);
            }
            
            // check action
            if (StringUtilities.isEmptyTrim(content.getAction()))
            {
                // Fails when the action is empty by StringUtilities.isEmptyTrim.
                throwFail("actionToolActionError", metaClass, content.getUuid());
            }
        }
    }
    
    /**
     * Validates {@link ClientInfo} content.
     */
    class ClientInfoValidator implements ContentValidator<ClientInfo>
    {
        @Override
        public void validate(MetaClass metaClass, ClientInfo content)
        {
            // The caption is checked before the groups, so a bad caption is reported first.
            validateCaption(metaClass, content, "contentCaptionError");
            
            // Each group is looked up in a fixed class (OU, employee, team), not in the validated
            // metaclass.
            checkGroupExists(metaClass, content, Constants.OU.FQN, content.getOuAttributeGroup());
            checkGroupExists(metaClass, content, Constants.Employee.FQN, content.getEmplAttributeGroup());
            checkGroupExists(metaClass, content, Constants.Team.FQN, content.getTeamAttributeGroup());         
         }

        /**
         * Проверяет наличии группы аттрибутов в метаклассе
         * 
         * @param metaClass
         *      проверяемый метакласс
         * @param content
         *      содержимое проверяемого компонента в метаклассе
         * @param groupFqn
         *      метакласс, в котором имеем искать аттрибут
         * @param group
         *      группа аттрибутов
         */
        protected void checkGroupExists(final MetaClass metaClass,
                                        final ClientInfo content,
                                        final ClassFqn groupFqn,
                                        final String group)
        {
            // This lookup is outside the try, so a failure to load the group's class propagates
            // unchanged rather than through throwFail.
            final MetaClass groupMetaClass = metainfoService.getMetaClass(groupFqn);
            try
            {
                // The return value is unused. The call only tests for existence, since a missing
                // group shows up as ClassMetainfoServiceException.
                groupMetaClass.getAttributeGroup(group);
            }
            catch (ClassMetainfoServiceException e)
            {
                // Reuses the property-list message key, with the group name as {3}.
                throwFail("useAtPropertyList", metaClass, content.getUuid(), group);
            }
        }
    }
    
    /**
     * Validates {@link Form} content.
     */
    class FormValidator implements ContentValidator<Form>
    {
        @Override
        public void validate(MetaClass metaClass, Form content)
        {
            validateCaption(metaClass, content, "contentCaptionError");
            if (null == content.getLayout())
            {
                // Passes no uuid, so the message has only the fqn and title parameters.
                throwFail("formLayoutError", metaClass);
            }
        }
    }

    /**
     * Validates object list contents.
     *
     * @param <T> content type
     */
    class ObjectListBaseValidator<T extends ObjectListBase> implements ContentValidator<T>
    {
        @Override
        public void validate(final MetaClass metaClass, final T content)
        {
            validateCaption(metaClass, content, "contentCaptionError");

            // A null presentation is accepted. Otherwise it must equal the ADVLIST or the DEFAULT
            // code.
            if (null != content.getPresentation()
                    && !ObjectListBase.PresentationType.ADVLIST.getCode().equals(content.getPresentation())
                    && !ObjectListBase.PresentationType.DEFAULT.getCode().equals(content.getPresentation()))
            {
                throwFail("objectListBasePresentationError",
                          metaClass,
                          content.getUuid(),
                          content.getPresentation());
            }

            final Collection<MetaClass> listMetaClasses = Lists.newArrayList();

            // Each listed fqn must resolve. The first one that fails is reported with the fqn as
            // {3}, and later fqns are not tried.
            for (ClassFqn fqn : content.getFqns())
            {
                try
                {
                    listMetaClasses.add(metainfoService.getMetaClass(fqn));
                }
                catch (ClassMetainfoServiceException e)
                {
                    LOG.debug(e.getMessage(), e);

                    throwFail("useAtObjectList", metaClass, content.getUuid(), fqn);
                }
            }

            // The group needs to exist in at least one listed class, not in all of them. With fqns
            // A and B and the group only in B, the check passes. With no fqns, the flag stays
            // false and the check fails.
            boolean hasAttributeGroup = false;
            for (MetaClass listMetaClass : listMetaClasses)
            {
                try
                {
                    listMetaClass.getAttributeGroup(content.getAttributeGroup());
                    hasAttributeGroup = true;
                }
                catch (ClassMetainfoServiceException e)
                {
                    LOG.debug(e.getMessage(), e);
                }
            }

            if (!hasAttributeGroup)
            {
                throwFail("attrGroupUsedAtObjectList", metaClass, content.getUuid(), content.getAttributeGroup());
            }
        }
    }

    /**
     * Validates property list contents.
     */
    class PropertyListBaseValidator implements ContentValidator<PropertyListBase>
    {
        @Override
        public void validate(final MetaClass metaClass, final PropertyListBase content)
        {
            String grp = content.getAttributeGroup();

            // A null group is reported before the lookup.
            if (null == grp)
            {
                throwFail("propertyListAttributeGroupEmpty", metaClass, content.getUuid());
            }

            try
            {
                // The group must exist on the validated metaclass itself. Absence shows up as
                // ClassMetainfoServiceException.
                metaClass.getAttributeGroup(grp);
            }
            catch (ClassMetainfoServiceException e)
            {
                throwFail("useAtPropertyList", metaClass, content.getUuid(), grp);
            }
        }
    }

    /**
     * Validates {@link RelObjectList} content.
     */
    class RelObjectListValidator extends ObjectListBaseValidator<RelObjectList>
    {
        @Override
        public void validate(final MetaClass metaClass, final RelObjectList content)
        {
            // The caption, presentation, list class and group checks of the base class run first.
            super.validate(metaClass, content);

            for (AttrReference ref : content.getAttributesChain())
            {
                // A chain element with no class fqn is resolved against the validated metaclass.
                // Otherwise the service loads the class, and a failure there is not caught here.
                MetaClass mc = (ref.getClassFqn() == null
                        ? metaClass
                        : metainfoService.getMetaClass(ref.getClassFqn()));
                if (!mc.hasAttribute(ref.getAttrCode()))
                    throwFail("useAtObjectList", metaClass, content.getUuid(), ref.getAttrCode());
            }

            // In nested mode, the link attribute must exist in its own class. That class, not the
            // validated one, is passed to throwFail, so {0} and {1} name it.
            if (content.isShowRelatedWithNested())
            {
                MetaClass linkAttributeMetaClass = metainfoService.getMetaClass(content.getNestedAttrLinkFqn().getClassFqn());
                if (!linkAttributeMetaClass.hasAttribute(content.getNestedAttrLinkFqn().getCode()))
                {
                    throwFail("useAttrRelObjectListAttrLink", linkAttributeMetaClass, content.getUuid(), content.getNestedAttrLinkFqn().getCode());
                }

                // The special value "currentObject" skips the hierarchy check. Any other value is
                // parsed as an attribute fqn whose class must contain that attribute.
                if (!"currentObject".equals(content.getNestedHierarchyAttrFqn()))
                {
                    AttributeFqn hierarchyAttributeFqn = AttributeFqn.parse(content.getNestedHierarchyAttrFqn());
                    MetaClass hierarchyAttributeMetaClass = metainfoService.getMetaClass(hierarchyAttributeFqn.getClassFqn());
                    if (!hierarchyAttributeMetaClass.hasAttribute(hierarchyAttributeFqn.getCode()))
                    {
                        throwFail("useAttrRelObjectListAttrLink", hierarchyAttributeMetaClass, content.getUuid(), hierarchyAttributeFqn.getCode());
                    }
                }
            }
        }
    }

    /**
     * Validates {@link RelObjPropertyList} content.
     */
    class RelObjPropertyListValidator implements ContentValidator<RelObjPropertyList>
    {
        @Override
        public void validate(final MetaClass metaClass, final RelObjPropertyList content)
        {
            // Only an empty caption list fails here. Unlike in other validators, caption length is
            // not checked.
            if (content.getCaption().isEmpty())
            {
                throwFail("contentCaptionEmptyError", metaClass, content.getUuid());
            }

            String grp = content.getAttributeGroup();
            String attrCode = content.getAttrCode();

            // Three lookups run in order: the attribute on the validated metaclass, its related
            // class, then the group in that class. Each has its own message key.
            ObjectAttributeType casted = null;
            ClassFqn fqn = null;
            MetaClass relatedMetaClass = null;

            try
            {
                // The attribute's type gives the fqn of the related metaclass.
                casted = (ObjectAttributeType)metaClass.getAttribute(attrCode).getType().cast();
                fqn = casted.getRelatedMetaClass();
            }
            catch (ClassMetainfoServiceException e)
            {
                throwFail("useAtRelObjPropertyListAttr", metaClass, content.getUuid(), attrCode);
            }

            try
            {
                // fqn is set here only because throwFail above never returns when the attribute
                // lookup fails.
                relatedMetaClass = metainfoService.getMetaClass(fqn);
            }
            catch (ClassMetainfoServiceException e)
            {
                throwFail("useAtRelObjPropertyListMC", metaClass, content.getUuid(), fqn);
            }

            try
            {
                relatedMetaClass.getAttributeGroup(grp);
            }
            catch (ClassMetainfoServiceException e)
            {
                // Passes the related class fqn as {4} after the group name.
                throwFail("useAtRelObjPropertyListGrp", metaClass, content.getUuid(), grp, fqn);
            }
        }
    }

    /**
     * Validates {@link SelectContacts} content.
     */
    class SelectContactsValidator implements ContentValidator<SelectContacts>
    {
        @Override
        public void validate(MetaClass metaClass, SelectContacts content)
        {
            for (SelectContacts.AttributeDescription description : content.getAttributes())
            {
                // Each description's class must exist. An empty description list passes.
                if (!metainfoService.isMetaclassExists(description.getFqn()))
                {
                    throwFail("selectContactsDescriptionError", metaClass, content.getUuid(), description.getFqn());
                }
            }
        }
    }

    /**
     * Validates {@link SelectParent} content.
     */
    class SelectParentValidator implements ContentValidator<SelectParent>
    {
        @Override
        public void validate(MetaClass metaClass, SelectParent content)
        {
            // The validated metaclass must have an attribute with the code "parent". getAttribute
            // throws when the attribute is absent.
            String code = "parent";   
            try
            {
                metaClass.getAttribute(code);
            }
            catch  (ClassMetainfoServiceException e)
            {
                throwFail("useAtSelectParent", metaClass, content.getUuid(), code);
            }
        }
    }

    /**
     * Validates {@link TabBar} content.
     */
    class TabBarValidator implements ContentValidator<TabBar>
    {
        @Override
        public void validate(MetaClass metaClass, TabBar content)
        {
            // A tab bar with no tabs fails before its caption is checked.
            if (content.getTab().isEmpty())
            {
                throwFail("tabBarNoTabsError", metaClass, content.getUuid());
            }
            
            // NOTE: stands here, not at window validator
            validateCaption(metaClass, content, "tabCaptionError");
        }
    }

    /**
     * Validates {@link Tab} content.
     */
    class TabValidator implements ContentValidator<Tab>
    {
        @Override
        public void validate(MetaClass metaClass, Tab content)
        {
            validateCaption(metaClass, content, "tabCaptionError");
            
            // A missing layout is reported after the caption check, with the uuid as {2}.
            if (null == content.getLayout())
            {
                throwFail("tabLayoutError", metaClass, content.getUuid());
            }
        }
    }

    /**
     * Validates {@link Window} content.
     */
    class WindowValidator implements ContentValidator<Window>
    {
        @Override
        public void validate(MetaClass metaClass, Window content)
        {
            // Order of checks: caption, then the card caption attribute, then the tab bar.
            validateCaption(metaClass, content, "contentCaptionError");
            validateObjectCardCaption(metaClass, content);
            if (null == content.getTabBar())
            {
                // Like the form check, this passes no uuid.
                throwFail("windowTabBarError", metaClass);
            }
        }
    }

    /**
     * Validates {@link ObjectGraph} contents.
     */
    class ObjectGraphContentValidator implements ContentValidator<ObjectGraph>
    {
        @Override
        public void validate(MetaClass metaClass, ObjectGraph content)
            throws CheckUsageException
        {
            // Существует ли в метакласс указанный в интерфейсе?
            for (ClassFqn fqn : content.getDisplayCases())
            {
                // Each display case must exist. The first missing one is reported with its fqn as
                // {3}.
                if (!metainfoService.isMetaclassExists(fqn))
                {
                    throwFail("useAtObjectGraphMC", metaClass, content.getUuid(), fqn);
                }
            }
        }
    }

    /**
     * Validates {@link WorkflowContent} content.
     */
    class WorkflowContentValidator implements ContentValidator<WorkflowContent>
    {
        @Override
        public void validate(MetaClass metaClass, WorkflowContent content)
            throws CheckUsageException
        {
            if (!metaClass.isHasWorkflow())
            {
                // TODO вставить проверку
            }
        }
    }
}
