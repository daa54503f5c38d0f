/*
 * Parses a sign-in XML response into VPN profiles: one main profile from the /hash/vpn fields and
 * a list from each /hash/vpns/vpn entry, then hands both to the WorldWifi singleton. Each list
 * entry is copied into its own document so its /vpn/... fields are read from that entry alone.
 * Invalid XML throws DataException before any state changes.
 */
package api.response;

import app.account.VpnConfig;

import com.talradex.worldwifi.state.WorldWifi;

import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import wifi.error.DataException;

public class SignInResponse extends ResponseParser {

	public SignInResponse(String in) throws DataException {
		if (!parse2(ParseFormat.Xml, in)) {
			throw new DataException("SignInResponse XML Invalid");
		}
		// Missing elements come back as "", so an absent /hash/vpn still yields a main profile
		// with empty fields.
		String name = getString("/hash/vpn/name");
		String server = getString("/hash/vpn/server");
		String username = getString("/hash/vpn/username");
		String password = getString("/hash/vpn/password");
		String secretref = getString("/hash/vpn/secretref");
		String certificate = getString("/hash/vpn/certificate");
		VpnConfig main_vpn = new VpnConfig(name, server, username, password,
				secretref, certificate);
		NodeList rows = getNodes("/hash/vpns/vpn");
		List<VpnConfig> other_vpns = new ArrayList<>();
		if (rows != null && rows.getLength() > 0) {
			for (int i = 0; i < rows.getLength(); i++) {
				Node node = rows.item(i);

				DocumentBuilderFactory builderFactory = DocumentBuilderFactory
						.newInstance();
				builderFactory.setNamespaceAware(true);

				try {
					Document doc = builderFactory.newDocumentBuilder()
							.newDocument();
					doc.appendChild(doc.importNode(node, true));
					 // Reassigning these locals leaves main_vpn unchanged, since its strings were
					 // already passed to its constructor.
					 name = readXmlValue(doc, "/vpn/name");
					 server = readXmlValue(doc, "/vpn/server");
					 username = readXmlValue(doc, "/vpn/username");
					 password = readXmlValue(doc, "/vpn/password");
					 secretref = readXmlValue(doc, "/vpn/secretref");
					 certificate = readXmlValue(doc, "/vpn/certificate");
					 other_vpns.add(new VpnConfig(name, server, username, password,
								secretref, certificate));
				} catch (ParserConfigurationException e) {
					System.out.println(e);
				}
			}

		}
		WorldWifi.getInstance().setVpnProfiles(main_vpn, other_vpns);
	}

	/**
	 * Read String value by evaluating the xpath expression
	 */
	private String readXmlValue(Document doc, String xpath) {
		if (doc != null) {
			// create an XPathFactory
			XPathFactory xFactory = XPathFactory.newInstance();
			XPath xpathObj = xFactory.newXPath();
			try {
				return (String) xpathObj.compile(xpath).evaluate(doc,
						XPathConstants.STRING);
			} catch (XPathExpressionException e) {
				e.printStackTrace();
			}
		}
		// Empty string for a null document or an invalid expression.
		return "";
	}
}
