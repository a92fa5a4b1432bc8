package ru.weldalix.metainfo.server.spi.store.sec;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each
 * Java content interface and Java element interface
 * in the ru.weldalix.metainfo.server.spi.store.sec package.
 * <p>An ObjectFactory allows you to programatically
 * construct new instances of the Java representation
 * for XML content. The Java representation of XML
 * content can consist of schema derived interfaces
 * and classes representing the binding of schema
 * type definitions, element declarations and model
 * groups.  Factory methods for each of these are
 * provided in this class.
 *
 */
@XmlRegistry
public class ObjectFactory
{
    /**
     * Create a new AccessMatrix instance
     *
     */
    public AccessMatrix createAccessMatrix()
    {
        // JAXB calls these factory methods to create the matching types when it unmarshals the
        // security metadata.
        return new AccessMatrix();
    }

    /**
     * Create a new AccessMatrixElement instance
     *
     */
    public AccessMatrixElement createAccessMatrixElement()
    {
        // Creates an empty element. Profile and marker are required attributes, so they must be
        // set before marshalling.
        return new AccessMatrixElement();
    }

    /**
     * Create a new Group instance
     *
     */
    public Group createGroup()
    {
        return new Group();
    }

    /**
     * Create a new GroupEntry instance
     *
     */
    public GroupEntry createGroupEntry()
    {
        // Creates the deprecated group entry type, which is still needed to read older documents.
        return new GroupEntry();
    }

    /**
     * Create a new MarkerDeclaration instance
     *
     */
    public MarkerDeclaration createMarkerDeclaration()
    {
        // The concrete marker subtypes are created here because Marker itself is abstract.
        return new MarkerDeclaration();
    }

    /**
     * Create a new MarkerOverride instance
     *
     */
    public MarkerOverride createMarkerOverride()
    {
        return new MarkerOverride();
    }

    /**
     * Create a new Profile instance
     *
     */
    public Profile createProfile()
    {
        return new Profile();
    }

    /**
     * Create a new Role instance
     *
     */
    public Role createRole()
    {
        return new Role();
    }

    /**
     * Create a new RoleProperties instance
     *
     */
    public RoleProperties createRoleProperties()
    {
        return new RoleProperties();
    }

    /**
     * Create a new SecAction instance
     *
     */
    public SecAction createSecAction()
    {
        return new SecAction();
    }

    /**
     * Create a new SecDomain instance
     *
     */
    public SecDomain createSecDomain()
    {
        return new SecDomain();
    }
}
