/*
 * DOM helpers for reading and writing XML. They parse files, paths, streams and strings into
 * Documents, navigate elements by slash-separated child paths, collect element text, serialize a
 * Document back to a string and decode five predefined entities in place. Parsing methods log
 * failures and return null. Navigation methods accept a null element and return null or an empty
 * list, so calls can be chained without checks. toXmlString walks the tree with writeNode, which
 * maps each DOM node type to the matching XmlSerializer call.
 */
package com.qd.smreaderlib.util;

import android.text.TextUtils;
import android.util.Xml;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;
import org.xml.sax.InputSource;
import org.xmlpull.v1.XmlSerializer;

public final class XmlUtils {

    /**
     * Follows name one segment at a time through direct children only, e.g. "book/chapter/title".
     * At each intermediate step the first child with that tag is taken, and later same-named
     * siblings are never searched. Returns the first match of the last segment, or null when any
     * step finds nothing.
     */
    public static Element getChildElement(Element e, String name) {

        if (e == null) {
            return null;
        }

        int offset;

        String[] segments = name.split("/");
        for (offset = 0; offset < segments.length; offset++) {
            String segment = segments[offset];

            boolean isLast = (offset == (segments.length - 1));
            Element ela = null;

            NodeList childNodes = e.getChildNodes();
            int length = childNodes.getLength();

            for (int i = 0; i < length; i++) {
                Node node = childNodes.item(i);
                if (!(node instanceof Element)) {
                    continue;
                }

                Element elc = (Element) node;
                String elementName = elc.getTagName();
                if (elementName.equals(segment)) {
                    if (isLast) {
                        return elc;
                    } else {
                        ela = elc;
                        break;
                    }
                }
            }

            e = ela;
            if (e == null) {
                return null;
            }
        }

        // Reached only when name splits into no segments, as "/" does.
        return null;
    }

    /**
     * Same walk as getChildElement, but the last segment collects every matching direct child of
     * the element reached; returns an empty list, never null, when the path breaks.
     */
    public static List<Element> getChildElements(Element e, String name) {
        List<Element> rettvalue = new ArrayList<Element>();

        if (e == null) {
            return rettvalue;
        }

        int offset;

        String[] segments = name.split("/");
        for (offset = 0; offset < segments.length; offset++) {
            String segment = segments[offset];

            boolean isLast = (offset == (segments.length - 1));
            Element ela = null;

            NodeList childNodes = e.getChildNodes();
            int length = childNodes.getLength();

            for (int i = 0; i < length; i++) {
                Node node = childNodes.item(i);
                if (!(node instanceof Element)) {
                    continue;
                }

                Element elc = (Element) node;
                String elementName = elc.getTagName();
                if (elementName.equals(segment)) {
                    if (isLast) {
                        rettvalue.add(elc);
                    } else {
                        ela = elc;
                        break;
                    }
                }
            }

            e = ela;
            if (e == null) {
                break;
            }
        }

        return rettvalue;
    }

    /**
     * Returns null only for a null element.
     */
    public static String getElementText(Element e) {
        if (e == null) {
            return null;
        }

        StringBuffer sb = new StringBuffer();

        NodeList cns = e.getChildNodes();
        int length = cns.getLength();
        for (int i = 0; i < length; i++) {
            Node node = cns.item(i);
            // Only direct text children count, including CDATA sections because they are Text
            // nodes; text inside child elements is skipped. Example: <a> x <b>y</b> z </a> gives
            // "x  z" after trimming.
            if (node instanceof Text) {
                sb.append(((Text) node).getNodeValue());
            } else {
                Logger.verbose(node.getClass().getName());
            }
        }

        String rettvalue = sb.toString().trim();
        return rettvalue;
    }

    public static String getChildText(Element e, String name) {
        return getElementText(getChildElement(e, name));
    }

    /**
     * Returns null when the file is missing or cannot be parsed; try-with-resources closes the
     * stream either way.
     */
    public static Document parseFile(File file) {
        Document rettvalue = null;
        if (file.exists()) {
            try {
                try (InputStream is = new BufferedInputStream(new FileInputStream(file))) {
                    rettvalue = parseStream(is);
                }
            } catch (Exception e) {
                Logger.error(e);
            }
        }
        return rettvalue;
    }

    public static Document parseFilePath(String filePath) {
        if (!TextUtils.isEmpty(filePath)) {
            return parseFile(new File(filePath));
        }

        return null;
    }

    /**
     * The caller keeps ownership of the stream; it is not closed here.
     */
    public static Document parseStream(InputStream stream) {
        Document rettvalue = null;
        if (stream != null) {
            try {
                // A default factory is not namespace-aware, so a prefix stays part of the tag name
                // that the navigation helpers compare.
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();

                DocumentBuilder builder = factory.newDocumentBuilder();
                rettvalue = builder.parse(stream);
            } catch (Exception e) {
                Logger.error(e);
            }
        }
        return rettvalue;
    }

    /**
     * Null or empty text returns null without parsing.
     */
    public static Document parseXmlString(String text) {
        Document rettvalue = null;
        if (!TextUtils.isEmpty(text)) {
            try {
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                DocumentBuilder builder = factory.newDocumentBuilder();

                StringReader sr = new StringReader(text);

                InputSource iSource = new InputSource(sr);

                rettvalue = builder.parse(iSource);
            } catch (Exception e) {
                Logger.error(e);
            }
        }

        return rettvalue;
    }

