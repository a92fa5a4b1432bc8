package javax.xml.bind;

/**
 * Браузерная замена типа JAXB: в клиенте нужна только как тип параметра
 * обработчика afterUnmarshal общих классов, сам разбор XML идёт на сервере.
 */
public interface Unmarshaller
{
}
