/*
 * Round-trips a DateTimeInterval through JAXB: it is marshalled inside a JAXBElement named
 * interval, so the class needs no root-element annotation. The text is then unmarshalled by
 * declared type, and length and unit must survive.
 */
package ru.weldalix.common.shared.utils;

import static org.junit.Assert.assertEquals;

import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.namespace.QName;
import javax.xml.transform.stream.StreamSource;

import org.junit.Test;

import ru.weldalix.metainfo.shared.Constants.DateTimeIntervalAttributeType.Interval;

/**
 * Интервал в хранимой метаинформации (XML) сохраняет длительность и единицу измерения
 */
public class DateTimeIntervalXmlTest
{
    @Test
    public void keepsLengthAndUnit() throws Exception
    {
        JAXBContext context = JAXBContext.newInstance(DateTimeInterval.class);
        StringWriter xml = new StringWriter();
        context.createMarshaller().marshal(new JAXBElement<DateTimeInterval>(new QName("interval"),
                DateTimeInterval.class, new DateTimeInterval(2, Interval.HOUR)), xml);
        // Passing DateTimeInterval.class makes JAXB bind the root element by type, whatever its
        // name.
        DateTimeInterval read = context.createUnmarshaller()
                .unmarshal(new StreamSource(new StringReader(xml.toString())), DateTimeInterval.class).getValue();
        assertEquals(2, read.getLength());
        assertEquals(Interval.HOUR, read.getInterval());
    }
}
