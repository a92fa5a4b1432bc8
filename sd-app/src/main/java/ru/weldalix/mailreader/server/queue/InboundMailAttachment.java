/*
 * Holds one mail attachment's bytes and metadata and turns it into, or fills it from, either a map
 * or a Gson JsonObject. Both forms use the same five key constants, and the data bytes are the
 * only field they treat differently. In the map the data stays a raw byte array, while in JSON it
 * becomes a Base64 string. Passing convertToMap output back to convertFromMap restores all five
 * fields.
 */
package ru.weldalix.mailreader.server.queue;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.codec.binary.Base64;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class InboundMailAttachment implements IMapEncodeable, IInboundMailAttachment
{  
    private byte[] data;
    private String contentType;
    private String filename;
    private String contentId;
    /**
     * The transient fileUUID is never written by either converter.
     */
    private transient String fileUUID;
    private String disposition;
    
    /**
     * These key strings are shared by writing and reading in both forms, so renaming one changes
     * the encoded layout for both directions.
     */
    private final static String FLD_CONTENT_TYPE = "contentType";
    private final static String FLD_FILENAME = "filename";
    private final static String FLD_DATA = "data";
    private final static String FLD_CONTENT_ID = "contentId";
    private final static String FLD_DISPOSITION  = "disposition";
    
    private final static Logger logger = LoggerFactory.getLogger(InboundMailAttachment.class);

    @Override
    public void converFromJsonObject(JsonObject obj)
    {
        // Disposition is written by converToJsonObject and read back here.
        this.contentType = InboundMailJsonHelper.getJsonPropertyAsString(obj, FLD_CONTENT_TYPE);
        this.filename = InboundMailJsonHelper.getJsonPropertyAsString(obj, FLD_FILENAME);
        this.contentId = InboundMailJsonHelper.getJsonPropertyAsString(obj, FLD_CONTENT_ID);
        this.disposition = InboundMailJsonHelper.getJsonPropertyAsString(obj, FLD_DISPOSITION);

        // Data in JSON is carried as a Base64 string, so binary content survives unchanged.
        String dataAsString = InboundMailJsonHelper.getJsonPropertyAsString(obj, FLD_DATA);
        this.data = null == dataAsString ? null : Base64.decodeBase64(dataAsString);
    }

    @Override
    public void convertFromMap(Map<String, Object> encodedAddress)
    {
        // A missing key leaves that field null, and a value of another type, such as a String
        // under data, throws ClassCastException. Every field is overwritten, so earlier values are
        // not kept.
        contentType = (String)encodedAddress.get(FLD_CONTENT_TYPE);
        filename = (String)encodedAddress.get(FLD_FILENAME);
        data = (byte[])encodedAddress.get(FLD_DATA);
        contentId = (String)encodedAddress.get(FLD_CONTENT_ID);
        disposition = (String)encodedAddress.get(FLD_DISPOSITION);
    }
    
    @Override
    public JsonObject converToJsonObject()
    {
        JsonObject obj = new JsonObject();
        // Null string fields become JSON nulls rather than being left out.
        obj.addProperty(FLD_CONTENT_TYPE, this.contentType);
        obj.addProperty(FLD_FILENAME, this.filename);
        obj.addProperty(FLD_CONTENT_ID, this.contentId);
        obj.addProperty(FLD_DISPOSITION, this.disposition);
        // Null data is written as a JSON null.
        obj.addProperty(FLD_DATA, Base64.encodeBase64String(this.data));
        return obj;
    }
    
    @Override
    public Map<String, Object> convertToMap()
    {
        // Holds five entries, so the initial capacity of 3 will grow.
        HashMap<String, Object> result = new HashMap<String, Object>(3);
        result.put(FLD_CONTENT_TYPE, contentType);
        result.put(FLD_FILENAME, filename);
        result.put(FLD_DATA, data);
        result.put(FLD_CONTENT_ID, contentId);
        result.put(FLD_DISPOSITION, disposition);
        return result;
    }
    
    @Override
    public String getContentId()
    {
        return contentId;
    }
    
    @Override
    public String getContentType()
    {
        return contentType;
    }
    
    @Override
    public byte[] getData()
    {
        // Returns the held array itself, so a caller's changes to it show through getSize and both
        // encoders.
        return data;
    }
    
    @Override
    public String getDisposition()
    {
        return disposition;
    }
    
    @Override
    public String getFilename()
    {
        return filename;
    }
    
    @Override
    public String getFileUUID()
    {
        return fileUUID;
    }

    @Override
    public Long getSize()
    {
        // A null data array reports a size of 0.
        return getData() != null ? (long) getData().length : 0L;
    }
    
    @Override
    public boolean isInline()
    {
        // The match is exact and case-sensitive: "INLINE" or a null disposition gives false.
        if("inline".equals(getDisposition())) 
            return true;
        return false;
    }
    
    public void setContentId(String contentId)
    {
        this.contentId = contentId;
    }
    
    public void setContentType(String contentType)
    {
        this.contentType = contentType;
    }
    
    public void setData(byte[] data)
    {
        // Keeps a reference to the given array instead of a copy, so later changes by the caller
        // show through here.
        this.data = data;
    }
    
    public void setDisposition(String disposition)
    {
        this.disposition = disposition;
    }
    
    public void setFilename(String filename)
    {
        this.filename = filename;
    }
    
    @Override
    public void setFileUUID(String fileUUID)
    {
        this.fileUUID = fileUUID;
    }
}
