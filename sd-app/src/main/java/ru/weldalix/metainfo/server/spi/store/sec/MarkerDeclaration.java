/*
 * Marker kind bound as the XML type markerDeclaration, which Marker.EXPORT_COMPARATOR places
 * before every other kind.
 */
package ru.weldalix.metainfo.server.spi.store.sec;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType( XmlAccessType.FIELD )
@XmlType( name = "markerDeclaration" )
public class MarkerDeclaration extends Marker
{
}
