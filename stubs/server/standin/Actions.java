package standin;

/** One area's answers: the JSON text, or null when the request is not its own. */
public interface Actions {
    String answer(Request r) throws Exception;
}
