package ru.weldalix.advimport.shared.config;

import static org.junit.Assert.assertEquals;

import java.io.StringReader;

import javax.xml.bind.JAXBContext;

import org.junit.Test;

/**
 * Чтение конфигурации импорта из XML
 */
public class ConfigTest
{
    /**
     * Число потоков из атрибута threads-number конфигурации не теряется при чтении
     */
    @Test
    public void readsThreadsNumber() throws Exception
    {
        Config config = (Config)JAXBContext.newInstance(Config.class).createUnmarshaller()
                .unmarshal(new StringReader("<config threads-number=\"4\"><class/></config>"));
        assertEquals(4, (int)config.getThreadsNumber());
    }
}
