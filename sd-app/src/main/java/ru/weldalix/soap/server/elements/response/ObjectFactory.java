package ru.weldalix.soap.server.elements.response;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * This object contains factory methods for each Java content interface and Java element interface
 * in the ru.weldalix.soap.server.elements.response package.
 * <p>
 * An ObjectFactory allows you to programatically construct new instances of the Java representation
 * for XML content. The Java representation of XML content can consist of schema derived interfaces
 * and classes representing the binding of schema type definitions, element declarations and model
 * groups. Factory methods for each of these are provided in this class.
 *
 */
@XmlRegistry
public class ObjectFactory
{

    /**
     * All these names use the empty namespace, while the classes' root elements use the weldalix
     * namespace. Elements built here therefore differ from those marshalled straight from the root
     * classes.
     */
    private final static QName _ObjectUUIDResponse_QNAME = new QName("", "objectUUIDResponse");

    private final static QName _ManyObjectsResponse_QNAME = new QName("", "manyObjectsResponse");

    private final static QName _MessageResponse_QNAME = new QName("", "messageResponse");

    private final static QName _ObjectResponse_QNAME = new QName("", "objectResponse");

    private final static QName _FilesResponse_QNAME = new QName("", "filesResponse");

    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes
     * for package: ru.weldalix.soap.server.elements.response
     */
    public ObjectFactory()
    {
    }


    /**
     * Create an instance of {@link FilesResponse }
     */
    public FilesResponse createFilesResponse()
    {
        return new FilesResponse();
    }
	
    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link FilesResponse }{@code >}
     */
    @XmlElementDecl(namespace = "", name = "filesResponse")
    public JAXBElement<FilesResponse> createFilesResponse(FilesResponse value)
    {
        // The null scope marks the declaration as global. The QName constant must match the name
        // in @XmlElementDecl above.
        return new JAXBElement<FilesResponse>(_FilesResponse_QNAME, FilesResponse.class, null, value);
    }

    /**
     * Create an instance of {@link ManyObjectsResponse }
     */
    public ManyObjectsResponse createManyObjectsResponse()
    {
        return new ManyObjectsResponse();
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link ManyObjectsResponse }{@code >}
     */
    @XmlElementDecl(namespace = "", name = "manyObjectsResponse")
    public JAXBElement<ManyObjectsResponse> createManyObjectsResponse(ManyObjectsResponse value)
    {
        // The wrapper lets a ManyObjectsResponse be marshalled under the unqualified
        // manyObjectsResponse name.
        return new JAXBElement<ManyObjectsResponse>(_ManyObjectsResponse_QNAME, ManyObjectsResponse.class, null, value);
    }

    /**
     * Create an instance of {@link MessageResponse }
     */
    public MessageResponse createMessageResponse()
    {
        return new MessageResponse();
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link MessageResponse }{@code >}
     */
    @XmlElementDecl(namespace = "", name = "messageResponse")
    public JAXBElement<MessageResponse> createMessageResponse(MessageResponse value)
    {
        return new JAXBElement<MessageResponse>(_MessageResponse_QNAME, MessageResponse.class, null, value);
    }

    /**
     * Create an instance of {@link ObjectResponse }
     */
    public ObjectResponse createObjectResponse()
    {
        return new ObjectResponse();
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link ObjectResponse }{@code >}
     */
    @XmlElementDecl(namespace = "", name = "objectResponse")
    public JAXBElement<ObjectResponse> createObjectResponse(ObjectResponse value)
    {
        return new JAXBElement<ObjectResponse>(_ObjectResponse_QNAME, ObjectResponse.class, null, value);
    }

    /**
     * Create an instance of {@link ObjectUUIDResponse }
     */
    public ObjectUUIDResponse createObjectUUIDResponse()
    {
        return new ObjectUUIDResponse();
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link ObjectUUIDResponse }{@code >}
     */
    @XmlElementDecl(namespace = "", name = "objectUUIDResponse")
    public JAXBElement<ObjectUUIDResponse> createObjectUUIDResponse(ObjectUUIDResponse value)
    {
        // The same wrapping pattern holds for every response type. Adding a new response needs a
        // QName constant, both create methods and a matching @XmlElementDecl.
        return new JAXBElement<ObjectUUIDResponse>(_ObjectUUIDResponse_QNAME, ObjectUUIDResponse.class, null, value);
    }


}
