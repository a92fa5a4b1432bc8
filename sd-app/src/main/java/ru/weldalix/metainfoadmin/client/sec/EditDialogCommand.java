/*
 * Opens the dialog for editing an existing object within a security domain. The domain is taken
 * from the SecDomainCommandParam at construction. execute binds an edit-dialog presenter built
 * from the executed parameter's value and that stored domain. Its icon code is "edit".
 */
package ru.weldalix.metainfoadmin.client.sec;

import com.google.inject.assistedinject.Assisted;

import javax.inject.Inject;

import ru.weldalix.core.client.common.command.CommandParam;
import ru.weldalix.core.shared.HasCode;
import ru.weldalix.core.shared.ITitled;
import ru.weldalix.metainfo.shared.elements.sec.SecDomain;

/**
 * Команда для вызова диалога редактирования объекта.
 */
public class EditDialogCommand<T extends ITitled & HasCode> extends DialogCommandImpl<T>
{
    @Inject
    SecGinjector.PresenterFactory<T> dlgFactory;

    private SecDomain domain;

    @Inject
    public EditDialogCommand(@Assisted SecDomainCommandParam<T> param)
    {
        super(param);
        // The domain is read once here, so a later setDomain on the parameter does not change this
        // command's domain.
        this.domain = param.getDomain();
    }

    @Override
    public void execute(CommandParam<T, T> param)
    {
        // The value comes from the parameter passed to execute, not from the constructor
        // parameter.
        dlgFactory.createEditDialogPresenter(param.getValue(), domain).bind();
    }

    @Override
    protected String getMultiImageCode()
    {
        return "edit";
    }
}
