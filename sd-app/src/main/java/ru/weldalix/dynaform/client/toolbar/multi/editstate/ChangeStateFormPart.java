/*
 * Builds and maintains the state-change part of a dynamic form for one or several selected
 * objects: it fills a target-state list, then shows attribute properties and a comment action as
 * the chosen state's workflow settings demand. init supplies the form context, validation
 * processor, property grid and event bus that the binding methods read, so it has to run first.
 * bindTargetStateProperty adds the state list and fills it either from each object's workflow or
 * through a server script call; a selection triggers onStateChanged, which swaps prefill
 * attributes, rebinds properties and reprocesses actions. The attrs and strategies maps carry
 * state between these calls, and clearProperties and unbind take their widgets off the form again.
 */
package ru.weldalix.dynaform.client.toolbar.multi.editstate;

import static ru.weldalix.core.shared.utils.CommonUtils.assertObjectNotNull;

import com.google.common.base.Preconditions;
import com.google.common.base.Predicate;
import com.google.common.base.Predicates;
import com.google.common.collect.Collections2;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Multimap;
import com.google.common.collect.Multimaps;
import com.google.common.collect.Sets;
import com.google.common.collect.TreeMultimap;
import com.google.gwt.event.logical.shared.ValueChangeEvent;
import com.google.gwt.event.logical.shared.ValueChangeHandler;
import com.google.gwt.event.shared.EventBus;
import com.google.inject.Provider;
import com.googlecode.functionalcollections.FunctionalIterables;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;

import javax.annotation.CheckForNull;
import javax.annotation.Nullable;
import javax.inject.Inject;
import javax.inject.Named;

import net.customware.gwt.dispatch.client.DispatchAsync;

import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.common.shared.utils.MapProperties;
import ru.weldalix.commons.shared.FxException;
import ru.weldalix.commons.shared.utils.CollectionUtils;
import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.client.SecurityHelper;
import ru.weldalix.core.client.attr.presentation.PresentationContext;
import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.content.ContextualCallback;
import ru.weldalix.core.client.content.toolbar.ActionToolContext;
import ru.weldalix.core.client.events.UpdateTabOrderEvent;
import ru.weldalix.core.client.licensing.LicensingService;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.client.mvp.Display;
import ru.weldalix.core.client.validation.NotEmptyValidator;
import ru.weldalix.core.client.validation.NotNullValidator;
import ru.weldalix.core.client.validation.Processor;
import ru.weldalix.core.client.validation.Processor.ValidationUnit;
import ru.weldalix.core.client.widgets.HasProperties;
import ru.weldalix.core.client.widgets.HasProperties.Property;
import ru.weldalix.core.client.widgets.HasProperties.PropertyRegistration;
import ru.weldalix.core.client.widgets.HasValueOrThrow;
import ru.weldalix.core.client.widgets.id.DebugIdBuilder;
import ru.weldalix.core.client.widgets.properties.BooleanCheckBoxProperty;
import ru.weldalix.core.client.widgets.select2.IStringSelectList;
import ru.weldalix.core.shared.Constants;
import ru.weldalix.core.shared.SecConstants;
import ru.weldalix.core.shared.dispatch.GetAddPrivateAndCopyCommentPermissionAction;
import ru.weldalix.core.shared.dispatch.GetAddPrivateAndCopyCommentPermissionResult;
import ru.weldalix.core.shared.dispatch.GetPossibleStatesByScriptAction;
import ru.weldalix.core.shared.dispatch.SimpleResult;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.dto.SimpleTreeDtObject;
import ru.weldalix.core.shared.dto.TreeDtObject;
import ru.weldalix.core.shared.licensing.policy.MetaClassPolicy;
import ru.weldalix.core.shared.utils.CommonUtils;
import ru.weldalix.dynaform.client.DynaContext;
import ru.weldalix.dynaform.client.DynaformGinjector;
import ru.weldalix.dynaform.client.actioncommand.FormContext;
import ru.weldalix.dynaform.client.content.ComputableOnFormPropertyController;
import ru.weldalix.dynaform.client.content.EditAttrPropertyCreator;
import ru.weldalix.dynaform.client.content.objectlist.ObjectListChangedEvent;
import ru.weldalix.dynaform.client.content.objectlist.listpresentation.extended.advlist.AdvListToolBarDynaContext;
import ru.weldalix.dynaform.client.toolbar.edit.EditToolsMessages;
import ru.weldalix.dynaform.client.toolbar.edit.FormAttr;
import ru.weldalix.metainfo.client.MetainfoServiceSync;
import ru.weldalix.metainfo.shared.AttrReference;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.HasEnabled;
import ru.weldalix.metainfo.shared.elements.HasMetaClass;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfo.shared.elements.MetaClassLite;
import ru.weldalix.metainfo.shared.elements.wf.State;
import ru.weldalix.metainfo.shared.elements.wf.StateSetting;
import ru.weldalix.metainfo.shared.elements.wf.Transition;
import ru.weldalix.metainfo.shared.elements.wf.Workflow;
import ru.weldalix.metainfo.shared.filters.WorkflowFilters;
import ru.weldalix.metainfo.shared.ui.Window;

public class ChangeStateFormPart
{

    /**
     * Contract for a form action tied to a state setting whose code starts with "@";
     * processActionsHelper creates one per action code, feeds it fill levels through setPreFill or
     * setPostFill, and the part later asks it to write its values into the outgoing properties and
     * to remove its widgets.
     */
    public interface ActionStrategy
    {

        void bind();

        void customizeProperties(IProperties dtObject);

        boolean isPostFill();

        void onObjectEdit();

        void setPostFill(int value);

        void setPreFill(int value);

        void unbind();

    }

    /**
     * Shows a rich-text comment property while either fill level is non-zero, makes it required
     * when either level equals 2, and for a single object flagged as a mass problem with slave
     * objects adds a copy-to-slaves checkbox.
     */
    private class CommentStrategy implements ActionStrategy
    {

        /**
         * Keeps the comment text while the property is off the form; updateProperty saves it on
         * removal and createProperties puts it back on recreation.
         */
        private String value;
        private Property<String> property;
        private PropertyRegistration<String> registration;
        private ValidationUnit<String> validate;
        private BooleanCheckBoxProperty copyProperty;
        private PropertyRegistration<Boolean> copyRegistration;

