// Stand-in for the app's own backend (not the real server): one SOAP service of the loopback stand-in.
package standin;

/**
 * A service answers one operation: it gets the text of the request's "arg" element (a JSON string)
 * and returns the JSON text that goes into the reply's "<operation>Return" element.
 */
public interface SoapService {
    String call(String operation, String arg) throws Exception;
}
