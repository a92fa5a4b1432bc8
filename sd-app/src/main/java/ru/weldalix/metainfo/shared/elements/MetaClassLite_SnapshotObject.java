/*
 * Keeps a metaclass's lite properties as plain fields so the object can cross to the client
 * through both Java and GWT serialization. After the no-argument constructor, the __init__ methods
 * fill it, each setting one field, and the interface getters return those fields as stored.
 * Collection arguments are copied into new containers, while null arguments stay null. No call
 * order is needed, and any field never initialized reads as null or false.
 */
package ru.weldalix.metainfo.shared.elements;

import com.google.gwt.user.client.rpc.IsSerializable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import ru.weldalix.metainfo.shared.AttributeFqn;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.wf.WorkflowLite;

/**
 * Срез облегченного описания метакласса для передачи на клиент
 */
public class MetaClassLite_SnapshotObject implements MetaClassLite, Serializable, IsSerializable
{
    /**
     * Fixed serial version for java.io serialization; changing it makes earlier serialized
     * snapshots unreadable.
     */
    private static final long serialVersionUID = 1L;

    private String code;
    private String title;
    private String description;
    private ClassFqn fqn;
    private ClassFqn parent;
    private ClassFqn parentVisible;
    private ArrayList<ClassFqn> children;
    private Status status;
    private WorkflowLite workflow;
    /**
     * Concrete HashSet created by __init__attributeFqns; hasAttribute reads it and treats null as
     * holding nothing.
     */
    private HashSet<AttributeFqn> attributeFqns;
    private boolean canCopy;
    /**
     * Called abstractClass because abstract is a Java keyword; __init__abstract writes it and
     * isAbstract reads it.
     */
    private boolean abstractClass;
    private boolean catalogItem;
    private boolean folder;
    private boolean hardcoded;
    private boolean hasCases;
    private boolean hasFolders;
    private boolean hasParentRelation;
    private boolean hasResponsible;
    private boolean hasUserClasses;
    private boolean hasWorkflow;
    private boolean hidden;
    private boolean singleton;
    private boolean systemCase;

    /**
     * GWT RPC needs a no-argument constructor to create serializable instances; everything starts
     * as null or false here.
     */
    public MetaClassLite_SnapshotObject()
    {
    }

    /**
     * This flag is what isAbstract returns and what MetaClassLitePredicates.abstractClass tests.
     */
    public void __init__abstract(boolean abstractClass)
    {
        this.abstractClass = abstractClass;
    }

    public void __init__attributeFqns(Collection<AttributeFqn> attributeFqns)
    {
        // Copies into a new HashSet, so later changes to the argument don't reach the snapshot and
        // duplicates collapse, e.g. [a, a, b] gives two entries; null stays null.
        this.attributeFqns = null == attributeFqns ? null : new HashSet<AttributeFqn>(attributeFqns);
    }

    public void __init__canCopy(boolean canCopy)
    {
        this.canCopy = canCopy;
    }

    public void __init__catalogItem(boolean catalogItem)
    {
        this.catalogItem = catalogItem;
    }

    public void __init__children(Collection<ClassFqn> children)
    {
        // Copies into a new ArrayList that keeps order and duplicates; a null argument leaves
        // children null, which getChildren then returns.
        this.children = null == children ? null : new ArrayList<ClassFqn>(children);
    }

    public void __init__code(String code)
    {
        this.code = code;
    }

    public void __init__description(String description)
    {
        this.description = description;
    }

    public void __init__folder(boolean folder)
    {
        this.folder = folder;
    }

    public void __init__fqn(ClassFqn fqn)
    {
        this.fqn = fqn;
    }

    public void __init__hardcoded(boolean hardcoded)
    {
        this.hardcoded = hardcoded;
    }

    public void __init__hasCases(boolean hasCases)
    {
        this.hasCases = hasCases;
    }

