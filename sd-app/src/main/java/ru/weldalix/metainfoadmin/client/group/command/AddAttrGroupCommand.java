/*
 * Dialog command that opens the presenter for creating an attribute group in the metaclass held by
 * the context given at construction. isPossible offers it only for a MetaClass input: the event
 * and file classes always qualify, and any other metaclass qualifies only when it is not abstract
 * and its parent is not matched by isSomeClass of the abstract system object FQN.
 */
package ru.weldalix.metainfoadmin.client.group.command;

import com.google.common.collect.Sets;
import com.google.inject.assistedinject.Assisted;

import java.util.Set;

import javax.inject.Inject;

import ru.weldalix.core.client.common.command.CommandParam;
import ru.weldalix.core.client.content.Context;
import ru.weldalix.core.shared.Constants;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.AttributeGroup;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfoadmin.client.MGinjector;
import ru.weldalix.metainfoadmin.client.sec.DialogCommandImpl;

/**
 * Команда создания группы
 */
public class AddAttrGroupCommand extends DialogCommandImpl<AttributeGroup>
{
    @Inject
    MGinjector injector;

    private Context context;

    /**
     * Classes listed here return true from isPossible before the abstract and system checks run,
     * so creation stays allowed for them.
     */
    private static final Set<ClassFqn> excludeSystemMetaClass = Sets.newHashSet(Constants.Event.FQN,
            Constants.File.FQN);

    /**
     * @param param параметры команды
     */
    @Inject
    public AddAttrGroupCommand(@Assisted AttributeGroupCommandParam param)
    {
        super(param);
        // The context is kept because execute ignores its own param and builds the presenter from
        // this context alone.
        context = param.getContext();
    }

    @Override
    public void execute(CommandParam<AttributeGroup, AttributeGroup> param)
    {
        // A new presenter is created and bound on each call; the param's value and callback play
        // no part.
        injector.addAttributeGroupPresenter().create(context).bind();
    }

    @Override
    public boolean isPossible(Object input)
    {
        if(!(input instanceof MetaClass))
            return false;

        MetaClass metaClass = (MetaClass) input;
        if(excludeSystemMetaClass.contains(metaClass.getFqn()))
            return true;

        boolean isAbstract = metaClass.isAbstract();
        boolean isSystem = Constants.AbstractSystemObject.FQN.isSomeClass(metaClass.getParent());

        // Example: a concrete class whose parent is not of the abstract system class gives true;
        // an abstract class, or one with such a parent, gives false.
        return (!isAbstract && !isSystem);
    }
}
