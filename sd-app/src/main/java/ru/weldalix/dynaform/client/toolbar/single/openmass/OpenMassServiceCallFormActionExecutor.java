/*
 * Runs the open-mass-form toolbar action. It asks the injected provider for a MassCallForm
 * asynchronously, and once the form arrives it hands the form the action's parent context and
 * binds it. The form takes its object from that parent context, not from the set passed to
 * execute.
 */
package ru.weldalix.dynaform.client.toolbar.single.openmass;

import com.google.gwt.inject.client.AsyncProvider;
import com.google.inject.assistedinject.Assisted;

import java.util.Set;

import javax.inject.Inject;

import ru.weldalix.core.client.content.ContextualCallback;
import ru.weldalix.core.client.content.toolbar.ActionToolContext;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.dynaform.client.DynaContext;
import ru.weldalix.dynaform.client.toolbar.executors.ActionExecutorImpl;
import ru.weldalix.dynaform.client.toolbar.single.openmass.form.MassCallForm;

/**
 * Исполнитель действия открытия формы массовых услуг.
 * @param <T> тип действия на входе
 */
public class OpenMassServiceCallFormActionExecutor<T extends ToolBarActionOpenMassSCForm> extends ActionExecutorImpl<T>
{
    /**
     * AsyncProvider lets GWT load the form code on demand; get delivers the instance through a
     * callback instead of returning it.
     */
    @Inject
    AsyncProvider<MassCallForm> massCallFormProvider;

    /**
     * Конструктор.
     * @param context - контекст для выполнения действия, не null
     */
    @Inject
    public OpenMassServiceCallFormActionExecutor(@Assisted ActionToolContext context)
    {
        super(context);
    }

    @Override
    public void execute(Set<DtObject> objects)
    {
        // The callback is tied to the parent context; init and bind run only after the form has
        // loaded successfully.
        massCallFormProvider.get(new ContextualCallback<MassCallForm>(context.getParentContext())
        {
            @Override
            protected void handleSuccess(MassCallForm form)
            {
                // init has to come before bind, because the form's onBind reads the stored context
                // to decide whether to reload the object and to build its content presenter; the
                // cast requires a DynaContext parent.
                form.init((DynaContext)OpenMassServiceCallFormActionExecutor.this.context.getParentContext());
                form.bind();
            }
        });

    }
}
