/*
 * Base class for response parsers. parse2 turns a body into an XML document, a JSON object or a
 * JSON array and remembers the format. getValue, getString, getInt and getNodes then query that
 * result by XPath or JSON key. The parsed XML document and its source are static, so all instances
 * share the most recent XML parse, and a subclass must query it before another XML response is
 * parsed. JSON results are per instance.
 */
package api.response;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public abstract class ResponseParser {

	private static String xmlSource = "";
	private static Document xmlDocument;
	private String source;
	JSONObject jsonObject = null;
	JSONArray jsonArray = null;

	public enum ParseFormat {
		Unknown, String, Xml, Json, JsonArray
	};

	private ParseFormat format = ParseFormat.Unknown;

	/**
	 * Read String value for the specified key from the jsonObject object
	 */
	private String readJsonString(JSONObject jsonObject, String key) {
		// A null argument falls back to the object this instance parsed with parseJson.
		if (jsonObject == null) {
			jsonObject = this.jsonObject;
		}
		String ret = "";
		if (jsonObject != null) {
			try {
				ret = jsonObject.getString(key);
			} catch (Exception e) {
				// a missing key yields an empty string
			}
		}
		return ret;
	}

	/**
	 * Read String value by evaluating the xpath expression
	 */
	private String readXmlString(Document doc, String xpath) {
		// A null document falls back to the shared document from the last XML parse.
		if (doc == null) {
			doc = xmlDocument;
		}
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
		return "";
	}

	private boolean parseXml(String in) {
		format = ParseFormat.Xml;
		xmlSource = in;
		DocumentBuilderFactory builderFactory = DocumentBuilderFactory
				.newInstance();
		try {
			// The features are set in their own try so a factory that rejects them still parses
			// the input.
			try {
				// keep external entities out of the parsed document
				builderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				builderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (ParserConfigurationException ex) {
				// the parser does not support these features
			}

			DocumentBuilder builder = builderFactory.newDocumentBuilder();
			// Any parse error is printed and reported as false, with format already set to Xml.
			xmlDocument = builder
					.parse(new InputSource(new StringReader(in)));

			return true;
		} catch (Exception ex) {
			ex.printStackTrace();
			return false;
		}
	}

	/**
	 * Returns false if the supplied data cannot be parsed as json
	 */
	private boolean parseJson(String in) {
		format = ParseFormat.Json;
		source = in;
		try {
			jsonObject = new JSONObject(in);
			return true;
		} catch (Exception ex) {
			ex.printStackTrace();
			return false;
		}
	}

	private boolean parseJsonArray(String in) {
		format = ParseFormat.JsonArray;
		source = in;
		try {
			jsonArray = new JSONArray(in);
			return true;
		} catch (Exception ex) {
			ex.printStackTrace();
			return false;
		}
	}

	public int getInt(String key) {
		// A missing entry yields "", which fails to parse: "42" gives 42, while a missing or "abc"
		// value gives -1.
		int ret = -1;
		try {
			ret = Integer.parseInt(getValue(null,key));
		} catch (Exception ex) {
			ret = -1;
		}
		return ret;
	}

	public String getValue(Object doc, String key) {
		// Only Xml and Json can be queried; after a JsonArray parse or before any parse this
		// returns "".
		switch (format) {
		case Xml:
			return readXmlString((Document)doc, key);
		case Json:
			return readJsonString((JSONObject)doc, key);
		default:
			return "";
		}
	}

	/**
	 * Parses data of the specified format and returns true if successfully
	 * parsed
	 */
	public boolean parse2(ParseFormat format, String body) {
		switch (format) {
		case Xml:
			return parseXml(body);
		case Json:
			return parseJson(body);
		case JsonArray:
			return parseJsonArray(body);
		// Unknown and String have no parser, so requesting them returns false.
		default:
			return false;
		}
	}

	public String getString(String key) {
		return getValue(null,key);
	}

	/**
	 * Returns null when no XML has been parsed or the expression is invalid, hence the null checks
	 * in callers.
	 */
	public NodeList getNodes(String key) {
		if (xmlDocument != null) {
			// create an XPathFactory
			XPathFactory xFactory = XPathFactory.newInstance();
			XPath xpathObj = xFactory.newXPath();
			try {
				return (NodeList) xpathObj.compile(key).evaluate(
						xmlDocument, XPathConstants.NODESET);
			} catch (XPathExpressionException e) {
				e.printStackTrace();
			}

		}
		return null;
	}
}