    public static String toXmlString(Document doc) {
        XmlSerializer serializer = Xml.newSerializer();
        StringWriter writer = new StringWriter();

        try {
            serializer.setOutput(writer);
            // Declares UTF-8 and standalone=yes in the prolog; the encoding name is only written,
            // because the output goes to a StringWriter.
            serializer.startDocument("UTF-8", true);

            // Only the document element is written, so comments or processing instructions outside
            // it are dropped.
            writeNode(doc.getDocumentElement(), serializer);

            serializer.endDocument();
            return writer.toString();
        } catch (Exception e) {
            // Setup or completion errors from the serializer surface as unchecked exceptions;
            // errors inside writeNode are logged there and leave partial output.
            throw new RuntimeException(e);
        }
    }

    /**
     * Decodes &amp;, &apos;, &quot;, &gt; and &lt; in place, leaving other entities and numeric
     * references as they are.
     */
    public static void unescapeXml(StringBuffer strbuf) {

        int pos;
        int temp_pos = -1;
        while (true) {

            // 每次从上一个"&"的下一个字符开始查找"&"符号
            temp_pos = temp_pos + 1;
            // Each search begins just after the previous '&', so text produced by a replacement is
            // not decoded again. Example: "&amp;lt;" becomes "&lt;" and stops there.
            temp_pos = strbuf.indexOf("&", temp_pos);
            pos = strbuf.indexOf(";", temp_pos);
            if ((-1 == temp_pos) || (-1 == pos)) {
                break;
            }

            // An '&' whose next ';' is more than six characters away cannot start one of the five
            // entities and is skipped.
            if (pos - temp_pos > 6) {
                continue;

            }

            String replacedString = "";
            // apos and quot are recognised by their first letters, and the replacement then runs
            // through the ';' found above.
            switch (strbuf.charAt(temp_pos + 1)) {
            case 'a':
                        if (strbuf.charAt(temp_pos + 2) == 'm'
                                && strbuf.charAt(temp_pos + 3) == 'p'
                        && strbuf.charAt(temp_pos + 4) == ';') {
                            replacedString = "&";
                            strbuf.replace(temp_pos, pos + 1, replacedString);
                    continue;
                        } else if (strbuf.charAt(temp_pos + 2) == 'p'
                                && strbuf.charAt(temp_pos + 3) == 'o'
                        && strbuf.charAt(temp_pos + 4) == 's') {
                            replacedString = "'";
                            strbuf.replace(temp_pos, pos + 1, replacedString);
                    continue;
                }
                continue;
            case 'q':
                        if (strbuf.charAt(temp_pos + 2) == 'u'
                                && strbuf.charAt(temp_pos + 3) == 'o'
                        && strbuf.charAt(temp_pos + 4) == 't') {
                            replacedString = "\"";
                            strbuf.replace(temp_pos, pos + 1, replacedString);
                    continue;
                }
                continue;
            case 'g':
                        if (strbuf.charAt(temp_pos + 2) == 't'
                        && strbuf.charAt(temp_pos + 3) == ';') {
                            replacedString = ">";
                            strbuf.replace(temp_pos, pos + 1, replacedString);
                    continue;
                }
                continue;
            case 'l':
                        if (strbuf.charAt(temp_pos + 2) == 't'
                        && strbuf.charAt(temp_pos + 3) == ';') {
                            replacedString = "<";
                            strbuf.replace(temp_pos, pos + 1, replacedString);
                    continue;
                }
                continue;
            default:
                continue;
            }

        }

    }

    /**
     * Any exception is logged and the rest of this node's output is abandoned, while its siblings
     * and ancestors are still written.
     */
    private static void writeNode(Node node, XmlSerializer serializer) {
        try {
            // CDATA sections are written as ordinary escaped text, so the CDATA markers are not
            // kept.
            if (node.getNodeType() == Node.TEXT_NODE || node.getNodeType() == Node.CDATA_SECTION_NODE) {
                serializer.text(node.getNodeValue());
            } else if (node.getNodeType() == Node.COMMENT_NODE) {
                serializer.comment(node.getNodeValue());
            } else if (node.getNodeType() == Node.PROCESSING_INSTRUCTION_NODE) {
                serializer.processingInstruction(node.getNodeName() + " " + node.getNodeValue());
            } else {
                // Any other node type is written as an element, using its node name with no
                // namespace.
                serializer.startTag("", node.getNodeName());

                String content = node.getNodeValue();
                if (content != null) {
                    serializer.text(content);
                }

                // Attributes are emitted right after startTag and before any child output, as
                // XmlSerializer requires.
                NamedNodeMap namedNodeMap = node.getAttributes();
                for (int j = 0, length = namedNodeMap.getLength(); j < length; j++) {
                    final Node namedNode = namedNodeMap.item(j);
                    serializer.attribute("", namedNode.getNodeName(), namedNode.getNodeValue());
                }

                // Children are written recursively in document order.
                NodeList nodeList = node.getChildNodes();
                for (int i = 0, count = nodeList.getLength(); i < count; i++) {
                    writeNode(nodeList.item(i), serializer);
                }

                serializer.endTag("", node.getNodeName());
            }
        } catch (Exception e) {
            Logger.error(e);
        }
    }
}
