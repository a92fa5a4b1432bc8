/*
 * Marker kind bound as markerOverride, which Marker.EXPORT_COMPARATOR sorts after declarations and
 * before SecAction.
 */
package ru.weldalix.metainfo.server.spi.store.sec;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType( XmlAccessType.FIELD )
@XmlType( name = "markerOverride" )
public class MarkerOverride extends Marker
{
}
