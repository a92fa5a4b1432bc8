/*
 * Runs the shared metainfo migrations, then updates the sysadmin entry in the "SuperUsers"
 * properties. The update happens only when the stored encoded password still matches one fixed
 * value, and it replaces that entry with another fixed value, encoded.
 */
package ru.weldalix.migration.server.metainfoscripts;

import java.sql.Connection;
import java.util.Properties;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.security.authentication.encoding.PasswordEncoder;

import ru.weldalix.core.server.metastorage.MetaStorageException;
import ru.weldalix.core.server.metastorage.impl.metainfo.MetaStorageService;
import ru.weldalix.migration.server.JavaMigrationScript;

/**
 * Переопределяет свойство "searchable" по умолчанию и заменяет пароль суперпользователя по умолчанию
 */
public class V4_0_1_1_1__dummy_description extends JavaMigrationScript
{
    @Inject
    MetaStorageService metaStorageService;
    @Inject
    MetainfoMigrationUtils metainfoMigrationUtils;
    @Inject
    PasswordEncoder encoder;
    
    private static final Logger LOG = LoggerFactory.getLogger(V4_0_1_1_1__dummy_description.class);
    
    @Override
    public void migrate(Connection connection) throws Exception
    {
        metainfoMigrationUtils.migrateSearchable(connection);
        metainfoMigrationUtils.deleteNS(connection);
        metainfoMigrationUtils.migrateAdvImportConfig(connection);

        // A MetaStorageException while reading or saving is taken to mean there are no superusers.
        // It is logged at info level, and the migration ends without failing.
        try {
            Properties users = (Properties) metaStorageService.get("SuperUsers", "SuperUsers");
            
            // Without a sysadmin entry the store is left as it is.
            if (users.getProperty("sysadmin") != null) {
                String passwd = users.getProperty("sysadmin", null);
                // "sysadmin" is the salt for both the check and the new encoding.
                if (encoder.isPasswordValid(passwd, "<OLD_PASSWORD>", "sysadmin")) {
                    passwd = encoder.encodePassword("<NEW_PASSWORD>", "sysadmin");
                    users.setProperty("sysadmin", passwd);
                    // The properties are saved only after a change.
                    metaStorageService.save(users, "SuperUsers", "SuperUsers");
                }
            }
        } catch (MetaStorageException ex) {
            LOG.info("No superusers in db found. Migration wasn't nessesary");
        }
    }
}