    public void __init__hasFolders(boolean hasFolders)
    {
        this.hasFolders = hasFolders;
    }

    public void __init__hasParentRelation(boolean hasParentRelation)
    {
        this.hasParentRelation = hasParentRelation;
    }

    public void __init__hasResponsible(boolean hasResponsible)
    {
        this.hasResponsible = hasResponsible;
    }

    public void __init__hasUserClasses(boolean hasUserClasses)
    {
        this.hasUserClasses = hasUserClasses;
    }

    public void __init__hasWorkflow(boolean hasWorkflow)
    {
        this.hasWorkflow = hasWorkflow;
    }

    public void __init__hidden(boolean hidden)
    {
        this.hidden = hidden;
    }

    public void __init__parent(ClassFqn parent)
    {
        // Stored as given; nothing here checks it against children or parentVisible.
        this.parent = parent;
    }

    public void __init__parentVisible(ClassFqn parentVisible)
    {
        this.parentVisible = parentVisible;
    }

    public void __init__singleton(boolean singleton)
    {
        this.singleton = singleton;
    }

    public void __init__status(Status status)
    {
        // The active and removed predicates test this with equals, so a null status passes neither
        // of them.
        this.status = status;
    }

    public void __init__systemCase(boolean systemCase)
    {
        this.systemCase = systemCase;
    }

    public void __init__title(String title)
    {
        this.title = title;
    }

    public void __init__workflow(WorkflowLite workflow)
    {
        this.workflow = workflow;
    }

    @Override
    public Set<AttributeFqn> getAttributeFqns()
    {
        // Returns the stored set as is, which is null when __init__attributeFqns was never called
        // or was given null.
        return attributeFqns;
    }

    @Override
    public Collection<ClassFqn> getChildren()
    {
        return children;
    }

    @Override
    public String getCode()
    {
        return code;
    }

    @Override
    public String getDescription()
    {
        return description;
    }

    @Override
    public ClassFqn getFqn()
    {
        return fqn;
    }

    @Override
    public ClassFqn getParent()
    {
        return parent;
    }

    @Override
    public ClassFqn getParentVisible()
    {
        return parentVisible;
    }

    @Override
    public Status getStatus()
    {
        return status;
    }

    @Override
    public String getTitle()
    {
        return title;
    }

    @Override
    public WorkflowLite getWorkflow()
    {
        return workflow;
    }

    @Override
    public boolean isAbstract()
    {
        return abstractClass;
    }

    @Override
    public boolean isCatalogItem()
    {
        return catalogItem;
    }

    @Override
    public boolean isFolder()
    {
        return folder;
    }

    @Override
    public boolean isHardcoded()
    {
        return hardcoded;
    }

    @Override
    public boolean isHasCases()
    {
        return hasCases;
    }

    @Override
    public boolean isHasFolders()
    {
        return hasFolders;
    }

    @Override
    public boolean isHasParentRelation()
    {
        return hasParentRelation;
    }

    @Override
    public boolean isHasResponsible()
    {
        return hasResponsible;
    }

    @Override
    public boolean isHasUserClasses()
    {
        return hasUserClasses;
    }

    @Override
    public boolean isHasWorkflow()
    {
        return hasWorkflow;
    }

    @Override
    public boolean isHidden()
    {
        return hidden;
    }

    @Override
    public boolean isSingleton()
    {
        return singleton;
    }

    @Override
    public boolean isSystemCase()
    {
        return systemCase;
    }

    @Override
    public boolean hasAttribute(AttributeFqn fqn)
    {
        // The null check makes an uninitialized set answer false for every fqn; with the set {x},
        // x gives true and any other fqn gives false.
        return null != attributeFqns && attributeFqns.contains(fqn);
    }

    @Override
    public boolean canCopy()
    {
        return canCopy;
    }

    @Override
    public String toString()
    {
        // String.valueOf prints an unset fqn as "null" instead of throwing.
        return String.valueOf(fqn);
    }
}
