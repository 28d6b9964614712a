/*
 * Parses an XML string with dom4j and returns the trimmed text of its root element, or the literal
 * "error" when parsing fails.
 */
package com.dordator.android.spsp.app.utils;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

import java.io.StringReader;

public class XmlUtils {

    public static String get_nodeContent(String xmlStr)  {
        String nodeContent = "error";
        Document document = null;
        try {
            SAXReader reader = new SAXReader();
            // 不解析外部实体
            reader.setEntityResolver(new EntityResolver() {
                @Override
                public InputSource resolveEntity(String publicId, String systemId) {
                    // Every external entity or DTD reference resolves to empty input, so it
                    // contributes no content to the document.
                    return new InputSource(new StringReader(""));
                }
            });
            document = reader.read(new InputSource(new StringReader(xmlStr)));
        } catch (DocumentException e) {
            return nodeContent;
        }
        Element rootElt = document.getRootElement(); // 获取根节点

        // Only the root element's own text is returned, trimmed. For example, "<r> 5 </r>" gives
        // "5".
        nodeContent = rootElt.getTextTrim();
        return nodeContent;
    }
}
