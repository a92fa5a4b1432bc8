/*
 * Puts the injected "everybody" entry in front of the children whenever the parent has no
 * metainfo; for any other parent the child list is returned as it came in.
 */
package ru.weldalix.objectlist.client.mode.active.extended.advlist.features.settings.forms.tree;

import com.google.inject.Singleton;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

import ru.weldalix.core.client.tree.dto.IChildrenPreprocessor;
import ru.weldalix.core.shared.dto.DtObject;

/**
 * Препроцессор для добавления поля со словом все в дерево.
 */
@Singleton
public class ChildPreprocessorWithAll implements IChildrenPreprocessor<DtObject>
{
    @Inject
    @Named("everybody")
    private DtObject allDtObject;

    @Override
    public List<DtObject> preprocessChildren(DtObject parent, List<DtObject> childs)
    {
        if (null == parent.getMetainfo())
        {
            // The list is sized one larger than the children: the injected entry comes first, then
            // the children in their original order.
            List<DtObject> result = new ArrayList<DtObject>(childs.size() + 1);
            result.add(allDtObject);
            result.addAll(childs);
            return result;
        }
        return childs;

    }

}
