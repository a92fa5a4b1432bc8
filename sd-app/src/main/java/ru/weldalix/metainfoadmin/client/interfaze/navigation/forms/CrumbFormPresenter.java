/*
 * Presents a form for adding or editing a breadcrumb, with a popup tree for choosing object cases
 * and a multi-select of relation attributes. The attribute list is reloaded from the server each
 * time the case selection changes. init must run before binding, because onBind reads crumb and
 * add to build the tree filter, and when add is false crumb must be non-null. On apply, after both
 * not-empty checks pass, the crumb is filled from the two fields and sent in SaveBreadCrumbAction.
 * On success a BreadCrumbChangedEvent is fired with the crumb found by code in the returned
 * settings, and the form is closed.
 */
package ru.weldalix.metainfoadmin.client.interfaze.navigation.forms;

import com.google.common.collect.Sets;
import com.google.gwt.event.logical.shared.ValueChangeEvent;
import com.google.gwt.event.logical.shared.ValueChangeHandler;
import com.google.gwt.event.shared.EventBus;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

import net.customware.gwt.dispatch.client.DispatchAsync;

import ru.weldalix.common.client.utils.SimpleResultCallbackDecorator;
import ru.weldalix.core.client.forms.OkCancelPresenter;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.client.tree.view.ITreeViewModel;
import ru.weldalix.core.client.validation.NotEmptyCollectionValidator;
import ru.weldalix.core.client.validation.Processor;
import ru.weldalix.core.client.widgets.HasProperties;
import ru.weldalix.core.client.widgets.MultiSelect;
import ru.weldalix.core.client.widgets.properties.PropertyBase;
import ru.weldalix.core.client.widgets.properties.container.ObjectForm;
import ru.weldalix.core.client.widgets.properties.container.ObjectFormMessages;
import ru.weldalix.core.client.widgets.tree.PopupValueCellTree;
import ru.weldalix.core.client.widgets.tree.ValueCellTreeGinjector;
import ru.weldalix.core.shared.Constants;
import ru.weldalix.core.shared.Container;
import ru.weldalix.core.shared.dispatch.SimpleResult;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.dto.SimpleDtObject;
import ru.weldalix.core.shared.navigationsettings.Crumb;
import ru.weldalix.core.shared.navigationsettings.CrumbRelationAttribute;
import ru.weldalix.core.shared.navigationsettings.NavigationSettings;
import ru.weldalix.core.shared.navigationsettings.dispatch.GetBreadCrumbRelAttributesAction;
import ru.weldalix.core.shared.navigationsettings.dispatch.SaveBreadCrumbAction;
import ru.weldalix.core.shared.utils.UUIDGenerator;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.filters.MetaClassFilters;
import ru.weldalix.metainfoadmin.client.PropertyFormDisplay;
import ru.weldalix.metainfoadmin.client.interfaze.navigation.breadcrumb.BreadCrumbChangedEvent;
import ru.weldalix.metainfoadmin.client.interfaze.navigation.breadcrumb.BreadCrumbMessages;
import ru.weldalix.metainfoadmin.client.tree.dto.DtoMetaClassSameClassOnlyTreeContext;
import ru.weldalix.metainfoadmin.client.tree.dto.MetaClassMultiSelectionModelSameClassOnly;
import ru.weldalix.metainfoadmin.client.tree.dto.helper.DtoMetaClassesTreeFactory;

public class CrumbFormPresenter<F extends ObjectForm> extends OkCancelPresenter<PropertyFormDisplay> implements ValueChangeHandler<Collection<DtObject>>
{
    @Inject
    private ValueCellTreeGinjector.PopupValueCellTreeFactory<DtObject, Collection<DtObject>, MetaClassMultiSelectionModelSameClassOnly> treeFactory;
    @Inject
    private DtoMetaClassesTreeFactory<MetaClassMultiSelectionModelSameClassOnly, DtoMetaClassSameClassOnlyTreeContext> treeModelHelper;
    /**
     * Holds the selected relation attribute codes, and onValueChange casts its widget to
     * MultiSelect, so the "multiSelect" binding must supply that widget type.
     */
    @Inject
    @Named("multiSelect")
    private HasProperties.Property<List<String>> relAttributes;
    @Inject
    private DispatchAsync dispatch;
    @Inject
    private Processor validation;
    @Inject
    private NotEmptyCollectionValidator<Collection<DtObject>> notEmptyValidator;
    /**
     * A second validator instance, typed for the List<String> of attribute codes.
     */
    @Inject
    private NotEmptyCollectionValidator<List<String>> notEmptyValidator2;
    @Inject
    private BreadCrumbMessages messages;
    @Inject
    private ObjectFormMessages<F> formMessages;
    /** выбранные кейсы для пункта навигации*/
    protected HasProperties.Property<Collection<DtObject>> casesOfbreadCrumb;
    /**
     * Wrapped by SimpleResultCallbackDecorator in onApply, so it receives the saved settings.
     */
    private AsyncCallback<NavigationSettings> callback;
    /** хлебная крошка, которую меняем */
    private Crumb crumb;
    /**
     * Set only by initProperties for an existing crumb and never reset, so after that every
     * attribute reload reselects the crumb's stored attributes.
     */
    private boolean init;
    /**
     * Sent to the server with the crumb, and also chooses the filter of the case tree in onBind.
     */
    private boolean add;

    /**
     * Конструктор.
     * @param display - {@link PropertyFormDisplay}.
     * @param eventBus - {@link EventBus}.
     */
    @Inject
    public CrumbFormPresenter(PropertyFormDisplay display, EventBus eventBus)
    {
        super(display, eventBus);
    }

