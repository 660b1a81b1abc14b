// Part of the stand-in for the shop's server (stubs/server, see README): not the real server.
package standin;

/** The answers of one part of the app: the JSON text, or null when the request is not its own. */
public interface Actions {
    String answer(Request r) throws Exception;
}
