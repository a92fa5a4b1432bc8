/*
 * Holds the payload of a JAXB root element named filesResponse in the weldalix namespace. It
 * carries one file's attribute set and a list of uploaded file UUIDs. Property access is used, so
 * JAXB reads and writes the content through the getter and setter pairs rather than the private
 * fields.
 */
package ru.weldalix.soap.server.elements.response;

import java.util.ArrayList;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Файлы, загруженные на сервер
 */
@XmlType
@XmlRootElement(name = "filesResponse", namespace = "http://weldalix.ru/soap/server")
@XmlAccessorType(XmlAccessType.PROPERTY)
public class FilesResponse
{
    /**
     * Файл, загруженный на сервер
     */
    private HasAttributesResponse.Attributes file;

    /**
     * UUID загруженных файлов
     */
    private ArrayList<String> filesUUIDS;


    public HasAttributesResponse.Attributes getFile()
    {
        return file;
    }


    public ArrayList<String> getFilesUUIDS()
    {
        return filesUUIDS;
    }


    public void setFile(HasAttributesResponse.Attributes file)
    {
        this.file = file;
    }


    /**
     * The caller's list is kept as given, not copied, so later changes to it appear in the
     * marshalled response; a null list leaves the element out.
     */
    public void setFilesUUIDS(ArrayList<String> filesUUIDS)
    {
        this.filesUUIDS = filesUUIDS;
    }
}
