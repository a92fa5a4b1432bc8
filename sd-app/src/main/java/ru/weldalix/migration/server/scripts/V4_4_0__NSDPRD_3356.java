/*
 * Runs the inherited parent migration again under this class's own version name.
 */
package ru.weldalix.migration.server.scripts;

public class V4_4_0__NSDPRD_3356 extends V4_3_8_22_0__NSDPRD_3356
{

}
