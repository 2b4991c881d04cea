/* Stand-in for the client's access to its server: the server cannot be had here (see ExamServer). */
package de.vw.exam.client.rpc.api;

/**
 * The connection to the server; here the in-memory server of this process.
 */
public enum ExamServerRepo {

    INSTANCE;

    private ExamServer server;

    public synchronized ExamServer srv() {
        if (server == null) {
            server = ExamServer.load();
        }
        return server;
    }
}
