/* Stand-in for the client's logging utility (another plug-in of the client). */
package de.vw.exam.client.utilities.util.log;

/**
 * Hands out loggers that write to the workbench log.
 */
public final class Log {

    private Log() {
    }

    /**
     * @param owner the logging object or its class
     * @return a logger named after the owner's class
     */
    public static Logger logger(Object owner) {
        return new Logger(owner instanceof Class<?> ? (Class<?>) owner : owner.getClass());
    }
}
