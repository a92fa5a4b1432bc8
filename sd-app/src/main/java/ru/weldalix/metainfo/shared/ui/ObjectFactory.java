/*
 * JAXB registry for the metainfo UI content types: it offers a create method for each bound class,
 * and its two element declarations map the top-level XML elements case and class to ClassFqn
 * values. Each create method only calls the class's public no-argument constructor, so every type
 * listed here needs such a constructor.
 */
package ru.weldalix.metainfo.shared.ui;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

import ru.weldalix.metainfo.shared.ClassFqn;

@XmlRegistry
public class ObjectFactory
{

    /**
     * Both names are built with a null namespace URI, which QName treats as no namespace, so these
     * elements are matched by local name only.
     */
    private final static QName _Case_QNAME = new QName(null, "case");
    private final static QName _Class_QNAME = new QName(null, "class");

    public ObjectFactory() {
    }

    public ActionBar createActionBar() {
        return new ActionBar();
    }

    public ru.weldalix.metainfo.shared.ui.ActionBarElement createActionBarElement() {
        return new ru.weldalix.metainfo.shared.ui.ActionBarElement();
    }

    @XmlElementDecl(name = "case")
    public JAXBElement<ClassFqn> createCase(ClassFqn value) {
        // Wraps the value under the case name with a null scope, which JAXBElement turns into the
        // global scope rather than one local to a class.
        return new JAXBElement<ClassFqn>(_Case_QNAME, ClassFqn.class, null, value);
    }

    public ChildObjectList createChildObjectList() {
        return new ChildObjectList();
    }

    @XmlElementDecl(name = "class")
    public JAXBElement<ClassFqn> createClass(ClassFqn value) {
        // Works like createCase but under the element name class; both declare ClassFqn as their
        // type, so only the element name tells them apart.
        return new JAXBElement<ClassFqn>(_Class_QNAME, ClassFqn.class, null, value);
    }

    public ClientInfo createClientInformation() {
        return new ClientInfo();
    }

    public EditablePropertyList createEditablePropertyList() 
    {
        return new EditablePropertyList();
    }

    public Form createForm() 
    {
        return new Form();
    }

    public Layout createLayout() {
        return new Layout();
    }

    public MassProblems createMassProblems() 
    {
        return new MassProblems();
    }

    public ObjectGraph createObjectGraph() {
        return new ObjectGraph();
    }

    public ObjectList createObjectList() {
        return new ObjectList();
    }

    public ObjectListBase createObjectListBase() {
        return new ObjectListBase();
    }

    public PropertyList createPropertyList() {
        return new PropertyList();
    }

    public PropertyListBase createPropertyListBase() {
        return new PropertyListBase();
    }

    public RelObjPropertyList createRelObjPropertyList() {
        return new RelObjPropertyList();
    }

    public SelectCase createSelectCase() {
        return new SelectCase();
    }

    public SelectContacts createSelectContacts() 
    {
        return new SelectContacts();
    }

    public SelectParent createSelectParent() {
        return new SelectParent();
    }

    public SelectScCase createSelectScCase()
    {
        return new SelectScCase();
    }

    public Tab createTab() 
    {
        return new Tab();
    }

    public TabBar createTabBar() 
    {
        return new TabBar();
    }

    public UIContainer createUIContainer() 
    {
        return new UIContainer();
    }

    public Window createWindow() {
        return new Window();
    }

	public WorkflowContent createWorkflowContent()
	{
		return new WorkflowContent();
	}
}