        /**
         * Fill levels taken from the state settings: 0 means no comment field, 2 makes it
         * required, and any other non-zero level shows it as optional.
         */
        protected int preFill = 0;
        protected int postFill = 0;

        private boolean hasPermissionToCopy;

        /**
         *  @param hasPermissionToCopy - пользователь имеет маркер AddPrivateAndCopyComment, чтобы иметь
         *           возможность копировать комментарий на ведомые заявки
         */
        public CommentStrategy(boolean hasPermissionToCopy)
        {
            this.hasPermissionToCopy = hasPermissionToCopy;
        }

        @Override
        public void bind()
        {
            // Empty
        }

        @Override
        public void customizeProperties(IProperties properties)
        {
            // The text is sent only while the property is on the form and holds non-empty rich
            // text, so an emptied editor adds no "@comment" key.
            if (null != registration && !StringUtilities.isEmptyRichText(property.getValue()))
            {
                properties.setProperty("@comment", property.getValue());
            }

            // With the copy checkbox shown its value is sent, and a required comment also sends
            // checkCopyPermission as false; without the checkbox but with a required comment,
            // copying is sent as true.
            if (copyRegistration != null)
            {
                if (!isRequired())
                {
                    properties.setProperty("massProblemCopying", copyProperty.getValue());
                }
                else
                {
                    properties.setProperty("massProblemCopying", copyProperty.getValue());
                    properties.setProperty("checkCopyPermission", false);
                }
            }
            else if (isRequired())
            {
                properties.setProperty("massProblemCopying", true);
                properties.setProperty("checkCopyPermission", false);
            }
        }

        @Override
        public boolean isPostFill()
        {
            return 0 != postFill;
        }

        @Override
        public void onObjectEdit()
        {
            // Only when the tool sits in a Window is an ObjectListChangedEvent for the comment
            // class fired on the parent context's object; the object must be present or the
            // assertion fails.
            if (actionToolContext.getParentContent() instanceof Window)
            {
                DynaContext parentContext = (DynaContext)actionToolContext.getParentContext();
                DtObject object = parentContext.getObject();
                assertObjectNotNull(object);
                eventBus.fireEvent(new ObjectListChangedEvent(object, Constants.Comment.FQN));
            }
        }

        @Override
        public void setPostFill(int fill)
        {
            // postFill only grows: processActionsHelper calls this once per selected object, so
            // the highest level wins; levels 1 then 2 leave 2, and 2 then 1 also leave 2.
            postFill = Math.max(postFill, fill);
            update();
        }

        @Override
        public void setPreFill(int fill)
        {
            // preFill takes the latest value given; processActionsHelper also uses this call with
            // 0 to switch off actions the new state does not list.
            preFill = fill;
            update();
        }

        @Override
        public void unbind()
        {
            // Nulling both registrations lets a later update recreate the widgets, since
            // updateProperty and updateCopyProperty test them for null.
            if (null != registration)
            {
                registration.unregister();
                registration = null;
            }

            if (copyRegistration != null)
            {
                copyRegistration.unregister();
                copyRegistration = null;
            }
        }

        protected void createProperties()
        {
            // The provider yields a new property on each call, which is filled with the text saved
            // when the previous one was removed.
            property = rtfPropertyProvider.get();
            property.setCaption(cmessages.Comment());
            property.setValue(value);
            DebugIdBuilder.ensureDebugId(property, "comment");
        }

        /**
         * updateProperty has to run first because the copy checkbox is shown only while the
         * comment registration exists.
         */
        protected void update()
        {
            updateProperty();
            updateCopyProperty();
        }

        protected void updateCopyProperty()
        {
            // The checkbox applies to a single object only; with several selected this returns at
            // once and leaves any existing checkbox as it is.
            if (context.getObjects().size() > 1)
            {
                return;
            }
            // Every condition must hold: the object is a mass problem, its massProblemSlaves
            // collection is non-null and non-empty, the user may copy, the comment property is on
            // the form and a fill level is non-zero.
            if (Boolean.TRUE.equals(context.getObject().getProperty("massProblem")) &&
            // список ведомых заявок задан
                context.getObject().getProperty("massProblemSlaves") != null &&
                // есть ведомые заявки
                !((Collection<?>)context.getObject().getProperty("massProblemSlaves")).isEmpty() &&
                // если пользователь имеет маркер AddPrivateAndCopyComment, чтобы иметь возможность копировать
                // комментарий на ведомые заявки
                hasPermissionToCopy && registration != null &&
                // и комментарий добавляется или изменяется
                (0 != preFill || 0 != postFill))
            {
                // то показываем галочку
                if (copyRegistration == null)
                {
                    // The checkbox is created once and reused while the conditions keep holding.
                    copyProperty = checkBoxPropertyProvider.get();
                    copyProperty.setCaption(cmessages.copyToSlaveObjects());
                    copyProperty.ensureDebugId("copyComment");
                    // A required comment has to be copied, so the box is checked and locked.
                    if (isRequired())
                    {
                        copyProperty.setValue(true);
                        copyProperty.setDisable();
                    }
                    copyRegistration = propertyGrid.add(copyProperty);
                }
                // Комментарий стал обязательным уже при показанной галочке: так же отмечаем и блокируем её
                else if (isRequired())
                {
                    copyProperty.setValue(true);
                    copyProperty.setDisable();
                }
            }
            else
            {
                // иначе убираем галочку
                if (copyRegistration != null)
                {
                    copyRegistration.unregister();
                    copyRegistration = null;
                    copyProperty = null;
                }
            }
        }

