/*
 * Lets the user pick an employee and log in as that employee. execute loads the employee list and
 * then builds a dialog with an employee selector, whose Apply button dispatches LoginAsUserAction.
 * A null server answer means success, and the browser moves to the operator interface next to the
 * host page. A non-null answer is a refusal message that is shown as an error. In this code only
 * Cancel destroys the dialog, so it stays open after a refusal.
 */
package ru.weldalix.sec.client;

import com.google.gwt.core.client.GWT;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.resources.client.ImageResource;
import com.google.gwt.user.client.Window;
import com.google.inject.Provider;
import com.google.inject.assistedinject.Assisted;

import java.util.List;

import javax.inject.Inject;

import net.customware.gwt.dispatch.client.DispatchAsync;
import net.customware.gwt.dispatch.shared.general.StringResult;

import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.common.Dialogs;
import ru.weldalix.core.client.common.ObjectService;
import ru.weldalix.core.client.common.command.BaseCommandImpl;
import ru.weldalix.core.client.common.command.CommandParam;
import ru.weldalix.core.client.forms.PropertyDialogDisplay;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.client.mvp.Display;
import ru.weldalix.core.client.widgets.properties.DtObjectSelectProperty;
import ru.weldalix.core.shared.Constants;
import ru.weldalix.core.shared.criteria.DtoCriteria;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.sec.shared.LoginAsUserAction;

/**
 * Команда входа суперпользователя под выбранным сотрудником: после входа открывается интерфейс оператора
 * от имени сотрудника, а при отказе (например, по лицензии) выводится сообщение сервера
 */
public class LoginAsUserCommand extends BaseCommandImpl<Void, DtObject>
{
    @Inject
    CommonMessages cmessages;
    @Inject
    ObjectService objectService;
    @Inject
    DispatchAsync dispatch;
    @Inject
    Dialogs dialogs;
    @Inject
    Provider<PropertyDialogDisplay> dialogProvider;
    @Inject
    Provider<DtObjectSelectProperty> employeeProvider;

    @Inject
    public LoginAsUserCommand(@Assisted CommandParam<Void, DtObject> param)
    {
        super(param);
    }

    @Override
    public void execute(CommandParam<Void, DtObject> param)
    {
        // The criteria has only the employee class and no filter. The dialog is built only after
        // the list arrives.
        objectService.listObjects(new DtoCriteria(Constants.Employee.FQN), new BasicCallback<List<DtObject>>()
        {
            @Override
            protected void handleSuccess(List<DtObject> employees)
            {
                // A dialog and a selector are taken from the providers on each execution and then
                // filled with the loaded employees.
                final PropertyDialogDisplay dialog = dialogProvider.get();
                final DtObjectSelectProperty employee = employeeProvider.get();
                employee.setCaption(cmessages.employee());
                employee.getValueWidget().addItems(employees);
                dialog.setCaptionText(cmessages.loginAsUserCaption());
                dialog.add(employee);
                dialog.getApplyButton().addClickHandler(new ClickHandler()
                {
                    @Override
                    public void onClick(ClickEvent event)
                    {
                        // Pressing Apply with nothing selected does nothing, and the dialog stays
                        // open.
                        if (employee.getValue() != null)
                        {
                            loginAs(dialog, employee.getValue());
                        }
                    }
                });
                // Cancel only destroys the dialog and sends nothing to the server.
                dialog.getCancelButton().addClickHandler(new ClickHandler()
                {
                    @Override
                    public void onClick(ClickEvent event)
                    {
                        dialog.destroy();
                    }
                });
                dialog.display();
            }
        });
    }

    @Override
    public ImageResource getIcon()
    {
        return null;
    }

    @Override
    protected String getMultiImageCode()
    {
        return null;
    }

    /**
     * Sends the chosen employee's UUID. The dialog is handed to BasicCallback as its Display.
     */
    private void loginAs(final PropertyDialogDisplay dialog, DtObject employee)
    {
        dispatch.execute(new LoginAsUserAction(employee.getUUID()), new BasicCallback<StringResult>((Display)dialog)
        {
            @Override
            protected void handleSuccess(StringResult result)
            {
                // Пустой ответ - вход выполнен, иначе сервер сообщает причину отказа
                if (result.get() == null)
                {
                    Window.Location.assign(GWT.getHostPageBaseURL() + "../operator/");
                }
                else
                {
                    // The server's refusal text is shown as it is, and the dialog remains open so
                    // another employee can be chosen.
                    dialogs.error(result.get());
                }
            }
        });
    }
}
