/*
 * Opens the dialog for adding a new titled, coded object. execute ignores its parameter and binds
 * a fresh add-dialog presenter built by the injected factory with a null argument. No icon code is
 * returned.
 */
package ru.weldalix.metainfoadmin.client.sec;

import javax.inject.Inject;

import ru.weldalix.core.client.common.command.CommandParam;
import ru.weldalix.core.shared.HasCode;
import ru.weldalix.core.shared.ITitled;

/**
 * Команда для вызова диалога добавления нового объекта.
 */
public class AddDialogCommand<T extends ITitled & HasCode> extends DialogCommandImpl<T>
{
    @Inject
    SecGinjector.PresenterFactory<T> dlgFactory;

    @Inject
    public AddDialogCommand()
    {
        super(new CommandParam<T, T>(null, null));
    }

    @Override
    public void execute(CommandParam<T, T> param)
    {
        dlgFactory.createAddDialogPresenter(null).bind();
    }

    @Override
    protected String getMultiImageCode()
    {
        return null;
    }
}