        /**
         * Adds the comment property when a fill level turns non-zero and removes it, saving its
         * text and dropping its validation, when both turn zero; then syncs the required marker
         * and not-empty validation with isRequired.
         */
        protected void updateProperty()
        {
            if (0 == preFill && 0 == postFill)
            {
                if (null != registration)
                {
                    registration.unregister();
                    registration = null;
                    value = property.getValue();
                    property = null;
                    if (validate != null)
                    {
                        validate.unregister();
                        validate = null;
                    }
                }
            }
            else if (null == registration)
            {
                createProperties();
                registration = propertyGrid.add(property, "@comment");
            }
            // Required-ness is rechecked on every call, so a level moving between 1 and 2 adds or
            // drops the not-empty check without recreating the property.
            if (null != registration)
            {
                boolean required = isRequired();
                property.setValidationMarker(required);
                if (required && null == validate)
                {
                    // A non-null validate marks the not-empty check as active, which keeps it from
                    // being registered twice.
                    validate = ChangeStateFormPart.this.validation.validate(
                        (HasValueOrThrow<String>)property.getValueWidget(), notEmptyValidator);
                }
                else if (!required && null != validate)
                {
                    validate.unregister();
                    validate = null;
                }
            }
        }

        private boolean isRequired()
        {
            // E.g. preFill 0 with postFill 2 gives true; preFill 1 with postFill 1 gives false.
            return 2 == preFill || 2 == postFill;
        }
    }

    /**
     * Transition filter for an advanced-list toolbar context: the permission is looked up in the
     * per-object permissions the list mode holds for this object's UUID rather than in the form
     * context.
     */
    private class HasTransitionPermissionInAdvlistPredicate implements Predicate<Transition>
    {
        private final AdvListToolBarDynaContext context;
        private final DtObject dto;

        public HasTransitionPermissionInAdvlistPredicate(AdvListToolBarDynaContext context, DtObject dto)
        {
            this.context = context;
            this.dto = dto;
        }

        @Override
        public boolean apply(Transition input)
        {
            // The transition is turned into a permission code by the shared formatter and checked
            // for the current action tool.
            return context.getMode().getObjectPermissions() //
                .get(dto.getUUID()) //
                .hasPermission(actionToolContext.getActionTool(), //
                    SecConstants.ServiceCall.ChangeStateFunctions.FROM_TRANSITION_LITE_TO_PERMISSION_CODE_FORMATTER
                        .apply(input));
        }
    }

    /**
     * Comment action with an extra private checkbox, whose caption is the title of the comment
     * metaclass's private attribute and whose first value is the server default.
     */
    private class PrivateCommentStrategy extends CommentStrategy
    {

        private boolean isPrivateValue;
        private BooleanCheckBoxProperty isPrivateProperty;
        private PropertyRegistration<Boolean> isPrivateRegistration;

        /**
         *  @param hasPermissionToCopy - пользователь имеет маркер AddPrivateAndCopyComment, чтобы иметь
         *           возможность помечать комментарий как "приватный" и чтобы иметь возможность копировать
         *           комментарий на ведомые заявки
         */
        public PrivateCommentStrategy(boolean hasPermissionToCopy, boolean defaultPrivateValue)
        {
            super(hasPermissionToCopy);
            this.isPrivateValue = defaultPrivateValue;
        }

        @Override
        public void customizeProperties(IProperties properties)
        {
            super.customizeProperties(properties);
            if (isPrivateRegistration != null)
            {
                properties.setProperty("@isCommentPrivate", isPrivateProperty.getValue());
            }
        }

        @Override
        public void unbind()
        {
            super.unbind();
            if (isPrivateRegistration != null)
            {
                isPrivateRegistration.unregister();
                isPrivateRegistration = null;
            }
        }

        @Override
        protected void update()
        {
            // update is overridden to run the parent's two steps separately, so the private
            // checkbox is registered after the comment property and before the copy checkbox.
            super.updateProperty();

            // The comment metaclass is looked up on every update; its private attribute supplies
            // the caption.
            final MetaClass metaClass = metainfoService.getMetaClass(Constants.Comment.FQN);

            if (0 == preFill && 0 == postFill)
            {
                if (isPrivateRegistration != null)
                {
                    isPrivateRegistration.unregister();
                    isPrivateRegistration = null;
                    // The checkbox value is saved so the next recreation restores the user's
                    // choice instead of the default.
                    isPrivateValue = isPrivateProperty.getValue();
                    isPrivateProperty = null;
                }
            }
            else if (isPrivateRegistration == null)
            {
                this.isPrivateProperty = new BooleanCheckBoxProperty();
                isPrivateProperty.setCaption(metaClass.getAttribute("private").getTitle());
                isPrivateProperty.setValue(isPrivateValue);
                DebugIdBuilder.ensureDebugId(isPrivateProperty, "private");
                isPrivateRegistration = propertyGrid.add(isPrivateProperty);
            }

            super.updateCopyProperty();
        }
    }

    /**
     * Sorts attributes by weight: the codes in ORDER weigh their index 0 to 3, other attributes
     * weigh 8 if they have a postFill and 16 otherwise, and equal weights fall back to
     * case-insensitive title order. E.g. solvedBy (1) comes before an unlisted postFill attribute
     * (8), which comes before an unlisted prefill-only one (16).
     */
    static final Comparator<FormAttr> ORDER_COMPARATOR = new Comparator<FormAttr>()
    {

        @Override
        public int compare(FormAttr a1, FormAttr a2)
        {
            int w1 = ORDER.indexOf(a1.getCode());
            w1 = w1 < 0 ? a1.postFill() > 0 ? 8 : 16 : w1;
            int w2 = ORDER.indexOf(a2.getCode());
            w2 = w2 < 0 ? a2.postFill() > 0 ? 8 : 16 : w2;
            return w1 - w2 != 0 ? w1 - w2 : a1.getTitle().compareToIgnoreCase(a2.getTitle());

        }
    };

    private static Logger LOG = Logger.getLogger("ChangeStateFormPart");

    /**
     * Leading order for these attribute codes; a code's position in this list is its sort weight
     * in ORDER_COMPARATOR.
     */
    private static final List<String> ORDER = Arrays.asList("responsible", "solvedBy", "codeOfClosing", "closedBy");

    protected static final Predicate<StateSetting> ACTION_PREDICATE = new Predicate<StateSetting>()
    {

        @Override
        @edu.umd.cs.findbugs.annotations.SuppressWarnings("NP_PARAMETER_MUST_BE_NONNULL_BUT_MARKED_AS_NULLABLE")
        public boolean apply(StateSetting input)
        {
            // A null setting fails here through Preconditions with a NullPointerException.
            Preconditions.checkNotNull(input);
            return input.getCode().startsWith("@");
        }
    };

