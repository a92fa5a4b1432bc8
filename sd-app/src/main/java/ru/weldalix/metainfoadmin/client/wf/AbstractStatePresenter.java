/*
 * Base dialog presenter for editing a workflow state. onBind sets up the title, code, color and
 * description fields and, on request, a responsible type list and a responsible selector.
 * initResponsible fetches the possible responsibles for the metaclass through dispatch.
 * refreshResponsible filters that list by the selected responsible type and rebuilds it whenever
 * the type changes. Subclasses apply their own values through onResponsibleTypeInitialized and
 * onResponsibleInitialized once each part is ready. metaClass must be set before onBind(true).
 */
package ru.weldalix.metainfoadmin.client.wf;

import com.google.gwt.event.logical.shared.ValueChangeEvent;
import com.google.gwt.event.logical.shared.ValueChangeHandler;
import com.google.gwt.event.shared.EventBus;
import com.google.inject.Provider;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

import net.customware.gwt.dispatch.client.DispatchAsync;

import ru.weldalix.common.shared.utils.Color;
import ru.weldalix.core.client.CoreGinjector;
import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.forms.OkCancelPresenter;
import ru.weldalix.core.client.forms.PropertyDialogDisplay;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.client.validation.NotEmptyValidator;
import ru.weldalix.core.client.validation.Processor;
import ru.weldalix.core.client.widgets.HasProperties;
import ru.weldalix.core.client.widgets.WidgetConstants;
import ru.weldalix.core.client.widgets.properties.PropertiesGinjector;
import ru.weldalix.core.client.widgets.select2.IStringSelectList;
import ru.weldalix.core.client.widgets.select2.single.DtObjectSelectList;
import ru.weldalix.core.shared.dispatch.GetDtObjectListResponse;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.dto.SimpleDtObject;
import ru.weldalix.metainfo.client.WorkflowModificationService;
import ru.weldalix.metainfo.shared.dispatch2.wf.GetPossibleResponsibleStatusAction;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfo.shared.elements.wf.EmployeeStateResponsibleParam;
import ru.weldalix.metainfo.shared.elements.wf.State;
import ru.weldalix.metainfo.shared.elements.wf.StateResponsible;

public abstract class AbstractStatePresenter extends OkCancelPresenter<PropertyDialogDisplay>
{
    @Inject
    WorkflowMessages messages;
    @Inject
    protected CommonMessages cmessages;
    @Inject
    WfConstants wfConstants;
    @Inject
    CoreGinjector injector;
    @Inject
    DispatchAsync service;
    @Inject
    Provider<DtObjectSelectList> selectListProvider;
    @Inject
    @Named("textBox")
    HasProperties.Property<String> code;
    @Inject
    @Named("textBox")
    HasProperties.Property<String> title;
    @Inject
    @Named("textArea")
    HasProperties.Property<String> description;
    @Inject
    @Named("colorTextBox")
    HasProperties.Property<Color> color;
    @Inject
    @Named("listBox")
    HasProperties.Property<String> responsibleType;
    /**
     * Created in initResponsible rather than injected. It stays null when the dialog is bound
     * without responsibles, and getResponsible checks for that.
     */
    HasProperties.Property<DtObject> responsible;
    
    /**
     * Filled by the asynchronous response in initResponsible and null until it arrives.
     */
    List<DtObject> possibleResponsible;
    
    protected MetaClass metaClass;
    
    @Inject
    PropertiesGinjector.PropertyCreator propertyCreator;
    @Inject
    WorkflowModificationService workflowModificationService;
    @Inject
    Processor validation;
    
    @Inject
    private NotEmptyValidator notEmptyValidator;
    
    public DispatchAsync getService()
    {
        return service;
    }
    
    public AbstractStatePresenter(PropertyDialogDisplay display, EventBus eventBus)
    {
        super(display, eventBus);
    }

    @Override
    public void refreshDisplay()
    {
        // do nothing
    }
    
    protected void addResponsibleType(IStringSelectList<String> widget, String name)
    {
        // The label is looked up in the responsible type map by enum name. The name itself is the
        // item value, so getResponsibleType can turn it back into the enum with valueOf.
        widget.addItem(wfConstants.getResponsibleType().get(name), name);
    }
    
    protected StateResponsible getResponsible()
    {
        // Each selectable entry carries its StateResponsible under "__responsible_parameters__".
        // The result is null when responsibles were not set up.
        return null != responsible
                ? (StateResponsible)responsible.getValue()
                        .getProperty("__responsible_parameters__")
                : null;
    }

    protected State.ResponsibleType getResponsibleType()
    {
        // Returns null when the list is absent or nothing is selected.
        return null != responsibleType && null != responsibleType.getValue()
                ? State.ResponsibleType.valueOf(responsibleType.getValue())
                : null;
    }
    
