/**
 * Puts the package in the license namespace, with nested elements unqualified, and treats
 * parameters as non-null by default.
 */
@XmlSchema(namespace = "http://weldalix.ru/license", elementFormDefault = XmlNsForm.UNQUALIFIED)
@ParametersAreNonnullByDefault
package ru.weldalix.core.server.license.conf;

import javax.annotation.ParametersAreNonnullByDefault;
import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
