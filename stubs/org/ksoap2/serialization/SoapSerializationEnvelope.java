// Stand-in for the ksoap2-android library: org.ksoap2.serialization.SoapSerializationEnvelope.
// Writes bodyOut (a SoapObject whose property values are sent as text) as a SOAP 1.1 request and
// reads the reply into bodyIn.
//
// Request:  <soapenv:Envelope xmlns:soapenv="http://schemas.xmlsoap.org/soap/envelope/">
//             <soapenv:Body><n:OP xmlns:n="NAMESPACE"><n:arg>text</n:arg></n:OP></soapenv:Body>
//           </soapenv:Envelope>
//           (one line, no spaces). With dotNet the arguments are qualified in the operation's
//           namespace (n:arg); without it they are unqualified (<arg>).
// Reply:    the first element inside soapenv:Body. A soapenv:Fault becomes a SoapFault with the
//           text of its faultcode and faultstring children. Any other element becomes a SoapObject
//           named by its local name, with one property per child element: local name -> text.
package org.ksoap2.serialization;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;
import org.xmlpull.v1.XmlPullParserException;

public class SoapSerializationEnvelope extends SoapEnvelope {
    public boolean dotNet;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    @Override
    public String write() {
        SoapObject body = (SoapObject) bodyOut;
        boolean hasNs = body.getNamespace() != null && body.getNamespace().length() > 0;
        String op = hasNs ? "n:" + body.getName() : body.getName();
        String argPrefix = hasNs && dotNet ? "n:" : "";
        StringBuilder sb = new StringBuilder();
        sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
        sb.append("<soapenv:Envelope xmlns:soapenv=\"").append(ENV).append("\"><soapenv:Body>");
        sb.append('<').append(op);
        if (hasNs) {
            sb.append(" xmlns:n=\"").append(escape(body.getNamespace())).append('"');
        }
        sb.append('>');
        for (int i = 0; i < body.names.size(); i++) {
            String name = argPrefix + body.names.get(i);
            Object value = body.values.get(i);
            sb.append('<').append(name).append('>');
            if (value != null) {
                sb.append(escape(value.toString()));
            }
            sb.append("</").append(name).append('>');
        }
        sb.append("</").append(op).append('>');
        sb.append("</soapenv:Body></soapenv:Envelope>");
        return sb.toString();
    }

    @Override
    public void parse(InputStream in) throws IOException, XmlPullParserException {
        Document doc;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            doc = factory.newDocumentBuilder().parse(in);
        } catch (SAXException e) {
            throw new XmlPullParserException(e.getMessage());
        } catch (ParserConfigurationException e) {
            throw new XmlPullParserException(e.getMessage());
        }
        Element body = child(doc.getDocumentElement(), "Body");
        Element content = body == null ? null : child(body, null);
        if (content == null) {
            throw new XmlPullParserException("no element in the SOAP Body");
        }
        if ("Fault".equals(content.getLocalName()) && ENV.equals(content.getNamespaceURI())) {
            SoapFault fault = new SoapFault();
            Element code = child(content, "faultcode");
            Element string = child(content, "faultstring");
            fault.faultcode = code == null ? null : code.getTextContent();
            fault.faultstring = string == null ? null : string.getTextContent();
            bodyIn = fault;
            return;
        }
        SoapObject result = new SoapObject(content.getNamespaceURI(), content.getLocalName());
        for (Node n = content.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeType() == Node.ELEMENT_NODE) {
                result.addProperty(n.getLocalName(), n.getTextContent());
            }
        }
        bodyIn = result;
    }

    /** The first child element with this local name, or the first child element if name is null. */
    private static Element child(Element parent, String name) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeType() == Node.ELEMENT_NODE
                    && (name == null || name.equals(n.getLocalName()))) {
                return (Element) n;
            }
        }
        return null;
    }

    private static String escape(String s) {
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\r': sb.append("&#13;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }
}
