/*
 * Base dialog for creating or editing a security group, with a required title and a tree for
 * picking member users. onBind puts the dialog into processing, sets the caption, adds the title
 * and reserves a slot for the tree, then builds the tree asynchronously. The subclass callback
 * creates the tree property, places it, ends processing and shows the dialog. onApply validates,
 * splits the chosen tree nodes into employees, teams and ous, then calls the subclass's
 * doApplyAction, which reads those three fields. treeProperty and treePropReg are shared with the
 * subclasses and set in that order.
 */
package ru.weldalix.metainfoadmin.client.sec.rolesgroups.groups.form;

import com.google.common.base.Predicate;
import com.google.gwt.event.shared.EventBus;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.inject.Provider;
import com.google.inject.name.Named;

import java.util.Collection;

import javax.inject.Inject;

import ru.weldalix.commons.shared.utils.CollectionUtils;
import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.forms.OkCancelPresenter;
import ru.weldalix.core.client.forms.PropertyDialogDisplay;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.client.tree.dto.DtoTreeGinModule;
import ru.weldalix.core.client.tree.dto.factory.DtoTreeFactory;
import ru.weldalix.core.client.tree.dto.impl.aggregate.DtoTreeFactoryAggregateContext;
import ru.weldalix.core.client.tree.view.TreeFactoryContext;
import ru.weldalix.core.client.validation.NotEmptyValidator;
import ru.weldalix.core.client.validation.Processor;
import ru.weldalix.core.client.widgets.HasProperties;
import ru.weldalix.core.client.widgets.HasValueOrThrow;
import ru.weldalix.core.client.widgets.WidgetConstants;
import ru.weldalix.core.client.widgets.id.DebugIdBuilder;
import ru.weldalix.core.client.widgets.properties.PropertiesGinjector;
import ru.weldalix.core.client.widgets.properties.TextBoxProperty;
import ru.weldalix.core.client.widgets.properties.container.ObjectForm;
import ru.weldalix.core.shared.Constants;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfo.client.MetainfoModificationServiceAsync;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.Relation;
import ru.weldalix.metainfo.shared.elements.sec.Group;
import ru.weldalix.metainfoadmin.client.sec.DialogPresenter;
import ru.weldalix.metainfoadmin.client.sec.SecMessages;

public abstract class GroupDialogPresenter<F extends ObjectForm> extends OkCancelPresenter<PropertyDialogDisplay>
        implements DialogPresenter<Group, F>
{
    /**
     * Отбрасывает связь сотрудника с командой
     */
    static class FilterTeamEmployeeRelationAway implements Predicate<Relation>
    {
        @Override
        public boolean apply(Relation input)
        {
            // Returns false only when the left side is an employee and the right side is a team;
            // for example, an employee-to-OU relation is kept.
            return !(Constants.Team.FQN.equals(input.getRight()) && Constants.Employee.FQN.equals(input.getLeft()));
        }
    }

    /**
     * Keeps the objects whose metainfo passes isSomeClass for the stored class name.
     */
    private static class FqnPredicate implements Predicate<DtObject>
    {
        private final ClassFqn fqn;

        private FqnPredicate(ClassFqn fqn)
        {
            this.fqn = fqn;
        }

        @Override
        public boolean apply(DtObject input)
        {
            return fqn.isSomeClass(input.getMetainfo());
        }
    }

    /**
     * Builds treeProperty from the loaded tree, captioned with the users message. Subclasses call
     * super.onSuccess and then use treeProperty, so it must be set here.
     */
    class CreateTreeCallback extends BasicCallback<HasValueOrThrow<Collection<DtObject>>>
    {
        @Override
        protected void handleSuccess(HasValueOrThrow<Collection<DtObject>> tree)
        {
            treeProperty = propertyCreator.create(messages.users(), tree);
            DebugIdBuilder.ensureDebugId(treeProperty, "grpUsers");
        }
    }

    @Inject
    protected Processor validation;
    @Inject
    protected TextBoxProperty title;
    @Inject
    protected SecMessages messages;
    @Inject
    protected CommonMessages cmessages;
    @Inject
    protected MetainfoModificationServiceAsync metainfoModificationService;
    @Inject
    private NotEmptyValidator notEmptyValidator;
    @Inject
    protected PropertiesGinjector.PropertyCreator propertyCreator;
    @Inject
    protected DtoTreeFactory<Collection<DtObject>, DtoTreeGinModule.Aggregate, DtoTreeGinModule.WithoutFolders, DtoTreeFactoryAggregateContext> treeFactory;
    @Inject
    @Named(SecGroupGinModule.SEC_GROUP_TREE_CONTEXT)
    private Provider<DtoTreeFactoryAggregateContext> treeContextProvider;
    /**
     * Set by CreateTreeCallback once the tree arrives, and null before that.
     */
    protected HasProperties.Property<Collection<DtObject>> treeProperty;
    /**
     * Reserved in bindGroupPropery before the property exists, then filled through setProperty.
     */
    protected HasProperties.PropertyRegistration<Collection<DtObject>> treePropReg;

    /**
     * These three are filled by onApply right before doApplyAction and stay null until the first
     * apply.
     */
    protected Collection<DtObject> employees;
    protected Collection<DtObject> teams;
    protected Collection<DtObject> ous;

    public GroupDialogPresenter(PropertyDialogDisplay display, EventBus eventBus)
    {
        super(display, eventBus);
    }

    @Override
    public void onApply()
    {
        // An empty title stops apply before any members are read or sent.
        if (!validation.validate())
            return;

        // The tree value is cast to a raw collection to fit select. Given two employees and one
        // team chosen, employees gets two, teams gets one, and ous gets none of them.
        employees = CollectionUtils.select((Collection)treeProperty.getValue(),
            new FqnPredicate(Constants.Employee.FQN));
        teams = CollectionUtils.select((Collection)treeProperty.getValue(), new FqnPredicate(Constants.Team.FQN));
        ous = CollectionUtils.select((Collection)treeProperty.getValue(), new FqnPredicate(Constants.OU.FQN));

        doApplyAction();
    }

    @Override
    public void refreshDisplay()
    {
    }

    /**
     * A new tree context is taken from the named provider on every bind, and raw casts join the
     * factory, context and callback types.
     */
    protected void bindGroupPropery()
    {
        // место под дерево резервируется сразу, само свойство задаётся после построения дерева
        treePropReg = display.add((HasProperties.Property)null);
        ((DtoTreeFactory)treeFactory).createTree((TreeFactoryContext)treeContextProvider.get(),
            (AsyncCallback)getCreateGroupPropertyCalback());
    }

    /**
     * Sets the caption, required marker, maximum length and debug id, and registers the not-empty
     * check with the shared validation that onApply runs.
     */
    protected void bindTitleProperty()
    {
        title.setCaption(cmessages.title());
        title.setValidationMarker(true);
        title.setMaxLength(WidgetConstants.TEXT_MAX_LENGTH);
        DebugIdBuilder.ensureDebugId(title, "grpTitle");
        validation.validate(title, notEmptyValidator);
        display.add(title);
    }

    protected abstract void doApplyAction();

    protected abstract BasicCallback<HasValueOrThrow<Collection<DtObject>>> getCreateGroupPropertyCalback();

    protected abstract String getFormTitle();

    @Override
    protected void onBind()
    {
        // Processing starts before anything else, and it ends only when the subclass tree callback
        // finishes.
        display.startProcessing();
        super.onBind();
        getDisplay().setCaptionText(getFormTitle());
        bindTitleProperty();
        bindGroupPropery();
    }
}
