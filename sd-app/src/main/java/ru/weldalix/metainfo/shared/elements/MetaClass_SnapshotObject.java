/*
 * Holds a read-only picture of one metaclass, filled once through the __init__ methods and then
 * queried through the MetaClass interface. Each __init__ method except __init__properties stores a
 * fresh copy of the given collection, and null stays null, so every getter and lookup below must
 * treat a missing collection as absent. Lookups by code scan the stored lists in order through
 * findByCode. Group resolution goes to GroupAttributesAdapter, which calls back into
 * getAttributeGroup and getAttribute. Hierarchy checks see only the parent, the children and the
 * fqn that the snapshot carries.
 */
package ru.weldalix.metainfo.shared.elements;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.core.shared.HasCode;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.adapters.GroupAttributesAdapter;
import ru.weldalix.metainfo.shared.elements.wf.Workflow;

/**
 * Срез метакласса для передачи на клиент
 */
public class MetaClass_SnapshotObject extends MetaClassLite_SnapshotObject implements MetaClass
{
    private static final long serialVersionUID = 1L;

    private ArrayList<Attribute> attributes;
    /**
     * Kept apart from attributes. hasAttribute reads only this set, so it agrees with getAttribute
     * only when both are initialised from the same attributes.
     */
    private HashSet<String> attributeCodes;
    private ArrayList<String> attributeGroupCodes;
    private ArrayList<AttributeGroup> attributeGroups;
    private ArrayList<Relation> incomingRelations;
    private ArrayList<Relation> outgoingRelation;
    private IProperties properties;
    private ArrayList<ResponsibilityTransferItem> responsibilityTransferTable;
    private ArrayList<SearchSetting> searchSettings;

    public MetaClass_SnapshotObject()
    {
    }

    public void __init__attributeCodes(Collection<String> attributeCodes)
    {
        // Because the input is copied, later changes to the caller's collection do not reach the
        // snapshot. The HashSet also drops duplicate codes.
        this.attributeCodes = null == attributeCodes ? null : new HashSet<String>(attributeCodes);
    }

    public void __init__attributeGroupCodes(Collection<String> attributeGroupCodes)
    {
        this.attributeGroupCodes = null == attributeGroupCodes ? null : new ArrayList<String>(attributeGroupCodes);
    }

    public void __init__attributeGroups(Collection<AttributeGroup> attributeGroups)
    {
        this.attributeGroups = null == attributeGroups ? null : new ArrayList<AttributeGroup>(attributeGroups);
    }

    public void __init__attributes(Collection<Attribute> attributes)
    {
        this.attributes = null == attributes ? null : new ArrayList<Attribute>(attributes);
    }

    public void __init__incomingRelations(Collection<Relation> incomingRelations)
    {
        this.incomingRelations = null == incomingRelations ? null : new ArrayList<Relation>(incomingRelations);
    }

    public void __init__outgoingRelation(Collection<Relation> outgoingRelation)
    {
        this.outgoingRelation = null == outgoingRelation ? null : new ArrayList<Relation>(outgoingRelation);
    }

    public void __init__properties(IProperties properties)
    {
        // Unlike the collections, the properties object is stored as passed, so the snapshot
        // shares it with the caller.
        this.properties = properties;
    }

    public void __init__responsibilityTransferTable(Collection<ResponsibilityTransferItem> responsibilityTransferTable)
    {
        this.responsibilityTransferTable = null == responsibilityTransferTable ? null : new ArrayList<ResponsibilityTransferItem>(responsibilityTransferTable);
    }

    public void __init__searchSettings(Collection<SearchSetting> searchSettings)
    {
        this.searchSettings = null == searchSettings ? null : new ArrayList<SearchSetting>(searchSettings);
    }

    @Override
    public Set<String> getAttributeCodes()
    {
        // Each getter hands out the stored collection itself. It returns null when its __init__
        // method was never called or was given null.
        return attributeCodes;
    }

    @Override
    public Collection<String> getAttributeGroupCodes()
    {
        return attributeGroupCodes;
    }

    @Override
    public Collection<AttributeGroup> getAttributeGroups()
    {
        return attributeGroups;
    }

