package MivaRen;

import java.util.ArrayList;

/**
 * A node of a molcomML tree. type holds the element name, and children and attributes are kept in
 * the order they were added.
 */
public class MolComNode {

	public MolComNode parent;
	public String type;
	public ArrayList<MolComNode> child = new ArrayList<MolComNode>();
	public ArrayList<MolComAttribute> attributes = new ArrayList<MolComAttribute>();

	/**
	 * The new node adds itself to the parent's child list, so parent must not be null or a
	 * NullPointerException is thrown before type is set.
	 */
	public MolComNode(MolComNode parent, String type) {
		this.parent = parent;
		this.parent.addChildNode(this);
		this.type = type;
	}

	/**
	 * Builds a node with no parent and a null type. Searches only compare the types of children,
	 * so the null type is never compared.
	 */
	public MolComNode() {
		this.parent = null;
	}

	/**
	 * Returns the live list, so changes made through it change the tree.
	 */
	public ArrayList<MolComNode> getChilds() {
		return child;
	}

	public ArrayList<MolComAttribute> getAttributes() {
		return attributes;
	}

	public void addAttribute(MolComAttribute attr) {
		this.attributes.add(attr);
	}

	/**
	 * Does not set the child's parent. Call setParent separately when that link is needed.
	 */
	public void addChildNode(MolComNode child) {
		this.child.add(child);
	}

	public void addChildNodeList(ArrayList<MolComNode> childList) {
		this.child.addAll(childList);
	}

	public void setParent(MolComNode parent) {
		this.parent = parent;
	}

	/**
	 * This method search in the attribute of the current nodes to match with
	 * the given string.
	 * 
	 * @param name
	 * @return the first attribute with that name, or null
	 */
	public MolComAttribute searchAttributeByName(String name) {
		MolComAttribute result = null;
		for (MolComAttribute att : attributes) {
			if (att.getName().equals(name)) {
				result = att;
				break;
			}
		}
		return result;
	}

	/**
	 * This method assume that exists only ONE or NONE node with that type name.
	 * If necessary search for all node is better to use getNodeListByName
	 * method.
	 * 
	 * @param name
	 *            depending by the specification of molcomML 2.0 this string
	 *            could be: listOfMolecules; listOfSolventCompartments;
	 *            molecule; oneSolventCompartment; emulsionCompartment.
	 * 
	 * @return the pointer to the first node with that type equal to name
	 */
	public MolComNode searchNodeByName(String name) {
		MolComNode result = null;
		// Depth-first pre-order search. A child is tested before its subtree, and an earlier
		// child's whole subtree is searched before any later sibling.
		for (MolComNode cc : child) {
			if (cc.type.equals(name)) {
				result = cc;
				break;
			} else {
				result = cc.searchNodeByName(name);
				if (result != null)
					break;
			}
		}
		return result;
	}

	/**
	 * 
	 * This method could give as output the same responce as similar method
	 * searchNodeByName but in this case all children molecular nodes are given
	 * back as output.
	 * 
	 * @param name
	 *            depending by the specification of molcomML 2.0 this string
	 *            could be: listOfMolecules; listOfSolventCompartments;
	 *            molecule; oneSolventCompartment; emulsionCompartment.
	 * 
	 * @return list of nodes with the same string type
	 */
	public ArrayList<MolComNode> getNodeListByName(String name) {
		ArrayList<MolComNode> results = new ArrayList<MolComNode>();
		for (MolComNode cc : child) {
			// A matching node's descendants are not searched, so same-type nodes nested under a
			// match are not returned.
			if (cc.type.equals(name)) {
				results.add(cc);
			} else {
				results.addAll(cc.getNodeListByName(name));
			}
		}
		return results;
	}

	/**
	 * @param haystack
	 * @param needle
	 * @return how many times needle appears in haystack
	 */
	public static int countOccurrences(String haystack, char needle)
	{
		int count = 0;
		// Example: countOccurrences("a=b=c", '=') returns 2.
		for (int i=0; i < haystack.length(); i++)
		{
			if (haystack.charAt(i) == needle)
			{
				count++;
			}
		}
		return count;
	}

	/**
	 * 
	 * @param array
	 * @return the parsed values, or null if the string does not start with "array"
	 */
	public float[] getArrayFromString(String array){
		float[] result = null;
		// Example: "array(x=1.5;y=2;z=3)" gives {1.5, 2, 3}. The string must hold at least one
		// '=', otherwise result[size-1] indexes -1 and throws.
		if (array.startsWith("array")){
			// every value follows an '=' and ends at the next ';',
			// except the last one, which ends at the closing ')'
			int size = countOccurrences(array, '=');
			result = new float[size];

			//TODO add a distance check to avoid null pointer in case of unaspected error.

			int lastIndex1 = 0;
			int lastIndex2 = 0;
			for (int i=0; i< size-1; i++){
				// The search for '=' starts just past the previous '=', so each pass reaches the
				// next value. The ';' search starts at that value.
				lastIndex1 = array.indexOf('=', lastIndex1)+1;
				lastIndex2 = array.indexOf(';', lastIndex1);
				result[i] = Float.parseFloat(array.substring(lastIndex1, lastIndex2));
			}
			// The last value runs from the last '=' to the last ')'. Any text after that ')' is
			// ignored.
			lastIndex1=array.lastIndexOf('=')+1;
			lastIndex2 = array.lastIndexOf(')');
			result[size-1] = Float.parseFloat(array.substring(lastIndex1, lastIndex2));
		}
		return result;
	}

	/**
	 * This method return a pointer to a Node object that match with the
	 * selected attribute. The other names of attribute and values are just
	 * useful to define a specific location because you can have more node with
	 * the same attribute name.
	 * 
	 * @param nodeList
	 * @param id
	 * @param value
	 * @return the last matching node in the list, or null
	 */
	public static MolComNode searchNodeByValue(ArrayList<MolComNode> nodeList, String id, String value) {
		// Only the given list is scanned, not descendants. Later matches overwrite earlier ones,
		// so the last match wins.
		MolComNode result = null;
		for (MolComNode cc : nodeList) {
			// Only the first attribute named id is compared, because searchAttributeByName stops
			// at the first match.
			if ( cc.getAttributes().size() >0 && cc.searchAttributeByName(id) != null && cc.searchAttributeByName(id).getValue().equals(value)) {
				result = cc;
			}
		}
		return result;
	}

	/**
	 * This method is related to the previously one and the difference between
	 * these is in what type of nested we have. From the previously comment we
	 * know that we use this method only when we know that our search will return
	 * only one element.
	 * 
	 * @param id
	 * @param value
	 * @return the first matching descendant node, or null
	 */
	public MolComNode searchChildNodeByValue(String id, String value) {
		MolComNode result = null;

		// The loop stops once result is set, so the first match in depth-first pre-order is
		// returned.
		for (int i = 0; i < child.size() && result==null; i++) {
			MolComNode cc = child.get(i);
			if (cc.getAttributes().size() >0 &&  cc.searchAttributeByName(id) != null && cc.searchAttributeByName(id).getValue().equals(value)) {
				result = cc;
			}
			if(result == null){
				result = cc.searchChildNodeByValue(id, value);
			}
		}

		return result;
	}


}
