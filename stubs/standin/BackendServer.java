// Stand-in for the app's own backend (not the real server): starts the SOAP services and the
// picture store on loopback, at the addresses the app's Constants point to.
package standin;

import com.coder.Constants;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * SOAP 1.1 over HTTP: POST urlRoot + serviceName with an envelope whose body holds one operation
 * element and its "arg" child (a JSON string). The reply is the element "operationResponse" holding
 * "operationReturn" (the JSON text the service returned); an exception becomes a SOAP fault with
 * HTTP 500. All data is kept in memory until reset() or the end of the process.
 */
public class BackendServer {

    private static final String SOAP_ENV = "http://schemas.xmlsoap.org/soap/envelope/";

    private static final Map<String, SoapService> services = new HashMap<>();
    private static boolean started;

    /** False while the phone is offline: both servers then close each connection unanswered. */
    public static volatile boolean online = true;

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("SOAP services at " + Constants.urlRoot + ", picture store at "
                + Constants.endPoint);
        Thread.currentThread().join();
    }

    /** Starts both servers once; later calls do nothing. */
    public static synchronized void start() throws IOException {
        if (started) {
            return;
        }
        services.put("accountWs", new AccountService());
        services.put("commonWs", new CommonService());
        services.put("aboutWs", new AboutService());
        services.put("fleaMarketWs", new FleaMarketService());
        services.put("pictureCampusWs", new PictureCampusService());
        services.put("campusKnownWs", new CampusKnownService());
        services.put("lostFoundWs", new LostFoundService());
        services.put("searchWs", new SearchService());

        URI soapUri = URI.create(Constants.urlRoot);
        final String root = soapUri.getPath();
        HttpServer soap = HttpServer.create(new InetSocketAddress(soapUri.getHost(), soapUri.getPort()), 0);
        soap.createContext(root, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    if (online) {
                        soap(exchange, exchange.getRequestURI().getPath().substring(root.length()));
                    }
                } finally {
                    exchange.close();
                }
            }
        });

        URI storeUri = URI.create(Constants.endPoint);
        try {
            ObjectStore.start(storeUri.getHost(), storeUri.getPort());
        } catch (IOException e) {
            soap.stop(0);
            throw e;
        }
        soap.start();
        started = true;
    }

    /** Forgets all users, codes, posts, feedback and pictures; the servers answer again. */
    public static void reset() {
        online = true;
        AccountService.reset();
        CommonService.reset();
        AboutService.reset();
        Posts.reset();
        ObjectStore.reset();
    }

    private static void soap(HttpExchange exchange, String serviceName) throws IOException {
        if (!exchange.getRequestMethod().equals("POST")) {
            exchange.sendResponseHeaders(405, -1);
            return;
        }
        String namespace = Constants.nameSpace;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            Document document = factory.newDocumentBuilder().parse(exchange.getRequestBody());
            Element body = child(document.getDocumentElement(), "Body");
            Element call = body == null ? null : firstElement(body);
            if (call == null) {
                throw new IllegalArgumentException("请求中没有SOAP Body");
            }
            String operation = call.getLocalName();
            if (call.getNamespaceURI() != null) {
                namespace = call.getNamespaceURI();
            }
            Element arg = child(call, "arg");
            SoapService service = services.get(serviceName);
            if (service == null) {
                throw new IllegalArgumentException("没有服务" + serviceName);
            }
            String result = service.call(operation, arg == null ? "{}" : arg.getTextContent());
            reply(exchange, 200, "<ns:" + operation + "Response xmlns:ns=\"" + escape(namespace) + "\"><"
                    + operation + "Return>" + escape(result) + "</" + operation + "Return></ns:"
                    + operation + "Response>");
        } catch (Exception e) {
            e.printStackTrace();
            reply(exchange, 500, "<soapenv:Fault><faultcode>soapenv:Server</faultcode><faultstring>"
                    + escape(e.toString()) + "</faultstring></soapenv:Fault>");
        }
    }

    private static void reply(HttpExchange exchange, int status, String bodyContent) throws IOException {
        String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soapenv:Envelope xmlns:soapenv=\""
                + SOAP_ENV + "\"><soapenv:Body>" + bodyContent + "</soapenv:Body></soapenv:Envelope>";
        byte[] bytes = xml.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/xml;charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    /** The first child element with this local name, whatever its namespace. */
    private static Element child(Element parent, String localName) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && localName.equals(n.getLocalName())) {
                return (Element) n;
            }
        }
        return null;
    }

    private static Element firstElement(Element parent) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                return (Element) n;
            }
        }
        return null;
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
