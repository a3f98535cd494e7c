package MivaRen;

import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Reads a MolComML file into a tree of {@link MolComNode}s: one node per element, typed with the element name,
 * holding the element's attributes.
 */
public class ConfiguratorTree {

	/** root node of the MolComML tree read last */
	public static MolComNode xmlRootNode;

	private static ConfiguratorTree instance = null;

	private ConfiguratorTree() {
	}

	/* Singleton design pattern. */
	public static ConfiguratorTree getConfigurator() {
		if (instance == null) {
			instance = new ConfiguratorTree();
		}
		return instance;
	}

	/**
	 * Reads the MolComML file and publishes its root in {@link #xmlRootNode}.
	 * @param filename the MolComML file
	 * @throws Exception if the file cannot be read or parsed
	 */
	public void readConfigurations(String filename) throws Exception {
		Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(filename)).getDocumentElement();
		MolComNode rootNode = new MolComNode();
		rootNode.type = root.getTagName();
		fill(rootNode, root);
		xmlRootNode = rootNode;
	}

	private void fill(MolComNode node, Element element) {
		NamedNodeMap attributes = element.getAttributes();
		for (int i = 0; i < attributes.getLength(); i++) {
			node.addAttribute(new MolComAttribute(attributes.item(i).getNodeName(), attributes.item(i).getNodeValue()));
		}
		NodeList children = element.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			if (children.item(i).getNodeType() == Node.ELEMENT_NODE) {
				Element child = (Element) children.item(i);
				fill(new MolComNode(node, child.getTagName()), child);
			}
		}
	}
}