    protected void initResponsible()
    {
        final DtObjectSelectList list = selectListProvider.get();
        list.bind();
        list.setHasEmptyOption(false);
        responsible = propertyCreator.create(cmessages.responsible(), list);
        responsible.setValidationMarker(true);

        // The request is scoped to the metaclass fqn, so metaClass must be non-null here.
        getService().execute(new GetPossibleResponsibleStatusAction(metaClass.getFqn()),
                new BasicCallback<GetDtObjectListResponse>(getDisplay())
                {
                    @Override
                    protected void handleSuccess(GetDtObjectListResponse value)
                    {
                        possibleResponsible = value.getObjects();
                        // The list is filled for the current type first, then the entry identified
                        // by "currentResponsibleStrategy" is selected, and only then are
                        // subclasses notified.
                        refreshResponsible();
                        list.setValue(new SimpleDtObject("currentResponsibleStrategy", null, null));
                        onResponsibleInitialized();
                    }
                });
    }

    protected void initResponsibleType()
    {
        responsibleType.setCaption(messages.responsibleType());
        responsibleType.setValidationMarker(true);
        
        IStringSelectList<String> widget = (IStringSelectList<String>)responsibleType.getValueWidget();
        // The order of these calls sets the order of the list items. EMPLOYEE_AND_TEAM is selected
        // by default below.
        addResponsibleType(widget, State.ResponsibleType.EMPLOYEE_AND_TEAM.name());
        addResponsibleType(widget, State.ResponsibleType.EMPLOYEE.name());
        addResponsibleType(widget, State.ResponsibleType.TEAM.name());
        
        widget.setValue(State.ResponsibleType.EMPLOYEE_AND_TEAM.name());
        // Each type change rebuilds the responsible list from the cached possibleResponsible.
        responsibleType.addValueChangeHandler(new ValueChangeHandler<String>()
        {
            @Override
            public void onValueChange(ValueChangeEvent<String> event)
            {
                refreshResponsible();
            }
        });
        
        onResponsibleTypeInitialized();
    }
    
    protected void onBind(boolean withResponsible)
    {
        code.setCaption(cmessages.code());
        code.setValidationMarker(true);
        code.setMaxLength(WidgetConstants.TEXT_MAX_LENGTH);
        
        title.setCaption(cmessages.title());
        title.setMaxLength(WidgetConstants.TEXT_MAX_LENGTH);
        title.setValidationMarker(true);
        
        description.setCaption(cmessages.description());
        
        color.setCaption(cmessages.color());

        if(withResponsible)
        {
            // The type is initialised before the responsible selector, so the fetch callback in
            // initResponsible reads an already selected type when it filters.
            initResponsibleType();
            initResponsible();
        }
        
        // Fields appear in the dialog in the order they are added.
        getDisplay().add(title, "title");
        getDisplay().add(code, "code");
        if(withResponsible)
        {
            getDisplay().add(responsibleType, "responsibleType");
            getDisplay().add(responsible, "responsible");
        }
        getDisplay().add(color, "color");
        getDisplay().add(description, "description");

        // Only the title gets a not-empty validator in this method.
        validation.validate(title, notEmptyValidator);
    }
    
    protected void onResponsibleInitialized()
    {
        // do nothing
    }
    
    protected void onResponsibleTypeInitialized()
    {
        // do nothing
    }
    
    @Override
    protected void onUnbind()
    {
        // do nothing
    }

    protected void refreshResponsible()
    {
        DtObjectSelectList list = (DtObjectSelectList)responsible.getValueWidget();
        list.clear();

        State.ResponsibleType type = getResponsibleType();
        // For EMPLOYEE_AND_TEAM all entries go in with a single addItemsWithIndent call.
        if(State.ResponsibleType.EMPLOYEE_AND_TEAM.equals(type))
        {
            list.addItemsWithIndent(possibleResponsible, false);
        }
        else
        {
            // For any other type, including null, entries are added one by one at their
            // "treeLevel" property (default 0). Entries whose parameter is not an
            // EmployeeStateResponsibleParam are always added as selectable.
            for(DtObject obj : possibleResponsible)
            {
                StateResponsible responsible = (StateResponsible)obj.getProperty("__responsible_parameters__");
                if(!(responsible.getParam() instanceof EmployeeStateResponsibleParam))
                {
                    list.addItem(obj, true, obj.getProperty("treeLevel", 0).intValue());
                }
                else
                {
                    EmployeeStateResponsibleParam param = (EmployeeStateResponsibleParam)responsible.getParam();
                    // With type TEAM, an entry naming a specific employee is skipped entirely.
                    if(null != param.getEmployee() && State.ResponsibleType.TEAM.equals(type))
                        continue;

                    // Traces of the selectable flag: an employee parameter with an employee set is
                    // selectable; without one, it is unselectable only for type EMPLOYEE. For
                    // example, under EMPLOYEE an employee parameter with no employee is shown but
                    // cannot be picked, while under TEAM it is selectable.
                    boolean selectable = null != param.getEmployee()
                            || !State.ResponsibleType.EMPLOYEE.equals(type);
                    list.addItem(obj, selectable, obj.getProperty("treeLevel", 0).intValue());
                }
            }
        }
    }
}