    @Inject
    private EditAttrPropertyCreator editAttrPropertyCreator;

    @Inject
    private DynaformGinjector injector;

    @Inject
    private SecurityHelper securityHelper;

    @Inject
    private LicensingService licensingService;

    @Inject
    private DispatchAsync dispatch;

    @Inject
    private EditToolsMessages messages;

    @Inject
    private CommonMessages cmessages;

    @Inject
    private NotNullValidator<Object> notNullValidator;

    @Inject
    private NotEmptyValidator notEmptyValidator;

    @Inject
    private MetainfoServiceSync metainfoService;

    @Inject
    @Named("richTextArea")
    private Provider<Property<String>> rtfPropertyProvider;

    @Inject
    private Provider<BooleanCheckBoxProperty> checkBoxPropertyProvider;

    @Inject
    private ComputableOnFormPropertyController computablePropertyController;

    /**
     * Set only by init; the binding methods read them and would meet null before init has run.
     */
    private HasProperties propertyGrid;
    private Display display;
    private Processor validation;
    private FormContext context;
    private EventBus eventBus;

    /**
     * Attributes currently on the form, keyed by declaring metaclass and code, so an attribute
     * shared by several selected objects yields one FormAttr.
     */
    private final Map<AttrReference, FormAttr> attrs = Maps.newHashMap();
    /**
     * Action strategies keyed by action code; processActionsHelper adds entries on first use, and
     * later passes only change their fill levels.
     */
    private final Map<String, ActionStrategy> strategies = Maps.newHashMap();
    private String defaultStateCode;
    /**
     * Maps each offered state code to its joined display title; rebuilt by each
     * fillTargetStateProperty call and read by getTargetStateTitle.
     */
    private Map<String, String> stateTitles = Maps.newHashMap();
    private ActionToolContext actionToolContext;

    /**
     * Registration of the target-state list; null before bindTargetStateProperty and after
     * unbindTargetStateProperty, when getSelectedStateCode falls back to defaultStateCode.
     */
    @CheckForNull
    PropertyRegistration<String> newStatePR;
    private Predicate<StateSetting> prefillAttributePredicate;
    /**
     * Becomes true when any selected object's state attribute is filtered by script;
     * attrsUsedInScripts then lists the attribute codes those scripts read.
     */
    private boolean hasFilteredStates;
    private Set<String> attrsUsedInScripts;

    /**
     * Checks the transition permission against the form context; fillTargetStateProperty uses it
     * outside fast change and outside advanced-list contexts.
     */
    private final Predicate<Transition> HAS_TRANSITION_PERMISSION_PREDICATE = new Predicate<Transition>()
    {
        @Override
        public boolean apply(Transition input)
        {
            return context.hasPermission(actionToolContext.getActionTool(),
                SecConstants.ServiceCall.ChangeStateFunctions.FROM_TRANSITION_LITE_TO_PERMISSION_CODE_FORMATTER
                    .apply(input));
        }
    };

    public void bind()
    {
        editAttrPropertyCreator.bind();
    }

    /**
     * Привязывает свойства формы для текущего состояния и обновляет порядок табуляции.
     */
    public void bindProperties()
    {
        // Order matters: postfill attributes of each object's current state enter attrs first,
        // actions are processed with a null code so they take postFill levels, then onStateChanged
        // adds the selected state's prefill attributes and binds the properties.
        fillPostFillAttrs(this.attrs);

        proccessActions(null);

        onStateChanged(getSelectedStateCode());

        eventBus.fireEvent(new UpdateTabOrderEvent(true));
    }

    public void bindTargetStateProperty(boolean fastChangeState, final BasicCallback<Boolean> readyCallback)
    {
        // Unless fastChangeState is set, every selected object's state attribute is scanned for
        // script filtering before the list is built, because fillTargetStateSelectList picks the
        // local or the server path from hasFilteredStates.
        if (!fastChangeState)
        {
            // attrsUsedInScripts is replaced on each call, while hasFilteredStates is only ever
            // set to true here.
            attrsUsedInScripts = Sets.newHashSet();
            for (DtObject dto : getContext().getParentContext().getObjects())
            {
                Attribute attr = metainfoService.getMetaClass(dto.getMetainfo()).getAttribute("state");
                if (attr.isFilteredByScript())
                {
                    hasFilteredStates = true;
                    attrsUsedInScripts.addAll(attr.getAttrsUsedInScript());
                }

            }
        }
        Property<String> newStateProperty = injector.listBoxProperty();
        newStateProperty.setCaption(messages.newState());
        DebugIdBuilder.ensureDebugId(newStateProperty, "newStateProperty");
        newStatePR = propertyGrid.add(newStateProperty);
        // The state attribute stays registered in the form context while the list exists;
        // unbindTargetStateProperty unregisters it.
        getContext().registerAttribute(getContext().getMetainfo().getAttribute("state"));
        newStateProperty.addValueChangeHandler(new ValueChangeHandler<String>()
        {
            @Override
            public void onValueChange(ValueChangeEvent<String> event)
            {
                // Each selection reruns the prefill cycle for the chosen state code.
                onStateChanged(event.getValue());
            }
        });
        @SuppressWarnings("unchecked")
        final IStringSelectList<?> list = (IStringSelectList<?>)newStateProperty.getValueWidget();

        // readyCallback receives whether any target state was offered, either at once or after the
        // server reply.
        fillTargetStateSelectList(fastChangeState, list, getContext().getObject(), readyCallback);
    }

    /**
     * Undoes each attribute's validation, grid registration and context registration, then empties
     * attrs.
     */
    public void clearProperties()
    {
        for (FormAttr ai : this.attrs.values())
        {
            this.validation.unvalidate(ai.getPropertyWidget());
            ai.unregisterProperty();
            getContext().unregisterAttribute(ai.getAttribute());
        }
        this.attrs.clear();
    }

    public void customizeProperties(IProperties properties)
    {
        for (ActionStrategy strategy : this.strategies.values())
        {
            strategy.customizeProperties(properties);
        }
    }

