/*
 * Parses an XML product list and builds one Product per element under /hash/products/product.
 * Invalid XML throws DataException; a failure while building products is only printed, leaving the
 * products gathered so far.
 */
package api.response;

import java.util.ArrayList;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import app.worldwifi.model.Product;
import wifi.error.DataException;

public class ProductsResponse extends ResponseParser {

	ArrayList<Product> products = new ArrayList<>();

	public ProductsResponse(String in) throws DataException {
		if (!parse2(ParseFormat.Xml, in)) {
			throw new DataException("Get Products XML Invalid");
		}
		NodeList rows;
		try {
			rows = getNodes("/hash/products/product");
			if (rows != null && rows.getLength() > 0) {
				for (int i = 0; i < rows.getLength(); i++) {
					Node node = rows.item(i);
					// Non-element nodes returned by the query are skipped.
					if (node.getNodeType() == Node.ELEMENT_NODE) {
						Element el = (Element) rows.item(i);
						products.add(new Product(el));
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public ArrayList<Product> getProducts() {
		return products;
	}

}
