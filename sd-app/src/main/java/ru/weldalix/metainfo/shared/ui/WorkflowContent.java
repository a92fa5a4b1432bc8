/*
 * Adds no members of its own; it is a distinct ShowCaptionContent type that JAXB maps and GWT RPC
 * can serialize.
 */
package ru.weldalix.metainfo.shared.ui;

import com.google.gwt.user.client.rpc.IsSerializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.PROPERTY)
@XmlType(name = "WorkflowContent")
public class WorkflowContent extends ShowCaptionContent implements IsSerializable
{
}