    /**
     * Collects attributes to fill on leaving each selected object's current state, merging one
     * attribute across objects and keeping the highest postFill; e.g. levels 1 and 2 on two
     * objects give 2.
     */
    public void fillPostFillAttrs(Map<AttrReference, FormAttr> formAttrs)
    {
        for (DtObject dto : getContext().getParentContext().getObjects())
        {
            MetaClass mc = metainfoService.getMetaClass(dto.getMetainfo());
            Workflow wf = mc.getWorkflow();

            // The current state code is read from the object's "state" property and resolved in
            // that object's own workflow.
            State oldState = wf.getState((String)dto.getProperty("state"));
            for (StateSetting ss : oldState.getStateSettings())
            {
                // Action settings with "@" codes are left to processActionsHelper.
                if (ss.getPostFill() > 0 && !ACTION_PREDICATE.apply(ss))
                {
                    FormAttr formAttr = createFormAttribute(mc, ss, formAttrs);
                    if (null != formAttr)
                    {
                        formAttr.postFill(Math.max(ss.getPostFill(), formAttr.postFill()));
                    }
                }
            }
        }
    }

    /**
     * Same merge for entering a state, with the highest preFill kept and the init predicate as an
     * extra filter; a null state, for a workflow without the code, adds nothing.
     */
    public void fillPreFillAttrs(State state, Map<AttrReference, FormAttr> formAttrs, MetaClass mc)
    {
        if (state == null)
        {
            return;
        }
        for (StateSetting ss : state.getStateSettings())
        {
            if (ss.getPreFill() > 0 && !ACTION_PREDICATE.apply(ss) && prefillAttributePredicate.apply(ss))
            {
                FormAttr ai = createFormAttribute(mc, ss, formAttrs);
                if (null != ai)
                {
                    ai.preFill(Math.max(ss.getPreFill(), ai.preFill()));
                }
            }
        }
    }

    /**
     * The new code is resolved in each object's own workflow, so objects of different classes each
     * contribute their own settings.
     */
    public void fillPreFillAttrs(String newStateCode, Map<AttrReference, FormAttr> formAttrs)
    {
        if (newStateCode == null)
        {
            return;
        }
        for (DtObject dto : getContext().getParentContext().getObjects())
        {
            MetaClass mc = metainfoService.getMetaClass(dto.getMetainfo());
            State state = mc.getWorkflow().getState(newStateCode);
            fillPreFillAttrs(state, formAttrs, mc);
        }
    }

    public String getDefaultStateCode()
    {
        return defaultStateCode;
    }

    /**
     * Prefers the list's current value and falls back to the default code when the list is absent.
     */
    public String getSelectedStateCode()
    {
        if (newStatePR != null)
        {
            Property<String> property = newStatePR.getProperty();
            if (property != null)
            {
                return property.getValue();
            }
        }
        return getDefaultStateCode();
    }

    public String getTargetStateTitle()
    {
        // Gives null when the selected code was not among the states offered by the last list
        // fill.
        return stateTitles.get(getSelectedStateCode());
    }

    /**
     * Has to run before the binding methods: stores the collaborators they read and hands the form
     * context to the property creator and the computable-attribute controller.
     */
    public void init(FormContext formContext, ActionToolContext actionToolContext, Processor validation,
        HasProperties propertyGrid, Display display, EventBus eventBus,
        Predicate<StateSetting> prefillAttributePredicate)
    {
        this.context = formContext;
        this.actionToolContext = actionToolContext;
        this.validation = validation;
        this.propertyGrid = propertyGrid;
        this.display = display;
        this.eventBus = eventBus;
        this.prefillAttributePredicate = prefillAttributePredicate;
        this.editAttrPropertyCreator.init(null, this.context, this.validation);
        this.computablePropertyController.setContext(formContext);
    }

    public void onObjectEdit()
    {
        for (ActionStrategy strategy : strategies.values())
        {
            strategy.onObjectEdit();
        }
    }

    public void refreshTargetStateList(boolean fastChangeState, String changedAttrCode, DtObject dtObject,
        final BasicCallback<Boolean> readyCallback)
    {
        // Rebuilds the list only when script filtering is active, the changed attribute is one
        // those scripts read and the list is on the form; a change to an attribute no script reads
        // is ignored.
        if (this.hasFilteredStates && null != attrsUsedInScripts && attrsUsedInScripts.contains(changedAttrCode)
                && newStatePR != null)
        {
            Property<String> property = newStatePR.getProperty();
            if (property != null)
            {
                @SuppressWarnings("unchecked")
                final IStringSelectList<?> list = (IStringSelectList<?>)property.getValueWidget();

                // Cleared first because fillTargetStateProperty only adds items.
                list.clear();
                fillTargetStateSelectList(fastChangeState, list, dtObject, readyCallback);
            }
        }
    }

    public void setDefaultStateCode(String defaultStateCode)
    {
        this.defaultStateCode = defaultStateCode;
    }

    public void unbind()
    {
        editAttrPropertyCreator.unbind();
        // Strategies stay in the map after unbinding.
        for (ActionStrategy strategy : this.strategies.values())
        {
            strategy.unbind();
        }
    }

    public void unbindTargetStateProperty()
    {
        if (newStatePR != null)
        {
            newStatePR.unregister();
            newStatePR = null;
            getContext().unregisterAttribute(getContext().getMetainfo().getAttribute("state"));
        }
    }

    /**
     * Starts placing properties at grid index 2.
     */
    public void updateProperties(Iterable<FormAttr> formAttrs)
    {
        updateProperties(formAttrs, 2);
    }

