/*
 * Moves a relation attribute of a breadcrumb one place down in its crumb's list and saves the
 * whole crumb on the server. isPossible checks the attribute against the crumb held by the
 * command's own parameter and allows the move only when the attribute is not already last. execute
 * reorders the list in place on the crumb from the parameter passed to it, then dispatches a
 * SaveBreadCrumbAction with that crumb.
 */
package ru.weldalix.metainfoadmin.client.interfaze.navigation.command;

import com.google.gwt.resources.client.ImageResource;
import com.google.inject.assistedinject.Assisted;

import javax.inject.Inject;

import net.customware.gwt.dispatch.client.DispatchAsync;

import ru.weldalix.common.client.utils.SimpleResultCallbackDecorator;
import ru.weldalix.core.client.common.command.BaseCommandImpl;
import ru.weldalix.core.client.common.command.CommandParam;
import ru.weldalix.core.client.widgets.WidgetResources;
import ru.weldalix.core.shared.navigationsettings.Crumb;
import ru.weldalix.core.shared.navigationsettings.CrumbRelationAttribute;
import ru.weldalix.core.shared.navigationsettings.NavigationSettings;
import ru.weldalix.core.shared.navigationsettings.dispatch.SaveBreadCrumbAction;

/**
 * Перемещение вниз связанного реквизита хлебной крошки
 */
public class MoveCrumbRelationAttributeDownComand extends BaseCommandImpl<CrumbRelationAttribute, NavigationSettings>
{

    /**
     * Идентификатор комманды
     */
    public static final String ID = MoveCrumbRelationAttributeDownComand.class.getSimpleName();

    /**
     * Диспетчер комманд
     */
    @Inject
    private DispatchAsync dispatch;

    /**
     * Конструктор
     * 
     * @param param
     * Параметры комманды
     */
    @Inject
    public MoveCrumbRelationAttributeDownComand(@Assisted BreadCrumbRelationAttributeCommandParam param)
    {
        super(param);
    }
 
    @Override
    public void execute(CommandParam<CrumbRelationAttribute, NavigationSettings> param)
    {
        BreadCrumbRelationAttributeCommandParam p = (BreadCrumbRelationAttributeCommandParam)param;
        Crumb crumb = p.getCrumb();
        CrumbRelationAttribute value = p.getValue();
        // Precondition: the value is in the list and is not last, as isPossible checks. An index
        // of -1 makes remove throw. For the last item, add at index + 1 is past the new end and
        // throws IndexOutOfBoundsException.
        int index = crumb.getRelationAttributes().indexOf(value);
        crumb.getRelationAttributes().remove(index);
        // Example: for [a, b, c] with value a at 0, removing gives [b, c] and inserting at 1 gives
        // [b, a, c].
        crumb.getRelationAttributes().add(index + 1, value);
        // The whole reordered crumb goes to the server, not just the moved attribute.
        SaveBreadCrumbAction action = new SaveBreadCrumbAction(crumb, false);
        dispatch.execute(action, new SimpleResultCallbackDecorator<>(p.getCallbackSafe()));
    }

    @Override
    public ImageResource getIcon()
    {
        return WidgetResources.INSTANCE.lDownArrowSort();
    }

    @Override
    public boolean isPossible(Object input)
    {
        // Without a parameter there is no crumb to check against, so the command is offered for
        // nothing.
        if(input instanceof CrumbRelationAttribute && null != this.param)
        {
            CrumbRelationAttribute item = (CrumbRelationAttribute)input;
            int idx = ((BreadCrumbRelationAttributeCommandParam)getParam()).getCrumb().
                    getRelationAttributes().indexOf(item);
            return idx >= 0
                    && isPossible(idx, ((BreadCrumbRelationAttributeCommandParam)getParam()).
                            getCrumb().getRelationAttributes().size());
        }
        return false;
    }

    @Override
    protected String getMultiImageCode()
    {
        return "down";
    }

    /**
     * Определяет возможно-ли шаг комманды.
     * 
     * @param index
     * Индекс по списку
     * @param count
     * Количество элемента списка
     * @return
     * {@code}true Если комманда возможна.
     */
    protected boolean isPossible(int index, int count)
    {
        // Down is possible for every index but the last. With 3 attributes, indexes 0 and 1 pass
        // and index 2 fails.
        return index < count - 1;
    }

}
