package javax.xml.bind.annotation.adapters;

/**
 * Браузерная замена адаптера JAXB: общие классы называют адаптеры в аннотациях и
 * наследуют их, а преобразование в XML и обратно выполняет только сервер.
 */
public abstract class XmlAdapter<ValueType, BoundType>
{
    /**
     * Protected so that, as in JAXB, only subclasses create adapters.
     */
    protected XmlAdapter()
    {
    }

    public abstract BoundType unmarshal(ValueType v) throws Exception;

    public abstract ValueType marshal(BoundType v) throws Exception;
}