    public void updateProperties(Iterable<FormAttr> formAttrs, int firstIdx)
    {
        // Sorts by ORDER_COMPARATOR and walks with a running grid index: unbound attributes the
        // user may edit are bound at the next index, and bound ones whose required validation was
        // dropped get it back.
        int idx = firstIdx;
        List<FormAttr> list = CollectionUtils.asArrayList(formAttrs);
        Collections.sort(list, ORDER_COMPARATOR);

        // Edit permissions are read from the form object; a null answer from hasAuthAttrPermission
        // counts as allowed, and only an explicit false keeps the attribute off the form.
        final DtObject attrPermissions = getContext().getObject();

        for (final FormAttr ai : list)
        {
            if (!ai.isPropertyAssigned())
            {
                // Since && binds tighter than ||, responsible is bound whenever the user holds a
                // responsible marker, even if its attribute permission is false.
                if ("responsible".equals(ai.getCode()) && hasChangeResponsiblePermission()
                        || !Boolean.FALSE.equals(attrPermissions.hasAuthAttrPermission(ai.getCode(), true)))
                {
                    // idx advances only when a property is placed, so skipped attributes leave no
                    // gap.
                    bindProperty(ai, idx++);
                    computablePropertyController.registerComputableAttribute(ai.getAttribute());
                    getContext().registerAttribute(ai.getAttribute());
                }
            }
            else if (!ai.hasRequiredValidation())
            {
                requiredValidation(ai, true);
                idx++;
            }
        }
    }

    /**
     * Reserves an empty grid slot at idx at once, then builds the edit widget asynchronously; the
     * presentation context carries the target state, all selected objects and the metaclass of
     * every merged attribute.
     */
    protected void bindProperty(final FormAttr ai, int idx)
    {
        ai.setPropertyRegistration(propertyGrid.addProperty(null, idx));
        final Attribute attr = ai.getAttribute();

        PresentationContext prsContext = new PresentationContext(attr, attr.getType(), context.getObject())
            .setPresentation(attr.getEditPresentation());
        prsContext.setProperty("state", getTargetState());
        prsContext.setProperty("objects", getContext().getParentContext().getObjects());
        prsContext.getTypes().addAll(
            FunctionalIterables.make(ai.getAttributes())
                .transform(HasMetaClass.HasMetaClassFunctions.<Attribute> metaClass())
                .transform(MetaClassLite.FQN_EXTRACTOR).toSet());

        editAttrPropertyCreator.createProperty(prsContext,
            new ContextualCallback<Property<Object>>(getContext(), getDisplay())
            {
                @Override
                protected void handleSuccess(Property<Object> p)
                {
                    // If the registration is gone by the time the widget arrives, the widget is
                    // discarded.
                    if (ai.getPropertyRegistration() == null)
                    {
                        return;
                    }
                    editAttrPropertyCreator.registerProperties(ai.getPropertyRegistration());
                    ai.setProperty(p);
                    p.setCaption(ai.getTitle());
                    // solvedBy and closedBy start from the responsible team or employee when the
                    // object has no value for them.
                    if ("solvedBy".equals(ai.getCode()) || "closedBy".equals(ai.getCode()))
                    {
                        setValueFromResponsibleIfNull(ai, p);
                    }
                    requiredValidation(ai, true);

                    eventBus.fireEvent(new UpdateTabOrderEvent(false));
                }
            });
    }

    /**
     * Gives null with a warning when the metaclass lacks the setting's code; otherwise finds or
     * creates the FormAttr under the attribute's declaring class and code, adding this metaclass's
     * attribute to an existing entry.
     */
    protected FormAttr createFormAttribute(MetaClass mc, StateSetting ss, Map<AttrReference, FormAttr> formAttrs)
    {
        Attribute attribute = mc.getAttribute(ss.getCode());
        if (null == attribute)
        {
            LOG.warning("Attribute '" + ss.getCode() + "' not found");
            return null;
        }
        AttrReference ar = new AttrReference(attribute.getDeclaredMetaClass(), attribute.getCode());
        FormAttr ai = formAttrs.get(ar);
        if (ai == null)
        {
            ai = new FormAttr(attribute);
            formAttrs.put(ar, ai);
        }
        else
        {
            ai.addAttribute(attribute);
        }
        return ai;
    }

    protected boolean fillTargetStateProperty(boolean fastChangeState, IStringSelectList<?> selectList,
        Map<String, List<State>> possibleStates, final BasicCallback<Boolean> readyCallback)
    {
        // Base filter is enabled transitions; outside fast change and outside advanced lists the
        // form-context permission is required too.
        Predicate<Transition> filter = HasEnabled.ENABLED_PREDICATE;
        ClassFqn fqn = context.getMetainfo().getFqn();
        if (!fastChangeState)
        {
            if (!(getContext().getParentContext() instanceof AdvListToolBarDynaContext))
            {
                filter = Predicates.and(filter, HAS_TRANSITION_PERMISSION_PREDICATE);
            }
        }
        // For an unlicensed user the filter is narrowed to transitions the license policy allows
        // or, for serviceCall subclasses under extended workflow, those matched by the "resumed"
        // extended filter; with no policy every transition is rejected.
        if (!securityHelper.isCurrentUserLicensed(fqn))
        {
            MetaClassPolicy policy = licensingService.getPolicy().getMetaClass(fqn, Constants.AbstractBO.FQN);
            Predicate<Transition> extendedWorkflowPredicate = Predicates.alwaysFalse();
            if (context.getMetainfo().getParent().getId().equals("serviceCall")
                    && licensingService.isExtendedWorkflow())
            {
                extendedWorkflowPredicate = WorkflowFilters.extendedTransition("resumed");
            }
            filter = null == policy ? Predicates.<Transition> alwaysFalse()
                : Predicates.and(filter,
                    Predicates.or(policy.getWorkflow().getTransitionPredicate(), extendedWorkflowPredicate));
        }

        Map<String, Set<String>> stateTitlesBuf = Maps.newHashMap();

        for (DtObject dto : getContext().getParentContext().getObjects())
        {
            // In an advanced list the filter is rebuilt for each object from the enabled check and
            // that object's own permissions alone.
            if (getContext().getParentContext() instanceof AdvListToolBarDynaContext)
            {
                filter = Predicates.and(HasEnabled.ENABLED_PREDICATE, new HasTransitionPermissionInAdvlistPredicate(
                    (AdvListToolBarDynaContext)getContext().getParentContext(), dto));
            }
            Workflow wf = metainfoService.getMetaClass(dto.getMetainfo()).getWorkflow();
            String oldState = (String)dto.getProperty("state");
            for (State targetState : possibleStates.get(dto.getUUID()))
            {

                // The current state and disabled states are never offered. The transition from the
                // old state must exist (a missing one counts as disabled) and pass the filter.
                if (targetState.isEnabled() && !targetState.getCode().equals(oldState))
                {
                    Transition transition = wf.getTransition(oldState, targetState.getCode());
                    if (transition != null && filter.apply(transition))
                    {
                        // Titles are gathered per code in a set, so objects whose workflows title
                        // one code differently give several titles, while equal titles collapse
                        // into one.
                        if (stateTitlesBuf.containsKey(targetState.getCode()))
                        {
                            Set<String> titles = stateTitlesBuf.get(targetState.getCode());
                            titles.add(targetState.getTitle());
                        }
                        else
                        {
                            stateTitlesBuf.put(targetState.getCode(), Sets.newHashSet(targetState.getTitle()));
                        }
                    }
                }
            }
        }

        stateTitles.clear();
        List<String> joinedTitles = Lists.newArrayList();

        // Titles for one code are sorted case-insensitively and joined with "/"; e.g. {"Resolved",
        // "closed"} becomes "closed/Resolved".
        for (Map.Entry<String, Set<String>> entry : stateTitlesBuf.entrySet())
        {
            List<String> titles = Lists.newArrayList(entry.getValue());
            Collections.sort(titles, String.CASE_INSENSITIVE_ORDER);

            String joinedTitle = StringUtilities.join(titles, "/");
            stateTitles.put(entry.getKey(), joinedTitle);
            joinedTitles.add(joinedTitle);
        }

        // Inverting into a TreeMultimap keys by joined title, so items are added in title order,
        // with codes sharing a title in code order.
        Multimap<String, String> stateTitlesTemp = Multimaps.invertFrom(Multimaps.forMap(stateTitles),
            TreeMultimap.<String, String> create());

        Collections.sort(joinedTitles);
        for (Map.Entry<String, String> entry : stateTitlesTemp.entries())
        {
            selectList.addItem(entry.getKey(), entry.getValue());
        }

        // True when at least one state passed the filters for some object.
        return !stateTitlesBuf.isEmpty();
    }

