/*
 * Base presenter for the info card of a workflow action or condition within a state. It keeps only
 * the state and element codes, and the subclass getObject re-reads the element on each use, so the
 * card follows edits to the metainfo. onBind adds the type and name fields, asks the factory for a
 * creator by the element's type, lets the creator add its own properties, then calls
 * refreshDisplay. refreshDisplay re-initialises the creator and refreshes the tool bar. Subclasses
 * build tool bar buttons from createCommandParam together with the refresh or delete callbacks.
 */
package ru.weldalix.metainfoadmin.client.wf;

import com.google.gwt.event.shared.EventBus;
import com.google.gwt.place.shared.PlaceController;
import com.google.gwt.user.client.rpc.AsyncCallback;

import javax.inject.Inject;
import javax.inject.Named;

import ru.weldalix.common.client.utils.OnStartCallback;
import ru.weldalix.core.client.IInfoPropertiesCreator;
import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.common.command.CommandParam;
import ru.weldalix.core.client.content.Context;
import ru.weldalix.core.client.content.toolbar.display.ToolBarDisplayMediator;
import ru.weldalix.core.client.content.toolbar.display.buttons.ButtonPresenter;
import ru.weldalix.core.client.content.toolbar.display.factories.ButtonFactory;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.client.mvp.OnStartBasicCallback;
import ru.weldalix.core.client.widgets.HasProperties;
import ru.weldalix.core.client.widgets.id.DebugIdBuilder;
import ru.weldalix.metainfo.shared.elements.wf.State;
import ru.weldalix.metainfo.shared.elements.wf.WfActionCondition;
import ru.weldalix.metainfoadmin.client.AbstractHasContextPresenter;
import ru.weldalix.metainfoadmin.client.attributes.InfoDisplay;

public abstract class ACInfoPresenterBase<T extends WfActionCondition> extends AbstractHasContextPresenter<InfoDisplay>
{
    @Inject
    @Named("text")
    HasProperties.Property<String> type;
    @Inject
    @Named("text")
    HasProperties.Property<String> name;
    @Inject
    WorkflowMessages messages;
    @Inject
    protected CommonMessages cmessages;
    @Inject
    WfConstants wfConstants;
    @Inject
    ButtonFactory buttonFactory;
    @Inject
    PlaceController placeController;
    @Inject
    ACCreatorFactory<T> factory;
    
    /**
     * Codes rather than objects are kept so getObject can look up the current version of the state
     * and element after an edit.
     */
    protected final String stateCode;
    protected final String acCode;
    protected final ToolBarDisplayMediator<T> toolBar;
    /**
     * Assigned in onBind, so refreshDisplay must not run before onBind.
     */
    IInfoPropertiesCreator<T> creator;

    public ACInfoPresenterBase(Context context, State state, T ac, InfoDisplay display, EventBus eventBus)
    {
        super(context, display, eventBus);
        stateCode = state.getCode();
        acCode = ac.getCode();
        
        toolBar = new ToolBarDisplayMediator<T>(getDisplay().getToolBar());
    }
    
    @Override
    public void refreshDisplay()
    {
        T ac = getObject();
        // Re-initialised with the freshly fetched element so the shown property values follow
        // edits.
        creator.init(ac);
        creator.setInfoPropertiesValues();
        
        toolBar.refresh(ac);
    }
    
    protected void addTool(String btn, String title, String cmd, ActionCommandParam<T, T> param)
    {
        toolBar.add((ButtonPresenter<T>)buttonFactory.create(btn, title, cmd, param));
    }
    
    protected ActionCommandParam<T, T> createCommandParam()
    {
        // The state is looked up again by code. The parameter carries the current element, its
        // state and its pre flag, with no callback; callers set the callback themselves.
        State state = getContext().getMetainfo().getWorkflow().getState(stateCode);
        T ac = getObject();
        return new ActionCommandParam<T, T>(
                getContext().getMetainfo(), 
                ac, 
                state, 
                ac.isPre(), 
                null);
    }

    protected AsyncCallback<T> getDeleteCallback()
    {
        return new BasicCallback<T>()
        {
            @Override
            protected void handleSuccess(T value)
            {
                // Navigates back to the owning state's card only when the delete call returns a
                // non-null value.
                if(null != value)
                    placeController
                            .goTo(new StatePlace(getContext().getMetainfo().getFqn(), stateCode));
            }
        };
    }
    
    protected abstract T getObject();
    
    protected OnStartCallback<T> getRefreshCallback(final CommandParam<T, T> commandParam)
    {
        return new OnStartBasicCallback<T>(getDisplay())
        {
            @Override
            protected void handleSuccess(T value)
            {
                // Stores the updated element in the command parameter so later runs of the same
                // command act on the new version, then redraws the card.
                commandParam.setValue(value);
                refreshDisplay();
            }
        };
    }
    
    @Override
    protected void onBind()
    {
        super.onBind();
        getDisplay().hideTitle();
        getDisplay().getToolBar().compactAndPutUp();
        
        getDisplay().add(type);
        DebugIdBuilder.ensureDebugId(type, "type");
        getDisplay().add(name);
        DebugIdBuilder.ensureDebugId(name, "name");
        
        // The creator depends on the element's type and must exist before refreshDisplay below
        // uses it.
        creator = factory.create(getObject().getType());
        creator.init(getObject());
        creator.addInfoProperties(getDisplay());
        
        refreshDisplay();
    }
}
