package ru.weldalix.core.client.tree.selection;

import com.google.gwt.view.client.ProvidesKey;

import javax.inject.Singleton;

import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.core.shared.Constants;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.dto.SimpleTreeDtObject;

/**
 * Провайдер ключей: дерево, DtObject c UUID и все остальное (ключом является сам элемент)
 * @param <T> тип хранимых элементов
 */
@Singleton
public class TreeKeyProvider<T> implements ProvidesKey<T>
{
    /** 
     * {@inheritDoc}
     */
    @Override
    public Object getKey(T item)
    {
        // An explicit tree key property takes precedence over every other rule.
        if (item instanceof IProperties && ((IProperties)item).hasProperty("dtoTree#treeKey"))
            return ((IProperties)item).getProperty("dtoTree#treeKey");
        else if (item instanceof SimpleTreeDtObject)
            return getTreeKey((SimpleTreeDtObject)item);
        else if (item instanceof DtObject)
            return ((DtObject)item).getUUID();
        else
            return item;
    }
   
    /**
     * Генерирует ключ для объектов SimpleTreeDtObject
     * @param dto - объект
     * @return строка
     */
    private String getTreeKey(SimpleTreeDtObject dto)
    {
        if (isEmployeeInTeam(dto))
        {
            // The same employee under two teams gets two keys, so each appearance can be selected
            // separately.
            return dto.getUUID() + "." + dto.getParent().getUUID();
        }
        else
        {
            return dto.getUUID();
        }
    }
   
    /**
     * Сотрудник, находящийся в дереве внутри команды, получает составной ключ:
     * UUID сотрудника + UUID команды
     * @param dto проверяемый объект
     * @return сотрудник внутри команды - true, иначе - false
     */
    private boolean isEmployeeInTeam(SimpleTreeDtObject dto)
    {
        // The dto's parent must be set here, otherwise getTreeKey fails.
        final boolean isEmployee = Constants.Employee.FQN.isSomeClass(dto.getMetaClass());
        final DtObject parent = dto.getParent();
        final boolean isParentTeam = (parent != null) && Constants.Team.FQN.isSomeClass(parent.getMetaClass());
        return isEmployee && isParentTeam;
    }
}
