/*
 * Marker subtype with no members of its own, bound to XML type "action".
 */
package ru.weldalix.metainfo.server.spi.store.sec;

import javax.xml.bind.annotation.XmlType;

@XmlType(name = "action")
public class SecAction
    extends Marker
{
}
