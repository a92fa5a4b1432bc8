/*
 * Holds the list of access matrix entries, each written as a "permission" element.
 */
package ru.weldalix.metainfo.server.spi.store.sec;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType( XmlAccessType.PROPERTY )
@XmlType( name = "access-matrix" )
public class AccessMatrix
{
    protected List<AccessMatrixElement> permission;

    /**
     * There is no setter, so JAXB fills the list returned here while reading, and the getter must
     * return the live list.
     */
    @XmlElement( name = "permission" )
    public List<AccessMatrixElement> getPermission()
    {
        if( permission == null )
            permission = new ArrayList<AccessMatrixElement>();
        return permission;
    }
}
