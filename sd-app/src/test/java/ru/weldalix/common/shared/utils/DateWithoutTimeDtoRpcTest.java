package ru.weldalix.common.shared.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.google.gwt.user.server.Base64Utils;
import com.google.gwt.user.server.rpc.RPC;
import com.google.gwt.user.server.rpc.impl.SerializabilityUtil;
import com.google.gwt.user.server.rpc.impl.ServerSerializationStreamReader;

/**
 * Значение атрибута типа "дата" в запросе клиента GWT-RPC: сервер читает дату, записанную клиентом, и следующие за
 * ней значения потока
 */
public class DateWithoutTimeDtoRpcTest
{
    @Test
    public void serverReadsDateWrittenByClient() throws Exception
    {
        // GWT-RPC writes a long as a Base64 string, so the value goes into the stream through
        // Base64Utils.toBase64, not as a decimal number.
        long time = 1765584000000L;
        // The signature after the slash must be the one the server computes with the default
        // policy, or the reader rejects the type.
        String signature = DateWithoutTimeDto.class.getName() + "/"
                + SerializabilityUtil.getSerializationSignature(DateWithoutTimeDto.class,
                        RPC.getDefaultSerializationPolicy());
        // Stream: version 7, flags 0, three strings; references 1 and 2 are the header, 3 is the
        // object type, then its time field and a trailing 5.
        ServerSerializationStreamReader reader = new ServerSerializationStreamReader(
                getClass().getClassLoader(), null);
        // заголовок запроса: адрес модуля и имя перестановки, затем объект
        reader.prepareToRead("7|0|3|http://localhost:8080/operator/|TESTSTRONG|" + signature + "|1|2|3|"
                + Base64Utils.toBase64(time) + "|5|");
        DateWithoutTimeDto date = (DateWithoutTimeDto)reader.readObject();
        assertEquals(time, date.getTime());
        // Reading 5 next shows the date consumed exactly its own field and no more.
        assertEquals(5, reader.readInt());
    }
}
