/*
 * Supplies the role tree for choosing notification recipients. It reuses the inherited
 * asynchronous DtObject source and changes only how each loaded child is wrapped, based on its
 * parent's class.
 */
package ru.weldalix.core.client.tree.dto.impl.recipient;

import com.google.common.collect.Sets;
import com.google.inject.assistedinject.Assisted;

import java.util.Set;

import javax.inject.Inject;

import ru.weldalix.core.client.tree.dto.DtoKeyProvider;
import ru.weldalix.core.client.tree.dto.datasource.AsyncTreeDtObjectSource;
import ru.weldalix.core.client.tree.dto.searcher.DtoTreeSearcher;
import ru.weldalix.core.shared.Constants;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfo.shared.ClassFqn;

/**
 * Источник данных для дерева ролей в модуле выбора адресатов уведомления
 */
public class NotificationRecipientTreeSource extends AsyncTreeDtObjectSource<DtoTreeFactoryNotificationRecipientContext>
{
    /**
     * Parent classes whose children get the inherited wrapping; the lookup uses the fqnOfClass of
     * the parent's metaclass.
     */
    private static final Set<ClassFqn> PARENT_TREE_FQNS = Sets.newHashSet(Constants.Root.FQN, Constants.OU.FQN);

    @Inject
    public NotificationRecipientTreeSource(@Assisted DtoTreeFactoryNotificationRecipientContext context,
            DtoKeyProvider keyProvider, DtoTreeSearcher searcher)
    {
        super(context, keyProvider, searcher);
    }

    @Override
    protected DtObject wrapDto(DtObject parent, DtObject obj)
    {
        // A null parent, a parent without a metaclass, or a parent of any other class returns the
        // child unchanged.
        return parent != null && parent.getMetaClass() != null
                && PARENT_TREE_FQNS.contains(parent.getMetaClass().fqnOfClass()) ? super.wrapDto(parent, obj) : obj;
    }

}
