// Part of the stand-in for the shop's server (stubs/server, see README): not the real server.
package standin;

/** One area's answers: the JSON text, or null when the request is not its own. */
public interface Actions {
    String answer(Request r) throws Exception;
}
