/*
 * Parses a purchase result in XML and records the world credit. It updates the WorldWifi
 * singleton's subscription flag, expiry and name from the subscription products. Each product node
 * is copied into its own document so its fields can be read by absolute paths. Once the XML is
 * valid, it always starts a personal-account device registration whose result goes to
 * PurchaseSignInCallback, even if reading the fields failed.
 */
package api.response;

import app.server.request.RegisterDeviceApi;

import com.talradex.worldwifi.state.WorldWifi;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import wifi.config.Config;
import wifi.error.DataException;

public class PurchaseResponse extends ResponseParser {
	private float worldCredit = 0;

	public PurchaseResponse(String in) throws DataException {

		if (!parse2(ParseFormat.Xml, in)) {
			throw new DataException("Purchase Products XML Invalid");
		}
		NodeList rows;
		try {
			// A missing or non-numeric credit value throws here, which skips the whole
			// subscription update; the exception is only printed.
			worldCredit = Float
					.parseFloat(getString("/hash/credit/worldCredit"));
			rows = getNodes("/hash/products/product");
			boolean isSubscribed = false;
			String expiry = null, name = null;
			if (rows != null && rows.getLength() > 0) {
				for (int i = 0; i < rows.getLength(); i++) {
					Node node = rows.item(i);

					DocumentBuilderFactory builderFactory = DocumentBuilderFactory
							.newInstance();
					builderFactory.setNamespaceAware(true);

					try {
						Document doc = builderFactory.newDocumentBuilder()
								.newDocument();
						// Importing the node into a fresh document makes /product/... address only
						// this product instead of the whole response.
						Node importedNode = doc.importNode(node, true);
						doc.appendChild(importedNode);
						String type = readXmlValue(doc, "/product/type");
						boolean subscriptionFound = type.equals("subscription");
						if (subscriptionFound) {
							isSubscribed = true;
							String myExpiry = readXmlValue(doc,
									"/product/expiry");
							// Keeps the product whose expiry string compares greatest by
							// String.compareTo and takes the name from that same product; expiries
							// "a" then "b" keep "b".
							if (expiry == null || myExpiry.compareTo(expiry) > 0) {
								expiry = myExpiry;
								name = readXmlValue(doc, "/product/name");
							}
						}
					} catch (ParserConfigurationException e) {
						System.out.println(e);
					}
				}

			}
			// Written even when no subscription product is found, so a response without one sets
			// subscribed to false.
			WorldWifi.getInstance().setSubscribed(isSubscribed);
			if (expiry != null) {
				WorldWifi.getInstance().setSubscriptionExpiry(expiry);
			}
			if (name != null) {
				WorldWifi.getInstance().setSubscriptionEnd(name);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// sign in again after the purchase
		System.out.println("Sign in after purchase");
		new RegisterDeviceApi(
				Config.AccountType.Personal
						.toString(), new PurchaseSignInCallback(this));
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
		// Returned for a null document or an invalid expression.
		return "";
	}

	public float getWorldCredit() {
		return worldCredit;
	}
}
