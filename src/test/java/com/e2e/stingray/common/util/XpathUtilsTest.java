/*
 * Checks XpathUtils queries against a namespaced document through a NamespaceResolver that maps
 * prefixes to URIs. Queries use the prefix x while the document uses d, so matching goes by
 * namespace URI. Missing nodes, unknown prefixes and bad expressions are checked too.
 */
package com.e2e.stingray.common.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;

class XpathUtilsTest {

  @Test
  void queriesWithPrefixes() throws Exception {
    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
    // Without namespace awareness the qualified elements would not match x:device.
    factory.setNamespaceAware(true);
    Document doc = factory.newDocumentBuilder().parse(new ByteArrayInputStream(
        "<d:devices xmlns:d='urn:devices'><d:device id='1'>r1</d:device><d:device id='2'>s1</d:device></d:devices>"
            .getBytes(StandardCharsets.UTF_8)));
    NamespaceResolver resolver = new NamespaceResolver(Collections.singletonMap("x", "urn:devices"));
    XpathUtils xpath = new XpathUtils(resolver);

    assertEquals("s1", xpath.getString(doc, "/x:devices/x:device[@id='2']"));
    assertTrue(xpath.getBoolean(doc, "count(//x:device) = 2"));
    assertEquals("r1", xpath.getNode(doc, "//x:device[1]").getTextContent());
    assertEquals(2, xpath.getNodeList(doc, "//x:device").getLength());
    assertNull(xpath.getNode(doc, "//x:device[3]"));
    // The unprefixed name looks for elements with no namespace, and there are none, so the string
    // is "".
    assertEquals("", xpath.getString(doc, "//device"));
    assertEquals("x", resolver.getPrefix("urn:devices"));
    // An unknown prefix gives "" rather than null.
    assertEquals("", resolver.getNamespaceURI("y"));
    // A malformed expression comes back as IllegalArgumentException.
    assertThrows(IllegalArgumentException.class, () -> xpath.getNodeList(doc, "//x:device["));
  }
}