    protected FormContext getContext()
    {
        return this.context;
    }

    protected Display getDisplay()
    {
        return this.display;
    }

    protected void onStateChanged(String newStateCode)
    {
        DtObject object = getContext().getObject();
        assertObjectNotNull(object);
        // The chosen code is written into the form object before the prefill attributes are
        // rebuilt.
        object.setProperty("state", newStateCode);
        // Steps in order: drop attributes kept only for the old prefill, add the new state's
        // prefill attributes, bind them, reprocess actions with prefill levels, then recalculate
        // computed values.
        unbindPreFillProperties();
        fillPreFillAttrs(newStateCode, this.attrs);
        updateProperties(this.attrs.values());
        proccessActions(newStateCode);
        computablePropertyController.recalcAllProperties();
    }

    /**
     * Обрабатывает действия (комментарии). 
     * @param newStateCode - код нового состояния
     */
    protected void proccessActions(@Nullable final String newStateCode)
    {
        // Получаем признаки возможности для всех объектов:
        //  - возможность помечать комментарий как "приватный"
        //  - возможность копировать комментарий на ведомые заявки
        dispatch.execute(
            new GetAddPrivateAndCopyCommentPermissionAction(Collections2.transform(getContext().getParentContext()
                .getObjects(), new CommonUtils.UUIDExtractor())),
            new BasicCallback<GetAddPrivateAndCopyCommentPermissionResult>()
            {
                @Override
                public void onSuccess(GetAddPrivateAndCopyCommentPermissionResult result)
                {
                    // The request carries the UUID of every selected object; strategies are
                    // created or updated only here, once the per-UUID private and copy flags and
                    // the default private value arrive.
                    processActionsHelper(newStateCode, result);
                    eventBus.fireEvent(new UpdateTabOrderEvent(true));
                }
            });
    }

    /**
     * То же, что и {@link #proccessActions(String)}, но после получения результата с сервера
     */
    protected void processActionsHelper(@Nullable final String newStateCode,
            GetAddPrivateAndCopyCommentPermissionResult result)
    {
        // processed records every action code found for the state, so that after the loop actions
        // absent from the new state drop to preFill 0 and lose their widgets unless a postFill
        // keeps them.
        final Set<String> processed = Sets.newHashSet();

        for (DtObject dto : getContext().getParentContext().getObjects())
        {
            Workflow wf = metainfoService.getMetaClass(dto.getMetainfo()).getWorkflow();
            // A null code means each object's current state, as in the postFill pass from
            // bindProperties.
            State state = wf.getState(newStateCode != null ? newStateCode : (String)dto.getProperty("state"));
            // если у объекта есть состояние и у пользователя есть маркер CommentAdd
            if (state != null && hasPermission(ImmutableSet.of("CommentAdd")))
            {
                // то для каждого действия
                for (StateSetting ss : Collections2.filter(state.getStateSettings(), ACTION_PREDICATE))
                {
                    processed.add(ss.getCode());
                    ActionStrategy strategy = strategies.get(ss.getCode());
                    // если на текущей форме еще нет этого действия
                    if (null == strategy)
                    {
                        // "@comment" is the only action code handled; any other aborts with
                        // FxException.
                        if (!"@comment".equals(ss.getCode()))
                        {
                            throw new FxException("Bad action " + ss.getCode());
                        }
                        // то создаем стратегию действия: свойство для ввода текста, чекбокс приватности (если есть
                        // право AddPrivateAndCopyComment) и/или чекбокс копирования на ведомые (если есть
                        // право AddPrivateAndCopyComment)
                        strategy = result.getUuidPermissionsMap().get(dto.getUUID()) ? new PrivateCommentStrategy(
                            result.getUuidCopyPermission().get(dto.getUUID()), result.getDefaultPrivateValue())
                            : new CommentStrategy(result.getUuidCopyPermission().get(dto.getUUID()));
                        // The first object that reaches an action picks the plain or private
                        // strategy from its own flags; later objects reuse that strategy and only
                        // set fill levels on it.
                        strategies.put(ss.getCode(), strategy);
                        strategy.bind();
                    }
                    // и в любом случае устанавливаем на действие позицию (до/после)
                    setFillParameters(strategy, ss, newStateCode);
                }
            }
        }
        // Done only for a new state; the postFill pass leaves prefill levels as they are.
        if (null != newStateCode)
        {
            for (Map.Entry<String, ActionStrategy> e : strategies.entrySet())
            {
                if (!processed.contains(e.getKey()))
                {
                    e.getValue().setPreFill(0);
                }
            }
        }
    }

