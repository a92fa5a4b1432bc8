/**
 * Elements are qualified, so every local element in this package's types must carry the service
 * namespace.
 */
@XmlSchema(namespace = "http://weldalix.ru/soap/server", elementFormDefault = XmlNsForm.QUALIFIED)
@ParametersAreNonnullByDefault
package ru.weldalix.soap.server;

import javax.annotation.ParametersAreNonnullByDefault;
import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