    public void init(NavigationSettings navigationSettings, Crumb value, AsyncCallback<NavigationSettings> callback, boolean add)
    {
        crumb = value;
        this.callback = callback;
        this.add = add;
    }

    @Override
    public void onApply()
    {
        // Runs the not-empty rules registered in onBind for cases and attributes; if either is
        // empty, nothing is changed or sent.
        if (!validation.validate())
        {
            return;
        }
        super.onApply();
        // Blocks repeated submits while the request is in flight; only the failure branch enables
        // the button again.
        setApplyButtonEnable(false);
        // A new crumb gets a fresh UUID code here, and that code is later used to find the saved
        // crumb in the returned settings.
        if(crumb==null)
        {
            crumb = new Crumb();
            crumb.setCode(UUIDGenerator.get().nextUUID());
        }

        Collection<DtObject> cases = casesOfbreadCrumb.getValue();
        // Cases and relation attributes are replaced, not merged, so earlier selections removed by
        // the user do not survive.
        crumb.getCases().clear();
        crumb.getCases().addAll(cases);
        crumb.getRelationAttributes().clear();
        crumb.addRelationAttribtues(relAttributes.getValue());

        dispatch.execute(new SaveBreadCrumbAction(crumb, add), new SimpleResultCallbackDecorator<NavigationSettings>(callback)
        {
            @Override
            public void onFailure(Throwable caught)
            {
                super.onFailure(caught);
                // Lets the user retry after the save fails.
                setApplyButtonEnable(true);
            }
            @Override
            public void onSuccess(SimpleResult<NavigationSettings> result)
            {
                super.onSuccess(result);
                // The event uses the crumb instance from the server's settings, found by code,
                // rather than the local object.
                eventBus.fireEvent(new BreadCrumbChangedEvent(result.get(), result.get().findCrumb(crumb.getCode())));
                getDisplay().destroy();
            }
        });
    }

    @Override
    public void onValueChange(ValueChangeEvent<Collection<DtObject>> event)
    {
        // A set is used, so several selected cases of the same metaclass add only one class to the
        // request.
        HashSet<ClassFqn> uuids = Sets.newHashSet();
        for(DtObject select : event.getValue())
        {
                uuids.add(select.getMetainfo());
        }
        dispatch.execute(new GetBreadCrumbRelAttributesAction(uuids), new BasicCallback<SimpleResult<ArrayList<SimpleDtObject>>>()
        {
            @Override
            protected void handleSuccess(SimpleResult<ArrayList<SimpleDtObject>> value)
            {
                MultiSelect valueWidget = (MultiSelect)relAttributes.getValueWidget();
                // Drops the previous items before the list for the new selection is filled in.
                valueWidget.clear();
                for (SimpleDtObject o : value.get())
                {
                    String uuid = o.getUUID();
                    String dtoTitle = o.getTitle();
                    // The title is the visible text and the UUID is the item value.
                    valueWidget.addItem(dtoTitle, uuid);
                }
                valueWidget.adjustWidgetWidth();
                // Only for an existing crumb: after the list is rebuilt, its stored attribute
                // codes are selected again.
                if(init && crumb!=null)
                {
                    for(CrumbRelationAttribute a : crumb.getRelationAttributes())
                    {
                        valueWidget.setSelected(a.getCode());
                    }
                }
            }
        });
    }

    @Override
    protected void onBind()
    {
        setCaption(formMessages.formCaption(messages.captionOfBreadCrumbForm()));
        // When adding, any non-system class may be chosen; when editing, only non-system classes
        // that are the crumb's own metaclass or the root AbstractBO class.
        ITreeViewModel<DtObject, MetaClassMultiSelectionModelSameClassOnly> treeViewModelGroup = treeModelHelper.createMetaClassTreeViewModel(
                Container.create(new DtoMetaClassSameClassOnlyTreeContext(Constants.AbstractBO.FQN, add?MetaClassFilters.isNotSystem():MetaClassFilters.and(MetaClassFilters.isNotSystem(), MetaClassFilters.or(MetaClassFilters.isSomeClass(crumb.getMetaClass()), MetaClassFilters.equal(Constants.AbstractBO.FQN))))));
        PopupValueCellTree<DtObject, Collection<DtObject>, MetaClassMultiSelectionModelSameClassOnly> treeViewGroup = treeFactory.create(treeViewModelGroup);
        casesOfbreadCrumb = new PropertyBase<>("", treeViewGroup);
        casesOfbreadCrumb.setCaption(messages.objects());
        casesOfbreadCrumb.setValidationMarker(true);
        // The presenter listens to its own case field so that the attribute list follows the
        // selection.
        casesOfbreadCrumb.addValueChangeHandler(this);
        // Registers the rule that onApply checks before saving.
        validation.validate(casesOfbreadCrumb, notEmptyValidator);
        getDisplay().add(casesOfbreadCrumb, "casesOfbreadCrumb");

        relAttributes.setCaption(messages.relationAttributes());
        relAttributes.setValidationMarker(true);
        validation.validate(relAttributes, notEmptyValidator2);
        getDisplay().add(relAttributes, "relAttributes");

        // Runs after both fields exist, so the stored cases can be loaded into the tree.
        initProperties();
        getDisplay().display();
        super.onBind();
    }

    private void initProperties()
    {
        if (crumb!=null)
        {
            // Preloads the stored cases and sets init so that the next attribute reload restores
            // the saved attribute selection.
            casesOfbreadCrumb.setValue(crumb.getCases());
            init=true;
        }
    }
}
