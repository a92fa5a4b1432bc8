/*
 * Abstract base for the parameter objects held by StateResponsible. @XmlSeeAlso registers
 * EmployeeStateResponsibleParam, so JAXB can bind that subclass wherever this base type is
 * declared.
 */
package ru.weldalix.metainfo.shared.elements.wf;

import com.google.gwt.user.client.rpc.IsSerializable;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * Параметры логики определения ответственного в состоянии.
 */
@XmlType(name = "StateResponsibleParam")
@XmlSeeAlso({ EmployeeStateResponsibleParam.class })
public abstract class StateResponsibleParam implements Serializable, IsSerializable
{
    private static final long serialVersionUID = 1L;
}
