/*
 * Passes the name wfprofile.xml and the WfProfile type to the base initializer; each WfProfile
 * handed to save is marked not editable before it is added as a workflow profile.
 */
package ru.weldalix.metainfo.server.spi;

import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

import ru.weldalix.metainfo.server.spi.store.WfProfile;

/**
 * Хардкод для профилей процессов
 */
@Component
public class HardcodedWfProfilesInitializer extends HardcodedBasicInitializer<WfProfile>
{

    public HardcodedWfProfilesInitializer()
    {
        super(LoggerFactory.getLogger(HardcodedWfProfilesInitializer.class), "wfprofile.xml", WfProfile.class);
    }

    @Override
    protected void save(MetainfoServiceBean service, WfProfile value)
    {
        value.setEditable(false);
        service.addWorkflowProfile(value);
    }
}
