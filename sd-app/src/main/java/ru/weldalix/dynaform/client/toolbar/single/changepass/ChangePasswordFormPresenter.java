/*
 * Extends the super-user editing form with the dynamic-form context and content it was opened
 * from, which the assisted factory passes in. The executor later sends its events to them. The
 * display and event bus come from the injector, and the employee object goes to the parent
 * constructor.
 */
package ru.weldalix.dynaform.client.toolbar.single.changepass;

import com.google.gwt.event.shared.EventBus;
import com.google.inject.assistedinject.Assisted;

import javax.inject.Inject;

import ru.weldalix.core.client.forms.FormDisplay;
import ru.weldalix.core.client.forms.superuser.EditSuperUserFormPresenter;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.dynaform.client.DynaContext;
import ru.weldalix.metainfo.shared.ui.Content;

public class ChangePasswordFormPresenter extends EditSuperUserFormPresenter
{

    private final DynaContext context;
    private final Content content;

    @Inject
    public ChangePasswordFormPresenter(@Assisted DtObject employee, @Assisted DynaContext context,
            @Assisted Content content, FormDisplay display, EventBus eventBus)
    {
        super(employee, display, eventBus);
        this.content = content;
        this.context = context;
    }

    public Content getContent()
    {
        return content;
    }

    public DynaContext getContext()
    {
        return context;
    }

}
