/*
 * Holds a copied list of octree nodes for a leaf-splitting thread.
 */
package Octree;

import java.util.ArrayList;
import java.util.List;

public class WrapperLeafs{
		public ArrayList<OctreeNode> leafs=new ArrayList<OctreeNode>();
		
		public WrapperLeafs(List<OctreeNode> list){
			this.leafs.addAll(list);
		}
		
		
}
