/*
 * Gives JAXB a registry of factory methods, one per bindable metainfo type, each returning a fresh
 * instance built with its no-argument constructor. When this class is registered in a JAXB
 * context, the types it returns become known to that context. This includes types from other
 * packages, such as LocalizedString, Transition and the tree-selection change object. Each call
 * returns a new object and keeps no shared state, so callers may fill the result freely.
 */
package ru.weldalix.metainfo.server.spi.store;

import javax.xml.bind.annotation.XmlRegistry;

import ru.weldalix.core.shared.dispatch.FastSelectionDtObjectTreeSelectionChange;
import ru.weldalix.metainfo.shared.spi.store.Transition;
import ru.weldalix.metainfo.shared.ui.LocalizedString;

/**
 * Фабрика JAXB-объектов метаинформации.
 */
@XmlRegistry
public class ObjectFactory
{
    /**
     * Besides the base Attribute, the subtypes SystemAttribute and UserAttribute have their own
     * methods below, so each can be built when an XML element names it.
     */
    public Attribute createAttribute()
    {
        return new Attribute();
    }

    public AttributeGroupDeclaration createAttributeGroupDeclaration()
    {
        return new AttributeGroupDeclaration();
    }

    public AttributeGroupOverride createAttributeGroupOverride()
    {
        return new AttributeGroupOverride();
    }

    public AttributeOverride createAttributeOverride() 
    {
        return new AttributeOverride();
    }

    public AttributeType createAttributeType()
    {
    	return new AttributeType();
    }

    public CatalogContainer createCatalogContainer()
    {
        return new CatalogContainer();
    }

    public CatalogItemObjects createCatalogItemObjects() 
    {
        return new CatalogItemObjects();
    }

    public DummyType createDummyType()
    {
        return new DummyType();
    }

    public LocalizedString createLocalizedString()
    {
        return new LocalizedString();
    }

    public MetaClassPart createMetaClassPart()
    {
        return new MetaClassPart();
    }
    
    public MetainfoClass createMetainfoClass()
    {
        return new MetainfoClass();
    }

    public Presentation createPresentation()
    {
        return new Presentation();
    }

    public Property createProperty()
    {
        return new Property();
    }
    
    public Relation createRelation()
    {
        return new Relation();
    }
    
    public SearchSetting createSearchSetting()
    {
        return new SearchSetting();
    }
    
    /**
     * The method name does not follow the type name; JAXB registers the class by the method's
     * return type, so changing that return type changes which class is registered.
     */
    public FastSelectionDtObjectTreeSelectionChange createSelChange()
    {
        return new FastSelectionDtObjectTreeSelectionChange();
    }

    public State createState()
    {
        return new State();
    }
    
    public StateSetting createStateSetting()
    {
        return new StateSetting();
    }
    
    public SystemAttribute createSystemAttribute()
    {
        return new SystemAttribute();
    }

    public SystemCatalog createSystemCatalog()
    {
    	return new SystemCatalog();
    }
    
    public SystemMetaClass createSystemMetaClass()
    {
    	return new SystemMetaClass();
    }

    /**
     * Transition here is the imported shared store Transition, not the nested
     * ResponsibleTransfer.Transition, which this factory does not create.
     */
    public Transition createTransition()
    {
        return new Transition();
    }
    
    public UserAttribute createUserAttribute()
    {
        return new UserAttribute();
    }

    public UserCatalog createUserCatalog()
    {
    	return new UserCatalog();
    }
    
    public UserMetaClass createUserMetaClass()
    {
    	return new UserMetaClass();
    }
    
    public WfAction createWfAction()
    {
    	return new WfAction();
    }

    public WfCondition createWfCondition()
    {
    	return new WfCondition();
    }

    public WfProfile createWfProfile()
    {
        return new WfProfile();
    }

    public WfProfileFolder createWfProfileFolder()
    {
    	return new WfProfileFolder();
    }
    
    public Workflow createWorkflow()
    {
    	return new Workflow();
    }

    public WorkflowDefinition createWorkflowDefinition()
    {
        return new WorkflowDefinition();
    }
}
