/*
 * Script-facing view of a MetaClass, through which the other metainfo wrappers reach metaclasses.
 * WRAPPER wraps a MetaClass already in hand, while FQN_WRAPPER first looks the FQN up in
 * MetainfoService and then applies WRAPPER. Collection getters return Guava transformed views, so
 * wrappers are built lazily on each iteration and follow the underlying collection instead of
 * copying it. Children and parent are stored as FQNs and therefore go through FQN_WRAPPER.
 */
package ru.weldalix.core.server.script.api.metainfo;

import com.google.common.base.Function;
import com.google.common.collect.Collections2;

import java.util.Collection;

import ru.weldalix.core.server.SpringContext;
import ru.weldalix.metainfo.server.MetainfoService;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.MetaClass;

/**
 * Обертка-реализация MetaClass
 *
 */
public class MetaClassWrapper implements IMetaClassWrapper
{
    /**
     * Public null-safe adapter that wraps without any lookup.
     */
    public static final Function<MetaClass, MetaClassWrapper> WRAPPER = new Function<MetaClass, MetaClassWrapper>()
    {
        @Override
        public MetaClassWrapper apply(MetaClass input)
        {
            return null == input ? null : new MetaClassWrapper(input);
        }
    };

    /**
     * The service lives in a field of this single static function, so it is fetched from the
     * Spring context once and shared by every caller.
     */
    static final Function<ClassFqn, IMetaClassWrapper> FQN_WRAPPER = new Function<ClassFqn, IMetaClassWrapper>()
    {
        private MetainfoService metainfoService;

        @Override
        public IMetaClassWrapper apply(ClassFqn input)
        {
        	// This runs before the null check, so even a null FQN triggers the service lookup on
        	// first use; a null FQN still yields null.
        	ensureInitialized();
            return null == input ? null : WRAPPER.apply(metainfoService.getMetaClass(input));
        }

        private void ensureInitialized()
        {
            if (null == metainfoService)
            {
                metainfoService = SpringContext.getInstance().getBean(MetainfoService.class);
            }
        }
    };

    private final MetaClass metaClass;

    public MetaClassWrapper(MetaClass metaClass)
    {
        this.metaClass = metaClass;
    }

    public IAttributeWrapper getAttribute(String code)
    {
        return AttributeWrapper.WRAPPER.apply(metaClass.getAttribute(code));
    }

    public Collection<String> getAttributeCodes()
    {
        return metaClass.getAttributeCodes();
    }

    public IAttributeGroupWrapper getAttributeGroup(String code)
    {
        return AttributeGroupWrapper.WRAPPER.apply(metaClass.getAttributeGroup(code));
    }

    public Collection<String> getAttributeGroupCodes()
    {
        return metaClass.getAttributeGroupCodes();
    }

    public Collection<IAttributeGroupWrapper> getAttributeGroups()
    {
        // The result is a live view: iterating it twice wraps each group twice, and its size
        // follows the metaclass's collection.
        return Collections2.transform(metaClass.getAttributeGroups(), AttributeGroupWrapper.WRAPPER);
    }

    public Collection<IAttributeWrapper> getAttributes()
    {
        return Collections2.transform(metaClass.getAttributes(), AttributeWrapper.WRAPPER);
    }

    public Collection<IMetaClassWrapper> getChildren()
    {
        // Children are FQNs, so each element costs a MetainfoService lookup when it is iterated.
        return Collections2.transform(metaClass.getChildren(), FQN_WRAPPER);
    }

    public String getCode()
    {
        return metaClass.getCode();
    }

    public String getDescription()
    {
        return metaClass.getDescription();
    }

    @Override
    public ClassFqn getFqn()
    {
        return metaClass.getFqn();
    }

    public String getFqnCase()
    {
        return metaClass.getFqn().getCase();
    }

    public Collection<IRelationWrapper> getIncomingRelations()
    {
        return Collections2.transform(metaClass.getIncomingRelations(), RelationWrapper.WRAPPER);
    }

    public Collection<IRelationWrapper> getOutgoingRelation()
    {
        return Collections2.transform(metaClass.getOutgoingRelation(), RelationWrapper.WRAPPER);
    }

    public IMetaClassWrapper getParent()
    {
        // The parent comes from the visible parent FQN, and a null parent gives null.
        return FQN_WRAPPER.apply(metaClass.getParentVisible());
    }

    public Object getProperty(String code)
    {
        // Returns null rather than failing when the metaclass has no properties object.
        return metaClass.getProperties() != null ? metaClass.getProperties().getProperty(code) : null;
    }

    public String getTitle()
    {
        return metaClass.getTitle();
    }

    @Override
    public WorkflowWrapper getWorkflow()
    {
        return WorkflowWrapper.WRAPPER.apply(metaClass.getWorkflow());
    }

    public boolean hasAttribute(String code)
    {
        return metaClass.hasAttribute(code);
    }

    public boolean isAbstract()
    {
        return metaClass.isAbstract();
    }

    public boolean isHardcoded()
    {
        return metaClass.isHardcoded();
    }

    public boolean isHasCases()
    {
        return metaClass.isHasCases();
    }

    public boolean isHasResponsible()
    {
        return metaClass.isHasResponsible();
    }

    public boolean isHasWorkflow()
    {
        return metaClass.isHasWorkflow();
    }

    public boolean isSingleton()
    {
        return metaClass.isSingleton();
    }

    @Override
    public String toString()
    {
        // Prints only the FQN, and the other wrappers' toString output embeds this form.
        return getFqn().toString();
    }
}