    /**
     * With add true, registers required validation only for a required attribute: responsible gets
     * a not-null check on its widget, others the creator's rule for the attribute. With add false
     * the validation is removed; add true on an optional attribute does nothing.
     */
    protected void requiredValidation(FormAttr ai, boolean add)
    {
        final Property<Object> property = ai.getProperty();
        if (add && ai.isRequired())
        {
            @SuppressWarnings("hiding")
            final ValidationUnit<Object> vu =
                    "responsible".equals(ai.getCode()) ? validation.validate(ai.getPropertyWidget(), notNullValidator)
                        : editAttrPropertyCreator.bindRequiredValidation(ai.getAttribute(), property);
            ai.setReqValidationUnit(vu);
        }
        else if (!add)
        {
            ai.unvalidateRequred();
        }
    }

    /**
     * Uses the object's own value when present; otherwise builds a tree value from
     * responsibleEmployee under responsibleTeam, with TreeDtObject.ANY as parent when the team is
     * missing, or from the team alone under ANY. With neither set the property keeps its value.
     */
    protected void setValueFromResponsibleIfNull(FormAttr ai, Property<Object> p)
    {
        final DtObject object = getContext().getObject();
        assertObjectNotNull(object);
        final DtObject value = (DtObject)object.getProperty(ai.getCode());
        if (value != null)
        {
            p.setValue(value);
        }
        else
        {
            DtObject team = (DtObject)object.getProperty("responsibleTeam");
            DtObject empl = (DtObject)object.getProperty("responsibleEmployee");
            if (empl != null)
            {
                team = team == null ? TreeDtObject.ANY : team;
                p.setValue(new SimpleTreeDtObject(team, empl), true);
            }
            else if (team != null)
            {
                p.setValue(new SimpleTreeDtObject(TreeDtObject.ANY, team), true);
            }
        }
    }

    /**
     * Убирает с формы свойства, не заполняемые при выходе из текущего состояния (postFill == 0),
     * и сбрасывает у всех свойств preFill
     */
    protected void unbindPreFillProperties()
    {
        for (Iterator<FormAttr> it = this.attrs.values().iterator(); it.hasNext();)
        {
            FormAttr ai = it.next();
            // если свойство не требуется заполнять при выходе из текущего состояния
            if (ai.postFill() == 0)
            {
                // то убираем его с формы
                this.validation.unvalidate(ai.getPropertyWidget());
                ai.unregisterProperty();
                getContext().unregisterAttribute(ai.getAttribute());
                computablePropertyController.unregisterComputableAttrbute(ai.getAttribute());

                // Removing through the iterator keeps the loop valid while attrs shrinks.
                it.remove();
            }
            // если по postFill свойство необязательно, а обязательным его делал preFill
            else if (ai.postFill() == 1 && ai.preFill() > 1)
            {
                // то снимаем проверку обязательности
                requiredValidation(ai, false);
            }

            // Surviving attributes lose their preFill too, because fillPreFillAttrs keeps the
            // maximum of old and new levels and would otherwise carry stale levels into the new
            // state.
            ai.preFill(0);
        }
    }

    private void fillTargetStateSelectList(boolean fastChangeState, IStringSelectList<?> selectList,
        IProperties dtObject, final BasicCallback<Boolean> readyCallback)
    {
        // Without script filtering every state of each object's workflow is a candidate and the
        // callback fires synchronously; with it, the server evaluates the scripts for all selected
        // objects against the given field values and the callback fires on reply.
        if (!this.hasFilteredStates)
        {
            Map<String, List<State>> possibleStates = Maps.newHashMap();
            for (DtObject dto : getContext().getParentContext().getObjects())
            {
                Workflow wf = metainfoService.getMetaClass(dto.getMetainfo()).getWorkflow();
                possibleStates.put(dto.getUUID(), wf.getStates());
            }
            boolean hasItems = fillTargetStateProperty(fastChangeState, selectList, possibleStates, readyCallback);
            readyCallback.onSuccess(hasItems);
        }
        else
        {
            dispatch.execute(
                new GetPossibleStatesByScriptAction(Sets.newHashSet(getContext().getParentContext().getObjects()),
                    new MapProperties(dtObject)),
                new BasicCallback<SimpleResult<Map<String, List<State>>>>()
                {
                    @Override
                    protected void handleSuccess(SimpleResult<Map<String, List<State>>> value)
                    {
                        boolean hasItems = fillTargetStateProperty(fastChangeState, selectList, value.get(),
                            readyCallback);
                        readyCallback.onSuccess(hasItems);
                    }
                });
        }
    }

    /**
     * Returns the selected state from the first selected object whose workflow defines that code,
     * or null when none does or nothing is selected.
     */
    private State getTargetState()
    {
        String selStateCode = getSelectedStateCode();
        if (null == selStateCode)
        {
            return null;
        }
        for (DtObject dto : getContext().getParentContext().getObjects())
        {
            Workflow wf = metainfoService.getMetaClass(dto.getMetainfo()).getWorkflow();
            State targetState = wf.getState(selStateCode);
            if (null != targetState)
            {
                return targetState;
            }
        }
        return null;
    }

    private boolean hasChangeResponsiblePermission()
    {
        return hasPermission(SecConstants.ServiceCall.RESPONSIBLE_MARKERS);
    }

    /**
     * True as soon as any one marker is granted; an empty set gives false.
     */
    private boolean hasPermission(Set<String> markers)
    {
        for (String marker : markers)
        {
            if (actionToolContext.hasPermission(marker))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Устанавливает у действия preFill, если задан код нового состояния, иначе postFill.
     */
    private void setFillParameters(ActionStrategy actionStrategy, StateSetting stateSetting,
        @Nullable String newStateCode)
    {
        if (newStateCode != null)
        {
            actionStrategy.setPreFill(stateSetting.getPreFill());
        }
        else
        {
            actionStrategy.setPostFill(stateSetting.getPostFill());
        }
    }

}