    @Override
    public Collection<Attribute> getAttributes()
    {
        return attributes;
    }

    @Override
    public Collection<Relation> getIncomingRelations()
    {
        return incomingRelations;
    }

    @Override
    public Collection<Relation> getOutgoingRelation()
    {
        return outgoingRelation;
    }

    @Override
    public IProperties getProperties()
    {
        return properties;
    }

    @Override
    public Collection<ResponsibilityTransferItem> getResponsibilityTransferTable()
    {
        return responsibilityTransferTable;
    }

    @Override
    public Collection<SearchSetting> getSearchSettings()
    {
        return searchSettings;
    }

    @Override
    public Collection<SearchSetting> getAllSearchSettings()
    {
        return MetaClassAllSearchSettingsAdapter.process(this);
    }

    @Override
    public Attribute getAttribute(String code)
    {
        // Scans the list in order, so when several attributes share a code the first one wins. A
        // null list yields null.
        return findByCode(attributes, code);
    }

    @Override
    public AttributeGroup getAttributeGroup(String code)
    {
        return findByCode(attributeGroups, code);
    }

    @Override
    public List<Attribute> getGroupAttributes(String groupCode)
    {
        // The result follows the group's own code order and skips codes this snapshot has no
        // attribute for.
        return GroupAttributesAdapter.process(this, groupCode);
    }

    @Override
    public SearchSetting getSearchSetting(String code)
    {
        return findByCode(searchSettings, code);
    }

    @Override
    public Workflow getWorkflow()
    {
        // Narrows the parent snapshot's workflow to Workflow. Whatever the superclass holds must
        // be a Workflow, or the cast throws ClassCastException.
        return (Workflow)super.getWorkflow();
    }

    @Override
    public boolean hasAttribute(String code)
    {
        // A null code set means no attribute is reported; it is not an error.
        return null != attributeCodes && attributeCodes.contains(code);
    }

    @Override
    public boolean hasResponsibilityTransfer(IUUIDIdentifiable from, IUUIDIdentifiable to)
    {
        // Without a table, no transfer is allowed.
        if (null == responsibilityTransferTable)
        {
            return false;
        }
        // The first item whose from and to match the two UUIDs decides the answer through its
        // active flag. Later items with the same pair are ignored, and no match gives false.
        for (ResponsibilityTransferItem item : responsibilityTransferTable)
        {
            if (from.getUUID().equals(item.getFrom()) && to.getUUID().equals(item.getTo()))
            {
                return item.isActive();
            }
        }
        return false;
    }

    /**
     * В срезе известны только непосредственный родитель и класс, поэтому проверяются только они
     */
    @Override
    public boolean isChildForClassFqn(ClassFqn parentFqn)
    {
        ClassFqn fqn = getFqn();
        // True when parentFqn is the direct parent. It is also true when this is a case with a
        // parent and parentFqn is the class the case belongs to. So for a case under another case,
        // asking about the class still returns true even though the class is not the direct
        // parent.
        return parentFqn.equals(getParent())
                || null != getParent() && fqn.isCase() && parentFqn.equals(fqn.fqnOfClass());
    }

    /**
     * В срезе известны только непосредственные потомки, поэтому для типа проверяются только они
     */
    @Override
    public boolean isParentForClassFqn(ClassFqn childFqn)
    {
        // A class fqn never counts as anyone's child here.
        if (childFqn.isClass())
        {
            return false;
        }
        ClassFqn fqn = getFqn();
        // A class is the parent of every case whose fqnOfClass equals it, whether or not that case
        // is listed among the children.
        if (fqn.isClass())
        {
            return fqn.equals(childFqn.fqnOfClass());
        }
        // A case answers only from its direct children, and a null children collection means no
        // child.
        return null != getChildren() && getChildren().contains(childFqn);
    }

    private static <T extends HasCode> T findByCode(Collection<T> elements, String code)
    {
        if (null == elements)
        {
            return null;
        }
        for (T element : elements)
        {
            // code is the receiver of equals, so a null code throws NullPointerException as soon
            // as elements holds at least one element.
            if (code.equals(element.getCode()))
            {
                return element;
            }
        }
        return null;
    }
}
