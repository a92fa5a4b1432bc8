/*
 * Presents the mass-call form content and switches between a mass part and a regular part by
 * checkbox. onBind creates and binds both parts through their factories, sets the checkbox from
 * the object's "massProblem" property and attaches the visibility controller, which keeps exactly
 * one part's display in the panel. Apply and refresh go to the active part only, while reveal
 * waits for the context to be ready and then refreshes both parts.
 */
package ru.weldalix.dynaform.client.toolbar.single.openmass.form;

import com.google.gwt.event.logical.shared.ValueChangeEvent;
import com.google.gwt.event.logical.shared.ValueChangeHandler;
import com.google.gwt.event.shared.EventBus;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.ui.HasValue;
import com.google.gwt.user.client.ui.UIObject;
import com.google.inject.assistedinject.Assisted;

import javax.inject.Inject;

import ru.weldalix.core.client.ContextPresenter;
import ru.weldalix.core.client.widgets.id.DebugIdBuilder;
import ru.weldalix.core.shared.HasReadyState;
import ru.weldalix.core.shared.dispatch.GetDtObjectResponse;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.utils.CommonUtils;
import ru.weldalix.dynaform.client.DynaContext;
import ru.weldalix.dynaform.client.toolbar.single.openmass.form.mass.MassCallFormMassGinModule;
import ru.weldalix.dynaform.client.toolbar.single.openmass.form.regular.MassCallFormRegularGinModule;

/**
 * Реализация представления формы массовой услуги.
 */
public class MassCallFormContentPresenter<R extends DynaContext> extends ContextPresenter<R, MassCallFormContentDisplay>
        implements MassCallListsPresenter<R>
{
    /**
     * Factories keyed by the mass-part and regular-part marker types, so each injection point
     * receives its own part presenter.
     */
    @Inject
    MassCallListsPresenterFactory<MassCallFormMassGinModule.MassCallListMassPart, R> massPartPresenterFactory;

    @Inject
    MassCallListsPresenterFactory<MassCallFormRegularGinModule.MassCallListRegularPart, R> regularPartPresenterFactory;

    protected MassCallListsPresenter<R> massPartPresenter;
    protected MassCallListsPresenter<R> regularPartPresenter;
    /**
     * Created in onBind; getActivePresenter reads through it, so onApply and refreshDisplay work
     * only after binding.
     */
    private MassCallFormContentPresenter<R>.VisibilityController visibilityController;

    /**
     * Serves both user clicks on the checkbox (onValueChange) and programmatic changes (setValue);
     * in both cases it swaps the displayed part.
     */
    class VisibilityController implements ValueChangeHandler<Boolean>
    {
        /**
         * Null until the first switch, then always one of the two part presenters.
         */
        private MassCallListsPresenter<R> activePresenter;

        /**
         * {@inheritDoc}
         */
        @Override
        public void onValueChange(ValueChangeEvent<Boolean> event)
        {
            setActivePresenter(event.getValue());
        }

        /**
         * Writes the checkbox with fireEvents false, so onValueChange does not fire, then switches
         * the part directly.
         */
        public void setValue(boolean value)
        {
            ((HasValue<Boolean>)getDisplay().getCheckBox()).setValue(value, false);
            setActivePresenter(value);
        }

        private void setActivePresenter(boolean value)
        {
            // Removes the previous part's display first so the panel holds a single part; for
            // example, switching from true to false removes the mass part's display and adds the
            // regular part's.
            if (activePresenter != null)
            {
                getDisplay().getPanel().remove(activePresenter.getDisplay());
            }
            activePresenter = value ? massPartPresenter : regularPartPresenter;
            display.getPanel().add(activePresenter.getDisplay());
            // Refreshes the part just made active.
            refreshDisplay();
        }
    }

    /**
     * Конструктор.
     * @param display - объект представления, не null
     * @param eventBus - диспетчер событий для обмена информацией, не null
     * @param context - контекст, используемый на форме, не null
     */
    @Inject
    public MassCallFormContentPresenter(MassCallFormContentDisplay display, EventBus eventBus, @Assisted R context)
    {
        super(display, eventBus, context);
    }

    @Override
    public void onApply(AsyncCallback<GetDtObjectResponse> callback)
    {
        // Only the part shown at apply time receives the save callback.
        getActivePresenter().onApply(callback);
    }

    @Override
    public void onReveal()
    {
        // Both parts are refreshed, the hidden one included, once the context reports ready.
        context.getReadyState().ready(new HasReadyState.ReadyCallback(this)
        {
            @Override
            public void onReady()
            {
                massPartPresenter.refreshDisplay();
                regularPartPresenter.refreshDisplay();
            }
        });
    }

    /**
     * Forwards to the part chosen by the argument, whichever part is currently shown.
     */
    @Override
    public void reflectContextValues(boolean mass)
    {
        (mass ? massPartPresenter : regularPartPresenter).reflectContextValues(mass);
    }

    @Override
    public void refreshDisplay()
    {
        getActivePresenter().refreshDisplay();
    }

    protected MassCallListsPresenter<R> getActivePresenter()
    {
        return visibilityController.activePresenter;
    }

    @Override
    protected void onBind()
    {
        // Both parts are created and bound up front, so switching only moves displays and never
        // rebinds.
        massPartPresenter = massPartPresenterFactory.create(context);
        regularPartPresenter = regularPartPresenterFactory.create(context);
        massPartPresenter.bind();
        regularPartPresenter.bind();
        DtObject dto = context.getObject();
        CommonUtils.assertObjectNotNull(dto);
        // Boolean.TRUE.equals counts a null or missing property as false; a null "massProblem"
        // therefore shows the regular part.
        boolean mass = Boolean.TRUE.equals(dto.getProperty("massProblem"));
        DebugIdBuilder.ensureDebugId((UIObject)getDisplay().getCheckBox(), "massCheckBox");
        ((HasValue<Boolean>)getDisplay().getCheckBox()).setValue(mass);
        // The handler is registered only after the checkbox gets its first value; setMassValue
        // then sets it again through the controller, and that call is what first puts a part into
        // the panel.
        visibilityController = new VisibilityController();
        registerHandler(((HasValue<Boolean>)getDisplay().getCheckBox()).addValueChangeHandler(visibilityController));
        setMassValue((Boolean)dto.getProperty("massProblem"));
    }

    @Override
    protected void onUnbind()
    {
        // Unbinds both parts, the hidden one as well, since both were bound in onBind.
        massPartPresenter.unbind();
        regularPartPresenter.unbind();
    }

    /**
     * A null value counts as false.
     */
    protected void setMassValue(Boolean value)
    {
        visibilityController.setValue(Boolean.TRUE.equals(value));
    }
}
