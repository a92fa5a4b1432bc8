package ru.weldalix.metainfo.server.spi.store.jxb;

import javax.xml.bind.annotation.adapters.XmlAdapter;

import ru.weldalix.common.shared.utils.IProperties;

/**
 * Браузерная замена серверного адаптера JAXB: общий класс Tool называет его только
 * в аннотации XmlJavaTypeAdapter, которую клиент не читает.
 */
public abstract class IPropertiesJaxbAdapter extends XmlAdapter<Object, IProperties>
{
}
