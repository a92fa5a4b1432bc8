/*
 * Command that opens the dialog for adding a metaclass under a given parent class. The parent's
 * identifier is wrapped into the command's parameter at construction. On execute, the parameter
 * passes through prepareParam, and its value and callback are handed to a dialog presenter
 * obtained from the injector, which is then bound.
 */
package ru.weldalix.metainfoadmin.client;

import com.google.gwt.resources.client.ImageResource;
import com.google.inject.assistedinject.Assisted;

import javax.inject.Inject;

import ru.weldalix.core.client.common.command.BaseCommandImpl;
import ru.weldalix.core.client.common.command.CommandParam;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfoadmin.client.forms.AddMetaclassDialogPresenter;

/**
 * Команда добавления метакласса.
 */
public class AddMetaClassCommandImpl extends BaseCommandImpl<ClassFqn, MetaClass>
{
    @Inject
    MGinjector injector;

    /**
     * Конструктор команды.
     *
     * @param fqn
     *            - идентификатор родительского метакласса
     */
    @Inject
    public AddMetaClassCommandImpl(@Assisted ClassFqn fqn)
    {
        super(new CommandParam<ClassFqn, MetaClass>(fqn));
    }

    @Override
    public void execute(CommandParam<ClassFqn, MetaClass> param)
    {
        // Whatever prepareParam returns replaces the given parameter for the rest of the method.
        param = prepareParam(param);
        AddMetaclassDialogPresenter presenter = injector.addMetaclassDialogPresenter();
        presenter.init(param.getValue(), param.getCallback());
        // Called after init, so the presenter is bound with its parent identifier and callback
        // already set.
        presenter.bind();
    }

    @Override
    public ImageResource getIcon()
    {
        return null;
    }

    @Override
    protected String getMultiImageCode()
    {
        return "addMC";
    }
}
