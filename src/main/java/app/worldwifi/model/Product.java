package app.worldwifi.model;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * A product of the server's list (a /hash/products/product element): a store credit pack, which
 * has an Android SKU id, or a plan paid from credit. Products sort by price.
 */
public class Product implements Comparable<Product> {
    private final int productId;
    private final String name;
    private final float price;
    private final float basePrice;
    private final String androidId;
    private final String creditType;

    /**
     * Reads the child elements id, name, price, base_price, android_id and type.
     */
    public Product(Element element) {
        // Integer.parseInt and Float.parseFloat throw NumberFormatException on "", so id, price
        // and base_price must be present. A missing name, android_id or type only becomes "".
        productId = Integer.parseInt(text(element, "id"));
        name = text(element, "name");
        price = Float.parseFloat(text(element, "price"));
        basePrice = Float.parseFloat(text(element, "base_price"));
        androidId = text(element, "android_id");
        creditType = text(element, "type");
    }

    /**
     * The text of the named child element, or "" when there is none.
     */
    static String text(Element element, String tag) {
        NodeList nodes = element.getElementsByTagName(tag);
        // getElementsByTagName searches all descendants, not only direct children, and the first
        // match in document order wins. Its text is trimmed.
        return nodes.getLength() == 0 ? "" : nodes.item(0).getTextContent().trim();
    }

    public int getProductId() {
        return productId;
    }

    public String getName() {
        return name;
    }

    public float getPrice() {
        return price;
    }

    public float getBasePrice() {
        return basePrice;
    }

    public String getAndroidId() {
        return androidId;
    }

    public String getCreditType() {
        return creditType;
    }

    @Override
    public int compareTo(Product other) {
        // Sorts by ascending price. Equal prices compare as 0 even when the products differ.
        return Float.compare(price, other.price);
    }
}
